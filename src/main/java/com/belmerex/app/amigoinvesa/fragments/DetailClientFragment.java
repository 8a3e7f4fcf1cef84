/*
 * Builds the contacts tab from two sources: the email passed in as a fragment argument, and the
 * phone list held by the host activity. newInstance stores the email in the arguments so it
 * survives when the fragment is recreated, and onCreate reads it back. onCreateView registers the
 * tab with the host, fetches the phones and hands both to DetailClientAdapter.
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
import com.belmerex.app.amigoinvesa.activities.DetailClientActivity;
import com.belmerex.app.amigoinvesa.adapters.DetailClientAdapter;
import com.belmerex.app.amigoinvesa.models.Phone;

import java.util.List;

/**
 * Contacts tab of DetailClientActivity: the client's email and phones. When the email is not
 * empty the host has put a null at index 0 of the phone list, and DetailClientAdapter shows the
 * email in that row.
 */
public class DetailClientFragment extends Fragment {

    private static final String ARG_EMAIL = "email";
    private String email = "";
    View rootView;

    public DetailClientFragment() {
    }

    public static DetailClientFragment newInstance(String email) {
        DetailClientFragment fragment = new DetailClientFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getString with a default returns the default for a missing key and also for a stored
            // null. So newInstance(null) still leaves email as the empty string.
            email = getArguments().getString(ARG_EMAIL, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_detail_client, container, false);
        ((DetailClientActivity) getActivity()).setTabFragment(2, getTag());

        RecyclerView rvContacts = rootView.findViewById(R.id.rvContacts);
        LinearLayout lyBackground = rootView.findViewById(R.id.lyBackground);
        rvContacts.setHasFixedSize(true);
        rvContacts.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

        List<Phone> phones = ((DetailClientActivity) getActivity()).getPhones();
        // The empty-state layout depends only on the size of the phone list. Because the host
        // inserts a null row for a non-empty email, a client with an email but no phones still has
        // one row, and the background stays hidden.
        lyBackground.setVisibility(phones.size() == 0 ? View.VISIBLE : View.GONE);

        rvContacts.setAdapter(new DetailClientAdapter(rootView.getContext(), phones, email));
        rvContacts.setItemAnimator(new DefaultItemAnimator());
        return rootView;
    }
}
