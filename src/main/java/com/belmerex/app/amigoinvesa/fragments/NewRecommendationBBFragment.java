/*
 * Shows the biological targets for a crop chosen in a spinner, grouped by catalog type in an
 * expandable list, with a live text filter and a "Detectados" count. initData loads the crops,
 * groups and targets from Database using the activity's ref_id, and fills both the shown lists and
 * their unfiltered "static" copies. filterProduct rebuilds the shown lists from the static copies.
 * The adapter holds the shown list and map objects, so they are only ever cleared and refilled in
 * place, then notifyDataSetChanged is called. Which groups are open is kept per catalog id in the
 * activity's groupExpandBB, so it survives reloads, and adding a target goes through the
 * activity's dialog, whose callback marks the target as added.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.NewRecommendationActivity;
import com.belmerex.app.amigoinvesa.adapters.ExpandableBiologicalAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.BiologicalTarget;
import com.belmerex.app.amigoinvesa.models.Catalog;
import com.belmerex.app.amigoinvesa.models.DetailRecommendation;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements the adapter's callback so that an add tap on a target row reaches onAdd.
 */
public class NewRecommendationBBFragment  extends Fragment implements ExpandableBiologicalAdapter.OnExpandBiologicalAdapter {

    private OnFragmentInteractionListener mListener;
    private ExpandableBiologicalAdapter listAdapter;
    private ExpandableListView listView;
    Spinner spCrop;
    EditText edtSearch;
    View rootView;
    Database database;
    TextView tvCount;
    /**
     * Crops for the current ref_id; spinner position i maps to index i - 1 here because position 0
     * is the "Seleccione..." placeholder.
     */
    public List<HeaderCatalog> listFarmin = new ArrayList<>();
    /**
     * Groups now shown; this same object is given to the adapter, so it must be mutated, never
     * reassigned.
     */
    private List<Catalog> listDataHeader = new ArrayList<Catalog>();
    /**
     * Full unfiltered groups from the last initData, used as the source for filterProduct.
     */
    private List<Catalog> listDataHeaderStatic = new ArrayList<Catalog>();
    private List<DetailRecommendation> detailRecommendations = new ArrayList<>();
    /**
     * Catalog id to the targets shown under that group; after a filter its lists hold copies, not
     * the static targets.
     */
    private HashMap<Integer,List<BiologicalTarget>> listHashMap = new HashMap<>();
    private HashMap<Integer,List<BiologicalTarget>> listHashMapStatic= new HashMap<>();
    Button btnNext;
    Button btnPrev;
    String ref_id = "";
    /**
     * Set once the views exist, so setUserVisibleHint does not reload before onCreateView.
     */
    boolean loadInit = false;
    /**
     * Selected crop, or null when none; initData resets it to null if it is no longer among
     * listFarmin.
     */
    HeaderCatalog crop = null;

