/*
 * Shows a recommendation's detail as an expandable list nested crop → biological target → product
 * → lot, built from flat database queries keyed by `ref_id`. `initData` reads the raw lists and
 * merges lots that share target, crop, note, product, dosage and unit into one row. It then nests
 * them into `listCrops` and `listHashMap`, and `reloadData` wraps those in a fresh adapter. The
 * adapter calls back into `onAdd`, `onDelete`, `onDeleteBiological` and `onUpdateBiological`.
 * These write through `Database` or the activity's dialog and then call `reloadDataWithExpand`,
 * which rebuilds the list while keeping the same crops expanded. The host must be a
 * `NewRecommendationActivity` that also implements `OnFragmentInteractionListener`.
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
import com.belmerex.app.amigoinvesa.adapters.ExpandableProductosBiologicalAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.BiologicalTarget;
import com.belmerex.app.amigoinvesa.models.DetailRecommendation;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Lot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewRecommendationDetailFragment extends Fragment implements ExpandableProductosBiologicalAdapter.OnExpandProductsBiologicalAdapter {

    private OnFragmentInteractionListener mListener;
    View rootView;
    Button btnCancel;
    Button btnSave;
    Button btnEdit;
    Button btnPdf;
    TextView tvMsg;
    LinearLayout lyMsg;
    TextView tvNotes;
    Database database;
    private ExpandableListView listView;
    private ExpandableProductosBiologicalAdapter listAdapter;
    /**
     * Maps a crop id (`HeaderCatalog.id`) to its biological targets; each target carries its
     * `productos`, and each product its `lotes`. Every crop in `listCrops` has an entry here, so
     * group and child positions from the adapter resolve through both.
     */
    private HashMap<Integer, List<BiologicalTarget>> listHashMap;
    int sum = 0;
    /**
     * Group order of the list view; holds only crops that ended up with at least one biological
     * target.
     */
    private List<HeaderCatalog> listCrops = new ArrayList<>();
    String ref_id = "";
    /**
     * Stays false until `onCreateView` has found the views, so `reloadData` and
     * `setUserVisibleHint` do nothing before then.
     */
    boolean loadInit = false;

    public NewRecommendationDetailFragment() {
        // Required empty public constructor
    }

    public static NewRecommendationDetailFragment newInstance() {
        NewRecommendationDetailFragment fragment = new NewRecommendationDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_new_recommendation_detail, container, false);
        btnEdit = (Button) rootView.findViewById(R.id.btnEdit);
        btnPdf = (Button) rootView.findViewById(R.id.btnPdf);
        listView = (ExpandableListView) rootView.findViewById(R.id.lvExpand);
        tvMsg = (TextView) rootView.findViewById(R.id.tvMsg);
        lyMsg = (LinearLayout) rootView.findViewById(R.id.lyMsg);
        database = new Database(rootView.getContext());
        // The cast requires the host activity to be `NewRecommendationActivity`; any other host
        // throws `ClassCastException` here.
        ref_id = ((NewRecommendationActivity) getActivity()).ref_id;
        LinearLayout lyNotes = (LinearLayout) rootView.findViewById(R.id.lyNotes);
        // Must be set before `reloadData`, whose guard would otherwise skip loading. `tvMsg` and
        // `lyMsg` are already found because `initData` ends in `showMsg`, which uses them.
        loadInit = true;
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
                // Cancel discards the draft: the detail rows for `ref_id` are deleted first, then
                // the recommendation itself, and then the activity closes.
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

        // Read-only mode hides Cancel and Save and shows the notes and PDF button; the same flag
        // is also passed to the adapter in `reloadData`.
        if (((NewRecommendationActivity) getActivity()).readOnly) {
            btnCancel.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            lyNotes.setVisibility(View.VISIBLE);
            btnPdf.setVisibility(View.VISIBLE);
        }



        showButtons(true);

        return rootView;
    }



    /**
     * When the page becomes visible, `ref_id` is re-read from the activity and the data reloaded.
     * This can be called before `onCreateView`, which is why `loadInit` gates it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            if (loadInit) {
                ref_id = ((NewRecommendationActivity) getActivity()).ref_id;
                reloadData();
            }

       }
    }


    @Override
    public void onStart() {
        super.onStart();
        // `tvNotes` is found in `onCreateView`, which runs before `onStart`, so it is set by this
        // point.
        tvNotes.setText(((NewRecommendationActivity) getActivity()).recommendation.recomendacion);
    }

    /**
     * A new adapter is built on every reload instead of notifying the old one. This resets group
     * expansion, which `reloadDataWithExpand` restores.
     */
    public void reloadData() {

        if (loadInit) {

            initData();

            listAdapter = new ExpandableProductosBiologicalAdapter(getContext(), listCrops, listHashMap,((NewRecommendationActivity) getActivity()).readOnly,this);

            // setting list adapter
            listView.setAdapter(listAdapter);
        }
    }

    /**
     * Linear search for an already kept lot with the same target, crop, note, product, dosage and
     * unit; returns its index or -1. `nota`, `dosificacion` and `unidad_medida` of the entries in
     * `listLots` are compared with `equals`, so a null there throws `NullPointerException`.
     */
    public int getLotExists(List<Lot> listLots, int idTargetBiological, int idProduct, int idCrop, String note, String dosage, String um) {

        for (int i = 0; i < listLots.size(); i++) {
            if (listLots.get(i).id_rec_blanco_bio_lote == idTargetBiological && listLots.get(i).id_cultivo == idCrop && listLots.get(i).nota.equals(note) && listLots.get(i).detailRec.id_catalogo_encabezado == idProduct && listLots.get(i).detailRec.dosificacion.equals(dosage) && listLots.get(i).detailRec.unidad_medida.equals(um)) {
                return i;
            }
        }
        return -1;
    }

    public void initData() {
        listCrops = new ArrayList<>();
        listHashMap = new HashMap<>();
        // Runs before the queries below, so they read the database after this call has been
        // applied.
        database.clearLotsIsEmptyBiological(ref_id);
        List<HeaderCatalog> listCropsTmp = database.listRecomTargetBiological(ref_id);
        List<BiologicalTarget> listTargetsTmp = database.listDetailBiologicalTarget(ref_id);
        List<HeaderCatalog> productsTmp = database.listProductsDetailRecommendation(ref_id);

        List<Lot> listDetailTmp = database.listDetailLotsRecom(ref_id);
        List<Lot> listDetail = new ArrayList<>();


        // Example: lots A and B both have target 3, crop 1, note "", product 7, dosage "2" and
        // unit "L". A is kept as the row; when B arrives, A's `descripcion` becomes "A, B" and B
        // is added to A's `lotes_agrupados`. A lot that differs in any key starts its own row.
        for (Lot lote : listDetailTmp) {

            int index = getLotExists(listDetail, lote.id_rec_blanco_bio_lote, lote.detailRec.id_catalogo_encabezado, lote.id_cultivo, lote.nota, lote.detailRec.dosificacion, lote.detailRec.unidad_medida);

            if (index >= 0) {
                listDetail.get(index).descripcion = listDetail.get(index).descripcion + ", " + lote.descripcion;
                listDetail.get(index).lotes_agrupados.add(lote);
            }
            else {
                listDetail.add(lote);
            }

        }

        database.connectDB();
        for (int i = 0; i < listCropsTmp.size(); i++) {

            List<BiologicalTarget> biologicalTargets = listBiologicalTargetOfHeaderCat(listTargetsTmp, listCropsTmp.get(i));

            for (int z = 0; z < biologicalTargets.size(); z++) {

                // Products are matched on both target id and crop id, because the same target can
                // appear under several crops.
                List<HeaderCatalog> products = listProdOfBiologicalTarget(productsTmp, biologicalTargets.get(z), listCropsTmp.get(i).id);

                biologicalTargets.get(z).productos = new ArrayList<>();

                for (int j = 0; j < products.size(); j++) {

                    // A product is kept only if it has at least one merged lot. A target is kept
                    // even if none of its products are.
                    products.get(j).lotes = listLotOfBiologicalTarget(listDetail,biologicalTargets.get(z),listCropsTmp.get(i).id,products.get(j).id);

                    if (products.get(j).lotes.size() > 0) {
                        biologicalTargets.get(z).productos.add(products.get(j));
                    }
                }

            }

            // A crop becomes a group only when it has targets. Positions in `listCrops` therefore
            // differ from those in `listCropsTmp`.
            if (biologicalTargets.size() > 0) {
                listCrops.add(listCropsTmp.get(i));
                listHashMap.put(listCropsTmp.get(i).id, biologicalTargets);
            }

        }
        database.closeDB();

        showMsg();
    }

    /**
     * Keeps the targets whose `id_cultivo` equals the crop's id, preserving query order.
     */
    public List<BiologicalTarget> listBiologicalTargetOfHeaderCat(List<BiologicalTarget> listTmp, HeaderCatalog headerCat) {
        List<BiologicalTarget> list = new ArrayList<>();
        for (BiologicalTarget biologicalTarget : listTmp) {
            if (biologicalTarget.id_cultivo == headerCat.id) {
                list.add(biologicalTarget);
            }
        }

        return list;
    }

    public List<HeaderCatalog> listProdOfBiologicalTarget(List<HeaderCatalog> listTmp, BiologicalTarget biologicalTarget, int cultivo) {
        List<HeaderCatalog> list = new ArrayList<>();
        for (HeaderCatalog headerCatalog : listTmp) {
            if (headerCatalog.id_blanco_biologico == biologicalTarget.id && headerCatalog.id_cultivo == cultivo) {
                list.add(headerCatalog);
            }
        }

        return list;
    }

    /**
     * Matches on the lot's `detailRec` fields, so every lot passed in must have a non-null
     * `detailRec`.
     */
    public List<Lot> listLotOfBiologicalTarget(List<Lot> listTmp, BiologicalTarget biologicalTarget, int idCrop, int idProduct) {
        List<Lot> list = new ArrayList<>();
        for (Lot lot : listTmp) {
            if (lot.detailRec.id_blanco_biologico == biologicalTarget.id && lot.detailRec.id_cultivo == idCrop && lot.detailRec.id_catalogo_encabezado == idProduct) {
                list.add(lot);
            }
        }
        return list;
    }

    /**
     * Keeps the detail rows whose lot reference, biological target and crop all match the given
     * lot.
     */
    public List<DetailRecommendation> listDetailOfLot(List<DetailRecommendation> listTmp, Lot lot) {
        List<DetailRecommendation> list = new ArrayList<>();
        for (DetailRecommendation detailRec : listTmp) {
            if (detailRec.id_ref_lote == lot.ref_id && detailRec.id_blanco_biologico == lot.id_rec_blanco_bio_lote && lot.id_cultivo == detailRec.id_cultivo) {
                list.add(detailRec);
            }
        }
        return list;
    }

    public void showMsg() {

        // Shown when no crop survived `initData`; `showButtons` receives the same empty or
        // non-empty state.
        if (listCrops.size() == 0) {
            showButtons(false);
            tvMsg.setText("Aún no se han agregado productos a un blanco biológico");
            lyMsg.setVisibility(View.VISIBLE);
        }
        else {
            showButtons(true);
            lyMsg.setVisibility(View.GONE);
        }

    }

    public void showButtons(boolean show) {


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the interface fails immediately with
        // `RuntimeException`.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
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
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Resolves the target through `listCrops[groupPosition]` and `listHashMap`, then opens the
     * activity's edit dialog for that target and detail.
     */
    @Override
    public void onAdd(View view, final DetailRecommendation detailRec,final  int groupPosition ,final int childPosition, final int posLot, final int iProd) {
        ((NewRecommendationActivity) getActivity()).viewDialogAdd(null, listHashMap.get(listCrops.get(groupPosition).id).get(childPosition),detailRec ,null, new NewRecommendationActivity.OnAddDetailRecommendationListener() {

            @Override
            public void onAddFinish(HeaderCatalog headerCatalog, BiologicalTarget biologicalTarget) {

            }

            @Override
            public void onUpdateFinish(DetailRecommendation detailRecommendation) {

                // Uses `iProd` and `posLot` to find the merged row that was tapped. Its grouped
                // lots receive the dosage, unit and notes read from `detailRec`, so the whole
                // merged row stays uniform.
                Lot lotSelected = listHashMap.get(listCrops.get(groupPosition).id).get(childPosition).productos.get(iProd).lotes.get(posLot);
                List<Lot> lotsUpdate = lotSelected.lotes_agrupados;
                // Empty when the row merged no other lots; then nothing beyond the dialog's own
                // update is written.
                if (lotsUpdate.size() > 0) {
                    database.updateDetailRecommendationGroupLot(lotsUpdate,detailRec.dosificacion,detailRec.unidad_medida,detailRec.notas);
                }

                reloadDataWithExpand();
            }
        });
    }



    @Override
    public void onDelete(View view, DetailRecommendation detailRec, int groupPosition , int childPosition, int posLot, int iProd) {
        // Deletes the tapped detail and then the detail of every lot merged into that row, so the
        // combined row disappears entirely.
        database.deleteDetailRecommendation(detailRec.id_ref);

        List<Lot> lotsUpdate =  listHashMap.get(listCrops.get(groupPosition).id).get(childPosition).productos.get(iProd).lotes.get(posLot).lotes_agrupados;

        for (Lot lot : lotsUpdate) {
            database.deleteDetailRecommendation(lot.detailRec.id_ref);
        }

        // Repeats the cleanup `initData` does before rebuilding. The crop, target and product
        // lookups for the row happen before the reload, while positions still match the adapter.
        database.clearLotsIsEmptyBiological(ref_id);

        reloadDataWithExpand();

    }

    @Override
    public void onDeleteBiological(View view, BiologicalTarget biologicalTarget,int groupPosition ,int childPosition) {
        // Deletes the target for this recommendation by target id and crop id, both taken from the
        // current group and child positions.
        database.deleteBiologicalRecommendation(ref_id, listHashMap.get(listCrops.get(groupPosition).id).get(childPosition).id, listCrops.get(groupPosition).id);

        reloadDataWithExpand();
    }

    /**
     * Expanded groups are saved as crop ids, not positions, because a reload can drop crops and
     * shift positions. Example: groups are [crop 5, crop 9] with crop 9 expanded; if crop 5
     * disappears, crop 9 is re-expanded at position 0.
     */
    public void reloadDataWithExpand() {

        List<Integer> expandidos = posGroupExpand();
        reloadData();
        expandCrop(expandidos);

    }

    /**
     * Must run before `reloadData`, since it reads the old `listCrops` that still match the list
     * view's current groups.
     */
    public List<Integer> posGroupExpand() {
        List<Integer> list = new ArrayList<>();

        for (int i = 0; i < listCrops.size(); i++) {
            if (listView.isGroupExpanded(i)) {
                list.add(listCrops.get(i).id);
            }
        }
        return list;
    }

    public int posCropById(int id) {
        for (int i = 0; i < listCrops.size(); i++) {
            if (listCrops.get(i).id == id) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Ids that no longer have a group after the reload (`posCropById` returns -1) are skipped.
     */
    public void expandCrop(List<Integer> listIds) {
        for (int i = 0; i < listIds.size(); i++) {
            int pos = posCropById(listIds.get(i));
            if (pos >= 0) {
                listView.expandGroup(pos);
            }
        }
    }



    /**
     * Opens the same dialog in target-editing mode: no product header, no detail, and the target
     * passed both as the looked-up row and as the adapter's object. Once the update finishes, the
     * list is rebuilt with expansion kept.
     */
    @Override
    public void onUpdateBiological(View view, BiologicalTarget biologicalTarget, int groupPosition, int childPosition) {
        ((NewRecommendationActivity) getActivity()).viewDialogAdd(null, listHashMap.get(listCrops.get(groupPosition).id).get(childPosition), null, biologicalTarget, new NewRecommendationActivity.OnAddDetailRecommendationListener() {

            @Override
            public void onAddFinish(HeaderCatalog headerCatalog, BiologicalTarget biologicalTarget) {

            }

            @Override
            public void onUpdateFinish(DetailRecommendation detailRecommendation) {
                reloadDataWithExpand();
            }
        });
    }
}
