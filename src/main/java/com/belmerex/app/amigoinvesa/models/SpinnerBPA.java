package com.belmerex.app.amigoinvesa.models;

import java.util.List;

/**
 * Every field, ids included, is a String and starts null.
 */
public class SpinnerBPA {
    public String id;
    public String codigo;
    public String id_maestro;
    public String descripcion;
    public String id_checkeado;

    public SpinnerBPA() {
    }

    /**
     * The spinner position of the option whose codigo is the stored code. Position 0 is the hint
     * row, so the first option is 1; a code that matches no option gives the hint.
     */
    public static int positionOf(List<SpinnerBPA> options, int codigo) {
        for (int i = 0; i < options.size(); i++) {
            if (String.valueOf(codigo).equals(options.get(i).codigo)) return i + 1;
        }
        return 0;
    }
}
