/*
 * CropsLotsClient pairs a client id and a crop id with a title, subtitle, photo and crop state,
 * plus an optional Lot list and lot count. It implements Serializable, so Java serialization can
 * write it; with a non-empty lots list, that also needs Lot to be Serializable.
 */
package com.belmerex.app.amigoinvesa.models;

import java.io.Serializable;
import java.util.List;

public class CropsLotsClient implements Serializable {

    public String idcliente;
    public int id_cultivo;
    public String titulo;
    public String subtitulo;
    public String foto;
    public List<Lot> lots;
    public String estado_cultivo;
    public int numerolotes;
    public int agregados;
    public String descripcion_lote;
    public String estado_lote;
    public int id_lote;

    public CropsLotsClient() {

    }

    /**
     * Without a lot list, lots stays null and numerolotes and agregados are 0.
     */
    public CropsLotsClient(String mIdclient, int mIdcrops, String mTitulo, String mSubtiulo, String mFoto, String mestado_cultivo) {
        this.idcliente = mIdclient;
        this.id_cultivo = mIdcrops;
        this.titulo = mTitulo;
        this.subtitulo = mSubtiulo;
        this.foto = mFoto;
        this.estado_cultivo = mestado_cultivo;
        this.numerolotes = 0;
        this.agregados = 0;
    }

    /**
     * numerolotes is read from mLots.size() once here, so a list of three lots gives 3, and later
     * additions or removals don't change it. A null mLots throws a NullPointerException.
     */
    public CropsLotsClient(String mIdclient, int mIdcrops, String mTitulo, String mSubtiulo, String mFoto, String mestado_cultivo, List<Lot> mLots) {
        this.idcliente = mIdclient;
        this.id_cultivo = mIdcrops;
        this.titulo = mTitulo;
        this.subtitulo = mSubtiulo;
        this.foto = mFoto;
        this.estado_cultivo = mestado_cultivo;
        this.lots = mLots;
        this.numerolotes = mLots.size();
        this.agregados = 0;
    }


}
