/*
 * ClientProduct links a product id to a client id under its own id, all set once by the
 * constructor; the client id is a String and the others are ints.
 */
package com.belmerex.app.amigoinvesa.models;

public class ClientProduct {

    public int id;
    public int id_producto;
    public String id_cliente;

    public ClientProduct(int id, int mId_producto, String mId_cliente) {
        this.id = id;
        this.id_producto = mId_producto;
        this.id_cliente = mId_cliente;
    }
}
