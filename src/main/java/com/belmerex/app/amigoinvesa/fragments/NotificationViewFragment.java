/*
 * Lists the stored notifications in a single-column RecyclerView and then updates their state in
 * the database through updateStateNotification. The list is fetched and the adapter is built
 * before that update runs. The options-menu handler launches AddClientActivity through the host
 * activity.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.AddClientActivity;
import com.belmerex.app.amigoinvesa.adapters.NotificationViewAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Notification;
import com.belmerex.app.amigoinvesa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NotificationViewFragment extends Fragment {

    View rootView;

    RecyclerView rvNotification;
    Utils utils;
    NotificationViewAdapter mAdapter;
    List<Notification> notifications;
    private int id_header_catalog;

    private static final String ID_TYPE_CATALOG = "type_catalog";
    private int type_catalog;
    private int id_farming;
    SharedPreferences sharedPreferences;

    String catalog;
    ArrayList<HeaderCatalog> catalogsadd;

    Database database;

    public static NotificationViewFragment newInstance() {
        NotificationViewFragment fragment = new NotificationViewFragment();
        Bundle args = new Bundle();
        // Arguments are set to an empty Bundle; nothing in the fragment reads them.
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Menu callbacks are enabled, but onCreateOptionsMenu adds no items, so
        // onOptionsItemSelected only reacts to items placed in the menu elsewhere.
        setHasOptionsMenu(true);
                rootView = inflater.inflate(R.layout.fragment_notification_view, container, false);

        rvNotification = rootView.findViewById(R.id.rvNotificacionView);
        rvNotification.setHasFixedSize(true);
        rvNotification.setLayoutManager(new GridLayoutManager(rootView.getContext(), 1));

        FloatingActionButton button = rootView.findViewById(R.id.btnSync);

        utils = new Utils(getActivity());

        sharedPreferences = getActivity().getSharedPreferences("app_prefs",
                Context.MODE_PRIVATE);


        database = new Database(getContext());
        // Connects before updateList, which reads notifications and updates their state through
        // this same instance.
        database.connectDB();

        updateList();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_add) {

            Intent intent = new Intent(getContext(),AddClientActivity.class);
            // Started from the activity, not the fragment, so the result for request code 4532 is
            // delivered to the activity's onActivityResult.
            getActivity().startActivityForResult(intent,4532);
        }
        // Reports every selected item as handled, not only action_add.
        return true;
    }

    /**
     * Each call builds a new adapter and replaces the old one instead of updating it in place.
     */
    public void updateList() {

        notifications = database.getNotifications();
         mAdapter = new NotificationViewAdapter(notifications, rootView.getContext());
        rvNotification.setAdapter(mAdapter);
        rvNotification.setItemAnimator(new DefaultItemAnimator());
        // Runs after the adapter already holds the list fetched above, so the rows shown are the
        // ones read before this update.
        database.updateStateNotification();

    }


}
