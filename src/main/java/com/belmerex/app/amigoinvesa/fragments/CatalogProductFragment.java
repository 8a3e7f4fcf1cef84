/*
 * Shows a one-column list of catalog headers loaded from the local database for a catalog type and
 * a product id, and opens a detail screen for the row the user taps. newInstance puts both ids
 * into the arguments bundle, onCreate reads them back into fields, and onCreateView queries
 * Database with them and builds the adapter. The loaded list stays in catalogs, so onCatalogClick
 * can turn an adapter position into a row id. A contribute button opens AddContributionActivity
 * with the catalog type.
 */
package com.belmerex.app.amigoinvesa.fragments;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.AddContributionActivity;
import com.belmerex.app.amigoinvesa.activities.DetailCatalogActivity;
import com.belmerex.app.amigoinvesa.adapters.CatalogProductListAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;

import java.util.List;

public class CatalogProductFragment extends Fragment implements CatalogProductListAdapter.CatalogListInterface {

    /**
     * newInstance and onCreate both use these bundle keys, so a key changed in one place only
     * leaves the fields at 0.
     */
    private static final String TYPE_CATALOG = "type_catalog";
    private static final String ID_PRODUCT = "id_product";
    /**
     * Both ids stay 0 when the fragment has no arguments, for example when the public constructor
     * is used instead of newInstance.
     */
    private int typeCatalog, idproduct;
    View rootView;
    Database database;
    List<HeaderCatalog> catalogs;
    CatalogProductListAdapter catalogAdapter;
    Button btnContribute;
    TextView tvBackground;

    /**
     * The framework needs an empty public constructor to recreate the fragment; the arguments
     * bundle set in newInstance is kept across that recreation.
     */
    public CatalogProductFragment() {

    }

    public static CatalogProductFragment newInstance(int typecatalog, int idproduct) {
        CatalogProductFragment fragment = new CatalogProductFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_CATALOG, typecatalog);
        args.putInt(ID_PRODUCT, idproduct);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null only when no bundle was set; the fields then stay 0, and the query
        // below runs as getListCatalogProduct(0, 0).
        if (getArguments() != null) {
            typeCatalog = getArguments().getInt(TYPE_CATALOG);
            idproduct = getArguments().getInt(ID_PRODUCT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_catalog_product, container, false);
        RecyclerView rvCatalog = (RecyclerView) rootView.findViewById(R.id.rvCatalogProduct);
        rvCatalog.setHasFixedSize(true);
        // A GridLayoutManager with a span count of 1 lays out the rows as a single column.
        rvCatalog.setLayoutManager(new GridLayoutManager(rootView.getContext(), 1));
        database = new Database(getContext());
        // connectDB runs before the query on the next line, and the list is loaded only once for
        // each view creation.
        database.connectDB();
        catalogs = database.getListCatalogProduct(typeCatalog, idproduct);
        // This fragment is the adapter's CatalogListInterface, so a row tap calls onCatalogClick
        // with that row's position.
        catalogAdapter = new CatalogProductListAdapter(catalogs, rootView.getContext(), this);
        rvCatalog.setAdapter(catalogAdapter);
        rvCatalog.setItemAnimator(new DefaultItemAnimator());


        btnContribute = (Button) rootView.findViewById(R.id.btnContribute);
        tvBackground = (TextView) rootView.findViewById(R.id.tvBackground);
        btnContribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootView.getContext(), AddContributionActivity.class);
                // The extra key is the literal "TYPE_CATALOG", not the "type_catalog" bundle key
                // above, so the receiving activity has to read this exact key.
                intent.putExtra("TYPE_CATALOG", typeCatalog);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onCatalogClick(View view, int position) {
        final Intent intent = new Intent(rootView.getContext(), DetailCatalogActivity.class);
        // The position indexes catalogs, the same list given to the adapter, so row n opens
        // catalogs.get(n).id.
        intent.putExtra("detail:id", catalogs.get(position).id);
        intent.putExtra("detail:id_catalog", this.typeCatalog);
        Log.i("Depuracion","id_catalogo "+catalogs.get(position).id);

        // The two views are looked up inside the tapped row and paired with the names
        // "detail:title" and "detail:subtitle". The shared-element animation plays only when the
        // detail screen's views use these same transition names.
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                getActivity(),
                new Pair<View, String>(view.findViewById(R.id.title_farming),
                        "detail:title"),
                new Pair<View, String>(view.findViewById(R.id.subtitle_crops),
                        "detail:subtitle"));

        // ActivityCompat applies the options bundle where the platform supports scene transitions
        // and starts the activity without the animation elsewhere.
        ActivityCompat.startActivity(getActivity(),intent, activityOptions.toBundle());
    }

}