    public static NewRecommendationBBFragment newInstance() {
        NewRecommendationBBFragment fragment = new NewRecommendationBBFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_new_recommendation_bb, container, false);
        spCrop =  (Spinner) rootView.findViewById(R.id.spCrop);
        listView =  (ExpandableListView) rootView.findViewById(R.id.lvExpand);
        edtSearch =  (EditText) rootView.findViewById(R.id.edtSearch);
        tvCount =  (TextView) rootView.findViewById(R.id.tvCount);
        database = new Database(rootView.getContext());
        // The host activity must be NewRecommendationActivity, or this cast throws.
        ref_id = ((NewRecommendationActivity) getActivity()).ref_id;
        btnPrev = (Button) rootView.findViewById(R.id.btnPrev);
        btnNext = (Button) rootView.findViewById(R.id.btnNext);
        loadInit = true;
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("SEARCH","KeyCode: " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("SEARCH","value: " + s);
                // Runs on every edit; an empty string matches every target, because contains("")
                // is true, so clearing the box shows everything again.
                filterProduct(s.toString());
            }
        });
        spCrop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The placeholder at position 0 leaves crop unchanged. Choosing a different crop
                // clears the remembered expanded groups, so the new crop's groups start closed;
                // the first choice, made while crop is null, clears nothing.
                if(i > 0) {
                    if(crop != null && crop.id != listFarmin.get(i - 1).id) {
                        ((NewRecommendationActivity) getActivity()).groupExpandBB.clear();
                    }
                    crop = listFarmin.get(i - 1);
                }
                // Passes false so the spinner adapter is not rebuilt, which would reset the
                // selection and fire this listener again.
                reloadData(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        listAdapter = new ExpandableBiologicalAdapter(getContext(), listDataHeader, listHashMap,this);
        listView.setAdapter(listAdapter);
        // Builds the spinner and the list once the adapter is attached.
        reloadData(true);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning false leaves the default expand and collapse in place.
                return false;
            }
        });

        // Records state by the group's catalog id rather than by position, because positions shift
        // when a filter drops groups.
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                ((NewRecommendationActivity) getActivity()).groupExpandBB.put(listDataHeader.get(groupPosition).id,1);

            }
        });

        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                ((NewRecommendationActivity) getActivity()).groupExpandBB.put(listDataHeader.get(groupPosition).id,0);
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                return false;
            }
        });

        // Page navigation is left to the activity.
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NewRecommendationActivity) getActivity()).swipeLeft();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NewRecommendationActivity) getActivity()).swipeRight();
            }
        });
        return rootView;
    }

    /**
     * Case-insensitive substring match on titulo or subtitulo; groups with no match are dropped.
     * For example, if a group holds "Roya" and "Trips", the text "ro" keeps that group with only
     * Roya, and the count is 1.
     */
    public void filterProduct(String text) {
        text = text.toLowerCase(Locale.getDefault());
        listHashMap.clear();
        listDataHeader.clear();
        int count = 0;
        for (int inType = 0; inType < listDataHeaderStatic.size(); inType++) {
            List<BiologicalTarget> tmp = new ArrayList<>();
            // Every static header has a map entry, because initData adds the header and its list
            // together.
            for(int i = 0; i < listHashMapStatic.get(listDataHeaderStatic.get(inType).id).size(); i++){
                BiologicalTarget value = listHashMapStatic.get(listDataHeaderStatic.get(inType).id).get(i);
                if(value.titulo.toLowerCase(Locale.getDefault()).contains(text) || value.subtitulo.toLowerCase(Locale.getDefault()).contains(text)){
                    // Matches are copied with their agregado flag, which is why onAddFinish
                    // updates both maps.
                    BiologicalTarget product = new BiologicalTarget(value.id,value.id_catalogo,value.titulo,value.subtitulo,value.foto);
                    product.agregado = value.agregado;
                    tmp.add(product);
                    count ++;
                }
            }
            if(tmp.size() > 0) {
                listDataHeader.add(listDataHeaderStatic.get(inType));
                listHashMap.put(listDataHeaderStatic.get(inType).id, tmp);
            }
        }
        // Counts matching targets, not groups.
        tvCount.setText("Detectados: "+count);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the page becomes visible after its views exist, rereading ref_id from
        // the activity first.
        if (isVisibleToUser && loadInit) {
            ref_id = ((NewRecommendationActivity) getActivity()).ref_id;
            reloadData(true);
        }
    }

    /**
     * Rebuilds the data and reapplies any search text. With listCrop true it also rebuilds the
     * spinner and selects posCropSelection() + 1, so a missing crop (-1) lands on the placeholder
     * at 0. Setting the selection then fires onItemSelected, which reloads again with false.
     */
    public void reloadData(boolean listCrop) {
        // listView is null until onCreateView has run, so calls made earlier do nothing.
        if (listView != null) {
            initData();
            if(!edtSearch.getText().toString().trim().isEmpty()) {
                filterProduct(edtSearch.getText().toString().trim());
            }
            List<String> mList = new ArrayList<>();
            mList.add("Seleccione...");
            for(int i = 0; i < listFarmin.size(); i++){
                mList.add(listFarmin.get(i).titulo);
            }
            if(listCrop) {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_spinner_item, mList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spCrop.setAdapter(adapter);
                spCrop.setSelection(posCropSelection()+1);
            }
        }
    }

    /**
     * Index of the selected crop in listFarmin, matched by id; -1 when crop is null or not found.
     */
    public int posCropSelection ( ){
        if(crop != null) {
            for (int i = 0; i < listFarmin.size(); i++) {
                if (listFarmin.get(i).id == crop.id) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Needs a non-null crop; initData only calls it after checking.
     */
    public void getDetailRecommendation(){
        detailRecommendations =  database.getAddBiologicalTargetDetail(crop.id,ref_id);
    }

    /**
     * Linear search by id_blanco_biologico; any index of 0 or more means the target is already in
     * the recommendation.
     */
    public int getDetailRecommendationByTarget(int id) {
        for(int i = 0; i < detailRecommendations.size(); i++){
            if(detailRecommendations.get(i).id_blanco_biologico == id){
                return i;
            }
        }
        return -1;
    }

    public void initData( ) {
        listHashMap.clear();
        listHashMapStatic.clear();
        listDataHeader.clear();
        listDataHeaderStatic.clear();
        listFarmin =  database.listRecomTargetBiological(ref_id);
        // Keeps crop only if its id is still among the freshly loaded crops.
        crop = posCropSelection() >= 0 ? crop : null;
        int count = 0;
        if(crop != null) {
            getDetailRecommendation();

            // Groups come from ref_id and targets from the crop; targets are then split by
            // id_catalogo, and groups with no targets are left out.
            List<Catalog> listDataHeaderTmp = database.listTypesTargetBilogical(ref_id);
            List<BiologicalTarget> listTmp = database.listTargetsBilogical(crop.id);

            for (int i = 0; i < listDataHeaderTmp.size(); i++) {
                List<BiologicalTarget> listTarg = getBiologicalTargetByCrop(listTmp, listDataHeaderTmp.get(i).id);
                //Search if product is added
                if (listTarg.size() > 0) {
                    for(int j = 0; j < listTarg.size(); j++){
                        int index = getDetailRecommendationByTarget(listTarg.get(j).id);
                        if(index >= 0){
                            listTarg.get(j).agregado = true;
                        }
                    }
                    // For example, groups with 3 and 2 targets give "Detectados: 5".
                    count = count + listTarg.size();
                    listHashMap.put(listDataHeaderTmp.get(i).id, listTarg);
                    listDataHeader.add(listDataHeaderTmp.get(i));
                }

            }
        }else{
            detailRecommendations.clear();
        }
        tvCount.setText("Detectados: "+count);
        if(listDataHeader.size() > 0) {
            // Copies references only, so until a filter runs, the shown and static maps point to
            // the same target lists.
            listDataHeaderStatic.addAll(listDataHeader);
        }
        if(listHashMap.size() > 0) {
            listHashMapStatic.putAll(listHashMap);
        }

        // Notifies first so the list knows the new group count before groups are expanded by
        // position.
        listAdapter.notifyDataSetChanged();

        // Reopens the groups whose catalog id was last recorded as open (value 1).
        for(int i =0; i < listDataHeader.size(); i++){
            if(((NewRecommendationActivity) getActivity()).groupExpandBB.get(listDataHeader.get(i).id) != null) {
                if (((NewRecommendationActivity) getActivity()).groupExpandBB.get(listDataHeader.get(i).id) == 1) {
                    listView.expandGroup(i);
                }
            }
        }
    }

    /**
     * Keeps the targets whose id_catalogo equals idCatalog, in their original order.
     */
    public List<BiologicalTarget> getBiologicalTargetByCrop(List<BiologicalTarget> listTmp,int idCatalog){
        List<BiologicalTarget> list = new ArrayList<>();
        for(BiologicalTarget bio : listTmp){
            if(bio.id_catalogo == idCatalog){
                list.add(bio);
            }
        }
        return list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener, or attaching throws.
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

    @Override
    public void onAdd(View v, BiologicalTarget mBiologicalTarget) {
        // Stamps the crop id on the target before the dialog; crop is set here because targets are
        // only listed when a crop is selected.
        mBiologicalTarget.id_cultivo = crop.id;
        ((NewRecommendationActivity) getActivity()).viewDialogAdd(null,mBiologicalTarget,null,null,new NewRecommendationActivity.OnAddDetailRecommendationListener() {
            @Override
            public void onAddFinish(HeaderCatalog product, BiologicalTarget target) {
                //Update listHash to visual change add flag;
                for (int i = 0; i < listHashMap.get(target.id_catalogo).size(); i++) {
                    if (listHashMap.get(target.id_catalogo).get(i).id == target.id) {
                        listHashMap.get(target.id_catalogo).get(i).agregado = true;
                    }
                }
                for (int i = 0; i < listHashMapStatic.get(target.id_catalogo).size(); i++) {
                    if (listHashMapStatic.get(target.id_catalogo).get(i).id == target.id) {
                        listHashMapStatic.get(target.id_catalogo).get(i).agregado = true;
                    }
                }
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onUpdateFinish(DetailRecommendation detailRecommendation) {

            }
        });
    }

    /**
     * The contract the host activity must meet for onAttach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
