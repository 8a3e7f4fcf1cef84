/*
 * Describes one form field: ids, actividad, tipo_campo, descripcion, validation settings, order,
 * parent links and the value held in val. A Formato can nest child fields in formats and carries
 * its options in opciones and its MaestroFormato entries in detail. The nested static classes
 * model an option (OpcionesFormato), a detail row tied to a header and field (DetalleFormato), and
 * an invoice line (Invoice). State lives in public fields, and the getters and setters read and
 * write those same fields, so direct writes and accessor calls see the same values.
 */
package com.belmerex.app.amigoinvesa.models;

import com.belmerex.app.amigoinvesa.adapters.formatos.AdapterFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase para el formato de VC
 */

public class Formato {

    /**
     * val is null after the no-argument constructor but an empty string after either of the other
     * two, so getValor returns null only for objects built empty, unless null is set later.
     */
    public String id, actividad, tipo_campo, descripcion, val, valida, campo_valida, parent;
    public int orden;
    /**
     * codigo, campo_padre, campo_primer_padre and the fields below start as empty strings or 0
     * rather than null. tipoWeb has no initializer and starts null.
     */
    public String codigo = "";
    public String tipoWeb;
    public String campo_padre = "";
    public String campo_primer_padre = "";

    public String idReal = "";
    public String campo_ws = "";
    public int id_maestro = 0;
    public int id_opcion = 0;
    public int obligatorio = 0;
    public int tipo_maestro = 0;
    public int multiple = 0;
    public int matrix = 0;
    public int id_campo_matrix = 0;
    public int seq = 0;
    public int position = 0;
    public String num_invoice = "";
    public String type_invoice = "";

    /**
     * Each new instance creates its own empty lists here, so the lists of two freshly built
     * Formato objects are never shared.
     */
    public List<Formato> formats = new ArrayList<>();

    public List<OpcionesFormato> opciones = new ArrayList<>();

    /**
     * This is a boxed Boolean. isDisabled unboxes it, so assigning null through the public field
     * makes isDisabled throw NullPointerException.
     */
    public Boolean disabled = false;
    public List<MaestroFormato> detail = new ArrayList<>();

    /**
     * Nothing in this class assigns edit or photo, so they stay null until set through the public
     * fields.
     */
    public AdapterFormat.ViewEdit edit;
    public AdapterFormat.ViewPhoto photo;

    public Formato() {
    }

    /**
     * Sets val to an empty string and leaves obligatorio at its default of 0. The next constructor
     * is identical except that it also takes obligatorio.
     */
    public Formato(String mId, String mActividad, String mTipo_campo, String mDescripcion, String mValida, String mCampo_valida, int mOrden, String mParent) {
        this.id = mId;
        this.actividad = mActividad;
        this.tipo_campo = mTipo_campo;
        this.descripcion = mDescripcion;
        this.valida = mValida;
        this.campo_valida = mCampo_valida;
        this.parent = mParent;
        this.orden = mOrden;
        this.val = "";
    }

    public Formato(String mId, String mActividad, String mTipo_campo, String mDescripcion, String mValida, String mCampo_valida, int mOrden, String mParent, int mObligatorio) {
        this.id = mId;
        this.actividad = mActividad;
        this.tipo_campo = mTipo_campo;
        this.descripcion = mDescripcion;
        this.valida = mValida;
        this.campo_valida = mCampo_valida;
        this.parent = mParent;
        this.orden = mOrden;
        this.val = "";
        this.obligatorio = mObligatorio;
    }

    /**
     * One option of a field; instances go into the enclosing Formato's opciones list. All four
     * values are private and reached only through the accessors below.
     */
    public static class OpcionesFormato {
        private int id;
        private String campo;
        private String codigo;
        private String lista;

        public OpcionesFormato(int id, String campo, String codigo, String lista) {
            this.id = id;
            this.campo = campo;
            this.codigo = codigo;
            this.lista = lista;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCampo() {
            return campo;
        }

        public void setCampo(String campo) {
            this.campo = campo;
        }

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getLista() {
            return lista;
        }

        public void setLista(String lista) {
            this.lista = lista;
        }
    }

    /**
     * Row linked to a header by id_encabezado and to a field by id_campo. Only id_opcion has a
     * setter; the other values cannot change after construction.
     */
    public static class DetalleFormato {
        private int id;
        private String id_encabezado;
        private String id_campo;
        private String contenido;
        private String estado_s;
        private int id_opcion;

        /**
         * Leaves id_opcion at 0. Use the six-argument form or setId_opcion to carry an option id.
         */
        public DetalleFormato(int id, String id_encabezado, String id_campo, String contenido, String estado_s) {
            this.id = id;
            this.id_encabezado = id_encabezado;
            this.id_campo = id_campo;
            this.contenido = contenido;
            this.estado_s = estado_s;
        }

        public DetalleFormato(int id, String id_encabezado, String id_campo, String contenido, String estado_s, int id_opcion) {
            this.id = id;
            this.id_encabezado = id_encabezado;
            this.id_campo = id_campo;
            this.contenido = contenido;
            this.estado_s = estado_s;
            this.id_opcion = id_opcion;
        }

