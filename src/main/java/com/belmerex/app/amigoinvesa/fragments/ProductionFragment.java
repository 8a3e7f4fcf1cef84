/*
 * Shows a client's lots from the host DetailClientActivity in a vertical RecyclerView, and
 * registers its tag with the activity as tab 0. A null entry is placed at index 0 of the lot list
 * before the adapter gets it, and the background layout is shown only when that null is the sole
 * entry. The adapter's callbacks forward the client's edited flag to and from the activity.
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
import com.belmerex.app.amigoinvesa.adapters.LotListAdapter;
import com.belmerex.app.amigoinvesa.models.Lot;

import java.util.List;

public class ProductionFragment extends Fragment implements LotListAdapter.LotListInterface{

    View rootView;

    private static final String ID_CLIENT = "id_client";
    /**
     * Taken from the arguments in onCreate; it stays null if the fragment was created without
     * arguments.
     */
    private String idClient;
    LinearLayout lyBackground;

    public ProductionFragment() {
    }

    public static ProductionFragment newInstance(String _idClient) {
        ProductionFragment fragment = new ProductionFragment();
        Bundle args = new Bundle();
        args.putString(ID_CLIENT, _idClient);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            idClient = getArguments().getString(ID_CLIENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_production, container, false);
        lyBackground =  rootView.findViewById(R.id.lyBackground);

        String myTag = getTag();
        ((DetailClientActivity)getActivity()).setTabFragment(0,myTag);

        RecyclerView rvLots = rootView.findViewById(R.id.rvLots);
        rvLots.setHasFixedSize(true);
        rvLots.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

        List<Lot> lots =  ((DetailClientActivity)getActivity()).getLots();

        // Puts a null entry at index 0, but only when the list is empty or its first element is
        // not already null, so this step never adds a second leading null.
        if(lots.size()==0){

            lots.add(0, null);
        }else{

            if(lots.get(0)!=null) {
                lots.add(0, null);
            }
        }

        // Size 1 means only the null entry is present. For example, 0 lots becomes [null], so the
        // background is shown, while 2 lots becomes [null, a, b], so it is hidden.
        if(lots.size()==1){
            lyBackground.setVisibility(View.VISIBLE);
        }else{
            lyBackground.setVisibility(View.GONE);

        }


        LotListAdapter mAdapter = new LotListAdapter(lots, idClient,rootView.getContext(),this);
        rvLots.setAdapter(mAdapter);
        rvLots.setItemAnimator(new DefaultItemAnimator());

        return rootView;
    }

    @Override
    public void onClientEdited() {
        ((DetailClientActivity)getActivity()).setEdited(true);
    }

    @Override
    public boolean getStateClient() {
        return ((DetailClientActivity)getActivity()).getEdited();
    }

    public void ocultar_background(){
        lyBackground.setVisibility(View.GONE);
    }

    /**
     * Re-reads the activity's lots and uses the same size-1 test as onCreateView, which counts a
     * leading null entry as one element.
     */
    public void mostrar_background(){

        List<Lot> lots =  ((DetailClientActivity)getActivity()).getLots();

        if(lots.size()==1){
            lyBackground.setVisibility(View.VISIBLE);
        }else{
            lyBackground.setVisibility(View.GONE);
        }
    }

}
