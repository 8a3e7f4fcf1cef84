/*
 * Shows the host's recommended products in a RecyclerView and passes edits from ProductListAdapter
 * back to AddVisitActivity. onCreateView sets up the list and fills it from getProducts.
 * updateList can be called again later with a new list, but it needs the views created in
 * onCreateView. The two interface methods let the adapter read the host's biological targets and
 * store the targets chosen for a product.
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
import com.belmerex.app.amigoinvesa.activities.AddVisitActivity;
import com.belmerex.app.amigoinvesa.adapters.ProductListAdapter;
import com.belmerex.app.amigoinvesa.models.BiologicalTarget;
import com.belmerex.app.amigoinvesa.models.ProductBiologicalTarget;

import java.util.List;

/**
 * Products tab of AddVisitActivity: the recommended products, each with its dose and the
 * biological targets it treats (ProductListAdapter). AddVisitActivity's pager does not create it
 * yet; once attached it registers under tab index 1, where updateProducts looks for it.
 */
public class ProductBiologicalTargetFragment extends Fragment implements ProductListAdapter.ProductListInterface {

    View rootView;
    RecyclerView rvProducts;
    LinearLayout lyBackground;

    public ProductBiologicalTargetFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_biological_target, container, false);
        // The host looks this fragment up under tab index 1.
        ((AddVisitActivity) getActivity()).setTabFragment(1, getTag());

        rvProducts = rootView.findViewById(R.id.rvProducts);
        lyBackground = rootView.findViewById(R.id.lyBackground);
        rvProducts.setHasFixedSize(true);
        rvProducts.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        rvProducts.setItemAnimator(new DefaultItemAnimator());

        updateList(((AddVisitActivity) getActivity()).getProducts());
        return rootView;
    }

    public void updateList(List<ProductBiologicalTarget> products) {
        // Null counts as empty, so the host may pass null to clear the tab.
        boolean empty = products == null || products.size() == 0;
        lyBackground.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (!empty) {
            // The host's state is read on each rebuild and passed to the adapter, so a change of
            // state shows after the next updateList.
            rvProducts.setAdapter(new ProductListAdapter(products, rootView.getContext(), this,
                    ((AddVisitActivity) getActivity()).getState()));
        } else {
            // Removing the adapter clears rows left from an earlier non-empty list, which would
            // otherwise stay visible next to the empty-state layout.
            rvProducts.setAdapter(null);
        }
    }

    @Override
    public void updateProduct(int product, List<BiologicalTarget> value) {
        ((AddVisitActivity) getActivity()).updateBiologicalTarget(product, value);
    }

    @Override
    public List<BiologicalTarget> getBiologicalTargets() {
        return ((AddVisitActivity) getActivity()).getBiologicalTargets();
    }
}
