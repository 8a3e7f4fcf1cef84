/*
 * Shows a list of Formato form fields in a RecyclerView, choosing a row layout from each field's
 * numeric tipo_campo, and writes user input back into the Formato objects. Most edits are reported
 * to the host through AdapterFormatInterface.onAdapterInteraction. Repeatable fields (multiple ==
 * 1) can be copied or removed: addField and removeField change listFormat in place and renumber
 * the copies through updateSeqList, and "matrix" fields carry child rows built from DBFormatos. A
 * selection in a master-backed combo reloads the choices of the combo that depends on it. An
 * invoice search posts through HttpClient; the search button stores currentModel, currentPosition,
 * currentViewLabel and progressDialog, and the onSuccess and onFailed callbacks read them, so the
 * button must run before either callback.
 */
package com.belmerex.app.amigoinvesa.adapters.formatos;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.interfaces.HttpInterface;
import com.belmerex.app.amigoinvesa.models.Formato;
import com.belmerex.app.amigoinvesa.models.Generica;
import com.belmerex.app.amigoinvesa.models.MaestroFormato;
import com.belmerex.app.amigoinvesa.models.MaestroTablasFormato;
import com.belmerex.app.amigoinvesa.network.HttpClient;
import com.belmerex.app.amigoinvesa.utils.PreferencesAdapter;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.belmerex.app.amigoinvesa.utils.Constants.TypeField;
import com.loopj.android.http.RequestParams;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is also the HttpInterface for its own HttpClient, which is built with this in the
 * constructor, so invoice search results come back to onSuccess and onFailed on this object.
 */
public class AdapterFormat extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HttpInterface {

    /**
     * Callback to the host screen. onAdapterInteraction receives the changed Formato together with
     * the adapter position it was bound at, and is also how a tap on a photo row reaches the host.
     */
    public interface AdapterFormatInterface {
        void onAdapterInteraction(Formato format, int position);

        void onUpdateList(List<Formato> list);
    }

    /**
     * This is the caller's list, not a copy. addField and removeField insert into it and remove
     * from it directly, and an index in it is the adapter position used by every notify call.
     */
    List<Formato> listFormat;

    Context context;

    AdapterFormatInterface formatInterface;

    Utils utilsAdapter;

    /**
     * Holds the view inflated most recently; onCreateViewHolder overwrites it on every call, so it
     * is only meaningful inside that method.
     */
    View itemLayoutView;

    DBFormatos dbFormatos;

    HttpClient httpClient;

    /**
     * Master lists given by the caller; getMasterById searches them in order, and
     * getListMasterDetail reads their detail entries to fill combo choices.
     */
    List<MaestroFormato> listMasters;

    /**
     * The search button sets these four fields before the invoice request is sent, so the
     * asynchronous callbacks know which matrix row to fill, where it sits and which dialog to
     * update and dismiss.
     */
    Formato currentModel;
    ViewLabel currentViewLabel;
    int currentPosition;
    ProgressDialog progressDialog;
    /**
     * The RecyclerView passed to onCreateViewHolder. Spinner adapters, picker dialogs and
     * snackbars take their Context and root view from it, and the date pickers cast that Context
     * to FragmentActivity, so the list must be hosted by one.
     */
    ViewGroup parentContext;

    PreferencesAdapter preferencesAdapter;

    /**
     * Stores the list and the master lists by reference and creates helper, database, HTTP and
     * preference objects from the given Context; the HttpClient is bound to this adapter for its
     * callbacks.
     */
    public AdapterFormat(List<Formato> mListFormat, Context mContext, AdapterFormatInterface adapterInterface, List<MaestroFormato> mListMasters) {
        this.listFormat = mListFormat;
        this.context = mContext;
        this.formatInterface = adapterInterface;
        this.utilsAdapter = new Utils(context);
        this.dbFormatos = new DBFormatos(context);
        this.httpClient = new HttpClient(this, context);
        this.listMasters = mListMasters;
        preferencesAdapter = new PreferencesAdapter(context);
    }

