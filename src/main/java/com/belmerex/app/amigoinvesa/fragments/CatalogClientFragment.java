/*
 * Shows the clients stored in the local Database in a one-column list and lets the user recommend
 * the catalog entry named in the fragment arguments to a tapped client. onCreate reads the four
 * arguments, and onCreateView builds the list, opens the database and loads it through updateList.
 * Tapping a client first checks whether one of its phones has a usable email. Without one, a
 * dialog can open AddNewClienteActivity under request code 4532, and its result reloads the list.
 * With one, a dialog collects a note, saves a RecommendationCatalog, sets a preference flag and
 * broadcasts a sync request, while search text filters the adapter as it is typed.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.AddNewClienteActivity;
import com.belmerex.app.amigoinvesa.adapters.ClientCatalogListAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.Phone;
import com.belmerex.app.amigoinvesa.models.RecommendationCatalog;
import com.belmerex.app.amigoinvesa.utils.Utils;

import java.util.List;

public class CatalogClientFragment extends Fragment implements ClientCatalogListAdapter.ClientListInterface {

    /**
     * Bundle keys shared by newInstance and onCreate, so a key changed in one place must be
     * changed in the other.
     */
    private static final String ID_HEADER_CATALOG = "id_header_catalog";
    private static final String CATALOG = "catalog";
    private static final String ID_FARMING = "id_farming";
    private static final String ID_TYPE_CATALOG = "type_catalog";
    /**
     * These four fields are filled in onCreate from the arguments and keep their defaults (0 or
     * null) when the fragment was built without newInstance.
     */
    private int id_header_catalog;
    String catalog;
    private int id_farming;
    private int type_catalog;
    SharedPreferences sharedPreferences;
    View rootView;
    RecyclerView rvClient;
    /**
     * Replaced on every updateList call, and onClientClick reads the tapped row from it by
     * position.
     */
    List<Client> clients;
    ClientCatalogListAdapter mAdapter;
    Database database;
    Utils utils;
    RecommendationCatalog recommendationCatalog;
    public CatalogClientFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the values into the arguments Bundle instead of fields, so Android hands them back to
     * onCreate when it recreates the fragment.
     */
    public static CatalogClientFragment newInstance(int _id_header_catalog, String _catalog, int _idfarming, int _typecatalog) {
        CatalogClientFragment fragment = new CatalogClientFragment();
        Bundle args = new Bundle();
        args.putInt(ID_HEADER_CATALOG,_id_header_catalog);
        args.putString(CATALOG,_catalog);
        args.putInt(ID_FARMING,_idfarming);
        args.putInt(ID_TYPE_CATALOG,_typecatalog);
        fragment.setArguments(args);
        return fragment;
    }


    //validar si el cliente tiene contactos que tengan correo
    public boolean validateEmailContacts(List<Phone> phones )
    {
        // Returns true at the first phone whose correo is not blank after trimming and whose
        // enviar_email is 1; an empty list gives false. For example, [{correo " ", enviar_email
        // 1}, {correo "a@b", enviar_email 0}] gives false.
        for(int i=0;i < phones.size();i++ )
        {
            if(!phones.get(i).correo.trim().isEmpty() && phones.get(i).enviar_email == 1)
                return true;

        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null only when the public constructor was used directly.
        if (getArguments() != null) {
            id_header_catalog = getArguments().getInt(ID_HEADER_CATALOG);
            catalog = getArguments().getString(CATALOG);
            id_farming = getArguments().getInt(ID_FARMING);
            type_catalog = getArguments().getInt(ID_TYPE_CATALOG);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needed so the two-argument onCreateOptionsMenu below is called and the search view is
        // set up.
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_catalog_client, container, false);
        rvClient = (RecyclerView)rootView.findViewById(R.id.rvCatalogClient);
        rvClient.setHasFixedSize(true);
        // A span count of 1 makes the grid lay out like a single vertical list.
        GridLayoutManager llm = new GridLayoutManager(rootView.getContext(),1);
        rvClient.setLayoutManager(llm);
        utils = new Utils(getActivity());
        sharedPreferences = getActivity().getSharedPreferences("app_prefs",Context.MODE_PRIVATE);
        database = new Database(getContext());
        // The connection must be open before updateList queries clients, and the click handlers
        // reuse the same database object.
        database.connectDB();
        updateList();

        return rootView;
    }

    @Override
    public void onClientClick(View view, int position) {
        View viewppal = view;
        // The tapped row's values are copied into finals for the dialog listeners, so they keep
        // this client even if updateList later replaces the clients list.
        final String id_client  = clients.get(position).ref_id;
        final String name_client = clients.get(position).nombre;
        final int id_catalogo = id_header_catalog;
        final int auxid_farming = id_farming;
        //verificar si el cliente tiene contactos con correo
        if(!validateEmailContacts(clients.get(position).telefono)) {
            //si no tiene mostrar mensaje de alerta
            final NiftyDialogBuilder dialogMail = NiftyDialogBuilder.getInstance(viewppal.getContext());
            // Offered when no phone passes validateEmailContacts; "Si" sends the user to edit the
            // client instead of recommending.
            dialogMail
                    .withTitle("Enviar ficha")
                    .withTitleColor("#388E3C")
                    .withDividerColor("#388E3C")
                    .withMessage("El cliente no tiene contactos con una cuenta de email asociada, que permita enviarle un correo.\n ¿Desea agregar un correo a un contacto, con permiso de enviar email?")
                    .withMessageColor("#000000")
                    .withDialogColor("#FFFFFFFF")
                    .withDuration(500)
                    .withEffect(Effectstype.RotateBottom)
                    .withButton1Text("Si")
                    .withButtonDrawable(R.color.color_primary_dark)
                    .withButton2Text("No")
                    .isCancelableOnTouchOutside(false)
                    .withIcon(R.mipmap.ic_launcher)
                    .setCustomView(R.layout.popup_solicitar_mail, viewppal.getContext())
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //mandar a la actividad para agregar correo al cliente
                            dialogMail.dismiss();

                            Intent intent = new Intent(getActivity(), AddNewClienteActivity.class);
                            intent.putExtra("id_client",id_client);
                            // Started from the fragment, so the result comes back to this
                            // fragment's onActivityResult, where 4532 triggers a reload.
                            startActivityForResult(intent,4532);

                        }
                    })
                    .setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogMail.dismiss();
                        }
                    })
                    .show();

        }
        else
        {
            //si tiene mostrar mensaje para agregar la nota
            final NiftyDialogBuilder dialogRec = NiftyDialogBuilder.getInstance(viewppal.getContext());
            // Here button1 is "Cancelar" and button2 is "Enviar", the reverse of the email
            // dialog's order.
            dialogRec
                    .withTitle("Recomendar ficha")
                    .withTitleColor("#388E3C")
                    .withDividerColor("#388E3C")
                    .withMessage("Agregue la nota relacionada.")
                    .withMessageColor("#000000")
                    .withDialogColor("#FFFFFFFF")
                    .withDuration(500)
                    .withEffect(Effectstype.RotateBottom)
                    .withButton1Text("Cancelar")
                    .withButtonDrawable(R.color.color_primary_dark)
                    .withButton2Text("Enviar")
                    .isCancelableOnTouchOutside(false)
                    .withIcon(R.mipmap.ic_launcher)
                    .setCustomView(R.layout.popup_recomendacion_ficha, viewppal.getContext())
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogRec.dismiss();
                        }
                    })
                    .setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //agregar note y enviar
                            EditText etNoteRec = (EditText) dialogRec.findViewById(R.id.etNoteRec);
                            recommendationCatalog = new RecommendationCatalog();
                            recommendationCatalog.id_catalogo = id_catalogo;
                            recommendationCatalog.id_cultivo = auxid_farming;
                            // type_catalog is read from the field when the button is pressed,
                            // while the other ids were captured at tap time.
                            recommendationCatalog.tipo_catalogo = type_catalog;
                            recommendationCatalog.id_cliente = id_client;
                            recommendationCatalog.nota = etNoteRec.getText().toString();
                            recommendationCatalog.fecha = utils.getDate(1);
                            recommendationCatalog.estado = 1;
                            // The record is saved before the dialog closes and before the screen
                            // is left, so the sync broadcast below finds it stored.
                            database.insertRecommendationCatalog(recommendationCatalog);
                            dialogRec.dismiss();
                            //mostrar la gamificacion
                            utils.mostrar_gamifitacion(9);
                            getActivity().onBackPressed();
                            // Written to the same "app_prefs" file opened in onCreateView.
                            sharedPreferences.edit().putBoolean("recomendacion_catalog",true).apply();
                            //mando a sincronizar
                            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(getActivity());
                            // LocalBroadcastManager delivers this only inside the app process, to
                            // receivers registered for exactly this action string.
                            Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
                            broadcast.sendBroadcast(intentService);
                        }
                    });
            // Both labels are filled before show, using the catalog name from the arguments and
            // the tapped client's name.
            TextView Client = (TextView) dialogRec.findViewById(R.id.tvClientcatalog);
            TextView Catalog = (TextView) dialogRec.findViewById(R.id.tvNameCatalog);
            Catalog.setText(catalog);
            Client.setText(name_client);
            dialogRec.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The shared menu_main is reused, and the items this screen doesn't use are hidden instead
        // of using a separate menu.
        getActivity().getMenuInflater().inflate(R.menu.menu_main, menu);

        // Picked by position, not id, so reordering menu_main changes which item gets hidden.
        MenuItem filter = menu.getItem(1);
        menu.findItem(R.id.action_sync).setVisible(false);
        menu.findItem(R.id.filter_consultant).setVisible(false);
        menu.findItem(R.id.notification).setVisible(false);

        filter.setVisible(false);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The action_search item's action view is used as a SearchView and tied to this activity's
        // searchable configuration.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The listener only logs the focus change, and the FragmentManager it fetches is
                // not used.
                FragmentManager fragment = getActivity().getSupportFragmentManager();
                Log.i("Depuracion","hasFocus "+hasFocus);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the default handling, since filtering already
                // happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterClient(newText);
                return true;
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only action_add is handled, yet true is returned for every item, which marks all of them
        // as consumed.
        switch (item.getItemId()) {
            case R.id.action_add:
                Intent intent = new Intent(getContext(), AddNewClienteActivity.class);
                // Unlike the email dialog, this goes through the activity, so its result reaches
                // the activity's onActivityResult first.
                getActivity().startActivityForResult(intent, 4532);
                break;
        }
        return true;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so returning from 4532 reloads the list even after a cancel.
        if (requestCode == 4532) {
            updateList();
        }
    }

    public void updateList() {
        //listar los clientes
        clients = database.getClients(false);
        // An empty result hides the list, and the adapter from the last non-empty load stays
        // attached while hidden.
        rvClient.setVisibility(clients.size()>0 ? View.VISIBLE : View.GONE);
        if(clients.size()>0) {
            // A new adapter is built on every non-empty load, so any active search filter is not
            // carried over.
            mAdapter = new ClientCatalogListAdapter(clients, rootView.getContext(), this);
            rvClient.setAdapter(mAdapter);
            rvClient.setItemAnimator(new DefaultItemAnimator());
        }

    }

    public void filterClient(String text) {
        // mAdapter stays null until a load finds clients, so search text typed before then is
        // ignored.
        if (mAdapter != null) {
            mAdapter.filter(text);
        }
    }
}
