/*
 * Shows the clients from the local database in a three-column grid, or a background layout when
 * there are none, and opens a client's detail screen with a shared-element animation on tap.
 * onCreateView connects the database and calls updateList, which reloads clients, switches
 * visibility and attaches a new adapter. mAdapter is the target for filterClient: onPause clears
 * it, onResume takes it back from the grid, and onDetach drops every reference. Clicks index
 * clients, the list loaded most recently.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.DetailClientActivity;
import com.belmerex.app.amigoinvesa.adapters.ClientListAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Client;

import java.util.List;

public class ClientFragment extends Fragment implements ClientListAdapter.ClientListInterface {

    Database database;
    List<Client> clients;
    View rootView;
    ClientListAdapter mAdapter;
    RecyclerView rvClient;
    /**
     * This layout is shown in place of the grid when the query returns no clients.
     */
    LinearLayout lyBackground;

    public ClientFragment() {

    }

    public static ClientFragment newInstance(){
        return new ClientFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_client, container, false);
        rvClient = (RecyclerView) rootView.findViewById(R.id.rvClient);
        lyBackground = (LinearLayout) rootView.findViewById(R.id.lyBackground);
        database = new Database(rootView.getContext());
        database.connectDB();
        rvClient.setHasFixedSize(true);
        rvClient.setLayoutManager(new GridLayoutManager(rootView.getContext(), 3));
        // updateList queries getClients(false) again straight away and replaces this list.
        clients = database.getClients(false);
        updateList();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // While mAdapter is null, filterClient does nothing. onResume takes the adapter back from
        // the grid, and updateList builds a new one when the list is non-empty.
        mAdapter=null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // rvClient is null after onDetach, so this check keeps onResume from calling into a
        // missing view.
        if(rvClient!=null){
            // getAdapter returns null if updateList never found clients, and then mAdapter stays
            // null and filtering has no effect.
            mAdapter = (ClientListAdapter) rvClient.getAdapter();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        // After this, database and rvClient are set again only by another onCreateView, and
        // updateList depends on both.
        database=null;
        clients=null;
        rvClient=null;
        mAdapter=null;
        super.onDetach();
    }


    @Override
    public void onClientClick(View view, int position) {

        final Intent intent = new Intent(rootView.getContext(), DetailClientActivity.class);
        // The position is read from clients, so it must match the list the adapter was built from
        // in updateList.
        intent.putExtra("detail:id", clients.get(position).ref_id);
        Log.i("Depuracion","idClient "+clients.get(position).ref_id);
        ActivityOptionsCompat activityOptions =
                ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                        new Pair<View, String>(view.findViewById(R.id.title_farming),
                                "detail:name"),
                        new Pair<View, String>(view.findViewById(R.id.subtitle_crops),
                                "detail:city"));

        // The request goes through the activity, so the result reaches the activity's
        // onActivityResult, not this fragment's.
        ActivityCompat.startActivityForResult(getActivity(),intent, ClientListFragment.CODE_RESULT,activityOptions.toBundle());
    }

    /**
     * Text is passed to the adapter only while one is attached and the fragment is resumed.
     */
    public void filterClient(String text) {
        if(mAdapter!=null){
            mAdapter.filter(text);
        }
    }


    public void updateList(){
        clients = database.getClients(false);
        // For example, with 0 clients the grid is set to GONE and lyBackground to VISIBLE, and no
        // adapter is created.
        if(clients.size()>0) {
            rvClient.setVisibility(View.VISIBLE);
            lyBackground.setVisibility(View.GONE);
            // Each reload builds a new adapter, so any filter applied to the previous one is not
            // carried over.
            mAdapter = new ClientListAdapter(clients, rootView.getContext(), this);
            rvClient.setAdapter(mAdapter);
            rvClient.setItemAnimator(new DefaultItemAnimator());

        }else{
            rvClient.setVisibility(View.GONE);
            lyBackground.setVisibility(View.VISIBLE);
        }
    }
}
