/*
 * Shows a recommendation's detail rows grouped by product type in an expandable list. `initData`
 * reads the product types and detail rows for `ref_id` and files each row under its type id in
 * `detailHashMap`; `reloadData` wraps these in a new adapter. After an edit or delete from the
 * adapter, the in-memory lists are changed in place and `notifyDataSetChanged` is called instead
 * of re-querying; deletes also remove the row from the database. The host must be a
 * `NewRecommendationActivity` that implements `OnFragmentDetailProdListener`.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.NewRecommendationActivity;
import com.belmerex.app.amigoinvesa.adapters.ExpandableProductsDetailRecommendationAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.BiologicalTarget;
import com.belmerex.app.amigoinvesa.models.DetailRecommendation;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.TypeProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewRecommendationDetailProductFragment extends Fragment implements ExpandableProductsDetailRecommendationAdapter.OnExpandProductsDetailRecAdapter {

    private OnFragmentDetailProdListener mListener;
    Database database;
    String ref_id = "";
    Button btnCancel;
    Button btnSave;
    Button btnEdit;
    Button btnPdf;
    View rootView;
    TextView tvMsg;
    TextView tvNotes;
    LinearLayout lyMsg;
    private ExpandableListView listView;
    private ExpandableProductsDetailRecommendationAdapter listAdapter;
    /**
     * Group order of the list view; each group position indexes this list.
     */
    private List<TypeProduct> typeProducts = new ArrayList<>();
    /**
     * Maps a product type id to its detail rows, in the child order the adapter shows.
     */
    private HashMap<Integer, List<DetailRecommendation>> detailHashMap = new HashMap<>();

    /**
     * Set only at the end of `onCreateView`, so visibility-triggered reloads wait until the views
     * and `database` exist.
     */
    boolean loadInit;

    public NewRecommendationDetailProductFragment() {
        // Required empty public constructor
    }


    public static NewRecommendationDetailProductFragment newInstance() {
        NewRecommendationDetailProductFragment fragment = new NewRecommendationDetailProductFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView =  inflater.inflate(R.layout.fragment_new_recommendation_detail, container, false);
        btnEdit = (Button) rootView.findViewById(R.id.btnEdit);
        btnPdf = (Button) rootView.findViewById(R.id.btnPdf);
        listView = (ExpandableListView) rootView.findViewById(R.id.lvExpand);
        tvMsg = (TextView) rootView.findViewById(R.id.tvMsg);
        lyMsg = (LinearLayout) rootView.findViewById(R.id.lyMsg);

        LinearLayout lyNotes = (LinearLayout) rootView.findViewById(R.id.lyNotes);

        ref_id = ((NewRecommendationActivity) getActivity()).ref_id;
        database = new Database(rootView.getContext());
        // `database` must be assigned first, because `initData` skips all loading while it is
        // null. `tvMsg` and `lyMsg` must already be found for `showMsg`.
        reloadData();

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NewRecommendationActivity) getActivity()).swipeLeft();
            }
        });

        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        tvNotes = (TextView) rootView.findViewById(R.id.tvNotes);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel deletes the detail rows and then the recommendation for `ref_id`, and
                // closes the activity.
                database.deleteAllDetailRecommendation(ref_id);
                database.deleteRecommendationByRefId(ref_id);
                getActivity().finish();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NewRecommendationActivity) getActivity()).viewDialogAddRecommendation();
            }
        });

        btnPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NewRecommendationActivity) getActivity()).generar_pdf(500,false);
            }
        });

        // Read-only mode hides Cancel and Save and shows the notes and PDF button; the flag also
        // reaches the adapter.
        if (((NewRecommendationActivity) getActivity()).readOnly) {
            btnCancel.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            lyNotes.setVisibility(View.VISIBLE);
            btnPdf.setVisibility(View.VISIBLE);
        }

        showButtons(true);
        loadInit = true;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // `tvNotes` is looked up in `onCreateView`, which precedes `onStart`.
        tvNotes.setText(((NewRecommendationActivity) getActivity()).recommendation.recomendacion);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible, `ref_id` is refreshed from the activity and the data
        // reloaded, but only after `loadInit` marks the views as ready.
        if (isVisibleToUser) {

            if (loadInit) {
                ref_id = ((NewRecommendationActivity) getActivity()).ref_id;
                reloadData();
            }

        }
    }

    public void reloadData() {

        // Guards on `listView` because this can be reached before `onCreateView` has found it.
        if (listView != null) {

            initData();

            listAdapter = new ExpandableProductsDetailRecommendationAdapter(getContext(), typeProducts, detailHashMap,((NewRecommendationActivity) getActivity()).readOnly, this);

            // setting list adapter
            listView.setAdapter(listAdapter);

        }
    }

    public void initData() {

        if (database != null) {

            // `typeProducts` is replaced by a fresh list, while `detailHashMap` keeps the same
            // map; `put` overwrites the list stored under each type id read here.
            typeProducts = database.typeProdDetailRecommendation(ref_id);


            List<DetailRecommendation> listTmp = database.lisDetailProdRecommendation(ref_id,true,null);

            for (TypeProduct typeProduct : typeProducts) {

                // Every type gets an entry, empty if no row matches, so lookups by a group's type
                // id do not return null.
                detailHashMap.put(typeProduct.id,listDetailByTypeProduct(listTmp,typeProduct.id));
            }

            showMsg();

        }
    }

    public void showMsg() {

        // With no product types the placeholder message is shown; otherwise it is hidden.
        if (typeProducts.size() == 0) {
            showButtons(false);
            tvMsg.setText("Aún no se han agregado productos");
            lyMsg.setVisibility(View.VISIBLE);
        }
        else {
            showButtons(true);
            lyMsg.setVisibility(View.GONE);
        }
    }

    public void showButtons(boolean show) {



    }

    /**
     * Filters on `catalogo_encabezado.id_tipo_producto`, so each row must carry a non-null
     * `catalogo_encabezado`; input order is kept.
     */
    public List<DetailRecommendation> listDetailByTypeProduct(List<DetailRecommendation> listTmp, int type) {

        List<DetailRecommendation> list = new ArrayList<>();

        for (DetailRecommendation detailRecommendation : listTmp) {
            if(detailRecommendation.catalogo_encabezado.id_tipo_producto == type) {
                list.add(detailRecommendation);
            }
        }


        return list;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentDetailProdListener) {
            mListener = (OnFragmentDetailProdListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentDetailProdListener {
        public void onFragmentInteraction(Uri uri);
    }


    /**
     * Opens the activity's edit dialog with the row's product header and detail. When the update
     * finishes, the returned detail replaces the row at the same child position, keeping its place
     * in the group.
     */
    @Override
    public void onAdd(View view, DetailRecommendation detailRec, final int groupPosition, final int childPosition) {
        ((NewRecommendationActivity) getActivity()).viewDialogAdd(detailRec.catalogo_encabezado, null, detailRec, null, new NewRecommendationActivity.OnAddDetailRecommendationListener() {


            @Override
            public void onAddFinish(HeaderCatalog headerCatalog, BiologicalTarget biologicalTarget) {

            }

            @Override
            public void onUpdateFinish(DetailRecommendation detailRecommendation) {
                detailHashMap.get(typeProducts.get(groupPosition).id).remove(childPosition);
                detailHashMap.get(typeProducts.get(groupPosition).id).add(childPosition,detailRecommendation);
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Linear search over `typeProducts`; returns -1 if no type has the id.
     */
    public int indexTypeProductById(int id) {

        for (int i = 0; i < typeProducts.size(); i++) {
            if (typeProducts.get(i).id==id){
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDelete(View view, DetailRecommendation detailRec, int groupPosition,int childPosition) {

        // The database row is deleted first, then the in-memory row at `childPosition`, so the
        // list matches without a reload.
        database.deleteDetailRecommendation(detailRec.id_ref);
        int idTypeProduct = typeProducts.get(groupPosition).id;

        detailHashMap.get(idTypeProduct).remove(childPosition);

        // When a type's last row is removed, the type itself is dropped so its empty group
        // disappears. Example: type 4 holds one row; deleting it removes type 4 from
        // `typeProducts`, and if no types remain, `showMsg` shows the placeholder.
        if (detailHashMap.get(idTypeProduct).size() == 0) {

            int index = indexTypeProductById(idTypeProduct);
            typeProducts.remove(index);
            if (typeProducts.size() == 0) {
                showMsg();
            }
        }

        listAdapter.notifyDataSetChanged();
    }
}
