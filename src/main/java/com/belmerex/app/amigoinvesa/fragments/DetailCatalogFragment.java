/*
 * Shows one page of catalog details as a vertical list, with one fragment per position.
 * newInstance stores the position and the catalog id as arguments. onCreate reads the position and
 * fetches that page's details from the host DetailCatalogActivity. onCreateView then reads the
 * catalog id and hands it, together with the details, to the list adapter.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.DetailCatalogActivity;
import com.belmerex.app.amigoinvesa.adapters.DetailCatalogListAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.DetailCatalog;

import java.util.List;

public class DetailCatalogFragment extends Fragment {

    private static final String POSITION = "position";
    private static final String IDCATALOG = "idcatalog";
    public static int REQUEST_WRITE_STORAGE = 100;
    public static int REQUEST_INTERNET = 150;
    int position,idcatalog;
    Database database;
    List<DetailCatalog> detailCatalogs;
    View rootView;

    /**
     * Keeping the values in the arguments Bundle lets them survive when the system recreates the
     * fragment, which constructor parameters would not.
     */
    public static DetailCatalogFragment newInstance(int position, int idcatalog) {
        DetailCatalogFragment fragment = new DetailCatalogFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        args.putInt(IDCATALOG, idcatalog);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new Database(getActivity());
        database.connectDB();
        if (getArguments() != null) {
            position = getArguments().getInt(POSITION);
            // The host's getDetails is called with position + 1, so the fragment at position 0
            // shows the details for 1, position 1 those for 2, and so on. Without arguments,
            // detailCatalogs stays null.
            detailCatalogs = ((DetailCatalogActivity)getActivity()).getDetails(position + 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_detail_catalog, container, false);

        RecyclerView rvDetail = (RecyclerView)rootView.findViewById(R.id.rvDetail);

        rvDetail.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rootView.getContext());
        rvDetail.setLayoutManager(linearLayoutManager);

        if (getArguments() != null) {
            // The catalog id is read here, after onCreate, and passed to the adapter along with
            // the details.
            idcatalog = getArguments().getInt(IDCATALOG);
        }

        DetailCatalogListAdapter mAdapter = new DetailCatalogListAdapter(getContext(),getActivity(),detailCatalogs,idcatalog);

        rvDetail.setAdapter(mAdapter);

        rvDetail.setItemAnimator(new DefaultItemAnimator());


        return rootView;
    }

    @Override
    public void onPause() {

        super.onPause();
    }


    @Override
    public void onDetach() {

        // Drops the Database reference created in onCreate before the fragment leaves its
        // activity.
        database = null;
        super.onDetach();
    }



}
