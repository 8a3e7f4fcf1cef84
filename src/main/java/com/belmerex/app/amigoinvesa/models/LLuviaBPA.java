/*
 * Holds a seq number with day and amount strings.
 */
package com.belmerex.app.amigoinvesa.models;

public class LLuviaBPA {
    public int seq;
    public String day, amount;

    /**
     * Starts day and amount as empty strings, not null.
     */
    public LLuviaBPA(int seq) {
        this.seq = seq;
        this.day = "";
        this.amount = "";
    }

    public LLuviaBPA(int seq, String day, String amount) {
        this.seq = seq;
        this.day = day;
        this.amount = amount;
    }
}