    /**
     * The view type is tipo_campo parsed as an int, so a non-numeric tipo_campo throws
     * NumberFormatException here and again in onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return Integer.parseInt(listFormat.get(position).getTipo_campo());
    }

    /**
     * The id is the row's index, so it changes whenever rows above it are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps a view type to a layout and holder class; onBindViewHolder casts the holder on the same
     * tipo_campo value, so the two switches must stay in step.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved for later use as the source of Context in dialogs, spinner adapters and snackbars.
        parentContext = parent;

        // Types -1, 0, SECCION and PRODUCTOS fall through to default, so they and every type not
        // listed get the label layout with its add, remove and invoice search controls.
        switch (viewType) {
            case -1:
            case 0:
            case TypeField.SECCION:
            case TypeField.PRODUCTOS:

            default:
                itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.format_item_label, parent, false);
                return new ViewLabel(itemLayoutView);

            // FECHA and HORA share the text layout; binding makes their EditText non-focusable so
            // a tap opens a picker instead of the keyboard.
            case TypeField.TEXTO:
            case TypeField.FECHA:
            case TypeField.NUMERO:
            case TypeField.HORA:
            case TypeField.MONEDA:
            case TypeField.TEXT_AREA:
                itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.format_item_edittext, parent, false);
                return new ViewEdit(itemLayoutView);

            // ADJUNTO rows show an image; its file path is kept in the field's valor.
            case TypeField.ADJUNTO:
                itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.format_item_photo, parent, false);
                return new ViewPhoto(itemLayoutView);

            case TypeField.CHECK:
                itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.format_item_check, parent, false);
                return new ViewCheck(itemLayoutView);

            case TypeField.COMBO:
                itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.format_item_spinner, parent, false);
                return new ViewSpinner(itemLayoutView);

            case TypeField.OPCION_SI_NO:
                itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.format_item_radiogroup, parent, false);
                return new ViewRadio(itemLayoutView);

            case TypeField.FECHA_HORA:
                itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.format_item_date_hour, parent, false);
                return new ViewDateHour(itemLayoutView);
        }
    }

    /**
     * Binds one Formato to its holder by type. Layout parameters are created fresh on every bind,
     * because margins depend on whether the field has a parent, and a shared object would carry
     * one row's margins into another.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The position captured here is fixed into every listener created below; addField and
        // removeField call notifyItemRangeChanged so affected rows rebind and their listeners get
        // updated positions.
        final Formato model = listFormat.get(position);

        final FrameLayout.LayoutParams frLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Label margins start at zero and are changed below only by the text-type branch.
        lpText.setMargins(0, 0, 0, 0);

        // Switches on the same tipo_campo as getItemViewType, so each cast below matches the
        // holder that onCreateViewHolder created for that type.
        switch (Integer.parseInt(model.getTipo_campo())) {

            case TypeField.TEXTO:
            case TypeField.NUMERO:
            case TypeField.MONEDA:
            case TypeField.TEXT_AREA:

                final ViewEdit viewEdit = (ViewEdit) holder;

                // NUMERO sets a numeric keyboard; TEXT_AREA sets its own multi-line input type
                // further down.
                if (Integer.parseInt(model.getTipo_campo()) == TypeField.NUMERO) {
                    viewEdit.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

                viewEdit.editText.setHint("");
                viewEdit.textView.setText(model.getDescripcion());
                viewEdit.editText.setText(model.getValor());

                // A disabled field also loses touch focus so the keyboard cannot open; the enabled
                // branch restores both settings, because a recycled holder may come from a
                // disabled row.
                if (model.isDisabled()) {
                    viewEdit.editText.setEnabled(false);
                    viewEdit.editText.setFocusableInTouchMode(false);
                } else {
                    viewEdit.editText.setFocusableInTouchMode(true);
                    viewEdit.editText.setEnabled(true);
                }

                // Buttons follow the copy number: the original (seq 0) of a repeatable field shows
                // add, and every copy (seq 1 and up, reaching the second branch because the first
                // failed) shows remove. For example, multiple 1 with seq 0 gives add, multiple 1
                // with seq 2 gives remove, and multiple 0 hides both.
                if (model.getMultiple() == 1 && model.getSeq() == 0) {
                    viewEdit.btnAddField.setVisibility(View.VISIBLE);
                    viewEdit.btnRemoveField.setVisibility(View.GONE);
                } else if (model.getMultiple() == 1 && model.getSeq() >= 0) {
                    viewEdit.btnRemoveField.setVisibility(View.VISIBLE);
                    viewEdit.btnAddField.setVisibility(View.GONE);
                } else {
                    viewEdit.btnAddField.setVisibility(View.GONE);
                    viewEdit.btnRemoveField.setVisibility(View.GONE);
                }

                // A text area shows four lines, grows to seven and then scrolls inside its own
                // bounds; IME_FLAG_NO_ENTER_ACTION keeps the enter key inserting a new line.
                if (Integer.parseInt(model.getTipo_campo()) == TypeField.TEXT_AREA) {

                    viewEdit.editText.setSingleLine(false);
                    viewEdit.editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                    viewEdit.editText.setLines(4);
                    viewEdit.editText.setMaxLines(7);
                    viewEdit.editText.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    viewEdit.editText.setVerticalScrollBarEnabled(true);
                    viewEdit.editText.setMovementMethod(ScrollingMovementMethod.getInstance());
                    viewEdit.editText.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
                }

                // A field with a parent indents its input by 30 pixels; the label is indented by
                // 30 in both branches.
                if (!model.getParent().equals("")) {
                    lp.setMargins(30, 0, 0, 0);
                    lpText.setMargins(30, 0, 0, 0);
                } else {
                    lp.setMargins(0, 0, 0, 0);
                    lpText.setMargins(30, 0, 0, 0);
                }

                viewEdit.editText.setLayoutParams(lp);
                viewEdit.textView.setLayoutParams(lpText);

                // Storing the holder on the model lets updateSeqList and setCleanFocusEdit clear
                // focus on this field later, through whatever row the holder currently shows.
                model.edit = viewEdit;

                viewEdit.btnRemoveField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeField(model, position);
                    }
                });

                viewEdit.btnAddField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addField(model, position, null);
                    }
                });

                // The text is stored only when the field loses focus, not on every keystroke.
                // setCleanFocusEdit clears focus on purpose before copies are renumbered, so this
                // listener saves pending text first.
                viewEdit.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            model.setValor(viewEdit.editText.getText().toString());
                            formatInterface.onAdapterInteraction(model, position);
                        }
                    }
                });
                break;

            case TypeField.ADJUNTO:

                // The holder stored on model.photo is what setValueModel later uses to show the
                // image the host supplies.
                final ViewPhoto viewPhoto = (ViewPhoto) holder;

                viewPhoto.text.setText(model.getDescripcion());

                model.photo = viewPhoto;

                // Photo rows indent their whole content block rather than a single view.
                if (!model.getParent().equals("")) {
                    frLp.setMargins(30, 0, 0, 0);
                } else {
                    frLp.setMargins(0, 0, 0, 0);
                }

                // A disabled photo field ignores taps, so the host is not asked for a new image.
                if (model.isDisabled()) {
                    viewPhoto.image.setClickable(false);
                } else {
                    viewPhoto.image.setClickable(true);
                }

                viewPhoto.content.setLayoutParams(frLp);

                if (model.getMultiple() == 1 && model.getSeq() == 0) {
                    viewPhoto.btnAddField.setVisibility(View.VISIBLE);
                    viewPhoto.btnRemoveField.setVisibility(View.GONE);
                } else if (model.getMultiple() == 1 && model.getSeq() >= 0) {
                    viewPhoto.btnRemoveField.setVisibility(View.VISIBLE);
                    viewPhoto.btnAddField.setVisibility(View.GONE);
                } else {
                    viewPhoto.btnAddField.setVisibility(View.GONE);
                    viewPhoto.btnRemoveField.setVisibility(View.GONE);
                }

                // The valor is read as a local file path, and the image is loaded only when that
                // file exists; an empty or missing path does not change the image.
                File file = new File(model.getValor());
                if (file.exists()) {
                    viewPhoto.image.setImageURI(Uri.parse(model.getValor()));
                }

                viewPhoto.btnRemoveField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeField(model, position);
                    }
                });

                viewPhoto.btnAddField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addField(model, position, null);
                    }
                });

                // Tapping the image passes the row to the host; the result is expected back
                // through setValueModel at the same position.
                viewPhoto.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        formatInterface.onAdapterInteraction(model, position);
                    }
                });

                break;

            case TypeField.CHECK:

                final ViewCheck viewCheck = (ViewCheck) holder;

                viewCheck.checkBox.setText(model.getDescripcion());

                if (!model.getParent().equals("")) {
                    lp.setMargins(30, 0, 0, 0);
                } else {
                    lp.setMargins(0, 0, 0, 0);
                }

                if (model.isDisabled()) {
                    viewCheck.checkBox.setEnabled(false);
                } else {
                    viewCheck.checkBox.setEnabled(true);
                }

                viewCheck.checkBox.setLayoutParams(lp);

                // Only the exact value "1" counts as checked; any other value, including an empty
                // one, shows the box unchecked.
                if (model.getValor().equals("1")) {
                    viewCheck.checkBox.setChecked(true);
                } else {
                    viewCheck.checkBox.setChecked(false);
                }

                if (model.getMultiple() == 1 && model.getSeq() == 0) {
                    viewCheck.btnAddField.setVisibility(View.VISIBLE);
                    viewCheck.btnRemoveField.setVisibility(View.GONE);
                } else if (model.getMultiple() == 1 && model.getSeq() >= 0) {
                    viewCheck.btnRemoveField.setVisibility(View.VISIBLE);
                    viewCheck.btnAddField.setVisibility(View.GONE);
                } else {
                    viewCheck.btnAddField.setVisibility(View.GONE);
                    viewCheck.btnRemoveField.setVisibility(View.GONE);
                }

                viewCheck.btnRemoveField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeField(model, position);
                    }
                });

                viewCheck.btnAddField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addField(model, position, null);
                    }
                });

                // A click listener is used rather than a checked-change listener, so the
                // setChecked call during binding does not write valor or notify the host; only a
                // user tap stores "1" or "".
                viewCheck.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewCheck.checkBox.isChecked()) {
                            model.setValor("1");
                        } else {
                            model.setValor("");
                        }

                        formatInterface.onAdapterInteraction(model, position);
                    }
                });

                break;

            // Combo rows get their choices from one of three sources: the field's own opciones
            // when there is no master, master detail in a plain Spinner when the master type is 1,
            // or a master table in the SearchableSpinner spSelect when the type is 2.
            case TypeField.COMBO:

                final ViewSpinner viewSpinner = (ViewSpinner) holder;
                MaestroFormato master = null;
                List<String> mList = new ArrayList<>();

                // typeMaster stays -1 when the field has no master and becomes 0 when the master
                // id is not found; any value other than 1 shows spSelect instead of the plain
                // spinner.
                int typeMaster = -1;
                int positionSel = 0;
                final int rowPosition = position;

                // Index 0 is the placeholder, so the choice at list index i sits at spinner
                // position i + 1, and positionSel uses the same offset.
                mList.add(0, "Seleccione...");

                if (model.getId_maestro() != 0) {
                    master = dbFormatos.getMasterById(model.getId_maestro());

                    if (master != null) {
                        typeMaster = master.getTipo();
                    } else {
                        typeMaster = 0;
                    }

                    if (typeMaster == 1) {

                        viewSpinner.spinner.setVisibility(View.VISIBLE);
                        viewSpinner.spSelect.setVisibility(View.GONE);

                        // Only a field with campo_valida "0" loads the full master detail, and
                        // only while its detail is empty, so a rebind does not add it twice. A
                        // dependent field's detail is filled when its parent combo changes
                        // selection.
                        if (model.getCampo_valida().equals("0") && model.detail.size() == 0) {

                            model.detail.addAll(getListMasterDetail(model.getId_maestro(), "0",
                                    0));
                        }

                        for (int i = 0; i < model.detail.size(); i++) {
                            String code = "";

                            // Entries read "code - description", or just the description when the
                            // code is empty; for example code A1 with description Norte shows as
                            // "A1 - Norte".
                            if (!model.detail.get(i).getCodigo().equals(""))
                                code = (model.detail.get(i).getCodigo() + " - ");

                            mList.add(code + model.detail.get(i).getDescripcion());

                            // id_opcion is compared with the detail item's id, so the saved choice
                            // is found again after every rebind.
                            if (model.getId_opcion() == model.detail.get(i).getId())
                                positionSel = i + 1;
                        }

                    } else {
                        viewSpinner.spinner.setVisibility(View.GONE);
                        viewSpinner.spSelect.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Without a master the choices are the field's own options, in the order
                    // onItemSelected reads them back.
                    for (int i = 0; i < model.opciones.size(); i++) {
                        mList.add(model.opciones.get(i).getLista());

                        if (model.getId_opcion() == model.opciones.get(i).getId())
                            positionSel = i + 1;
                    }
                }


                viewSpinner.textView.setText(model.getDescripcion());
                // tmp_edit shows valor as plain text; it becomes visible only for a disabled combo
                // without a master.
                viewSpinner.tmp_edit.setText(model.getValor());

                if (model.isDisabled()) {
                    viewSpinner.spinner.setEnabled(false);

                    // A disabled combo without a master hides both spinners, so its stored valor
                    // is shown as read-only text.
                    if (model.getId_maestro() == 0) {
                        viewSpinner.spinner.setVisibility(View.GONE);
                        viewSpinner.spSelect.setVisibility(View.GONE);
                        viewSpinner.tmp_edit.setVisibility(View.VISIBLE);
                    }

                } else {
                    viewSpinner.spinner.setEnabled(true);
                    viewSpinner.tmp_edit.setVisibility(View.GONE);
                }

                // A combo is indented when it has a parent or depends on another combo
                // (campo_valida not "0").
                if (model.getParent().equals("") && model.getCampo_valida().equals("0")) {
                    frLp.setMargins(0, 0, 0, 0);
                } else {
                    frLp.setMargins(30, 0, 0, 0);
                }

                viewSpinner.content.setLayoutParams(frLp);

                // Only combos backed by a searchable master table (typeMaster 2) get add and
                // remove buttons; with any other source both stay hidden.
                if (model.getMultiple() == 1 && typeMaster == 2 && model.getSeq() == 0) {
                    viewSpinner.btnAddField.setVisibility(View.VISIBLE);
                    viewSpinner.btnRemoveField.setVisibility(View.GONE);
                } else if (model.getMultiple() == 1 && typeMaster == 2 && model.getSeq() >= 0) {
                    viewSpinner.btnRemoveField.setVisibility(View.VISIBLE);
                    viewSpinner.btnAddField.setVisibility(View.GONE);
                } else {
                    viewSpinner.btnAddField.setVisibility(View.GONE);
                    viewSpinner.btnRemoveField.setVisibility(View.GONE);
                }

                // typeMaster -1, 0 and 1 all use the plain spinner with the list built above, so
                // the handler below has to tell the opciones source apart from the master detail
                // source.
                if (typeMaster != 2) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(parentContext.getContext(),
                            android.R.layout.simple_spinner_item, mList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    viewSpinner.spinner.setAdapter(adapter);

                    // The starting selection is set before the listener is attached. The handler
                    // compares the old and new valor, so a selection event that leaves valor
                    // unchanged does not clear dependent combos.
                    viewSpinner.spinner.setSelection(positionSel);
                    viewSpinner.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            try {

                                String valor = model.getValor();

                                // Without a master, valor stores the chosen option's id as text.
                                // For example, picking spinner index 3 reads opciones index 2, and
                                // if that option's id is 15 then valor and id_opcion both become
                                // 15.
                                if (model.getId_maestro() == 0) {
                                    if (position != 0) {
                                        model.setValor(String.valueOf(model.opciones.get(position - 1).getId()));
                                        model.setId_opcion(model.opciones.get(position - 1).getId());
                                    } else {
                                        model.setValor("");
                                        model.setId_opcion(0);
                                    }
                                } else {
                                    // With a master, valor stores the displayed text, id_opcion
                                    // the detail id, and codigo the code with the separator
                                    // removed, so "A1 - " becomes "A1".
                                    if (position != 0) {
                                        model.setId_opcion(model.detail.get(position - 1).getId());

                                        String code = "";

                                        if (!model.detail.get(position - 1).getCodigo().equals(""))
                                            code = (model.detail.get(position - 1).getCodigo() + " - ");

                                        model.setValor(code + model.detail.get(position - 1).getDescripcion());
                                        model.setCodigo(code.replaceAll(" - ", ""));

                                    } else {
                                        model.setValor("");
                                        model.setCodigo("");
                                        model.setId_opcion(0);
                                    }

                                    // The cascade below runs only when the selection actually
                                    // changed valor, so a repeated event with the same value keeps
                                    // the dependent fields' choices.
                                    if (!valor.equals(model.getValor())) {
                                        if (position != 0) {
                                            String code = "";

                                            if (!model.detail.get(position - 1).getCodigo().equals(""))
                                                code = (model.detail.get(position - 1).getCodigo() + " - ");

                                            model.setId_opcion(model.detail.get(position - 1).getId());
                                            model.setValor(code + model.detail.get(position - 1).getDescripcion());
                                            model.setCodigo(code.replaceAll(" - ", ""));

                                            //Revisar si el campo es padre
                                            int child = getChildFormat(model.getId());

                                            if (child > -1) {
                                                //Obtener nueva lista de hijos según seleccionado actual
                                                listFormat.get(child).detail = getListMasterDetail(
                                                        listFormat.get(child).getId_maestro(),
                                                        model.getId(),
                                                        model.getId_opcion());

                                                // The child's old choice may not exist in its new
                                                // list, so its value and option are cleared.
                                                listFormat.get(child).setValor("");
                                                listFormat.get(child).setId_opcion(0);

                                                //Revisar si el campo hijo es padre
                                                int child2 = getChildFormat(listFormat.get(child).getId());

                                                // Rebinding the child rebuilds its spinner from the
                                                // new detail list.
                                                notifyItemChanged(child);

                                                if (child2 > -1) {
                                                    listFormat.get(child2).detail = new ArrayList<>();
                                                    listFormat.get(child2).setValor("");
                                                    listFormat.get(child2).setCodigo("");
                                                    listFormat.get(child2).setId_opcion(0);

                                                    notifyItemChanged(child2);
                                                }
                                            }
                                        } else {
                                            model.setValor("");
                                            model.setId_opcion(0);
                                            model.setCodigo("");

                                            //Revisar si el campo es padre
                                            int child = getChildFormat(model.getId());

                                            if (child > -1) {
                                                listFormat.get(child).detail = new ArrayList<>();
                                                listFormat.get(child).setValor("");
                                                listFormat.get(child).setId_opcion(0);

                                                //Revisar si el campo hijo es padre
                                                int child2 = getChildFormat(listFormat.get(child).getId());

                                                notifyItemChanged(child);

                                                if (child2 > -1) {
                                                    listFormat.get(child2).detail = new ArrayList<>();
                                                    listFormat.get(child2).setValor("");
                                                    listFormat.get(child2).setCodigo("");
                                                    listFormat.get(child2).setId_opcion(0);

                                                    notifyItemChanged(child2);
                                                }
                                            }
                                        }

                                        // The row rebinds so its spinner and indentation reflect
                                        // the new state.
                                        notifyItemChanged(rowPosition);
                                    }
                                }

                                // The host is notified after every selection event that completes
                                // without error, even when valor did not change.
                                formatInterface.onAdapterInteraction(model, rowPosition);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else if (typeMaster == 2) {
                    viewSpinner.btnRemoveField.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeField(model, position);
                        }
                    });

                    viewSpinner.btnAddField.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addField(model, position, null);
                        }
                    });

                    final List<String> detail = new ArrayList<>();
                    detail.add("Seleccione...");

                    // master is not null here because typeMaster is 2 only when it was read from a
                    // found master.
                    final MaestroTablasFormato table = dbFormatos.masterTablesFormat(master.getId());

                    viewSpinner.spSelect.setTitle(table.getNombre());
                    viewSpinner.spSelect.setPositiveButton("Cerrar");
                    viewSpinner.spSelect.setFilterTouchesWhenObscured(true);

                    List<Generica> list = new ArrayList<>();
                    // Rows are loaded only when the table has a table name; otherwise the spinner
                    // offers only the placeholder.
                    if (!table.getNombre_tabla().isEmpty()) {
                        list = dbFormatos.listFixedMaster(table, null);

                        int i = 0;
                        for (Generica value : list) {
                            detail.add(value.getCodigo() + " - " + value.getDescripcion());

                            // A null valor becomes "" before the code comparison.
                            model.setValor(model.getValor() != null ? model.getValor() : "");

                            // For this source id_opcion is a spinner position, not a record id: a
                            // stored valor equal to a row's code sets id_opcion to that row's
                            // index + 1 if no option was set yet. For example, a valor matching
                            // the third loaded row gives id_opcion 3.
                            if (model.getValor().equals(value.getCodigo()) && model.getId_opcion() == 0)
                                model.setId_opcion(i + 1);

                            i++;
                        }
                    }

                    final List<Generica> listSel = list;
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(parentContext.getContext(),
                            android.R.layout.simple_spinner_item, detail);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    viewSpinner.spSelect.setAdapter(adapter);

                    viewSpinner.spSelect.setSelection(0);
                    // The saved position is used only if it still falls inside the list, so a
                    // shorter table leaves the placeholder selected.
                    if (model.getId_opcion() > 0 && detail.size() > model.getId_opcion()) {
                        viewSpinner.spSelect.setSelection(model.getId_opcion());
                    }

                    viewSpinner.spSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            String code = "";
                            String text = "";

                            if (position > 0) {
                                code = (listSel.get(position - 1).getCodigo().isEmpty() ? "" : listSel.get(position - 1).getCodigo());
                                text += (code.isEmpty() ? "" : code + " - ");
                                text += listSel.get(position - 1).getDescripcion();

                                model.setValor(String.valueOf(text));
                                model.setId_opcion(position);
                                model.setCodigo(code);
                            } else {
                                model.setValor("");
                                model.setId_opcion(0);
                                model.setCodigo("");
                            }

                            formatInterface.onAdapterInteraction(model, rowPosition);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

                    viewSpinner.btnAddField.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addField(model, position, null);
                        }
                    });
                }

                break;

            case TypeField.FECHA:

                // Not focusable, so tapping opens the date picker and the keyboard never appears.
                final ViewEdit viewEditDate = (ViewEdit) holder;

                viewEditDate.editText.setFocusable(false);
                viewEditDate.editText.setHint("");
                viewEditDate.textView.setText(model.getDescripcion());
                viewEditDate.editText.setText(model.getValor());

                if (model.isDisabled()) {
                    viewEditDate.editText.setClickable(false);
                    viewEditDate.editText.setEnabled(false);
                } else {
                    viewEditDate.editText.setClickable(true);
                    viewEditDate.editText.setEnabled(true);
                }

                if (!model.getParent().equals("")) {
                    lp.setMargins(30, 0, 0, 0);
                } else {
                    lp.setMargins(0, 0, 0, 0);
                }

                viewEditDate.editText.setLayoutParams(lp);

                if (model.getMultiple() == 1 && model.getSeq() == 0) {
                    viewEditDate.btnAddField.setVisibility(View.VISIBLE);
                    viewEditDate.btnRemoveField.setVisibility(View.GONE);
                } else if (model.getMultiple() == 1 && model.getSeq() >= 0) {
                    viewEditDate.btnRemoveField.setVisibility(View.VISIBLE);
                    viewEditDate.btnAddField.setVisibility(View.GONE);
                } else {
                    viewEditDate.btnAddField.setVisibility(View.GONE);
                    viewEditDate.btnRemoveField.setVisibility(View.GONE);
                }

                viewEditDate.btnRemoveField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeField(model, position);
                    }
                });

                viewEditDate.btnAddField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addField(model, position, null);
                    }
                });

                // Stored so focus can be cleared on this row during renumbering, the same as for
                // text rows.
                model.edit = viewEditDate;

                viewEditDate.editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The positive action shows the date through utilsAdapter.convertDate but
                        // stores it in valor as "yyyy/MM/dd HH:mm:ss" with the English locale, so
                        // the displayed text and the stored value can differ in format.
                        DatePickerDialog.Builder b1 = new DatePickerDialog.Builder() {
                            @Override
                            public void onPositiveActionClicked(DialogFragment fragment) {
                                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();

                                dialog.getFormattedDate(SimpleDateFormat.getInstance());

                                Calendar date = dialog.getCalendar();

                                viewEditDate.editText.setText("" + utilsAdapter.convertDate(date, ""));

                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
                                String selectedDate = formatter.format(date.getTime());
                                model.setValor(selectedDate);

                                // Clearing focus keeps the field from staying highlighted once the
                                // dialog closes.
                                if (viewEditDate.editText.hasFocus()) {
                                    viewEditDate.editText.clearFocus();
                                }

                                super.onPositiveActionClicked(fragment);
                            }

                            @Override
                            public void onNegativeActionClicked(DialogFragment fragment) {
                                super.onNegativeActionClicked(fragment);

                                if (viewEditDate.editText.hasFocus()) {
                                    viewEditDate.editText.clearFocus();
                                }
                            }
                        };

                        b1.positiveAction("OK")
                                .negativeAction("CANCEL");

                        // The dialog needs a support FragmentManager, so the RecyclerView's
                        // Context must be a FragmentActivity or this cast throws
                        // ClassCastException.
                        FragmentManager fragmentManager = ((FragmentActivity) parentContext.getContext()).getSupportFragmentManager();
                        DialogFragment.newInstance(b1).show(fragmentManager, null);
                    }
                });

                break;

            case TypeField.OPCION_SI_NO:

                final ViewRadio viewRadio = (ViewRadio) holder;

                viewRadio.tmpText.setText(model.getDescripcion());

                if (!model.getParent().equals("")) {
                    frLp.setMargins(30, 0, 0, 0);
                } else {
                    frLp.setMargins(0, 0, 0, 0);
                }

                viewRadio.content.setLayoutParams(frLp);

                // valor "1" selects yes and "2" selects no; any other value changes neither
                // button.
                if (model.getValor().equals("1")) {
                    viewRadio.optYes.setChecked(true);
                    viewRadio.optNo.setChecked(false);
                } else if (model.getValor().equals("2")) {
                    viewRadio.optYes.setChecked(false);
                    viewRadio.optNo.setChecked(true);
                }

                if (model.isDisabled()) {
                    viewRadio.optYes.setEnabled(false);
                    viewRadio.optNo.setEnabled(false);
                } else {
                    viewRadio.optYes.setEnabled(true);
                    viewRadio.optNo.setEnabled(true);
                }

                if (model.getMultiple() == 1 && model.getSeq() == 0) {
                    viewRadio.btnAddField.setVisibility(View.VISIBLE);
                    viewRadio.btnRemoveField.setVisibility(View.GONE);
                } else if (model.getMultiple() == 1 && model.getSeq() >= 0) {
                    viewRadio.btnRemoveField.setVisibility(View.VISIBLE);
                    viewRadio.btnAddField.setVisibility(View.GONE);
                } else {
                    viewRadio.btnAddField.setVisibility(View.GONE);
                    viewRadio.btnRemoveField.setVisibility(View.GONE);
                }

                viewRadio.btnRemoveField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeField(model, position);
                    }
                });

                viewRadio.btnAddField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addField(model, position, null);
                    }
                });

                // The stored value follows whichever button is checked; if neither is checked
                // valor is left as it was, and the host is notified either way.
                viewRadio.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        if (viewRadio.optYes.isChecked())
                            model.setValor("1");

                        if (viewRadio.optNo.isChecked())
                            model.setValor("2");

                        formatInterface.onAdapterInteraction(model, position);
                    }
                });

                break;

            case TypeField.HORA:

                final ViewEdit viewEditHour = (ViewEdit) holder;

                // Like the date row, the hour field opens a picker on tap instead of taking typed
                // text.
                viewEditHour.editText.setFocusable(false);
                viewEditHour.editText.setHint("");
                viewEditHour.textView.setText(model.getDescripcion());
                viewEditHour.editText.setText(model.getValor());

                if (model.isDisabled()) {
                    viewEditHour.editText.setClickable(false);
                    viewEditHour.editText.setEnabled(false);
                } else {
                    viewEditHour.editText.setClickable(true);
                    viewEditHour.editText.setEnabled(true);
                }

                if (model.getMultiple() == 1 && model.getSeq() == 0) {
                    viewEditHour.btnAddField.setVisibility(View.VISIBLE);
                    viewEditHour.btnRemoveField.setVisibility(View.GONE);
                } else if (model.getMultiple() == 1 && model.getSeq() >= 0) {
                    viewEditHour.btnRemoveField.setVisibility(View.VISIBLE);
                    viewEditHour.btnAddField.setVisibility(View.GONE);
                } else {
                    viewEditHour.btnAddField.setVisibility(View.GONE);
                    viewEditHour.btnRemoveField.setVisibility(View.GONE);
                }

                if (!model.getParent().equals("")) {
                    lp.setMargins(30, 0, 0, 0);
                } else {
                    lp.setMargins(0, 0, 0, 0);
                }

                viewEditHour.editText.setLayoutParams(lp);

                model.edit = viewEditHour;

                viewEditHour.btnRemoveField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeField(model, position);
                    }
                });

                viewEditHour.btnAddField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addField(model, position, null);
                    }
                });

                // An empty prefix makes getHourPicker store just the time, for example "09:05".
                viewEditHour.editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getHourPicker(v, model, position, "");
                    }
                });

                break;

            case TypeField.FECHA_HORA:

                final ViewDateHour viewDateHour = (ViewDateHour) holder;

                // A null valor becomes "" so the split below always yields at least one element.
                model.setValor(model.getValor() != null ? model.getValor() : "");

                // valor holds the date and the hour separated by one space; the first part goes to
                // the date field and the second, if present, to the hour field.
                String[] val = model.getValor().split(" ");

                viewDateHour.editText.setHint("");
                viewDateHour.editTextHour.setHint("");
                viewDateHour.textView.setText(model.getDescripcion());
                viewDateHour.editText.setText(val[0]);

                if (val.length > 1) {
                    viewDateHour.editTextHour.setText(val[1]);
                }

                if (model.isDisabled()) {
                    viewDateHour.editText.setClickable(false);
                    viewDateHour.editText.setEnabled(false);
                    viewDateHour.editTextHour.setClickable(false);
                    viewDateHour.editTextHour.setEnabled(false);
                } else {
                    viewDateHour.editText.setClickable(true);
                    viewDateHour.editText.setEnabled(true);
                    viewDateHour.editTextHour.setClickable(true);
                    viewDateHour.editTextHour.setEnabled(true);
                }

                if (!model.getParent().equals("")) {
                    lp.setMargins(30, 0, 0, 0);
                } else {
                    lp.setMargins(0, 0, 0, 0);
                }
                // The date and hour block is always padded 30 pixels, whether or not the field has
                // a parent.
                viewDateHour.contentFields.setPadding(30, 0, 0, 0);

                if (model.getMultiple() == 1 && model.getSeq() == 0) {
                    viewDateHour.btnAddField.setVisibility(View.VISIBLE);
                    viewDateHour.btnRemoveField.setVisibility(View.GONE);
                } else if (model.getMultiple() == 1 && model.getSeq() >= 0) {
                    viewDateHour.btnRemoveField.setVisibility(View.VISIBLE);
                    viewDateHour.btnAddField.setVisibility(View.GONE);
                } else {
                    viewDateHour.btnAddField.setVisibility(View.GONE);
                    viewDateHour.btnRemoveField.setVisibility(View.GONE);
                }

                viewDateHour.btnRemoveField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeField(model, position);
                    }
                });

                viewDateHour.btnAddField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addField(model, position, null);
                    }
                });

                // The " " prefix makes getHourPicker keep the date part of valor and replace only
                // the hour.
                viewDateHour.editTextHour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getHourPicker(v, model, position, " ");
                    }
                });

                viewDateHour.editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.rey.material.app.DatePickerDialog.Builder b1 = new com.rey.material.app.DatePickerDialog.Builder() {
                            @Override
                            public void onPositiveActionClicked(DialogFragment fragment) {
                                com.rey.material.app.DatePickerDialog dialog =
                                        (com.rey.material.app.DatePickerDialog) fragment.getDialog();

                                dialog.getFormattedDate(SimpleDateFormat.getInstance());

                                Calendar date = dialog.getCalendar();

                                // The stored date uses "yyyy/MM/dd" and gets the hour field's text
                                // appended after a space only when that field is not empty, which
                                // keeps the format that the split on binding expects.
                                viewDateHour.editText.setText("" + utilsAdapter.convertDate(date, ""));

                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
                                String selectedDate = formatter.format(date.getTime());
                                String hour = viewDateHour.editTextHour.getText().toString();
                                model.setValor(hour.isEmpty() ? selectedDate : selectedDate + " " + hour);

                                if (viewDateHour.editText.hasFocus()) {
                                    viewDateHour.editText.clearFocus();
                                }

                                super.onPositiveActionClicked(fragment);
                            }

                            @Override
                            public void onNegativeActionClicked(DialogFragment fragment) {
                                super.onNegativeActionClicked(fragment);

                                if (viewDateHour.editText.hasFocus()) {
                                    viewDateHour.editText.clearFocus();
                                }
                            }
                        };

                        b1.positiveAction("OK")
                                .negativeAction("CANCEL");

                        DialogFragment fragment2 = DialogFragment.newInstance(b1);
                        FragmentManager fragmentManager = ((FragmentActivity) parentContext.getContext()).getSupportFragmentManager();
                        fragment2.show(fragmentManager, null);
                    }
                });

                break;

            default:

                // Every type not handled above arrives here with a ViewLabel holder, matching the
                // default branch of onCreateViewHolder.
                final ViewLabel viewLabel = (ViewLabel) holder;
                viewLabel.text.setText(model.getDescripcion());

                if (!model.getParent().equals("")) {
                    lp.setMargins(30, 0, 0, 0);
                } else {
                    lp.setMargins(0, 0, 0, 0);
                }

                // Labels get add and remove buttons only when they head a repeatable "matrix"
                // group; the seq rule is the same as for input fields.
                if (model.getMultiple() == 1 && model.getSeq() == 0 &&
                        model.getTipoWeb().equals("matrix")) {
                    viewLabel.btnAddField.setVisibility(View.VISIBLE);
                    viewLabel.btnRemoveField.setVisibility(View.GONE);
                } else if (model.getMultiple() == 1 && model.getSeq() >= 0 &&
                        model.getTipoWeb().equals("matrix")) {
                    viewLabel.btnRemoveField.setVisibility(View.VISIBLE);
                    viewLabel.btnAddField.setVisibility(View.GONE);
                } else {
                    viewLabel.btnAddField.setVisibility(View.GONE);
                    viewLabel.btnRemoveField.setVisibility(View.GONE);
                }

                // Only the original row of a matrix group shows the invoice number and type
                // inputs, so a search always starts from seq 0.
                if (model.getMatrix() == 1 && model.getSeq() == 0) {
                    viewLabel.fieldsSearchInvoice.setVisibility(View.VISIBLE);
                } else {
                    viewLabel.fieldsSearchInvoice.setVisibility(View.GONE);
                }

                // A disabled label is shown as a section header: its content loses top and right
                // padding and the header drawable is drawn above the text.
                if (model.isDisabled()) {
                    viewLabel.content.setPadding(
                            viewLabel.content.getPaddingLeft(),
                            0,
                            0,
                            viewLabel.content.getPaddingRight()
                    );
                    viewLabel.text.setLayoutParams(lpText);
                    viewLabel.text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seccion_subheader, 0, 0);
                }

                viewLabel.content.setLayoutParams(lp);

                viewLabel.btnRemoveField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeField(model, position);
                    }
                });

                viewLabel.btnAddField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addField(model, position, null);
                    }
                });

                viewLabel.btnSearchInvoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Both invoice inputs must be filled; otherwise a snackbar explains this
                        // and no request is sent.
                        if (!viewLabel.edt_num_invoice.getText().toString().isEmpty()
                                && !viewLabel.edt_type_invoice.getText().toString().isEmpty()) {

                            // These are read later by onSuccess, addField and getValWs, which fill
                            // the matrix rows from the invoice.
                            currentModel = model;
                            currentPosition = position;
                            currentViewLabel = viewLabel;

                            // The dialog stays open until onSuccess or onFailed dismisses it.
                            progressDialog = new ProgressDialog(parentContext.getContext());
                            progressDialog.setIndeterminate(false);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setTitle("Buscando factura");
                            progressDialog.setMessage("Buscando la factura en el servidor");
                            progressDialog.show();

                            searchMethodInvoice(viewLabel.edt_type_invoice.getText().toString(),
                                    viewLabel.edt_num_invoice.getText().toString());

                            Log.d("DEPURACION", "Search: " + viewLabel.edt_num_invoice.getText()
                                    + " || " + viewLabel.edt_type_invoice.getText());
                        } else {
                            showSnackbar(v, "Debe ingresar un n\u00famero de factura y un tipo de " +
                                    "documento", R.color.filter_color_orange);
                        }
                    }
                });

                break;
        }
    }

    /**
     * Sends the document type as "tipo" and the number as "numero". The reply arrives at this
     * adapter's onSuccess or onFailed with type "formato".
     */
    public void searchMethodInvoice(String typeDoc, String numInvoice) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("tipo", typeDoc);
        requestParams.put("numero", numInvoice);

