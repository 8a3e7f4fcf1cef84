/*
 * Holds one format record with a list of child records of the same type, so records can form a
 * tree through detail. Fields are package-private with public getters and setters, while detail is
 * also public and can be reached either way.
 */
package com.belmerex.app.amigoinvesa.models;

import java.util.ArrayList;
import java.util.List;

public class MaestroFormato {
    int id;
    int id_empresa;
    int tipo;
    int id_checkeado;
    String descripcion;
    String creado;
    String actualizado;
    /**
     * Starts empty for every constructor; setDetail can replace it with any list, including null.
     */
    public List<MaestroFormato> detail = new ArrayList<>();
    int id_maestro;
    /**
     * The only field besides detail with an initializer, so codigo is non-null unless set to null.
     */
    String codigo = "";
    /**
     * Leaves every int at 0 and every string but codigo at null.
     */
    public MaestroFormato() {

    }

    public MaestroFormato(int id, int id_empresa, int tipo, int id_checkeado, String descripcion) {
        this.id = id;
        this.id_empresa = id_empresa;
        this.tipo = tipo;
        this.id_checkeado = id_checkeado;
        this.descripcion = descripcion;
    }

    /**
     * The third argument, id_formato, is stored in tipo; creado and actualizado are kept as the
     * given strings with no parsing.
     */
    public MaestroFormato(int mid, int id_empresa, int id_formato, int id_checkeado, String descripcion, String creado, String actualizado) {
        this.id = mid;
        this.id_empresa = id_empresa;
        this.tipo = id_formato;
        this.id_checkeado = id_checkeado;
        this.descripcion = descripcion;
        this.creado = creado;
        this.actualizado = actualizado;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_empresa() {
        return id_empresa;
    }

    public void setId_empresa(int id_empresa) {
        this.id_empresa = id_empresa;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int id_formato) {
        this.tipo = id_formato;
    }

    public int getId_checkeado() {
        return id_checkeado;
    }

    public void setId_checkeado(int id_checkeado) {
        this.id_checkeado = id_checkeado;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getCreado() {
        return creado;
    }

    public void setCreado(String creado) {
        this.creado = creado;
    }

    public String getActualizado() {
        return actualizado;
    }

    public void setActualizado(String actualizado) {
        this.actualizado = actualizado;
    }

    public List<MaestroFormato> getDetail() {
        return detail;
    }

    /**
     * Stores the given list itself, so the caller and this object share it afterward.
     */
    public void setDetail(List<MaestroFormato> detail) {
        this.detail = detail;
    }

    public int getId_maestro() {
        return id_maestro;
    }

    public void setId_maestro(int id_maestro) {
        this.id_maestro = id_maestro;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
}