        public int getId() {
            return id;
        }

        public String getId_encabezado() {
            return id_encabezado;
        }

        public String getId_campo() {
            return id_campo;
        }

        public String getContenido() {
            return contenido;
        }

        public String getEstado_s() {
            return estado_s;
        }

        public int getId_opcion() {
            return id_opcion;
        }

        public void setId_opcion(int id_opcion) {
            this.id_opcion = id_opcion;
        }
    }

    /**
     * Accessors from here on read and write the public fields above directly, with no checks or
     * conversion.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActividad() {
        return actividad;
    }

    public void setActividad(String actividad) {
        this.actividad = actividad;
    }

    public String getTipo_campo() {
        return tipo_campo;
    }

    public void setTipo_campo(String tipo_campo) {
        this.tipo_campo = tipo_campo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getValida() {
        return valida;
    }

    public void setValida(String valida) {
        this.valida = valida;
    }

    public String getCampo_valida() {
        return campo_valida;
    }

    public void setCampo_valida(String campo_valida) {
        this.campo_valida = campo_valida;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    /**
     * getValor and setValor work on the val field even though the names differ.
     */
    public String getValor() {
        return val;
    }

    public List<OpcionesFormato> getOpciones() {
        return opciones;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getOpciones. Passing null makes getOpciones return null.
     */
    public void setOpciones(List<OpcionesFormato> opciones) {
        this.opciones = opciones;
    }

    public void setValor(String value) {
        this.val = value;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Autoboxes the primitive into disabled, so after this call isDisabled cannot throw on a null
     * value.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public int getId_maestro() {
        return id_maestro;
    }

    public void setId_maestro(int id_maestro) {
        this.id_maestro = id_maestro;
    }

    public int getId_opcion() {
        return id_opcion;
    }

    public void setId_opcion(int id_opcion) {
        this.id_opcion = id_opcion;
    }

    public int getObligatorio() {
        return obligatorio;
    }

    public void setObligatorio(int obligatorio) {
        this.obligatorio = obligatorio;
    }

    public int getTipo_maestro() {
        return tipo_maestro;
    }

    public void setTipo_maestro(int tipo_maestro) {
        this.tipo_maestro = tipo_maestro;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public int getMatrix() {
        return matrix;
    }

    public void setMatrix(int matrix) {
        this.matrix = matrix;
    }

    public String getTipoWeb() {
        return tipoWeb;
    }

    public void setTipoWeb(String tipoWeb) {
        this.tipoWeb = tipoWeb;
    }

    public int getId_campo_matrix() {
        return id_campo_matrix;
    }

    /**
     * The parameter is named id_field_matrix, but it writes id_campo_matrix, the same field
     * getId_campo_matrix returns.
     */
    public void setId_campo_matrix(int id_field_matrix) {
        this.id_campo_matrix = id_field_matrix;
    }

    public String getCampo_padre() {
        return campo_padre;
    }

    public void setCampo_padre(String campo_padre) {
        this.campo_padre = campo_padre;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getIdReal() {
        return idReal;
    }

    public void setIdReal(String idReal) {
        this.idReal = idReal;
    }

    public String getCampo_primer_padre() {
        return campo_primer_padre;
    }

    public void setCampo_primer_padre(String campo_primer_padre) {
        this.campo_primer_padre = campo_primer_padre;
    }

    public String getNum_invoice() {
        return num_invoice;
    }

    public void setNum_invoice(String num_invoice) {
        this.num_invoice = num_invoice;
    }

    public String getType_invoice() {
        return type_invoice;
    }

    public void setType_invoice(String type_invoice) {
        this.type_invoice = type_invoice;
    }

    public String getCampo_ws() {
        return campo_ws;
    }

    public void setCampo_ws(String campo_ws) {
        this.campo_ws = campo_ws;
    }

    /**
     * Invoice line holding bodega, cantidad and valor_unitario as ints and codigo, descripcion and
     * lote as strings. The fields are package-private and have only getters, so code outside this
     * package cannot change an Invoice after construction.
     */
    public static class Invoice {
        int bodega, cantidad, valor_unitario;
        String codigo, descripcion, lote;

        /**
         * Arguments go three ints, then three strings, in field order. For example, Invoice(1, 5,
         * 2000, ...) gives bodega 1, cantidad 5 and valor_unitario 2000.
         */
        public Invoice(int mBodega, int mCantidad, int mValor_unitario, String mCodigo, String mDescripcion, String mLote) {
            bodega = mBodega;
            cantidad = mCantidad;
            valor_unitario = mValor_unitario;
            codigo = mCodigo;
            descripcion = mDescripcion;
            lote = mLote;
        }

        public int getBodega() {
            return bodega;
        }

        public int getCantidad() {
            return cantidad;
        }

        public int getValor_unitario() {
            return valor_unitario;
        }

        public String getCodigo() {
            return codigo;
        }

        public String getDescripcion() {
            return descripcion;
        }

        public String getLote() {
            return lote;
        }
    }

}
