/*
 * Shows a one-column list of farming records read from the local database and tracks which of them
 * the user has picked. The picked records come in through the arguments set by newInstance and are
 * read back in onCreate. In onCreateView that same list becomes farmingadd, is passed to the
 * adapter by updateList, and is sent to the host FarmingListActivity when the sync button is
 * pressed. The adapter reports each pick or unpick through onFarmingClick, which edits that list.
 * The options menu leaves only the search item visible, and its text changes go to the adapter's
 * filter.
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
import com.belmerex.app.amigoinvesa.activities.FarmingListActivity;
import com.belmerex.app.amigoinvesa.adapters.FarmingListAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Farming;
import com.belmerex.app.amigoinvesa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HeaderCatalogListFragment extends Fragment implements FarmingListAdapter.FarminListAdapterInterface {

    /**
     * Bundle key under which newInstance stores the picked records and onCreate reads them back.
     */
    private static final String FARMINGS = "farming";

    FarmingListAdapter mAdapter;
    List<Farming> farmings;
    View rootView;
    RecyclerView rvClient;
    /**
     * Previously picked records taken from the arguments, passed to the adapter as its selection
     * in updateList.
     */
    ArrayList auxfarming;
    Database database;
    /**
     * Current selection, sent to the host on sync; onCreateView points it at the auxfarming list
     * object itself.
     */
    ArrayList<Farming> farmingadd;
    SharedPreferences sharedPreferences;
    Utils utils;
    int id_type_catalgo = 0;
    private static final String ID_TYPE_CATALOG = "type_catalog";

    public HeaderCatalogListFragment() {
        if (getArguments() != null) {
            auxfarming = getArguments().getCharSequenceArrayList(FARMINGS);
        }
    }

    /**
     * Copies the given records into a new ArrayList before putting it in the arguments, so later
     * changes to the caller's list are not stored.
     */
    public static HeaderCatalogListFragment newInstance(List<Farming> _auxfarming) {
        HeaderCatalogListFragment fragment = new HeaderCatalogListFragment();
        Bundle args = new Bundle();
        ArrayList auxfarming = new ArrayList(_auxfarming);
        args.putCharSequenceArrayList(FARMINGS, auxfarming);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance sets the arguments before the fragment is attached, so they are present
        // here; without them auxfarming stays null.
        if (getArguments() != null) {
            auxfarming = getArguments().getParcelableArrayList(FARMINGS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu(Menu, MenuInflater) is called for this fragment.
        setHasOptionsMenu(true);
        //createObjects from views
        rootView = inflater.inflate(R.layout.fragment_farming_list, container, false);
        rvClient = (RecyclerView) rootView.findViewById(R.id.rvFarming);
        rvClient.setHasFixedSize(true);
        // A grid with a span count of 1 lays the items out as a single vertical column.
        rvClient.setLayoutManager(new GridLayoutManager(rootView.getContext(), 1));

        FloatingActionButton btnSync = (FloatingActionButton) rootView.findViewById(R.id.btnSync);
        utils = new Utils(getActivity());
        sharedPreferences = getActivity().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        //database
        database = new Database(getContext());
        // The connection must be open before updateList reads the records through getFarming.
        database.connectDB();

        farmingadd = new ArrayList<>();
        // This replaces the empty list created just above, so farmingadd and auxfarming are one
        // object; if there were no arguments, both are null.
        farmingadd = auxfarming;

        //load farming
        updateList();

        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FarmingListActivity)getActivity()).returnFarming(farmingadd);
            }
        });

        return rootView;
    }

    @Override
    public void onFarmingClick(Farming _farming, boolean add) {
        // i starts at -1 so the first element gets index 0, and posicion keeps the index of the
        // last element whose id matches; for ids [4, 7, 9] and a click on 7, i runs 0, 1, 2 and
        // posicion ends at 1.
        int i = -1, posicion = 0;
        if (add==true) {
            farmingadd.add(_farming);
        } else {
            if (farmingadd!=null){
                for (Farming farming : farmingadd){
                    i++;
                    if (farming.id==_farming.id){
                        posicion = i;
                    }
                }
            }
            // Removes by index rather than by object, so it depends on the posicion found by the
            // scan above.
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
        //inflate menu
        getActivity().getMenuInflater().inflate(R.menu.menu_main, menu);
        // Items are taken by position in menu_main, so reordering that menu changes which items
        // are hidden; index 0 is not touched.
        MenuItem filter = menu.getItem(1);
        MenuItem add = menu.getItem(2);
        MenuItem sinc = menu.getItem(3);
        MenuItem filterconsultant = menu.getItem(4);
        MenuItem notification = menu.getItem(5);
        menu.findItem(R.id.action_search);
        filter.setVisible(false);
        add.setVisible(false);
        sinc.setVisible(false);
        filterconsultant.setVisible(false);
        notification.setVisible(false);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        //get search view action
        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Links the search view to the searchable configuration of the host activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View view, boolean hasFocus) {
                getActivity().getSupportFragmentManager();
                Log.i("Depuracion", "hasFocus "+hasFocus);
            }
        });

        //search listener
        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false on submit leaves the SearchView to run its default submit
                // action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke, and returning true marks the change as handled.
                filterClient(newText);
                return true;
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //add client
        if (item.getItemId() == R.id.action_add) {
            Intent intent = new Intent(getContext(), AddClientActivity.class);
            // Started through the activity, so the result goes to the activity's onActivityResult
            // and not to this fragment's.
            getActivity().startActivityForResult(intent, 4532);
        }
        // Returns true for every item, including items other than action_add.
        return true;
    }

    public void updateList() {
        // Each call builds a new adapter from the full database list, with auxfarming as the
        // selection.
        farmings = database.getFarming();
            mAdapter = new FarmingListAdapter(farmings, auxfarming,rootView.getContext(), this,false);
            rvClient.setAdapter(mAdapter);
            rvClient.setItemAnimator(new DefaultItemAnimator());
    }

    public void filterClient(String text) {
        // mAdapter is null until updateList has run, so text typed earlier is ignored.
        if (mAdapter!=null)
            mAdapter.filter(text);
    }
}