        // The invoice server's address is a setting (system property invoice.url) with this default.
        httpClient.httpRequest(requestParams, "formato", true,
                2, System.getProperty("invoice.url", "http://203.0.113.10:5000/"));
    }

    /**
     * Removes a copy and its matrix children. The children are expected to follow the copy
     * directly, so the row at the same position is removed once for the copy and once for each
     * child; a copy at 10 with three children removes rows 10 to 13. The original is found by
     * idReal, so the remaining copies are then renumbered from 0.
     */
    public void removeField(Formato model, int position) {

        Formato parent = getParentField(model.getIdReal());

        List<Integer> childs = listChildMatrix(model, model.getSeq());

        listFormat.remove(position);
        notifyItemRemoved(position);

        for (int i = 0; i < childs.size(); i++) {
            listFormat.remove(position);
            notifyItemRemoved(position);
        }

        // Rows after the removal point shift up, so they are rebound to refresh the positions
        // captured in their listeners.
        updateSeqList(parent, position);
        notifyItemRangeChanged(position, listFormat.size());
    }

    /**
     * Returns, in list order, the index of the original field (same id) and of each copy (idReal
     * equal to that id). Called with a copy, it matches only that copy, since copies have random
     * ids.
     */
    public List<Integer> listFieldsCopies(Formato model) {

        List<Integer> list = new ArrayList<>();

        for (int i = 0; i < listFormat.size(); i++) {
            if (listFormat.get(i).getId().equals(model.getId())
                    || listFormat.get(i).getIdReal().equals(model.getId())) {

                list.add(i);
            }
        }

        return list;
    }

    /**
     * Finds matrix children by parent id and copy number: rows whose first parent or parent is the
     * model's id and whose seq equals lastSeq. The seq check keeps one copy's children apart from
     * another's, since they share parent ids.
     */
    public List<Integer> listChildMatrix(Formato model, int lastSeq) {
        List<Integer> list = new ArrayList<>();

        for (int i = 0; i < listFormat.size(); i++) {
            if ((listFormat.get(i).getCampo_primer_padre().equals(model.getId())
                    || listFormat.get(i).getCampo_padre().equals(model.getId()))
                    && listFormat.get(i).getSeq() == lastSeq) {

                list.add(i);
            }
        }

        return list;
    }

    /**
     * Si el padre se coloca en "0" por parametros, se obtiene el detalle completo del maestro;
     * si no, solo los detalles que corresponden a la seleccion
     *
     * @return Lista detalles del maestro
     */
    public List<MaestroFormato> getListMasterDetail(int idMaster, String parent, int selection) {

        // When parent is "0" the master's own detail list is returned, not a copy; the filtered
        // case builds a new list holding the entries whose id_checkeado equals selection.
        List<MaestroFormato> detail = new ArrayList<>();

        if (parent.equals("0")) {
            MaestroFormato master = getMasterById(idMaster);

            return master.detail;
        } else {
            MaestroFormato master = getMasterById(idMaster);

            for (MaestroFormato value : master.detail) {

                if (value.getId_checkeado() == selection) {
                    detail.add(value);
                }
            }
        }

        return detail;
    }

    /**
     * Metodo para obtener el maestro segun el id
     *
     * @return el maestro
     */
    public MaestroFormato getMasterById(int idMaster) {

        for (MaestroFormato value : listMasters) {
            if (value.getId() == idMaster) {
                return value;
            }
        }

        return null;
    }

    /**
     * Adds a copy after the last existing copy of model. updateSeqList first renumbers the copies
     * 0..n-1 and returns the last one with its position set, so the new copy takes seq n.
     */
    public void addField(Formato model, int position, Formato.Invoice invoice) {
        Formato last = updateSeqList(model, position);

        int seq = last.getSeq() + 1;

        Formato newField = new Formato(model.getId(), model.getActividad(), model.getTipo_campo(),
                model.getDescripcion(), model.getValida(), model.getCampo_valida(), model.getOrden(),
                model.getParent(), model.getObligatorio());

        // The id is built by string concatenation with a random number from 1 to 99999: id "45",
        // seq 0 and random 1234 give "4501234". idReal keeps the original id so listFieldsCopies
        // can still find the copy.
        int random = (int) (Math.random() * 99999) + 1;

        newField.setId(model.getId() + model.getSeq() + random);
        newField.setIdReal(model.getId());
        newField.setId_maestro(model.getId_maestro());
        newField.setTipo_maestro(model.getTipo_maestro());
        newField.setMatrix(model.getMatrix());
        newField.setTipoWeb(model.getTipoWeb());
        newField.setSeq(seq);
        newField.setMultiple(model.getMultiple());
        newField.setValor("");

        // The new copy starts with the same detail entries as the original so its combo offers the
        // same choices.
        newField.detail.addAll(model.detail);

        int pos = (last.getPosition() + 1);

        // A matrix copy goes after the last child of the last copy, and its child rows are
        // inserted one after another right below it.
        if (newField.getTipoWeb().equals("matrix")) {
            List<Integer> childs = listChildMatrix(last, last.getSeq());
            pos = childs.get(childs.size() - 1) + 1;

            listFormat.add(pos, newField);
            notifyItemInserted(pos);

            int posMat = (pos + 1);

            // Each row from the cursor becomes a child of the new copy through setNewMatrix; with
            // an invoice, its value comes from getValWs. The cursor is closed once every row has
            // been read.
            Cursor listMatrix = dbFormatos.getListFieldsMatrix(model.getTipo_campo(), "");

            while (listMatrix.moveToNext()) {
                Formato frMatrix = dbFormatos.setNewMatrix(listMatrix, newField, newField.orden);

                if (invoice != null) {
                    String valWs = getValWs(frMatrix, invoice);
                    frMatrix.setValor(valWs);
                }

                // The child id gets the seq appended, so "88" at seq 2 becomes "882".
                frMatrix.setId(frMatrix.getId() + frMatrix.getSeq());

                listFormat.add(posMat, frMatrix);
                notifyItemInserted(posMat);
                posMat++;
            }
            listMatrix.close();

            // Everything from the new copy down is rebound so positions captured in listeners stay
            // correct.
            notifyItemRangeChanged(pos, listFormat.size());

        } else {
            listFormat.add(pos, newField);
            notifyItemInserted(pos);
            notifyItemRangeChanged(pos, listFormat.size());
        }
    }

    /**
     * The first comma-separated part of campo_ws chooses which invoice value fills the field;
     * "factura" and "tipo_documento" read the search inputs of currentViewLabel instead. Any other
     * key gives "".
     */
    public String getValWs(Formato frMatrix, Formato.Invoice invoice) {
        String[] typeWs = frMatrix.getCampo_ws().split(",");
        String valWs = "";

        switch (typeWs[0]) {
            case "bodega":
                valWs = String.valueOf(invoice.getBodega());
                break;
            case "cantidad":
                valWs = String.valueOf(invoice.getCantidad());
                break;
            case "valor_unitario":
                valWs = String.valueOf(invoice.getValor_unitario());
                break;
            case "codigo":
                valWs = invoice.getCodigo();
                break;
            case "lote":
                valWs = invoice.getLote();
                break;
            case "factura":
                valWs = currentViewLabel.edt_num_invoice.getText().toString();
                break;
            case "tipo_documento":
                valWs = currentViewLabel.edt_type_invoice.getText().toString();
                break;
        }

        return valWs;
    }

    /**
     * Renumbers the original and its copies 0, 1, 2... in list order and moves each matrix copy's
     * children to the same new number. For example, copies at rows 5, 9 and 14 with seqs 0, 2 and
     * 3 become 0, 1 and 2, and row 14 is returned with position 14.
     */
    public Formato updateSeqList(Formato model, int posInit) {
        int current = model.getSeq();
        int newPos = 0;
        int position = posInit;
        List<Integer> list = listFieldsCopies(model);

        for (int i = 0; i < list.size(); i++) {
            // Focus is cleared before seq changes, so the focus listener saves any pending text
            // while the row still has its old number.
            if (listFormat.get(list.get(i)).edit != null) {
                setCleanFocusEdit(list.get(i));
            }

            // The old seq is kept so the copy's children can be found before they are renumbered.
            current = listFormat.get(list.get(i)).getSeq();
            listFormat.get(list.get(i)).setSeq(newPos);
            position = list.get(i);

            if (listFormat.get(list.get(i)).getTipoWeb().equals("matrix")) {
                List<Integer> childs = listChildMatrix(listFormat.get(list.get(i)), current);

                for (int j = 0; j < childs.size(); j++) {
                    if (listFormat.get(childs.get(j)).edit != null)
                        setCleanFocusEdit(childs.get(j));
                    listFormat.get(childs.get(j)).setSeq(newPos);
                }
            }

            newPos++;
        }

        // With no copies found, position stays posInit and the row there is returned.
        Formato last = listFormat.get(position);
        last.setPosition(position);
        return last;
    }

    /**
     * Returns the index of the first field that depends on idParent through campo_valida, or -1 if
     * none does.
     */
    public int getChildFormat(String idParent) {

        for (int i = 0; i < listFormat.size(); i++) {

            if (listFormat.get(i).getCampo_valida().equals(idParent)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first field whose id equals the given one, or null.
     */
    public Formato getParentField(String idParent) {

        for (int i = 0; i < listFormat.size(); i++) {

            if (listFormat.get(i).getId().equals(idParent)) {
                return listFormat.get(i);
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return listFormat.size();
    }

    /**
     * Opens a 24-hour time picker starting at the current time. The chosen time is zero-padded, so
     * 9 and 5 become "09:05".
     */
    private void getHourPicker(final View v, final Formato model, final int position, final String prefix) {

        final EditText edt = (EditText) v;
        Calendar c = Calendar.getInstance();

        c.setTimeInMillis(System.currentTimeMillis());
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        TimePickerDialog t = new TimePickerDialog(parentContext.getContext(),
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {

                        String sHour = (hourOfDay < 10) ? ("0" + hourOfDay) : ("" + hourOfDay);
                        String sMinute = (minute < 10) ? ("0" + minute) : ("" + minute);

                        String time = sHour + ":" + sMinute;

                        edt.setText(time);
                        // A date+hour field (prefix " ") keeps its date before the hour.
                        model.setValor((prefix.isEmpty() ? "" : model.getValor().split(" ")[0]) + prefix + time);

                        formatInterface.onAdapterInteraction(model, position);
                    }
                }, mHour, mMinute, true);
        t.show();
    }

    /**
     * Relies on the photo holder stored on the row during binding, so the row at position must
     * have been bound as an ADJUNTO field; value becomes the new valor, normally a file path.
     */
    public void setValueModel(String value, int position, Bitmap bitmap) {
        listFormat.get(position).photo.image.setImageBitmap(bitmap);
        listFormat.get(position).setValor(value);
    }

    /**
     * Clearing focus fires the row's focus listener, which saves its text into valor.
     */
    public void setCleanFocusEdit(int position) {
        if (listFormat.get(position).edit != null) {
            listFormat.get(position).edit.editText.clearFocus();
        }
    }

    /**
     * color is a resource id used as the snackbar background.
     */
    public void showSnackbar(View v, String msg, int color) {
        Snackbar snackbar = Snackbar.make(v, msg, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.WHITE);

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundResource(color);
        snackbar.show();
    }

    /**
     * Holder for labels and section rows, including the invoice search inputs shown on the first
     * row of a matrix group.
     */
    class ViewLabel extends RecyclerView.ViewHolder {

        public TextView text;
        public LinearLayout container;
        public LinearLayout content;

        public LinearLayout fieldsSearchInvoice;
        public ImageButton btnAddField;
        public ImageButton btnRemoveField;
        public ImageButton btnSearchInvoice;

        public EditText edt_num_invoice;
        public EditText edt_type_invoice;

        public ViewLabel(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tmp_textView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            content = (LinearLayout) itemView.findViewById(R.id.contentFields);

            fieldsSearchInvoice = (LinearLayout) itemView.findViewById(R.id.fieldsSearchInvoice);
            btnAddField = (ImageButton) itemView.findViewById(R.id.btnAddField);
            btnRemoveField = (ImageButton) itemView.findViewById(R.id.btnRemoveField);
            btnSearchInvoice = (ImageButton) itemView.findViewById(R.id.btnSearchInvoice);

            edt_num_invoice = (EditText) itemView.findViewById(R.id.edt_num_invoice);
            edt_type_invoice = (EditText) itemView.findViewById(R.id.edt_type_invoice);
        }
    }

    /**
     * Holder shared by text, number, currency, text area, date and hour fields; binding changes
     * its input behaviour per type.
     */
    public class ViewEdit extends RecyclerView.ViewHolder {

        public EditText editText;
        public TextView textView;
        public ImageButton btnAddField;
        public ImageButton btnRemoveField;

        public ViewEdit(View itemView) {
            super(itemView);
            editText = (EditText) itemView.findViewById(R.id.tmp_edit);
            textView = (TextView) itemView.findViewById(R.id.tmp_textView);
            btnAddField = (ImageButton) itemView.findViewById(R.id.btnAddField);
            btnRemoveField = (ImageButton) itemView.findViewById(R.id.btnRemoveField);
        }
    }

    /**
     * Holder for attachment rows; setValueModel sets its image.
     */
    public class ViewPhoto extends RecyclerView.ViewHolder {

        public TextView text;
        public ImageView image;
        public LinearLayout content;
        public ImageButton btnAddField;
        public ImageButton btnRemoveField;

        public ViewPhoto(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tmp_textView);
            image = (ImageView) itemView.findViewById(R.id.tmp_photo);
            content = (LinearLayout) itemView.findViewById(R.id.contentFields);
            btnAddField = (ImageButton) itemView.findViewById(R.id.btnAddField);
            btnRemoveField = (ImageButton) itemView.findViewById(R.id.btnRemoveField);
        }
    }

    /**
     * Holder with separate date and hour inputs whose texts are joined into one valor.
     */
    public class ViewDateHour extends RecyclerView.ViewHolder {

        public EditText editText;
        public EditText editTextHour;
        public TextView textView;
        public ImageButton btnAddField;
        public ImageButton btnRemoveField;
        public LinearLayout contentFields;

        public ViewDateHour(View itemView) {
            super(itemView);
            editText = (EditText) itemView.findViewById(R.id.tmp_edit);
            editTextHour = (EditText) itemView.findViewById(R.id.tmp_edit_hour);
            textView = (TextView) itemView.findViewById(R.id.tmp_textView);
            btnAddField = (ImageButton) itemView.findViewById(R.id.btnAddField);
            btnRemoveField = (ImageButton) itemView.findViewById(R.id.btnRemoveField);
            contentFields = (LinearLayout) itemView.findViewById(R.id.contentFields);
        }
    }

    /**
     * Holder for checkbox fields, stored as "1" or "".
     */
    private class ViewCheck extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public ImageButton btnAddField;
        public ImageButton btnRemoveField;

        public ViewCheck(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.tmp_check);
            btnAddField = (ImageButton) itemView.findViewById(R.id.btnAddField);
            btnRemoveField = (ImageButton) itemView.findViewById(R.id.btnRemoveField);
        }
    }

    /**
     * Holder with both a plain Spinner and a SearchableSpinner; binding shows one of them
     * depending on the master type.
     */
    private class ViewSpinner extends RecyclerView.ViewHolder {

        public Spinner spinner;
        public TextView textView;
        public LinearLayout content;
        public EditText tmp_edit;
        public SearchableSpinner spSelect;
        public ImageButton btnAddField;
        public ImageButton btnRemoveField;

        public ViewSpinner(View itemView) {
            super(itemView);

            spinner = (Spinner) itemView.findViewById(R.id.tmp_spinner);
            textView = (TextView) itemView.findViewById(R.id.tmp_textView);
            content = (LinearLayout) itemView.findViewById(R.id.contentFields);
            tmp_edit = (EditText) itemView.findViewById(R.id.tmp_edit);
            spSelect = (SearchableSpinner) itemView.findViewById(R.id.spSelect);
            btnAddField = (ImageButton) itemView.findViewById(R.id.btnAddField);
            btnRemoveField = (ImageButton) itemView.findViewById(R.id.btnRemoveField);
        }
    }

    /**
     * Holder for yes/no fields, stored as "1" or "2".
     */
    private class ViewRadio extends RecyclerView.ViewHolder {

        public RadioButton optYes, optNo;
        public TextView tmpText;
        public RadioGroup radioGroup;
        public LinearLayout content;
        public ImageButton btnAddField;
        public ImageButton btnRemoveField;

        public ViewRadio(View itemView) {
            super(itemView);

            optYes = (RadioButton) itemView.findViewById(R.id.opt_yes);
            optNo = (RadioButton) itemView.findViewById(R.id.opt_no);
            tmpText = (TextView) itemView.findViewById(R.id.tmp_textView);
            radioGroup = (RadioGroup) itemView.findViewById(R.id.tmp_radioGroup);
            content = (LinearLayout) itemView.findViewById(R.id.contentFields);
            btnAddField = (ImageButton) itemView.findViewById(R.id.btnAddField);
            btnRemoveField = (ImageButton) itemView.findViewById(R.id.btnRemoveField);
        }
    }

    @Override
    public void onProgress(long percent) {
    }

    /**
     * Expects a "detail" array whose items have integer bodega, cantidad and valor_unitario and
     * text codigo, descripcion and lote. When only the original row exists, the first item fills
     * its existing children; every other item adds a copy. For example, three items with one row
     * fill it and add two copies, while the same reply with two rows adds three copies.
     */
    @Override
    public void onSuccess(String type, JSONObject jsonObject) {
        Log.d("DEPURACION", "Response Success: " + jsonObject);
        progressDialog.setMessage("Estamos configurando algunos datos");

        try {
            List<Integer> copies = listFieldsCopies(currentModel);
            JSONArray array = jsonObject.getJSONArray("detail");

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);

                Formato.Invoice invoice = new Formato.Invoice(
                        obj.getInt("bodega"),
                        obj.getInt("cantidad"),
                        obj.getInt("valor_unitario"),
                        obj.getString("codigo"),
                        obj.getString("descripcion"),
                        obj.getString("lote")
                );

                if (copies.size() > 1 || i > 0) {
                    addField(currentModel, currentPosition, invoice);
                } else if (copies.size() == 1 && i == 0) {
                    // The original's children are updated in place and rebound from
                    // currentPosition down.
                    List<Integer> childs = listChildMatrix(currentModel, currentModel.getSeq());

                    for (int j = 0; j < childs.size(); j++) {
                        listFormat.get(childs.get(j)).setValor(
                                getValWs(listFormat.get(childs.get(j)), invoice)
                        );
                    }
                    notifyItemRangeChanged(currentPosition, listFormat.size());
                }
            }
        } catch (JSONException e) {
            // A malformed reply shows an error snackbar; items already processed keep their rows.
            e.printStackTrace();
            showSnackbar(parentContext.getRootView(), "Ocurri\u00f3 un error al procesar la factura",
                    R.color.theme_red_primary_dark);
        }

        // Dismissed after both the success and the parse-error paths, so the dialog does not stay
        // open.
        progressDialog.dismiss();
    }

    @Override
    public void onFailed(String type, JSONObject jsonObject) {
        Log.d("DEPURACION", "Response failse: " + jsonObject);
        progressDialog.dismiss();
        showSnackbar(parentContext.getRootView(), "Ocurri\u00f3 un error al buscar la factura",
                R.color.theme_red_primary_dark);
    }
}
