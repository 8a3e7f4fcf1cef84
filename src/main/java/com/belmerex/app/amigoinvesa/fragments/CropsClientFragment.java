/*
 * Shows a client's crops as a list inside the visit-editing screen and opens the biological-target
 * screen for the lots of a tapped crop. The host must be AddVisitActivity: onCreateView pulls the
 * crop list and the visit state from it and passes this fragment's tag for tab 0, and the preview
 * button asks it to generate the PDF. The adapter calls back into onLotCropsClick with a row
 * position that indexes the same cropsLotsClients list the adapter was built from, so updateList
 * replaces the list and the adapter together.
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
import com.belmerex.app.amigoinvesa.activities.AddTargetBiologicalLotVisitActivity;
import com.belmerex.app.amigoinvesa.activities.AddVisitActivity;
import com.belmerex.app.amigoinvesa.adapters.CropsLotClientAdapter;
import com.belmerex.app.amigoinvesa.models.BiologicalTarget;
import com.belmerex.app.amigoinvesa.models.CropsLotsClient;
import com.belmerex.app.amigoinvesa.models.Lot;

import java.util.ArrayList;
import java.util.List;

public class CropsClientFragment extends Fragment implements CropsLotClientAdapter.CropsLotClientAdapterInterface{

    RecyclerView rvCropsLotClient;
    CropsLotClientAdapter mAdapter;
    List<CropsLotsClient> cropsLotsClients;
    List<BiologicalTarget> biologicalTargets;
    List<BiologicalTarget> auxbiologicalTargets;
    int state;
    View rootView;
    /**
     * Request code for the lot screen. The activity, not the fragment, starts that screen, so the
     * result with 1608 arrives in the host activity's onActivityResult.
     */
    static final int CODE_LOTS_TARGET_BIOLOGICAL = 1608;
    LinearLayout lyBackground;
    public CropsClientFragment() {}

    public static CropsClientFragment newInstance() {
        CropsClientFragment fragment = new CropsClientFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_crops_lot_client, container, false);

        // Handing the fragment tag to the host at tab index 0 lets the activity find this fragment
        // later, for example to call updateList.
        String myTag = getTag();
        ((AddVisitActivity)getActivity()).setTabFragment(0, myTag);

        rvCropsLotClient = (RecyclerView)rootView.findViewById(R.id.rvCropsLotClient);
        lyBackground =rootView.findViewById(R.id.lyBackground);
        cropsLotsClients = ((AddVisitActivity)getActivity()).getCropsClient();

        // An empty crop list shows the lyBackground placeholder instead of the list. The
        // visibility is set here when the view is created.
        if(cropsLotsClients.size()==0){
            lyBackground.setVisibility(View.VISIBLE);
        }else{
            lyBackground.setVisibility(View.GONE);
        }

        rvCropsLotClient.setHasFixedSize(true);
        rvCropsLotClient.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

        // The visit state is read here and again in updateList. The adapter and onLotCropsClick
        // both use this cached value.
        state = ((AddVisitActivity)getActivity()).getState();

        biologicalTargets = new ArrayList<>();


        // The adapter receives this fragment as its click listener, so row taps come back through
        // onLotCropsClick.
        mAdapter = new CropsLotClientAdapter(cropsLotsClients, getContext(), state, this );
        rvCropsLotClient.setAdapter(mAdapter);
        rvCropsLotClient.setItemAnimator(new DefaultItemAnimator());


        LinearLayout btnpreview = rootView.findViewById(R.id.btnpreview);

        btnpreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((AddVisitActivity)getActivity()).generate_preview_pdf();

            }
        });

        return rootView;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Builds a new adapter instead of notifying the old one. It rereads the state into the state
     * field and passes it to the adapter.
     */
    public void updateList(List<CropsLotsClient> mcropsclient){
        // The field must stay in step with the adapter's list, because onLotCropsClick indexes
        // cropsLotsClients by the adapter position.
        cropsLotsClients = mcropsclient;
        state = ((AddVisitActivity)getActivity()).getState();
        mAdapter = new CropsLotClientAdapter(cropsLotsClients, getContext(),state,this );
        rvCropsLotClient.setAdapter(mAdapter);
        rvCropsLotClient.setItemAnimator(new DefaultItemAnimator());
        rvCropsLotClient.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onLotCropsClick(View view, int position) {
        Intent intent = new Intent(getContext(), AddTargetBiologicalLotVisitActivity.class);
        String idClient = ((AddVisitActivity)getActivity()).getIdClient();

        intent.putExtra("id_client",idClient);
        ArrayList arraylots;
        // The position comes from the adapter, so it indexes the same list the current adapter was
        // built with.
        List<Lot> _lots =  cropsLotsClients.get(position).lots;

        // With a non-zero state every lot of the crop is passed. With state 0 only lots whose
        // estado is "A" are kept. For example, lots with estados A, I, A give two lots when state
        // is 0 and three otherwise.
        if(state!=0){
            arraylots = new ArrayList(_lots);
            intent.putCharSequenceArrayListExtra("CropsLot",arraylots);
        }else{
            arraylots = new ArrayList();
            for (Lot _lot:_lots){
                if(_lot.estado.equals("A")){
                    arraylots.add(_lot);
                }
            }
            intent.putCharSequenceArrayListExtra("CropsLot",arraylots);
        }

        // The state is sent along, so the lot screen receives the same value used for the
        // filtering above.
        intent.putExtra("State",state);
        getActivity().startActivityForResult(intent, CODE_LOTS_TARGET_BIOLOGICAL);
    }
}
