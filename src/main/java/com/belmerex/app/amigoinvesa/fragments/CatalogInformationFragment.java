/*
 * Lets the user pick entries of one catalog type from a one-column list and hands the picked set
 * back to CatalogListInformationActivity. The arguments carry the type id and the entries already
 * picked. catalogsadd is assigned that same argument list, the adapter's onCatalogClick callbacks
 * grow or shrink it, and the sync button passes it to returnCatalog. The options menu inflates
 * menu_main, hides most of its items and sends search text to the adapter filter. The database
 * opened in onCreateView is closed in onDestroyView.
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

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.AddClientActivity;
import com.belmerex.app.amigoinvesa.activities.CatalogListInformationActivity;
import com.belmerex.app.amigoinvesa.adapters.CatalogInformationListAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CatalogInformationFragment extends Fragment implements CatalogInformationListAdapter.CatalogInformationListAdapterInterface {
    private static final String ID_TYPE_CATALOG = "type_catalog";
    private static final String CATALOGS = "catalogs";

    List<HeaderCatalog> catalogs;
    ArrayList<HeaderCatalog> catalogsadd;
    ArrayList auxcatalog;
    View rootView;
    RecyclerView rvClient;
    Database database;
    SharedPreferences sharedPreferences;
    /**
     * Stays 0 when the fragment has no arguments.
     */
    int id_type_catalgo = 0;
    Utils utils;

    CatalogInformationListAdapter mAdapter;

    public CatalogInformationFragment() {
        // Required empty public constructor
        if (getArguments() != null) {
            id_type_catalgo = getArguments().getInt(ID_TYPE_CATALOG);
            auxcatalog = getArguments().getCharSequenceArrayList(CATALOGS);
        }
    }

    /**
     * The picked list is copied into a new ArrayList before being put in the Bundle.
     */
    public static CatalogInformationFragment newInstance(int _typecatalog, List<HeaderCatalog> _auxcatalog) {
        CatalogInformationFragment fragment = new CatalogInformationFragment();
        Bundle args = new Bundle();
        ArrayList auxcatalog = new ArrayList(_auxcatalog);
        args.putInt(ID_TYPE_CATALOG, _typecatalog);
        args.putCharSequenceArrayList(CATALOGS, auxcatalog);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id_type_catalgo = getArguments().getInt(ID_TYPE_CATALOG);
            // auxcatalog is later both the adapter's picked list and the initial catalogsadd.
            auxcatalog = getArguments().getParcelableArrayList(CATALOGS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_catalog_list_information, container, false);
        rvClient = rootView.findViewById(R.id.rvCatalogClient);
        rvClient.setHasFixedSize(true);
        rvClient.setLayoutManager(new GridLayoutManager(rootView.getContext(), 1));
        FloatingActionButton btnSync = rootView.findViewById(R.id.btnSync);

        //Se realiza las iniciaclizaciones
        utils = new Utils(getActivity());
        sharedPreferences = getActivity().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        database = new Database(getContext());
        database.connectDB();
        catalogsadd = new ArrayList<>();
        // Replaces the empty list created on the line above, so catalogsadd and auxcatalog now
        // refer to the same list object.
        catalogsadd = auxcatalog;
        updateList();

        // Hands the current picks to the host, so the host must be CatalogListInformationActivity.
        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CatalogListInformationActivity)getActivity()).returnCatalog(catalogsadd);
            }
        });

        return rootView;
    }

    /**
     * add appends without checking for duplicates. Removal scans every entry and keeps the index
     * of the last one whose id matches. For example, with ids [3, 7, 3], removing 3 sets posicion
     * to 2 and removes the later copy.
     */
    @Override
    public void onCatalogClick(HeaderCatalog _catalog, boolean add) {

        int posicion = 0; int cont = -1;
        if (add){
            catalogsadd.add(_catalog);

        }else{
            if (catalogsadd != null){
                for (HeaderCatalog header : catalogsadd){
                    cont++;
                    if (header.id == _catalog.id){
                        posicion = cont;
                    }
                }
            }
            catalogsadd.remove(posicion);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Items 1 to 5 are picked by index, so menu_main must keep at least six items in this
        // order for the right ones to be hidden.
        getActivity().getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem filter = menu.getItem(1); MenuItem add = menu.getItem(2); MenuItem sinc = menu.getItem(3);
        MenuItem filterconsultant = menu.getItem(4); MenuItem notification = menu.getItem(5);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        filter.setVisible(false); add.setVisible(false); sinc.setVisible(false); filterconsultant.setVisible(false); notification.setVisible(false);

        //Configure searchView
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // The focus listener only logs the new focus state.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                getActivity().getSupportFragmentManager();

                Log.i("Depuracion", "hasFocus " + hasFocus);

            }
        });
        // Assumes current activity is the searchable activity
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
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
        if (item.getItemId() == R.id.action_add) {


            final Intent intent = new Intent(getContext(), AddClientActivity.class);

            // Started from the activity with request code 4532, so the result reaches the
            // activity's onActivityResult, not this fragment's. This method returns true for every
            // item, marking each one handled.
            getActivity().startActivityForResult(intent, 4532);

        }
        return true;
    }

    /**
     * Reloads every entry of the type and installs a new adapter given both the full list and the
     * picked list.
     */
    public void updateList(){
        catalogs  = database.getListCatalog(id_type_catalgo);
        mAdapter = new CatalogInformationListAdapter(catalogs, auxcatalog, rootView.getContext(), this);
        rvClient.setAdapter(mAdapter);
        rvClient.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the connectDB call in onCreateView.
        database.closeDB();
    }

    public void filterClient(String text) {
        // The search listener can fire before updateList has created the adapter, so a null
        // adapter is skipped.
        if (mAdapter != null)
            mAdapter.filter(text);
    }
}
