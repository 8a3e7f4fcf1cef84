/*
 * Shows the contributions stored in the local database as a list, or an empty-state layout when
 * there are none. onCreateView opens the database and sets up the RecyclerView once. onStart then
 * calls updateList, which reads the contributions again and installs a new adapter, so
 * onCreateView must have run before updateList is called.
 */
package com.belmerex.app.amigoinvesa.fragments;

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
import com.belmerex.app.amigoinvesa.adapters.ListContributionsAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Contribution;

import java.util.List;

/**
 * "Aportes" tab of UserProfileActivity: the user's contributions read from tbl_contribution.
 */
public class ContributionFragment extends Fragment implements ListContributionsAdapter.ItemClickInterface {
    View rootView;
    RecyclerView rvContributions;
    LinearLayout lyBackground;
    Database database;

    public ContributionFragment() {
    }

    public static ContributionFragment newInstance() {
        return new ContributionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contribution, container, false);
        rvContributions = rootView.findViewById(R.id.rvContributions);
        lyBackground = rootView.findViewById(R.id.lyBackground);
        database = new Database(rootView.getContext());
        // The connection is opened once for each view creation, before onStart first calls
        // updateList.
        database.connectDB();
        rvContributions.setHasFixedSize(true);
        rvContributions.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        rvContributions.setItemAnimator(new DefaultItemAnimator());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-read on every start, so a contribution added from another screen shows on return.
        updateList();
    }

    public void updateList() {
        List<Contribution> contributions = database.getContributions();
        // A fresh adapter is set on each reload instead of notifying the old one, so no list is
        // kept between reloads.
        rvContributions.setAdapter(new ListContributionsAdapter(contributions, rootView.getContext(), this));
        // Exactly one of the list and lyBackground is visible. For example, three contributions
        // show the list and hide the background, and zero contributions do the reverse.
        if (contributions.size() > 0) {
            rvContributions.setVisibility(View.VISIBLE);
            lyBackground.setVisibility(View.GONE);
        } else {
            rvContributions.setVisibility(View.GONE);
            lyBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void ItemListClicked(int position, int id_ref) {
        // The list is read-only: there is no screen that shows a single contribution.
    }
}
