/*
 * Data holder for a branch office: its name, city id, address and phone details.
 */
package com.belmerex.app.amigoinvesa.models;

public class BranchOffice {

    public int id;
    public String sucursal;
    public int id_ciudad;
    public String direccion;
    public String telefono;
    public String extension;
    public String celular;


    public BranchOffice() {
    }

    /**
     * The Integer arguments are unboxed into int fields, so passing null for mintId or
     * mintid_ciudad throws a NullPointerException.
     */
    public BranchOffice(Integer mintId, String mstrsucursal, Integer mintid_ciudad,String mstrdireccion,
                        String  mstrtelefono, String mstrextension, String mstrcelular) {

        this.id =  mintId;
        this.sucursal = mstrsucursal;
        this.id_ciudad = mintid_ciudad;
        this.direccion = mstrdireccion;
        this.telefono = mstrtelefono;
        this.extension = mstrextension;
        this.celular = mstrcelular;
    }
}
