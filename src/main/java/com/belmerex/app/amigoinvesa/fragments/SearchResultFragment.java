/*
 * Displays search results from the local database for text supplied from outside through
 * updateList. Queries of three or more characters go to findGeneral. A non-empty result replaces
 * the list adapter and passes this fragment in as the click handler. An empty result or a short
 * query shows a message and the contribute button instead. Clicks come back through onSearchClick
 * with a position into the last list found, and the row's type picks which detail screen opens.
 * updateList uses views and the database created in onCreateView, so it only works after the view
 * exists.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.AddContributionActivity;
import com.belmerex.app.amigoinvesa.activities.DetailCatalogActivity;
import com.belmerex.app.amigoinvesa.activities.DetailClientActivity;
import com.belmerex.app.amigoinvesa.adapters.SearchListAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Master;

import java.util.List;

/**
 * The adapter calls onSearchClick with the clicked row view and its position.
 */
public class SearchResultFragment extends Fragment implements SearchListAdapter.SearchClickInterface {
    View rootView;
    RecyclerView rvMaster;
    Database database;
    /**
     * Holds the rows from the last non-empty search; onSearchClick indexes into it, so it must
     * match the list the adapter is showing.
     */
    List<Master> masters;
    Button btnContribute;
    TextView tvBackground;

    public SearchResultFragment() {
    }

    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        rvMaster = (RecyclerView) rootView.findViewById(R.id.rvMaster);
        btnContribute = (Button) rootView.findViewById(R.id.btnContribute);
        tvBackground = (TextView) rootView.findViewById(R.id.tvBackground);
        // Lets the user submit information, mainly offered when a search finds nothing.
        btnContribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(rootView.getContext(), AddContributionActivity.class);
                startActivity(intent);
            }
        });
        database = new Database(rootView.getContext());
        database.connectDB();
        // Item size is fixed, so adapter changes don't trigger a full relayout of the
        // RecyclerView.
        rvMaster.setHasFixedSize(true);
        rvMaster.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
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

    public void updateList(String text) {
        // More than two characters are needed: "ab" shows the prompt, "abc" runs the query.
        if (text.length() > 2) {
            masters = database.findGeneral(text);
            if (masters.size() > 0) {
                // A new adapter is built for each non-empty result rather than updating the
                // existing one.
                SearchListAdapter adapter = new SearchListAdapter(masters, rootView.getContext(), this);
                rvMaster.setAdapter(adapter);
                rvMaster.setItemAnimator(new DefaultItemAnimator());
                rvMaster.setVisibility(View.VISIBLE);
                tvBackground.setVisibility(View.GONE);
                btnContribute.setVisibility(View.GONE);
            } else {
                // No match shows the no-results icon and message and offers the contribute button,
                // hiding the list.
                tvBackground.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icono_no_resultados), null, null);
                tvBackground.setText("No se encontró blanco biológico, desea aportar información");
                btnContribute.setVisibility(View.VISIBLE);
                tvBackground.setVisibility(View.VISIBLE);
                rvMaster.setVisibility(View.GONE);
            }
        } else {
            // For short text the list is hidden and the contribute button stays visible alongside
            // the prompt.
            tvBackground.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_inbox), null, null);
            tvBackground.setText("Ingrese mínimo 3 caracteres para iniciar la búsqueda");
            tvBackground.setVisibility(View.VISIBLE);
            btnContribute.setVisibility(View.VISIBLE);
            rvMaster.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSearchClick(View view, int position) {
        // Types 1 to 5 open the catalog detail and type 6 opens the client detail; any other type
        // does nothing.
        switch (masters.get(position).type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                Intent intent =new Intent(rootView.getContext(), DetailCatalogActivity.class);
                intent.putExtra("detail:id", masters.get(position).id_ref);
                // The row's type is passed as the catalog id, so the detail screen gets both the
                // reference id and which catalog it belongs to.
                intent.putExtra("detail:id_catalog", masters.get(position).type);
                Log.i("Depuracion", "id_catalogo "+ masters.get(position).id_ref );
                // The title and subtitle views inside the clicked row become shared elements; the
                // names must match the transition names on the target views for the animation to
                // connect them.
                ActivityOptionsCompat activityOptions =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                new Pair<>(view.findViewById(R.id.title_farming), "detail:title"),
                                new Pair<>(view.findViewById(R.id.subtitle_crops), "detail:subtitle"));
                ActivityCompat.startActivity(getActivity(), intent, activityOptions.toBundle());

                break;
            case 6:
                Intent intent2 =new Intent(rootView.getContext(), DetailClientActivity.class);
                // Passes the row's ref_id field as the client id.
                intent2.putExtra("detail:id", masters.get(position).ref_id);
                Log.i("Depuracion", "idClient "+ masters.get(position).id_ref );
                ActivityOptionsCompat activityOptions2 =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                new Pair<>(view.findViewById(R.id.title_farming), "detail:name"));
                ActivityCompat.startActivity(getActivity(), intent2, activityOptions2.toBundle());
                break;
        }
    }
}
