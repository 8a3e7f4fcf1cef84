/*
 * Runs the header step of a new recommendation: the user picks a client, chooses crop detection
 * (tipo 1) or product catalog (tipo 2) mode, and selects crops in a separate activity. Almost all
 * state lives on the hosting NewRecommendationActivity (recommendation, client, ref_id and mode
 * flags), reached by casting getActivity(), and changes go back to storage through
 * Database.modelRecommendation. onCreateView wires the views, then LoadClient fills the client
 * list before loadFragmentData looks clients up by ref id. setEnabledTabs keeps the Next button
 * and detection tab in step with the mode and crop count. Crops chosen elsewhere return through
 * onActivityResult, are stored as target-biological rows under ref_id and are passed to the
 * attached listener.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.NewRecommendationActivity;
import com.belmerex.app.amigoinvesa.activities.SelectedHeaderCatalogActivity;
import com.belmerex.app.amigoinvesa.adapters.CropsRecommendationAdapter;
import com.belmerex.app.amigoinvesa.adapters.FarmingListAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Recommendation;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the crop adapter's delete callback through onCropRecDelete; its own spinner callbacks
 * are empty because LoadClient replaces them with an anonymous listener.
 */
public class NewRecommendationHeaderFragment extends Fragment implements AdapterView.OnItemSelectedListener, CropsRecommendationAdapter.CropsRecomendationInterface {
    /**
     * Set in onAttach and cleared in onDetach, so onActivityResult checks it for null before
     * notifying.
     */
    private OnFragmentInteractionListener mListener;
    Database database;
    FarmingListAdapter mAdapter;
    List<Client> clients;
    /**
     * Request code for the crop picker; onActivityResult ignores results that carry any other
     * code.
     */
    public static final int CODE_RESULT = 4732;
    /**
     * Crops chosen for the recommendation under ref_id; it is replaced on load, on picker result
     * and on a switch from product to detection mode, and is edited in place on delete.
     */
    List<HeaderCatalog> checkListCrops = new ArrayList<>();
    CropsRecommendationAdapter cropsRecAdapter;
    Button btnNext, btnAddCrop, btnDetection, btnProduct;
    LinearLayout contentLabels, lyCrop, lyInfClient, lyCropsMsg;
    SearchableSpinner spClient;
    RecyclerView rvCrops;
    View rootView;
    TextView tvinformation, tvNameClient, tvDeptClient, tvCityClient, tvLblInformation;
    /**
     * Spinner index into clients; it stays 0 unless the host fixes a client, so the first client
     * is preselected by default.
     */
    int clientPos = 0;
    boolean loadInit = false;
    /**
     * Key of the recommendation being edited, used for detail and target-biological rows;
     * loadFragmentData refreshes it from the host.
     */
    String ref_id = "";

    public NewRecommendationHeaderFragment() {
    }

    public static NewRecommendationHeaderFragment newInstance() {
        NewRecommendationHeaderFragment fragment = new NewRecommendationHeaderFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_new_recommendation_header, container, false);
        contentLabels = (LinearLayout) rootView.findViewById(R.id.contentLabels);
        lyCrop = (LinearLayout) rootView.findViewById(R.id.lyCrop);
        lyInfClient = (LinearLayout) rootView.findViewById(R.id.lyInfClient);
        lyCropsMsg = (LinearLayout) rootView.findViewById(R.id.lyCropsMsg);
        btnNext = (Button) rootView.findViewById(R.id.btnNext);
        btnAddCrop = (Button) rootView.findViewById(R.id.btnAddCrop);
        btnDetection = (Button) rootView.findViewById(R.id.btnDetection);
        btnProduct = (Button) rootView.findViewById(R.id.btnProduct);
        spClient = (SearchableSpinner) rootView.findViewById(R.id.spClient);
        rvCrops = (RecyclerView) rootView.findViewById(R.id.rvCrops);
        tvinformation = (TextView) rootView.findViewById(R.id.tvinformation);
        tvLblInformation = (TextView) rootView.findViewById(R.id.tvLblInformation);
        tvNameClient = (TextView) rootView.findViewById(R.id.tvNameClient);
        tvDeptClient = (TextView) rootView.findViewById(R.id.tvDeptClient);
        tvCityClient = (TextView) rootView.findViewById(R.id.tvCityClient);
        database = new Database(rootView.getContext());

