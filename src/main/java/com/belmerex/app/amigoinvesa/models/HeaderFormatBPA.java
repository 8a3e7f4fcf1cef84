/*
 * Plain record of public string and int fields, with no constructors or initializers.
 */
package com.belmerex.app.amigoinvesa.models;

public class HeaderFormatBPA {
    public String id, id_persona, id_web, fecha, actividad, grupo;
    public int id_actividad, cliente, estado_s;
}
