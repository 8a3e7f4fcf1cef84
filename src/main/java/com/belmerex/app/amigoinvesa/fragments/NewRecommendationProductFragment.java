/*
 * Shows the product catalog for the current recommendation as an expandable list, with one group
 * per product type and a search box that narrows it. Types and products are read from the database
 * for the activity's ref_id into two pairs of collections: the "static" pair keeps the full data,
 * and the live pair is what the adapter displays. Searching rebuilds the live pair from the static
 * pair, and reloading rebuilds both pairs. Which groups are expanded is stored in the host
 * activity's groupExpandProduct map, keyed by type id, so the state survives reloads and
 * filtering.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.NewRecommendationActivity;
import com.belmerex.app.amigoinvesa.adapters.ExpandableHeaderCatalogAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.BiologicalTarget;
import com.belmerex.app.amigoinvesa.models.DetailRecommendation;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.TypeProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class NewRecommendationProductFragment extends Fragment implements ExpandableHeaderCatalogAdapter.OnExpandHeaderCatalogAdapter{

    private OnFragmentInteractionListener mListener;

    View rootView;
    /**
     * Built in initData with the live typeProducts and productsHashMap objects, so those objects
     * are always cleared and refilled in place, never reassigned.
     */
    private ExpandableHeaderCatalogAdapter listAdapter;
    private ExpandableListView listView;
    EditText edtSearch;
    List<TypeProduct> typeProducts = new ArrayList<TypeProduct>();
    /**
     * Full, unfiltered copy of the types, used by filterProduct to rebuild typeProducts.
     */
    List<TypeProduct> typeProductsStatic = new ArrayList<TypeProduct>();
    private HashMap<Integer, List<HeaderCatalog>> productsHashMap = new HashMap<Integer, List<HeaderCatalog>>();
    /**
     * Full, unfiltered products per type id; the source every search filters from.
     */
    private HashMap<Integer, List<HeaderCatalog>> productsHashMapStatic = new HashMap<Integer, List<HeaderCatalog>>();
    Button btnNext;
    Button btnPrev;
    /**
     * Set only at the end of onCreateView, so setUserVisibleHint does not reach database,
     * edtSearch or listAdapter before they exist.
     */
    boolean loadInit = false;
    String ref_id = "";
    Database database;

    public static NewRecommendationProductFragment newInstance() {
        NewRecommendationProductFragment fragment = new NewRecommendationProductFragment();
        return fragment;
    }

    public NewRecommendationProductFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        database = new Database(getContext());
        // The fragment can only be hosted by NewRecommendationActivity; the cast fails with any
        // other activity.
        ref_id = ((NewRecommendationActivity)getActivity()).ref_id;

        rootView = inflater.inflate(R.layout.fragment_new_recommendation_product, container, false);
        listView = (ExpandableListView) rootView.findViewById(R.id.lvExpand);
        edtSearch =(EditText)rootView.findViewById(R.id.edtSearch);
        btnPrev = (Button) rootView.findViewById(R.id.btnPrev);
        btnNext = (Button) rootView.findViewById(R.id.btnNext);

        // Must run after listView is found, because initData attaches the adapter and expand
        // listeners to it.
        initData();

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.d("SEARCH","KeyCode: "+s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                    Log.d("SEARCH","value: "+s);
                // Every edit refilters the whole catalog, including edits that clear the box,
                // which restores the full lists.
                filterProduct(s.toString());
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((NewRecommendationActivity)getActivity()).swipeLeft();

            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ((NewRecommendationActivity)getActivity()).swipeRight();

            }
        });

        loadInit = true;
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-reads ref_id on each reveal, so the catalog follows whatever recommendation the
        // activity holds at that moment.
        if (isVisibleToUser && loadInit) {
            ref_id = ((NewRecommendationActivity)getActivity()).ref_id;
            loadProducts(true);

        }
    }

    /**
     * load is false only on the first call from initData, when listAdapter is still null; skipping
     * the notify, refilter and expand steps avoids touching it.
     */
    public void loadProducts(boolean load) {

        typeProductsStatic.clear();
        typeProducts.clear();

        typeProducts.addAll(database.getListTypeProduct());
        typeProductsStatic.addAll(typeProducts);
        List<HeaderCatalog> productsCat = database.getListProductsWithType(ref_id);

        productsHashMap.clear();
        productsHashMapStatic.clear();

        for(TypeProduct type:typeProducts){

            // getProductsByType is called once per map, so the live and static maps hold separate
            // lists, and filtering the live one cannot change the static one.
            productsHashMap.put(type.id, getProductsByType(productsCat,type.id));
            productsHashMapStatic.put(type.id, getProductsByType(productsCat,type.id));

        }

        if(load) {

            listAdapter.notifyDataSetChanged();
            // Reapplies the current search text so a reload, such as after adding a product, keeps
            // the filtered view.
            if(!edtSearch.getText().toString().trim().isEmpty()){
                filterProduct(edtSearch.getText().toString());
            }
            ExpandList();
        }
    }

    /**
     * Expands group i when the activity has 1 stored for that type's id; a stored 0 or no entry
     * leaves the group as it is. Positions come from the current typeProducts, so they match the
     * filtered list.
     */
    public void ExpandList(){

        for(int i=0;i<typeProducts.size();i++) {
            if (((NewRecommendationActivity)getActivity()).groupExpandProduct.get(typeProducts.get(i).id) != null && ((NewRecommendationActivity)getActivity()).groupExpandProduct.get(typeProducts.get(i).id) == 1) {
                listView.expandGroup(i);
            }
        }
    }


    public void initData() {

        // Fills the collections before the adapter is created from them.
        loadProducts(false);

        // setting list adapter
        listAdapter = new ExpandableHeaderCatalogAdapter(getContext(), typeProducts, productsHashMap,this);
        listView.setAdapter(listAdapter);

        // Records expand (1) and collapse (0) per type id in the activity, so ExpandList can
        // restore the state later.
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                ((NewRecommendationActivity)getActivity()).groupExpandProduct.put(typeProducts.get(groupPosition).id,1);
            }
        });

        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                ((NewRecommendationActivity)getActivity()).groupExpandProduct.put(typeProducts.get(groupPosition).id,0);
            }
        });

        ExpandList();
    }

    /**
     * Linear scan that keeps the catalog order of productsCat and returns an empty list when no
     * product has this type.
     */
    public List<HeaderCatalog> getProductsByType(List<HeaderCatalog> productsCat,int idType){

        List<HeaderCatalog> list = new ArrayList<>();

        for(HeaderCatalog product:productsCat){

            if(product.id_tipo_producto==idType){
                list.add(product);
            }
        }
        return list;
    }

    public void filterProduct(String text) {

        // Clearing first means types whose products all fail the match drop out of the list
        // entirely.
        productsHashMap.clear();
        typeProducts.clear();

        // an empty search text restores the full, unfiltered lists
        if (!text.isEmpty()) {

            typeProducts.clear();
            String query = text.toLowerCase(Locale.getDefault());

            for (int inType = 0;inType<typeProductsStatic.size();inType++) {

                List<HeaderCatalog> tmp = new ArrayList<HeaderCatalog>();
                // Case-insensitive match on title or subtitle using the default locale; for
                // example, typing "Ur" becomes "ur" and keeps a product titled "Urea".
                for (int i = 0; i < productsHashMapStatic.get(typeProductsStatic.get(inType).id).size(); i++) {
                    HeaderCatalog value = productsHashMapStatic.get(typeProductsStatic.get(inType).id).get(i);
                    if (value.titulo.toLowerCase(Locale.getDefault()).contains(query) || value.subtitulo.toLowerCase(Locale.getDefault()).contains(query)) {
                        // Matches are copied rather than reused, with the last constructor
                        // argument passed as 0 and id_ref_detalle_rec copied over separately.
                        HeaderCatalog product = new HeaderCatalog(value.id, value.titulo, value.subtitulo, value.foto, value.id_tipo_producto, value.tipoproducto, value.id_catalogo, 0);
                        product.id_ref_detalle_rec = value.id_ref_detalle_rec;
                        tmp.add(product);
                    }
                }

                if (tmp.size() > 0) {
                    typeProducts.add(typeProductsStatic.get(inType));
                    productsHashMap.put(typeProductsStatic.get(inType).id, tmp);
                }
            }
        } else {
            typeProducts.addAll(typeProductsStatic);
            productsHashMap.putAll(productsHashMapStatic);
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener; otherwise attaching throws a
        // RuntimeException.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Opens the activity's add dialog for the tapped product. After an add, the catalog is
     * reloaded with load set to true, so the search filter and expanded groups are applied again.
     */
    @Override
    public void onAdd(View v, HeaderCatalog mHeaderCatalog) {

        ((NewRecommendationActivity)getActivity()).viewDialogAdd(mHeaderCatalog, null, null,null,new NewRecommendationActivity.OnAddDetailRecommendationListener() {
            @Override
            public void onAddFinish(HeaderCatalog header, BiologicalTarget mBiologicalTarget) {

                loadProducts(true);
            }

            @Override
            public void onUpdateFinish(DetailRecommendation header) {

            }
        });
    }
}