        rvCrops.setHasFixedSize(true);
        // Horizontal strip of selected crop cards.
        rvCrops.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        btnAddCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectedItemPosition returns -1 when nothing is selected, so this guard keeps
                // clients.get from being called with a negative index.
                if (spClient.getSelectedItemPosition() >= 0) {
                    // A copy of the current selection goes to the picker as its starting state,
                    // together with the selected client's ref id.
                    ArrayList auxCrops = new ArrayList<HeaderCatalog>(checkListCrops);
                    Intent intent_list = new Intent(getContext(), SelectedHeaderCatalogActivity.class);
                    intent_list.putCharSequenceArrayListExtra("crops_add", auxCrops);
                    intent_list.putExtra("ref_id_client", clients.get(spClient.getSelectedItemPosition()).ref_id);
                    // Started from the fragment so the result reaches this fragment's
                    // onActivityResult under CODE_RESULT.
                    startActivityForResult(intent_list, CODE_RESULT);
                } else {
                    openToast("Seleccione un cliente", Toast.LENGTH_SHORT);
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NewRecommendationActivity) getActivity()).swipeRight();
            }
        });

        btnDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptProducts(false);
            }
        });

        btnProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptProducts(true);
            }
        });

        // Read-only mode hides crop adding and locks the mode buttons and client spinner;
        // setEnabledTabs still shows Next so the user can browse.
        if (((NewRecommendationActivity) getActivity()).readOnly){
            btnAddCrop.setVisibility(View.GONE);
            btnProduct.setEnabled(false);
            btnDetection.setEnabled(false);
            spClient.setEnabled(false);
        }

        if (((NewRecommendationActivity) getActivity()).hideDetection){
            btnDetection.setVisibility(View.GONE);
        }

        // For tipo_finca 0 the information label names the warehouse and product mode is forced;
        // ref_id is copied first because showOptProducts deletes details under it.
        if (((NewRecommendationActivity) getActivity()).client.tipo_finca == 0) {
            tvLblInformation.setText("Nombre del Almacén");
            ref_id = ((NewRecommendationActivity) getActivity()).ref_id;
            showOptProducts(true);
        }

        // LoadClient must run first, since loadFragmentData searches clients for the stored client
        // id.
        LoadClient();
        loadFragmentData(true);

        ((NewRecommendationActivity) getActivity()).showTabDetection();
        loadInit = true;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Al volver desde Detalle al header verifique si tiene o no tab de detalle
        if (((NewRecommendationActivity) getActivity()).recommendation.tipo != 1) {
            lyCrop.setVisibility(View.GONE);
            ((NewRecommendationActivity) getActivity()).showTabProduct();
        }
        setEnabledTabs();
    }


    /**
     * false selects detection (tipo 1) and true selects products (tipo 2); leaving the other mode
     * deletes all detail rows under ref_id, then the mode is saved and the active button gets the
     * primary style. Example: with tipo 2 the user taps Detection, so details are deleted, crops
     * are cleared, tipo becomes 1 and Next hides because no crop is left.
     */
    public void showOptProducts(boolean open) {
        if (!open) {
            if (((NewRecommendationActivity) getActivity()).recommendation.tipo == 2) {
                //Si tenia un detalle de catalogo, se lo borra, ya que seguira con deteccion de cultivos
                database.deleteAllDetailRecommendation(ref_id);
                checkListCrops = new ArrayList<>();
                setViewSelectedCrop();
            }
            lyCrop.setVisibility(View.VISIBLE);
            ((NewRecommendationActivity) getActivity()).recommendation.tipo = 1;
            ((NewRecommendationActivity) getActivity()).showTabDetection();

            database.modelRecommendation(((NewRecommendationActivity) getActivity()).recommendation);
            setEnabledTabs();


            btnDetection.setBackgroundResource(R.drawable.roundsmcorner_primary);
            btnDetection.setTextColor(getResources().getColor(R.color.white));
            btnProduct.setBackgroundResource(R.drawable.roundsmcorner);
            btnProduct.setTextColor(getResources().getColor(R.color.black_87));

        } else {

            // Choosing product mode again while already in tipo 2 keeps the existing details.
            if (((NewRecommendationActivity) getActivity()).recommendation.tipo == 1) {
                //Si venia de deteccion, se le borra los deteciones, en caso de ingresar productos
                database.deleteAllDetailRecommendation(ref_id);
            }

            ((NewRecommendationActivity) getActivity()).recommendation.tipo = 2;

            lyCrop.setVisibility(View.GONE);
            ((NewRecommendationActivity) getActivity()).showTabProduct();

            database.modelRecommendation(((NewRecommendationActivity) getActivity()).recommendation);
            setEnabledTabs();

            btnProduct.setBackgroundResource(R.drawable.roundsmcorner_primary);
            btnProduct.setTextColor(getResources().getColor(R.color.white));
            btnDetection.setBackgroundResource(R.drawable.roundsmcorner);
            btnDetection.setTextColor(getResources().getColor(R.color.black_87));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void openToast( String text, int duration){
        Toast.makeText(getContext(), text, duration).show();
    }


    /**
     * Linear search that returns the first index whose ref_id matches, or -1 when there is none or
     * the list is empty.
     */
    public int posClientByRefId( List<Client> clients, String refIdProduct){
        for (int i = 0; i < clients.size(); i++) {
            if (clients.get(i).ref_id.equals(refIdProduct)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Carga todo lo del fragment
     * @param loadInit Carga los datos iniciales, solo una vez
     */
    public void loadFragmentData(boolean loadInit){
        ref_id = ((NewRecommendationActivity) getActivity()).ref_id;

        // One-time block: it runs only while the host's loadHeader is 0 and lastRecommendation is
        // 1, and it sets loadHeader to 1, so later calls such as the one from loadChangeClient
        // skip it.
        if (((NewRecommendationActivity) getActivity()).loadHeader == 0
                && ((NewRecommendationActivity) getActivity()).lastRecommendation == 1) {

            ((NewRecommendationActivity) getActivity()).loadHeader = 1;

            String id_client = ((NewRecommendationActivity) getActivity()).recommendation.id_cliente;
            int type = ((NewRecommendationActivity) getActivity()).recommendation.tipo;

            //--- Solo se ejecuta la primera vez que entra al fragmento para no perder los cambios
            if (loadInit) {
                int index = posClientByRefId(clients, id_client);
                if (index > -1) {
                    ((NewRecommendationActivity) getActivity()).client = clients.get(index);
                    spClient.setTag(index);
                    spClient.setSelection(index);
                }
            }

            // Any type other than detection reopens product mode, which also saves the
            // recommendation.
            if (type != 1) {
                showOptProducts(true);
            }


        }

        // Crops are always reread from storage for the current ref_id, replacing whatever the list
        // held.
        checkListCrops = database.listRecomTargetBiological(ref_id);
        setViewSelectedCrop();

    }



    /**
     * Builds "identificacion - nombre" labels in the same order as clients, so a spinner position
     * indexes clients directly; position 2, for example, shows clients.get(2).
     */
    public void LoadClient() {
        clients = database.getClients(false);
        spClient.setTitle("Seleccione un Cliente");
        spClient.setPositiveButton("Cerrar");
        spClient.setFilterTouchesWhenObscured(true);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < clients.size(); i++) names.add(
                clients.get(i).identificacion + " - " + clients.get(i).nombre
        );

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spClient.setAdapter(adapter);
        spClient.setOnItemSelectedListener(this);

        // When the host passes a client ref id, that client is loaded, falling back to index 0 if
        // it isn't found, and the spinner is locked.
        if (!((NewRecommendationActivity) getActivity()).ref_id_client.isEmpty()) {
            int indexClient = indexClientRefId(((NewRecommendationActivity) getActivity()).ref_id_client);
            clientPos = indexClient >= 0 ? indexClient : 0;

            //Si se envia el ref_id_client, lo carga y bloquea el cliente
            loadChangeClient(clientPos);
            spClient.setEnabled(false);
        }

        spClient.setTag(clientPos);
        spClient.setSelection(clientPos);

        // The spinner also reports the initial selection once it is laid out, so this listener
        // compares against the recommendation's id_cliente to avoid reloading the same client.
        spClient.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String id_client = ((NewRecommendationActivity) getActivity()).recommendation.id_cliente;

                // Verifica si ya cargo el on item selected al cargar la vista
                if (!id_client.equals(clients.get(position).ref_id) && ((NewRecommendationActivity) getActivity()).ref_id_client.isEmpty()) {
                    // Reloads only for a different client and only when no fixed client was
                    // passed; otherwise read-only mode just refreshes the farm text.
                    loadChangeClient(position);
                } else {
                    // Cambia la informacion del almacen o finca
                    if (((NewRecommendationActivity) getActivity()).readOnly){
                        setFarmText();
                    }
                }
                // The recommendation is saved on every selection, including repeats of the same
                // client.
                database.modelRecommendation(((NewRecommendationActivity) getActivity()).recommendation);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Makes the client at position current on the host and in the recommendation, then restores
     * that client's latest autosaved recommendation, if any; loadFragmentData(false) reloads crops
     * without resetting the spinner selection.
     */
    public void loadChangeClient(int position){
        clientPos = position;
        ((NewRecommendationActivity) getActivity()).client = clients.get(position);
        ((NewRecommendationActivity) getActivity()).recommendation.id_cliente = clients.get(position).ref_id;

        Recommendation rec = database.lastRecommendationAutoSave(((NewRecommendationActivity) getActivity()).recommendation.id_cliente);


        // Si no habia una recomendación con autosave y se habia creado un detalle, entonces se limpia
        if (rec == null && !((NewRecommendationActivity) getActivity()).new_ref_id.isEmpty()) {
            // With no autosave to restore, details already written under new_ref_id are removed so
            // they don't attach to this client.
            database.deleteAllDetailRecommendation(((NewRecommendationActivity) getActivity()).new_ref_id);
        }

        // Runs before loadRecommendationAutoSave and uses the client that was just set on the
        // host.
        setFarmText();
        ((NewRecommendationActivity) getActivity()).loadRecommendationAutoSave(rec, ((NewRecommendationActivity) getActivity()).new_ref_id);
        loadFragmentData(false);
    }


    /**
     * Shows the host client's name, department and city; the information field shows finca, or
     * stays blank when finca is empty.
     */
    public void setFarmText(){
        tvNameClient.setText(((NewRecommendationActivity) getActivity()).client.nombre);
        tvDeptClient.setText(((NewRecommendationActivity) getActivity()).client.nombreDepartamento);
        tvCityClient.setText(((NewRecommendationActivity) getActivity()).client.nombreCiudad);

        if (!((NewRecommendationActivity) getActivity()).client.finca.isEmpty()) {
            tvinformation.setText(((NewRecommendationActivity) getActivity()).client.finca);
        }else{
            tvinformation.setText("");
        }
    }


    /**
     * Same search as posClientByRefId but over the clients field; it returns -1 when nothing
     * matches.
     */
    public int indexClientRefId( String ref_id){
        for (int i = 0; i < clients.size(); i++) {
            if (clients.get(i).ref_id.equals(ref_id)){
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (resultCode == Activity.RESULT_OK && requestCode == CODE_RESULT) {
            if (data.hasExtra("crops")) {
                checkListCrops = (ArrayList<HeaderCatalog>) data
                        .getSerializableExtra("crops");

                if (mListener != null) {
                    mListener.onSelectedCrops(checkListCrops);
                }
                refreshSelectedCrop();
            }
        }
    }


    /**
     * Stored rows are rewritten by deleting every target-biological row for ref_id and inserting
     * the current list, so storage mirrors checkListCrops exactly.
     */
    public void refreshSelectedCrop() {
        setViewSelectedCrop();
        database.deleteRecommendationTargetBiological(ref_id);
        database.insertRecommendationTargetBiological(checkListCrops, ref_id);
        setEnabledTabs();
    }

    public void setViewSelectedCrop() {
        // A new adapter is built on every call; an empty list shows the placeholder message
        // instead of the strip.
        if (checkListCrops.size() > 0) {
            cropsRecAdapter = new CropsRecommendationAdapter(checkListCrops, getContext(), this);
            rvCrops.setAdapter(cropsRecAdapter);
            rvCrops.setItemAnimator(new DefaultItemAnimator());
            rvCrops.setVisibility(View.VISIBLE);
            lyCropsMsg.setVisibility(View.GONE);
        } else {
            lyCropsMsg.setVisibility(View.VISIBLE);
            rvCrops.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCropRecDelete(View view, int position) {
        // Removes the card at the adapter position, then rewrites the stored rows and the tab
        // state.
        checkListCrops.remove(position);
        refreshSelectedCrop();
    }

    /**
     * Activa los tabs de deteccion o detalle
     */
    public void setEnabledTabs() {
        // Read-only mode always allows moving on. Detection mode needs at least one crop, and any
        // other mode always allows moving on. Example: tipo 1 with 0 crops hides Next and disables
        // the next tab; adding one crop shows Next again.
        if (!((NewRecommendationActivity) getActivity()).readOnly) {
            // Si solo hay seleccionado cultivo se permite ir al siguiente tab, al detalle
            if (((NewRecommendationActivity) getActivity()).recommendation.tipo  == 1){
                if (checkListCrops.size() > 0) {
                    btnNext.setVisibility(View.VISIBLE);
                    ((NewRecommendationActivity) getActivity()).enabledNextTabDetection(true);
                } else {
                    ((NewRecommendationActivity) getActivity()).enabledNextTabDetection(false);
                    btnNext.setVisibility(View.GONE);
                }
            }else {
                ((NewRecommendationActivity) getActivity()).enabledNextTabDetection(true);
                btnNext.setVisibility(View.VISIBLE);
            }
        }else {
            btnNext.setVisibility(View.VISIBLE);
            ((NewRecommendationActivity) getActivity()).enabledNextTabDetection(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement the listener, otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Lets the host receive the full crop list each time the picker returns a selection.
     */
    public interface OnFragmentInteractionListener {
        void onSelectedCrops(List<HeaderCatalog> checkListCrops);
    }
}
