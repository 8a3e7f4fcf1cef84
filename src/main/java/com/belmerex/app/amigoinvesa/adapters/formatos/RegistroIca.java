/*
 * Holds one checklist row: its text, whether it is marked as complied, and whether a tap may still
 * change that mark; the one-argument constructor starts the row unmarked.
 */
package com.belmerex.app.amigoinvesa.adapters.formatos;

public class RegistroIca {

    private String title;
    private boolean comply;
    /**
     * Starts true for both constructors; rows set to false here are skipped by onChildClick, so
     * their mark can no longer be toggled.
     */
    private boolean editable = true;

    public RegistroIca(String title) {
        this.title = title;
        this.comply = false;
    }

    public RegistroIca(String title, boolean comply) {
        this.title = title;
        this.comply = comply;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isComply() {
        return comply;
    }

    public void setComply(boolean comply) {
        this.comply = comply;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
