/*
 * Pairs a list of product types with the rows that relate catalogos to types; both lists start
 * null.
 */
package com.belmerex.app.amigoinvesa.models;

import java.util.List;

public class TypeProduct_RelationCatalog {
    public List<TypeProduct> tipoproducto;
    public List<RelationCatalogTypeProduct> catalogotipoproducto;

    public TypeProduct_RelationCatalog() {
    }
}
