/*
 * Hosts a form that creates a new client or edits one loaded from the local database, depending on
 * whether an "id_client" extra is present. The form edits one shared Client object. Button
 * callbacks, adapter delete callbacks, spinner listeners and the catalog activity's result all
 * write into that object. save() copies the text fields and switches into it, validates it and
 * writes it through Database. It then raises a preference flag, sends a local broadcast and
 * finishes with RESULT_OK. The farm/warehouse choice (tipo_finca) decides which inputs are shown,
 * which are validated and which are blanked on save.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.ContactsClientAdapter;
import com.belmerex.app.amigoinvesa.adapters.LotsNewClientAdapter;
import com.belmerex.app.amigoinvesa.adapters.ProductsNewClientAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.managers.CurrentLocation;
import com.belmerex.app.amigoinvesa.models.Charges;
import com.belmerex.app.amigoinvesa.models.City;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.Department;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.Phone;
import com.belmerex.app.amigoinvesa.models.TypeLot;
import com.belmerex.app.amigoinvesa.utils.GenericClient;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AddNewClienteActivity extends AppCompatActivity implements CurrentLocation.CurrentLocationInterface,
        AdapterView.OnItemSelectedListener, LotsNewClientAdapter.LotNewClientInterface,
        ContactsClientAdapter.ContactsClientInterface, ProductsNewClientAdapter.ProductNewClientInterface,
        CompoundButton.OnCheckedChangeListener {
    public static final int CODE_RESULT = 4532;
    /**
     * Request code for the catalog picker started by btnAddHeaderCat; onActivityResult only reacts
     * to this code.
     */
    public static final int CODE_RESULT_PROD = 4533;
    /**
     * The single client being edited; every listener and adapter callback reads or mutates this
     * instance, and save() persists it.
     */
    Client client;

    Utils utils;
    Context context;
    Intent intent;

    SearchableSpinner spDepartment, spCity;
    Spinner spTypesIdentification;
    Spinner spTypeArea;
    EditText edtName, edtIdentification, edtSidewalk, edtArea, edtNameClient, edtNameWarehouse, edtEmail;
    Button btnAddLot, btnAddContact, btnSave, btnFarm, btnWareHouse;
    Button btnAddHeaderCat;
    TextInputLayout inputName, inputNameWarehouse, inputArea;

    Database database;
    List<Department> departments;
    List<City> cities;
    RadioGroup rdGrUseProduct;
    RadioButton rdYesUseProd, rdNoUseProd;
    RecyclerView rvLots, rvContacts, rvHeaderCat;
    Switch swSms, swEmail;
    LinearLayout lyLotsMsg, contentLots, contentProducts, lyHeaderCatMsg, lyContactMsg;

    LotsNewClientAdapter adapterLots;
    ContactsClientAdapter adapterContacts;
    ProductsNewClientAdapter adapterProducts;

    GenericClient genericClient;
    /**
     * Set after the first non-null location is received, so later fixes do not overwrite the
     * stored coordinates.
     */
    boolean itsLocated = false;
    /**
     * Empty means create mode; non-empty means edit mode. Several methods branch on this (initial
     * selections, estado value, city filling, gamification call).
     */
    String ref_id_client = "";
    Location location;
    CurrentLocation currentLocation;
    List<TypeLot> typeLots = new ArrayList<>();
    List<Charges> charges = new ArrayList<>();
    private Switch swBPA;
    private LinearLayout llBpaInfo;
    private SearchableSpinner spLoteIs;
    private ArrayList<String> loteList;
    private CheckBox cbMale, cbFemale;
    /**
     * Mirrors the gender checkboxes: "Masculino", "Femenino" or empty. Copied into client.genero
     * only when saving a farm.
     */
    private String genero = "";

    /**
     * Snapshot of client.products handed to the catalog activity, so the client's own list is not
     * passed directly.
     */
    ArrayList auxcatalog = new ArrayList();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The client is resolved before the load* calls below, because each of them reads client
        // fields and ref_id_client.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_cliente);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Crear Cliente");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        intent = getIntent();
        context = this;
        currentLocation = new CurrentLocation(this, this);
        cbMale = (CheckBox) findViewById(R.id.cbMale);
        cbFemale = (CheckBox) findViewById(R.id.cbFemale);
        llBpaInfo = (LinearLayout) findViewById(R.id.llBpaInfo);
        spLoteIs = (SearchableSpinner) findViewById(R.id.spLoteIs);
        swBPA = (Switch) findViewById(R.id.swBPA);
        contentLots = (LinearLayout) findViewById(R.id.contentLots);
        contentProducts = (LinearLayout) findViewById(R.id.contentProducts);
        lyLotsMsg = (LinearLayout) findViewById(R.id.lyLotsMsg);
        lyHeaderCatMsg = (LinearLayout) findViewById(R.id.lyHeaderCatMsg);
        lyContactMsg = (LinearLayout) findViewById(R.id.lyContactMsg);
        btnFarm = (Button) findViewById(R.id.btnFarm);
        btnWareHouse = (Button) findViewById(R.id.btnWareHouse);
        btnAddLot = (Button) findViewById(R.id.btnAddLot);
        btnAddHeaderCat = (Button) findViewById(R.id.btnAddHeaderCat);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnAddContact = (Button) findViewById(R.id.btnAddContact);
        inputArea = (TextInputLayout) findViewById(R.id.inputArea);
        inputName = (TextInputLayout) findViewById(R.id.inputName);
        inputNameWarehouse = (TextInputLayout) findViewById(R.id.inputNameWarehouse);
        edtName = (EditText) findViewById(R.id.edtName);
        edtNameClient = (EditText) findViewById(R.id.edtNameClient);
        edtNameWarehouse = (EditText) findViewById(R.id.edtNameWarehouse);
        edtIdentification = (EditText) findViewById(R.id.edtIdentification);
        edtSidewalk = (EditText) findViewById(R.id.edtSidewalk);
        edtArea = (EditText) findViewById(R.id.edtArea);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        spTypesIdentification = (Spinner) findViewById(R.id.spTypesIdentification);
        spDepartment = (SearchableSpinner) findViewById(R.id.spDepartment);
        spCity = (SearchableSpinner) findViewById(R.id.spCity);
        spTypeArea = (Spinner) findViewById(R.id.spTypeArea);
        swSms = (Switch) findViewById(R.id.swSms);
        swEmail = (Switch) findViewById(R.id.swEmail);
        rdGrUseProduct = (RadioGroup) findViewById(R.id.rdGrUseProduct);
        rdYesUseProd = (RadioButton) findViewById(R.id.rdYesUseProd);
        rdNoUseProd = (RadioButton) findViewById(R.id.rdNoUseProd);
        rvLots = (RecyclerView) findViewById(R.id.rvLots);
        rvHeaderCat = (RecyclerView) findViewById(R.id.rvHeaderCat);
        rvContacts = (RecyclerView) findViewById(R.id.rvContacts);

        // The first entry is a placeholder. validateForm treats position 0 as "nothing chosen",
        // and setFormData matches client.fincaIs against these strings case-insensitively, so
        // their order and spelling matter.
        loteList = new ArrayList<>();
        loteList.add("Seleccione...");
        loteList.add("No Aplica");
        loteList.add("Propia");
        loteList.add("Arrendado");
        loteList.add("Uso sin contrato");
        loteList.add("Familiar");
        loteList.add("Cooperativa");
        loteList.add("Asociados");

        ArrayAdapter<String> loteAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item_white, loteList);
        spLoteIs.setAdapter(loteAdapter);
        spLoteIs.setTitle("Seleccione");

        rvLots.setHasFixedSize(true);
        rvLots.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvHeaderCat.setHasFixedSize(true);
        rvHeaderCat.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvContacts.setHasFixedSize(true);
        rvContacts.setLayoutManager(new LinearLayoutManager(context));

        utils = new Utils(this);
        genericClient = new GenericClient(this);
        database = new Database(getApplicationContext());

        // Edit mode: the stored client is loaded and ref_id_client is replaced by the record's own
        // ref_id. Create mode: a fresh random UUID identifies the new client, with empty lists and
        // city/department 0 meaning "none selected".
        if (intent.getStringExtra("id_client") != null) {
            ref_id_client = intent.getStringExtra("id_client");
        }
        if (!ref_id_client.trim().isEmpty()) {
            client = database.getClient(ref_id_client);
            ref_id_client = client.ref_id;
            setFormData();
        } else {
            client = new Client(UUID.randomUUID().toString());
            client.id_ciudad = 0;
            client.id_depto = 0;
            client.lote = new ArrayList<>();
            client.products = new ArrayList<>();
            client.telefono = new ArrayList<>();
        }

        // Listeners are attached after setFormData, so the checkbox changes made while filling an
        // edited client do not fire onCheckedChanged. That is why setFormData sets genero itself.
        cbMale.setOnCheckedChangeListener(this);
        cbFemale.setOnCheckedChangeListener(this);

        // Loaded before the button listeners, which pass these lists to GenericClient when adding
        // lots and contacts.
        typeLots = database.getTypeLots();
        charges = database.getCharges();

        loadTypesIdentification();
        loadDepartaments();
        loadRecyclerLots();
        loadRecyclerContacts();
        loadRecyclerProducts();
        loadTypesArea();


        // Farm mode re-exposes the BPA switch; the warehouse branch also unchecks it, so a
        // warehouse never keeps a BPA flag.
        btnFarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWarehouse(false);
                swBPA.setVisibility(View.VISIBLE);
                llBpaInfo.setVisibility(View.VISIBLE);
            }
        });
        btnWareHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWarehouse(true);
                swBPA.setChecked(false);
                swBPA.setVisibility(View.GONE);
                llBpaInfo.setVisibility(View.GONE);
            }
        });
        btnAddLot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch state is pushed into GenericClient before addLot so the lot flow sees
                // the current BPA choice. Lots returned by the callback are appended to
                // client.lote and the list is redrawn.
                genericClient.isBpa = swBPA.isChecked();
                genericClient.addLot(client.ref_id, typeLots, null, new GenericClient.addLotIntergace() {
                    @Override
                    public void onAddLot(Lot lot) {
                        client.lote.add(lot);
                        loadRecyclerLots();
                    }
                });
            }
        });
        btnAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing a null phone and position 0 starts a new contact; onContactEdit passes
                // an existing Phone and its position instead.
                genericClient.addContact(client.ref_id, null, 0, charges, new GenericClient.addContactIntergace() {
                    @Override
                    public void onAddContact(View view, Phone mPhone, boolean b, int i) {
                        client.telefono.add(mPhone);
                        loadRecyclerContacts();
                    }
                });
            }
        });

        btnAddHeaderCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker receives the current products under "catalogsadd" and is expected to
                // return the full selection under "catalogs" (see onActivityResult).
                auxcatalog = new ArrayList(client.products);
                Intent intent = new Intent(getApplicationContext(), CatalogListInformationActivity.class);
                intent.putExtra("ID_TYPE_CATALOG", 5);
                intent.putCharSequenceArrayListExtra("catalogsadd", auxcatalog);
                startActivityForResult(intent, CODE_RESULT_PROD);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Only the yes button maps to 1; any other checked id, including the no button, stores 0.
        rdGrUseProduct.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdYesUseProd) {
                    client.usa_productos_inv = 1;
                } else {
                    client.usa_productos_inv = 0;
                }
            }
        });

    }
    /**
     * Toggles the form between farm (tipo_finca 1) and warehouse (tipo_finca 0). It swaps the name
     * input, area inputs, the lots section versus the products section, and the highlighted style
     * of the two mode buttons. It sets tipo_finca itself, so calling it is what switches the mode
     * that save() and validateForm rely on.
     */
    public void showWarehouse(boolean isWarehouse) {
        if (!isWarehouse) {
            client.tipo_finca = 1;
            inputNameWarehouse.setVisibility(View.GONE);
            inputName.setVisibility(View.VISIBLE);
            inputArea.setVisibility(View.VISIBLE);
            spTypeArea.setVisibility(View.VISIBLE);

            btnFarm.setBackgroundResource(R.drawable.roundsmcorner_primary);
            btnFarm.setTextColor(Color.WHITE);
            btnWareHouse.setBackgroundColor(Color.WHITE);
            btnWareHouse.setTextColor(getResources().getColor(R.color.black_87));
            contentLots.setVisibility(View.VISIBLE);
            contentProducts.setVisibility(View.GONE);
        } else {
            client.tipo_finca = 0;
            inputNameWarehouse.setVisibility(View.VISIBLE);
            inputName.setVisibility(View.GONE);
            inputArea.setVisibility(View.GONE);
            spTypeArea.setVisibility(View.GONE);

            btnWareHouse.setBackgroundResource(R.drawable.roundsmcorner_primary);
            btnWareHouse.setTextColor(Color.WHITE);
            btnFarm.setBackgroundColor(Color.WHITE);
            btnFarm.setTextColor(getResources().getColor(R.color.black_87));
            contentLots.setVisibility(View.GONE);
            contentProducts.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies a stored client into the widgets in edit mode. It runs before the checkbox and
     * radio-group listeners are attached, so those widgets are set here without touching genero or
     * usa_productos_inv through the listeners.
     */
    public void setFormData() {
        edtNameClient.setText(client.nombre);
        edtIdentification.setText(client.identificacion);
        edtSidewalk.setText(client.vereda);
        edtEmail.setText(client.email);
        swBPA.setChecked(client.isBPA == 1);
        // Matching is case-insensitive, but genero is normalized to the capitalized form the
        // checkbox listener uses. Any other stored value leaves both boxes unchecked and genero
        // empty.
        if (!client.genero.isEmpty()) {
            if (client.genero.toLowerCase().equals("masculino")) {
                genero = "Masculino";
                cbMale.setChecked(true);
            } else if (client.genero.toLowerCase().equals("femenino")) {
                cbFemale.setChecked(true);
                genero = "Femenino";
            }
        }
        if (client.usa_productos_inv == 1) {
            rdYesUseProd.setChecked(true);
            rdNoUseProd.setChecked(false);
        } else {
            rdYesUseProd.setChecked(false);
            rdNoUseProd.setChecked(true);
        }
        // Only the warehouse case calls showWarehouse; a farm client keeps the layout's initial
        // mode.
        if (client.tipo_finca == 1) {
            edtName.setText(client.finca);
            edtArea.setText(client.area);
        } else {
            edtNameWarehouse.setText(client.finca);
            showWarehouse(true);
        }
        swSms.setChecked(client.contacto_sms == 1);
        swEmail.setChecked(client.contacto_mail == 1);
        int fincaInt = 0;
        boolean checkPosition = false;
        // Linear search for fincaIs in loteList. For example, a stored "propia" matches "Propia"
        // after two misses, so fincaInt is 2 and that item is selected. With no match the spinner
        // stays on the placeholder.
        for (String s : loteList) {
            if (client.fincaIs.toLowerCase().equals(s.toLowerCase())) {
                checkPosition = true;
                break;
            }
            fincaInt++;
        }
        if (checkPosition) {
            spLoteIs.setSelection(fincaInt);
        }
    }

    /**
     * A new adapter is built on every call. onActivityResult replaces client.products with a
     * different list object, and an old adapter would still hold the previous list. The
     * empty-state message is shown only when there are no products.
     */
    public void loadRecyclerProducts() {
        adapterProducts = new ProductsNewClientAdapter(client.products, this, this);
        rvHeaderCat.setAdapter(adapterProducts);
        rvHeaderCat.setItemAnimator(new DefaultItemAnimator());
        if (client.products.size() > 0) {
            lyHeaderCatMsg.setVisibility(View.GONE);
        } else {
            lyHeaderCatMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Contacts are added, edited and removed in place on the same client.telefono list, so after
     * the first call the existing adapter only needs notifyDataSetChanged.
     */
    public void loadRecyclerContacts() {
        if (adapterContacts == null) {
            adapterContacts = new ContactsClientAdapter(client.telefono, this, this);
            rvContacts.setAdapter(adapterContacts);
            rvContacts.setItemAnimator(new DefaultItemAnimator());
        } else {
            adapterContacts.notifyDataSetChanged();
        }
        if (client.telefono.size() > 0) {
            lyContactMsg.setVisibility(View.GONE);
        } else {
            lyContactMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the lots adapter each time. Lots marked deleted by onLotDelete stay in client.lote,
     * so they still count toward the size check that hides the empty message.
     */
    public void loadRecyclerLots() {
        adapterLots = new LotsNewClientAdapter(client.lote, this, this);
        rvLots.setAdapter(adapterLots);
        rvLots.setItemAnimator(new DefaultItemAnimator());
        if (client.lote.size() > 0) {
            lyLotsMsg.setVisibility(View.GONE);
        } else {
            lyLotsMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The spinner position is used directly as tipo_identificacion, and save() reads the selected
     * position back the same way, so the order of the string array defines the stored codes.
     */
    public void loadTypesIdentification() {
        spTypesIdentification.setFilterTouchesWhenObscured(true);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.types_identification_clients, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTypesIdentification.setAdapter(adapter);
        if (!ref_id_client.trim().isEmpty()) {
            spTypesIdentification.setTag(client.tipo_identificacion);
            spTypesIdentification.setSelection(client.tipo_identificacion);
        } else {
            spTypesIdentification.setTag(0);
            spTypesIdentification.setSelection(0);
        }
    }

    public void loadTypesArea() {
        spTypeArea.setFilterTouchesWhenObscured(true);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.master_types_area, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTypeArea.setAdapter(adapter);
        if (!ref_id_client.trim().isEmpty()) {
            // tipo_area is stored 1-based while spinner positions are 0-based. A stored 3 selects
            // position 2, and save() writes position 2 back as 3. Values of 0 or less fall back to
            // the first entry.
            int type = client.tipo_area > 0 ? client.tipo_area - 1 : 0;

            spTypeArea.setTag(type);
            spTypeArea.setSelection(type);
        } else {
            spTypeArea.setTag(0);
            spTypeArea.setSelection(0);
        }
    }

    /**
     * Returns an index into departments, not a spinner position; the department spinner is offset
     * by one because of its placeholder. Returns -1 when no department has the id.
     */
    public int indexDepartmentById(int id) {
        for (int i = 0; i < departments.size(); i++) {
            if (departments.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds department names behind a "Departamento" placeholder, so department i sits at spinner
     * position i + 1. For example, a client whose id_depto matches the third department (i = 2)
     * gets selectDep = 3. If nothing matches, the placeholder stays selected.
     */
    public void loadDepartaments() {
        departments = database.getDepartments();
        spDepartment.setTitle("Seleccione un Departamento");
        spDepartment.setPositiveButton("Cerrar");
        spDepartment.setFilterTouchesWhenObscured(true);

        List<String> names = new ArrayList<>();
        names.add("Departamento");
        int selectDep = 0;
        for (int i = 0; i < departments.size(); i++) {
            if (client.id_depto == departments.get(i).id) {
                selectDep = i + 1;
            }
            names.add(departments.get(i).department);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_white, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDepartment.setAdapter(adapter);
        spDepartment.setSelection(selectDep);
        // The activity itself is the department listener; see onItemSelected, which refills cities
        // and keeps client.id_depto in sync.
        spDepartment.setOnItemSelectedListener(this);
        // In create mode id_depto is 0, so this fills the city spinner with just its placeholder.
        // In edit mode cities are filled from onItemSelected when the department spinner reports
        // its selection.
        if (ref_id_client.isEmpty()) {
            fillCities(client.id_depto, client.id_ciudad);
        }
    }

    /**
     * Rebuilds the city spinner for department id, preselecting idCity when it is in that
     * department. An id of 0 yields only the "Ciudad" placeholder and attaches no city listener.
     */
    public void fillCities(int id, int idCity) {

        spCity.setTitle("Seleccione Ciudad");
        spCity.setPositiveButton("Cerrar");
        spCity.setFilterTouchesWhenObscured(true);

        List<String> names = new ArrayList<>();
        names.add("Ciudad");
        if (id != 0) {
            int itemPosition = -1;
            // The cities field is replaced on each call and read by the listener below, so
            // positions always resolve against the most recently loaded department.
            cities = database.getCities(id);
            for (int i = 0; i < cities.size(); i++) {
                names.add(cities.get(i).city);
                if (cities.get(i).id == idCity) {
                    itemPosition = i;
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_white, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCity.setAdapter(adapter);

            // Cities are offset by one behind the placeholder. If idCity is found at index 4,
            // position 5 is selected. Not found keeps the placeholder, which validateForm rejects
            // because id_ciudad stays 0.
            if (itemPosition == -1) {
                spCity.setSelection(0);
            } else {
                spCity.setSelection(itemPosition + 1);
            }
            spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    // Position 0 is the placeholder and clears the city. Position i maps to
                    // cities[i - 1].
                    if (i > 0) {
                        client.id_ciudad = cities.get(i - 1).id;
                    } else {
                        client.id_ciudad = 0;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_white, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCity.setAdapter(adapter);
        }
    }

    /**
     * Non-cancelable confirmation used by the back key and the toolbar home button. Accepting
     * finishes without saving and without setting a result; cancelling just closes the dialog.
     */
    public void alertExit() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Está seguro de salir");
        dialog.setMessage("Al salir se perderán los cambios");
        dialog.setCancelable(false);
        dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * Each check runs only while msg is still true, so at most one failure is recorded and a
     * single toast is shown. Name, identification, the farm or warehouse name, and a city above 0
     * are always required. Gender and a non-placeholder lot type are required only for farms.
     */
    public boolean validateForm(Client client) {
        boolean msg = true;
        if (client.nombre.isEmpty()) {
            msg = false;
        }
        if (msg && client.identificacion.isEmpty()) {
            msg = false;
        }
        if (msg && client.finca.isEmpty()) {
            msg = false;
        }
        if (msg && client.id_ciudad <= 0) {
            msg = false;
        }
        if (msg && client.tipo_finca == 1 && client.genero.isEmpty()) {
            msg = false;
        }
        if (msg && client.tipo_finca == 1) {
            if (spLoteIs.getSelectedItemPosition() <= 0) {
                msg = false;
            }
        }
        if (!msg) {
            Toast.makeText(getApplicationContext(), "Los campos marcados con * son obigatorios", Toast.LENGTH_SHORT).show();
        }
        return msg;
    }

    /**
     * Copies every widget into client, then validates. When validation fails, the copied values
     * stay on client and the activity stays open.
     */
    public void save() {
        client.nombre = edtNameClient.getText().toString().trim();
        client.identificacion = edtIdentification.getText().toString().trim();
        client.tipo_identificacion = spTypesIdentification.getSelectedItemPosition();
        client.vereda = edtSidewalk.getText().toString();
        client.email = edtEmail.getText().toString().trim();
        client.area = "";

        // Farm-only fields are read from the form for farms. For warehouses they are reset to
        // neutral values, so switching an existing farm to a warehouse clears its area, BPA flag,
        // gender and lot type.
        if(client.tipo_finca == 1){
            client.finca = edtName.getText().toString().trim();
            client.area = edtArea.getText().toString().trim();
            // Converts the 0-based spinner position to the 1-based tipo_area stored for the client
            // (position 0 is saved as 1).
            client.tipo_area = spTypeArea.getSelectedItemPosition()+1;
            client.isBPA = swBPA.isChecked() ? 1 : 0;
            client.genero = genero;
            client.fincaIs = (String) spLoteIs.getSelectedItem();
        }else {
            client.finca = edtNameWarehouse.getText().toString().trim();
            client.tipo_area = 0;
            client.area = "";
            client.isBPA = 0;
            client.genero = "";
            client.fincaIs = "";
        }

        client.contacto_sms = swSms.isChecked() ? 1 : 0;
        client.contacto_mail = swEmail.isChecked() ? 1 : 0;

        if (validateForm(client)) {

            // New clients get estado 1 and copy their generated ref_id into ref_id_estatico;
            // edited clients get estado 2. The boolean passed to insertUpdateFullClient follows
            // the same create/edit split.
            if (ref_id_client.isEmpty()) {
                client.ref_id_estatico = client.ref_id;
                client.estado = 1;
                database.insertUpdateFullClient(client, false);
            } else {
                client.estado = 2;
                database.insertUpdateFullClient(client, true);
            }
            // After persisting, a "cliente" flag is set in the private "app_prefs" preferences and
            // a local broadcast is sent before the activity returns RESULT_OK.
            SharedPreferences mpreferences = getSharedPreferences("app_prefs", MODE_PRIVATE);
            mpreferences.edit().putBoolean("cliente", true).apply();
            LocalBroadcastManager broadcaster;
            broadcaster = LocalBroadcastManager.getInstance(this);

            Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
            broadcaster.sendBroadcast(intentService);
            Intent data = new Intent();
            setResult(RESULT_OK, data);
            // The gamification call happens only when a new client was created, not after an edit.
            if (ref_id_client.isEmpty()) {
                utils.mostrar_gamifitacion(2);
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only a successful result from the catalog picker. The returned list replaces
        // client.products wholesale, and the adapter is rebuilt for the new list.
        if (resultCode == RESULT_OK && requestCode == CODE_RESULT_PROD){
            if (data.hasExtra("catalogs")) {
                this.client.products = (ArrayList) data.getSerializableExtra("catalogs");
                loadRecyclerProducts();
            }
        }
    }

    /**
     * Department spinner listener. Picking a different department clears the city, so a stale city
     * id from another department cannot survive. Reselecting the client's own department keeps
     * id_ciudad, so fillCities can preselect it. The placeholder clears both ids.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (position > 0) {
                if (departments.get(position - 1).id != client.id_depto) {
                    client.id_ciudad = 0;
                }
                client.id_depto = departments.get(position - 1).id;
            } else {
                client.id_depto = 0;
                client.id_ciudad = 0;
            }
            fillCities(client.id_depto, client.id_ciudad);
        } catch (Exception e) {

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The hardware back key is consumed so leaving always goes through the discard confirmation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            alertExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_add, menu);
        // The shared menu is inflated only to hide its add action here; the toolbar's home button
        // is handled below.
        menu.findItem(R.id.action_add).setVisible(false);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                alertExit();
                return true;
        }
    }

    /**
     * Lots with a non-empty ref_id are marked deleted (estado "E", state 3) and kept in
     * client.lote, so they are still passed along on save. Lots without a ref_id are removed from
     * the list.
     */
    @Override
    public void onLotDelete(View view, int position) {
        if (!client.lote.get(position).ref_id.isEmpty()) {
            client.lote.get(position).estado = "E";
            client.lote.get(position).state = 3;
        } else {
            client.lote.remove(position);
        }
        loadRecyclerLots();
    }

    @Override
    public void onContactEdit(View v, Phone mPhone, int position) {
        // Opens the contact flow with the existing phone. On completion each field is copied onto
        // the Phone already at the callback's position, instead of replacing the object in the
        // list.
        genericClient.addContact(client.ref_id, mPhone, position, charges, new GenericClient.addContactIntergace() {
            @Override
            public void onAddContact(View view, Phone mPhone, boolean edit, int position) {
                client.telefono.get(position).telefono = mPhone.telefono;
                client.telefono.get(position).descripcion = mPhone.descripcion;
                client.telefono.get(position).id_cargo = mPhone.id_cargo;
                client.telefono.get(position).correo = mPhone.correo;
                client.telefono.get(position).nombre = mPhone.nombre;
                client.telefono.get(position).estado = mPhone.estado;
                client.telefono.get(position).enviar_email = mPhone.enviar_email;
                client.telefono.get(position).enviar_sms = mPhone.enviar_sms;
                loadRecyclerContacts();
            }
        });
    }

    /**
     * Contacts are removed from the list outright, with no deletion mark, unlike lots.
     */
    @Override
    public void onContactDelete(View v, Phone mPhone, int position) {
        client.telefono.remove(position);
        loadRecyclerContacts();
    }

    @Override
    public void onProductDelete(View view, int position) {
        client.products.remove(position);
        loadRecyclerProducts();
    }

    /**
     * Coordinates are written to the client only once, from the first non-null location; later
     * updates only refresh the location field.
     */
    @Override
    public void getLocation(Location mLocation) {
        location = mLocation;
        if (!itsLocated && location != null) {
            itsLocated = true;
            client.longitud = String.valueOf(location.getLongitude());
            client.latitud = String.valueOf(location.getLatitude());
        }
    }

    /**
     * Makes the two checkboxes mutually exclusive. Checking male while female is checked unchecks
     * female, whose callback first sets genero to "". This branch then sets "Masculino", so the
     * final value is correct. Unchecking the checked box leaves genero empty, which validateForm
     * rejects for farms.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            switch (compoundButton.getId()) {
                case R.id.cbMale:
                    cbFemale.setChecked(false);
                    genero = "Masculino";
                    break;
                case R.id.cbFemale:
                    cbMale.setChecked(false);
                    genero = "Femenino";
                    break;
            }
        } else {
            genero = "";
        }
    }
}
