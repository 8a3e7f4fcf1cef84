/*
 * Lists catalog headers for a catalog type and a target-biological id, loaded from the local
 * database into a one-column list. newInstance stores both ids as arguments, onCreate restores
 * them, and onCreateView queries Database and wires the shared CatalogProductListAdapter back to
 * this fragment. A tapped row opens CatalogClientActivity with the row id, the target-biological
 * id and a fixed type value. The contribute button opens AddContributionActivity.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.AddContributionActivity;
import com.belmerex.app.amigoinvesa.activities.CatalogClientActivity;
import com.belmerex.app.amigoinvesa.adapters.CatalogProductListAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;

import java.util.List;

public class CatalogTargeBiologicalCropFragment extends Fragment implements CatalogProductListAdapter.CatalogListInterface {

    /**
     * These keys link newInstance to onCreate; if they don't match, both ids read as 0.
     */
    private static final String TYPE_CATALOG = "type_catalog";
    private static final String ID_TARGETBIOLOGICAL = "id_target_biological";
    /**
     * Both default to 0 when the fragment was created without arguments.
     */
    private int typeCatalog, idTargetbiological;
    View rootView;
    List<HeaderCatalog> catalogs;
    CatalogProductListAdapter catalogAdapter;
    Database database;
    Button btnContribute;
    TextView tvBackground;

    /**
     * The framework calls this empty constructor when it recreates the fragment; the arguments
     * bundle comes back with it.
     */
    public CatalogTargeBiologicalCropFragment() {

    }

    public static CatalogTargeBiologicalCropFragment newInstance(int typecatalog, int idtargetbiological) {
        CatalogTargeBiologicalCropFragment fragment = new CatalogTargeBiologicalCropFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_CATALOG, typecatalog);
        args.putInt(ID_TARGETBIOLOGICAL, idtargetbiological);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the query below runs with both ids at 0.
        if (getArguments() != null) {
            typeCatalog = getArguments().getInt(TYPE_CATALOG);
            idTargetbiological = getArguments().getInt(ID_TARGETBIOLOGICAL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_catalog_target_biological_farming, container, false);
        RecyclerView rvCatalog = (RecyclerView) rootView.findViewById(R.id.rvCatalogTargetBiological);
        rvCatalog.setHasFixedSize(true);
        rvCatalog.setLayoutManager(new GridLayoutManager(rootView.getContext(), 1));
        database = new Database(getContext());
        database.connectDB();
        // This list is the adapter's data and also the list that onCatalogClick indexes.
        catalogs = database.getListCatalogTargetBiological(typeCatalog, idTargetbiological);
        // The adapter is the same one CatalogProductFragment uses, so row taps come to
        // onCatalogClick here through the same interface.
        catalogAdapter = new CatalogProductListAdapter(catalogs, rootView.getContext(), this);
        rvCatalog.setAdapter(catalogAdapter);
        rvCatalog.setItemAnimator(new DefaultItemAnimator());


        btnContribute = (Button) rootView.findViewById(R.id.btnContribute);
        tvBackground = (TextView) rootView.findViewById(R.id.tvBackground);
        btnContribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootView.getContext(), AddContributionActivity.class);
                // The receiver reads the literal key "TYPE_CATALOG", which is not the lowercase
                // bundle key used for the arguments.
                intent.putExtra("TYPE_CATALOG", typeCatalog);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onCatalogClick(View view, int position) {
        // The adapter position maps straight into catalogs, so a tap on row 2 sends
        // catalogs.get(2).id as ID_FARMING.
        int id_farming = catalogs.get(position).id;

        Intent intent_farming = new Intent(getContext(), CatalogClientActivity.class);
        // Under ID_CATALOG the activity gets the target-biological id from the arguments, not the
        // row id, and under ID_TYPE_CATALOG it gets the literal 4 instead of the typeCatalog
        // field.
        intent_farming.putExtra("ID_CATALOG", idTargetbiological);
        intent_farming.putExtra("ID_TYPE_CATALOG", 4);
        intent_farming.putExtra("ID_FARMING", id_farming);
        // CATALOG is always sent as an empty string from this screen.
        intent_farming.putExtra("CATALOG", "");
        startActivity(intent_farming);
    }

}
