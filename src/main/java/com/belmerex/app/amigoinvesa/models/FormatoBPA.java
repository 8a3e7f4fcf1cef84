/*
 * Flat field record. Its strings other than id start empty, id_opcion starts as "0", and every int
 * starts at 0.
 */
package com.belmerex.app.amigoinvesa.models;

public class FormatoBPA {
    public String id, descripcion = "", parent = "",
            contenido = "", id_opcion = "0";
    public int orden = 0, id_maestro, actividad, seq = 0, campo_valida, tipo_campo, obligatorio = 0, multiple = 0, codigo_seleccion = 0;
}
