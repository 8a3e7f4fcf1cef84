/*
 * Lists the stored information requests in a RecyclerView and opens the detail screen for the one
 * tapped. The database is opened in onCreateView, and the list is loaded there and again in every
 * onStart, so it is re-read each time the fragment starts. Tapping an item passes its ref_id to
 * InformationviewActivity under the key "id_ref".
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.InformationviewActivity;
import com.belmerex.app.amigoinvesa.adapters.ContactListAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.RequestInformation;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ContactFragment extends Fragment implements ContactListAdapter.RequestListInterface {
    RecyclerView rvContact;
    LinearLayout lyBackground;
    View rootView;
    ContactListAdapter mAdapter;
    List<RequestInformation> requestinformations;
    Database database;
    public ContactFragment() {
    }

    public static ContactFragment newInstance() {
        ContactFragment fragment = new ContactFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_contact_user, container, false);
        // In this layout the list view has the id rvTraining.
        rvContact = (RecyclerView) rootView.findViewById(R.id.rvTraining);
        lyBackground = (LinearLayout) rootView.findViewById(R.id.lyBackground);
        database=new Database(rootView.getContext());
        database.connectDB();
        rvContact.setHasFixedSize(true);
        rvContact.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

        updateList();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Re-queries on every start, so changes to the stored requests made while the fragment was
        // stopped are shown; on first display this runs right after the load in onCreateView.
        updateList();
    }

    public void filter(String text) {
        // Does nothing until updateList has created an adapter, so filtering has no effect while
        // the list has only ever been empty.
        if (mAdapter != null)
            mAdapter.filter(text);
    }


    /**
     * Each call builds a new adapter from a fresh query. An empty result hides the recycler and
     * shows the empty-state layout; any earlier adapter is left as it was.
     */
    public void updateList() {
        requestinformations=database.getListRequestInformation();
        if(requestinformations.size()>0){
            rvContact.setVisibility(View.VISIBLE);
            mAdapter = new ContactListAdapter(requestinformations, rootView.getContext(), this);
            rvContact.setAdapter(mAdapter);
            rvContact.setItemAnimator(new DefaultItemAnimator());
            lyBackground.setVisibility(View.GONE);
        } else {
            rvContact.setVisibility(View.GONE);
            lyBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestClick(View view, int position) {
        Intent intent = new Intent(rootView.getContext(), InformationviewActivity.class);
        // position indexes the list from the latest updateList call that found entries, which is
        // the list handed to the adapter.
        RequestInformation entry=requestinformations.get(position);
        String ref_id=entry.ref_id;
        intent.putExtra("id_ref",ref_id);
        startActivity(intent);
    }

}
