/*
 * Keeps a running selection of farming entries that rows of a single-column list add or remove,
 * and hands it back to the host FarmingListActivity. The list passed to newInstance arrives as an
 * argument in auxfarming. onCreateView opens the database, loads every farming entry and gives the
 * adapter both lists. farmingadd and auxfarming refer to the same list object, so changes made by
 * onFarmingClick also show in the list the adapter holds. The sync button returns that list
 * through returnFarming, and a search view wired in the options menu filters the adapter as its
 * text changes.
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.AddClientActivity;
import com.belmerex.app.amigoinvesa.activities.FarmingListActivity;
import com.belmerex.app.amigoinvesa.adapters.FarmingListAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Farming;
import com.belmerex.app.amigoinvesa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FarmingListFragment extends Fragment implements FarmingListAdapter.FarminListAdapterInterface {

    View rootView;
    Database database;
    RecyclerView rvClient;
    FarmingListAdapter mAdapter;
    Utils utils;
    int id_type_catalgo=0;
    List<Farming> farmings;
    SharedPreferences sharedPreferences;
    private static final String ID_TYPE_CATALOG = "type_catalog";
    private static final String FARMINGS = "farming";
    ArrayList<Farming> farmingadd;
    ArrayList auxfarming;
    public FarmingListFragment() {
        if (getArguments() != null) {
              auxfarming = getArguments().getCharSequenceArrayList(FARMINGS);
        } }

    /**
     * The given list is copied into an ArrayList so it can be stored in the argument Bundle.
     * onCreate reads it back into auxfarming.
     */
    public static FarmingListFragment newInstance(List<Farming> _auxfarming) {
        FarmingListFragment fragment = new FarmingListFragment();
        Bundle args = new Bundle();
        ArrayList auxfarming = new ArrayList<>(_auxfarming);
        args.putCharSequenceArrayList(FARMINGS, auxfarming);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            auxfarming = getArguments().getParcelableArrayList(FARMINGS);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_farming_list, container, false);

        rvClient = (RecyclerView)rootView.findViewById(R.id.rvFarming);

        rvClient.setHasFixedSize(true);

        // A grid with one span lays the rows out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(rootView.getContext(), 1);

        rvClient.setLayoutManager(gridLayoutManager);


        FloatingActionButton btnSync = rootView.findViewById(R.id.btnSync);


        utils = new Utils(getActivity());
        sharedPreferences = getActivity().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);

        database = new Database(getContext());
        database.connectDB();
        farmingadd = new ArrayList<>();
        // The empty list created on the line above is replaced. farmingadd now refers to the same
        // list object as auxfarming, which updateList also hands to the adapter.
        farmingadd = auxfarming;
        updateList();

        // The button returns the current selection to the host, which must be a
        // FarmingListActivity for the cast to work.
        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    ((FarmingListActivity)getActivity()).returnFarming(farmingadd);
            }
        });

        return rootView;
    }

    /**
     * With add true, the entry is appended. Otherwise the loop records the index of the last entry
     * whose id equals the given one, and that index is removed. For example, with ids 3, 7, 9 and
     * a removal of 7, i is 1 at the match and remove(1) leaves 3 and 9.
     */
    public void onFarmingClick(Farming _farming, boolean add){
         int posicion=0;
         int i=-1;

        if(add){
            farmingadd.add(_farming);
        }else{
            if(farmingadd!=null){
                for(Farming farming: farmingadd){
                    i++;
                    if(farming.id ==_farming.id){
                        posicion = i;
                    }
                }
            }
            farmingadd.remove(posicion);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The shared main menu is inflated through the activity, and then every item looked up
        // here is hidden, including search, so this screen shows none of them.
        getActivity().getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem filter = menu.findItem(R.id.action_filter);
        MenuItem add = menu.findItem(R.id.action_add);
        MenuItem sinc = menu.findItem(R.id.action_sync);
        MenuItem notification = menu.findItem(R.id.notification);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        MenuItem calendar = menu.findItem(R.id.action_calendar);

        MenuItem seller = menu.findItem(R.id.filter_consultant);
        seller.setVisible(false);

        searchMenuItem.setVisible(false);
        notification.setVisible(false);
        calendar.setVisible(false);
        filter.setVisible(false);
        add.setVisible(false);
        sinc.setVisible(false);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // The search view gets the activity's searchable info. Its text listener sends every
        // change to filterClient, while returning false from submit leaves submission to the
        // default handling.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Log.i("Depuracion","hasFocus "+b);

            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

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

        // action_add starts AddClientActivity from the host with request code 4532, so the result
        // goes to the activity. Returning true for every item marks all selections as handled
        // here.
        if (item.getItemId() == R.id.action_add) {

            Intent intent = new Intent(getContext(), AddClientActivity.class);
            getActivity().startActivityForResult(intent, 4532);

        }

        return true;
    }

    public void updateList(){
        // Each call reloads all farming rows from the database and builds a new adapter with the
        // full list and the auxfarming list.
        farmings = database.getFarming();
        mAdapter = new FarmingListAdapter(farmings,auxfarming,rootView.getContext(),this,false);
        rvClient.setAdapter(mAdapter);
        rvClient.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the connection opened in onCreateView, so opening and closing follow the view's
        // lifetime.
        database.closeDB();
    }

    public void filterClient(String text) {
        // Before onCreateView has built an adapter, filtering does nothing.
        if (mAdapter != null) {
            mAdapter.filter(text);
        }
    }
}
