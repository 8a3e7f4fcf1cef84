/*
 * Adds no members to TypeLot; each constructor passes its arguments straight to super.
 */
package com.belmerex.app.amigoinvesa.models;

public class Public extends TypeLot {

    public Public(int mId, String mDescripcion) {
        super(mId, mDescripcion);
    }

    public Public(int mId) {
        super(mId);
    }
}
