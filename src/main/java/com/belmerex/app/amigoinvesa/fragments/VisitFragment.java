/*
 * Lists the visits recorded for one client inside DetailClientActivity and opens the matching
 * screen when a visit is tapped. The client id comes in through the fragment arguments, and the
 * database is opened in onCreate so onCreateView and updateView can query the visits by that id.
 * Clicks arrive through VisitAdapter.ItemClickInterface as a position and a type code, and the
 * type picks the route: training detail through the host activity, a new recommendation, an
 * accompaniment, or a dialog showing a catalog recommendation.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.AccompanimentActivity;
import com.belmerex.app.amigoinvesa.activities.DetailClientActivity;
import com.belmerex.app.amigoinvesa.activities.DetailTrainingActivity;
import com.belmerex.app.amigoinvesa.activities.NewRecommendationActivity;
import com.belmerex.app.amigoinvesa.adapters.VisitAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.RecommendationCatalog;
import com.belmerex.app.amigoinvesa.models.Visit;

import java.util.List;

public class VisitFragment extends Fragment implements VisitAdapter.ItemClickInterface{
    private static final String ID_CLIENT = "id_client";
    private String idClient;
    List<Visit> visits;
    View rootView;
    RecyclerView rvVisits;
    VisitAdapter mAdapter;
    List<RecommendationCatalog> recommendationCatalogs;
    Database database;
    LinearLayout lyBackground;

    public VisitFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the client id in the arguments bundle, so it is restored when the system recreates
     * the fragment.
     */
    public static VisitFragment newInstance(String idClient) {
        VisitFragment fragment = new VisitFragment();
        Bundle args = new Bundle();
        args.putString(ID_CLIENT, idClient);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments idClient stays null, and getVisits is then called with null.
        if (getArguments() != null) {
            idClient = getArguments().getString(ID_CLIENT);

        }
        // Opened in onCreate so the connection exists before onCreateView and updateView run their
        // queries.
        database = new Database(getContext());
        database.connectDB();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_visit, container, false);
        lyBackground = (LinearLayout) rootView.findViewById(R.id.lyBackground);
        // Registers this fragment's tag with the host as tab 1; the cast means the fragment can
        // only be hosted by DetailClientActivity, otherwise a ClassCastException is thrown.
        String myTag = getTag();
        ((DetailClientActivity)getActivity()).setTabFragment(1,myTag);

        rvVisits = (RecyclerView) rootView.findViewById(R.id.rvVisits);
        rvVisits.setHasFixedSize(true);
        rvVisits.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        // The adapter is set even when the list is empty, so the RecyclerView stays empty and the
        // background view shows instead.
        visits = database.getVisits(idClient);
        if (visits.size() == 0) {

            lyBackground.setVisibility(View.VISIBLE);

        } else {

            lyBackground.setVisibility(View.GONE);
        }

        mAdapter = new VisitAdapter(visits,getContext(), this);
        rvVisits.setAdapter(mAdapter);
        rvVisits.setItemAnimator(new DefaultItemAnimator());
        return rootView;
    }

    /**
     * Re-reads the client's visits and replaces the adapter. The new adapter is a local variable,
     * so the mAdapter field still points to the one built in onCreateView.
     */
    public void updateView() {

        visits = database.getVisits(idClient);
        VisitAdapter mAdapter = new VisitAdapter(visits, getContext(),this);

        rvVisits.setAdapter(mAdapter);
        rvVisits.setItemAnimator(new DefaultItemAnimator());
        if (visits.size() == 0) {

            lyBackground.setVisibility(View.VISIBLE);

        } else {

            lyBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void ItemListClicked(int position, int type) {
        // Type codes choose the route: 1 training detail, 2 new recommendation, 4 accompaniment,
        // and any other value shows the catalog recommendation dialog.
        if(type==1) {
            Intent intent = new Intent(getContext(), DetailTrainingActivity.class);
            // The intent goes to the host's newVisit rather than startActivity, so
            // DetailClientActivity decides how to launch it.
            intent.putExtra("id", visits.get(position).id_ref);
            ((DetailClientActivity)getActivity()).newVisit(intent);
        }else if(type==2){
            Intent intent = new Intent(getContext(), NewRecommendationActivity.class);
            // NewRecommendationActivity reads the visit reference under the key "id_ref".
            intent.putExtra("id_ref",visits.get(position).id_ref);
            startActivity(intent);
        }else if(type==4){
            // Accompaniments open read-only by ref_id, as in VisitsClientActivity.
            Intent intent = new Intent(getContext(), AccompanimentActivity.class);
            // This screen reads the same reference under the different key "ref_id".
            intent.putExtra("ref_id", visits.get(position).id_ref);
            startActivity(intent);
        }else{
            String id_ref=visits.get(position).id_ref;
            // Only the first matching catalog recommendation is shown, so the query must return at
            // least one row for the get(0) calls below.
            recommendationCatalogs = database.getRecommendationCatalogidref(id_ref);
            final NiftyDialogBuilder dialogRec = NiftyDialogBuilder.getInstance(getContext());
            dialogRec
                    .withTitle("Recomendar ficha")
                    .withTitleColor("#388E3C")
                    .withDividerColor("#388E3C")
                    .withMessage("Datos de la recomendación de ficha enviada.")
                    .withMessageColor("#000000")
                    .withDialogColor("#FFFFFFFF")
                    .withDuration(500)
                    .withEffect(Effectstype.RotateBottom)
                    .withButton1Text("Cerrar")
                    .withButtonDrawable(R.color.color_primary_dark)
                    .isCancelableOnTouchOutside(false)
                    .withIcon( R.mipmap.ic_launcher )
                    .setCustomView( R.layout.popup_recomendacion_ficha_info, getContext())
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogRec.dismiss();
                        }
                    });
            TextView Client = (TextView) dialogRec.findViewById(R.id.tvClientcatalog);
            TextView Catalog = (TextView) dialogRec.findViewById(R.id.tvNameCatalog);
            TextView Nota = (TextView) dialogRec.findViewById(R.id.tvNotarec);
            Catalog.setText(recommendationCatalogs.get(0).catalogo);
            Client.setText(recommendationCatalogs.get(0).cliente);
            Nota.setText(recommendationCatalogs.get(0).nota);

            dialogRec.show();

        }
    }
}
