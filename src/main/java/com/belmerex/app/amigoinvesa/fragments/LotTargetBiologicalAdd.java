/*
 * Shows a lot's target organisms (diseases, weeds and pests) as expandable sections of a list, and
 * keeps the per-type counters and the "Detectados +N" button in step with which targets have
 * products attached. On creation it pulls the lot, state and previously attached targets from the
 * hosting AddTargetBiologicalActivity, seeds the counters, then builds the sections. Tapping a row
 * opens AddproductsTargeBiologicalLot for that target, while the square toggle asks to discard an
 * attached target. Marking and unmarking goes through marcar_desmarcar_blanco_biologico and
 * add_substract_target_biological, which change the lot's counts, the counter TextViews and
 * intdetectados together.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.AddTargetBiologicalActivity;
import com.belmerex.app.amigoinvesa.activities.AddproductsTargeBiologicalLot;
import com.belmerex.app.amigoinvesa.adapters.CropsLotClientAdapter;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.ProductCatalog;
import com.belmerex.app.amigoinvesa.utils.SquareFrameLayout;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LotTargetBiologicalAdd extends Fragment {

    CropsLotClientAdapter mAdapter;

    View rootView;
    public TextView btnAttacheTargetBiologicals;
    public RecyclerView rvDetail;
    Utils utils;
    Lot _lot;
    /**
     * Request code for the product screen; the call uses the activity's startActivityForResult, so
     * the result arrives at the activity, not at this fragment.
     */
    static final int CODE_PRODUCT = 1010;
    /**
     * Lot state taken from the activity; 0 makes the toggle show a refusal dialog instead of
     * offering to discard a target.
     */
    int state;


    SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Id of the target whose product screen was last opened; written when a row is tapped and read
     * again by updateView.
     */
    int _id_target_biological;
    /**
     * Initial expanded flag copied into each new section; updateView sets it so rebuilt sections
     * open expanded.
     */
    public boolean _booexpanded = false;
    /**
     * Running total of attached targets, shown on btnAttacheTargetBiologicals.
     */
    int intdetectados;
    public TextView tvcount_disease ;
    public TextView tvcount_scrub;
    public TextView tvcount_blight;
    public ImageView ivImageCrop;
    /**
     * Targets already attached to the lot according to the activity; binding a row whose id is in
     * this list marks it active and copies its products.
     */
    List<HeaderCatalog>_target_biological_lot;

    public static LotTargetBiologicalAdd newInstance() {

        return new LotTargetBiologicalAdd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_list_target_biological_add, container, false);

        String myTag = this.getTag();
        ((AddTargetBiologicalActivity) getActivity()).setTabFragment(0, myTag);
        rvDetail = (RecyclerView) rootView.findViewById(R.id.rvDetailTargetBiological);
        utils = new Utils(getContext());
        _lot = ((AddTargetBiologicalActivity) getActivity()).get_lot();
        state = ((AddTargetBiologicalActivity) getActivity()).getState();
        _target_biological_lot = ((AddTargetBiologicalActivity) getActivity()).getTargetBiological();


        // The three counters are looked up in the activity's layout, not in rootView, so their
        // text outlives this fragment's view.
        tvcount_disease = (TextView) getActivity().findViewById(R.id.tvcount_disease);
        tvcount_scrub = (TextView) getActivity().findViewById (R.id.tvcount_scrub);
        tvcount_blight = (TextView) getActivity().findViewById (R.id.tvcount_blight);
        btnAttacheTargetBiologicals = (TextView) rootView.findViewById (R.id.btnAttacheTargetBiologicals);


        // Seeds the counters from the lot's totals, but only for a type whose counter still reads
        // 0, so existing text is not overwritten or added again. Example: enfermedades 3 and two
        // disease headers with products: the first sets the counter to "3" and adds 3 to
        // intdetectados, the second reads 3 and skips.
        if (_lot.headercatalog.size() > 0) {
            for (HeaderCatalog header : _lot.headercatalog) {
                if (header.productos != null) {
                    switch (header.id_catalogo) {
                        case 2:
                            // The counter text must parse as an integer; Integer.valueOf throws
                            // NumberFormatException otherwise.
                            int count_disease = Integer.valueOf(tvcount_disease.getText().toString());

                            if (Integer.valueOf(count_disease) == 0) {
                                intdetectados += _lot.enfermedades;
                                tvcount_disease.setText(String.valueOf(_lot.enfermedades));
                            }
                            break;
                        case 3:
                            int count_scrub = Integer.valueOf(tvcount_scrub.getText().toString());

                            if (Integer.valueOf(count_scrub) == 0) {
                                intdetectados += _lot.malezas;
                                tvcount_scrub.setText(String.valueOf(_lot.malezas));
                            }
                            break;
                        case 4:
                            int count_blight = Integer.valueOf(tvcount_blight.getText().toString());

                            if (Integer.valueOf(count_blight) == 0) {
                                tvcount_blight.setText(String.valueOf(_lot.plagas));
                                intdetectados += _lot.plagas;
                            }
                            break;
                    }
                }
            }
        }

        btnAttacheTargetBiologicals.setText("Detectados +"+String.valueOf(intdetectados));
        generate_ListTargetBiological();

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
     * Called after products have been chosen: reloads the lot from the activity, rebuilds the list
     * with every section expanded, re-sends the current target id and counts that target as
     * attached.
     */
    public void updateView() {
        _lot = ((AddTargetBiologicalActivity) getActivity()).get_lot();
        _booexpanded = true;
        generate_ListTargetBiological();
        ((AddTargetBiologicalActivity) getActivity()).set_id_target_biological(_id_target_biological);
        add_substract_target_biological("A",_id_target_biological);
    }

    /**
     * Builds a fresh sectioned adapter on each call, so any earlier expand or collapse choice is
     * replaced by _booexpanded.
     */
    private void generate_ListTargetBiological() {

        // Se crea el contenedor del RecyclerView con las Secciones
        sectionAdapter = new SectionedRecyclerViewAdapter();
        String strTitle = "";
        // Catalog ids 2, 3 and 4 map to diseases, weeds and pests in that order; a type with no
        // headers gets no section, and other ids never appear.
        for (int intI = 2; intI <= 4; intI++) {
            List<HeaderCatalog> _header_catalog = getTypeTargetBiological(intI, _lot.headercatalog);
            if (_header_catalog.size() > 0) {
                switch (intI) {
                    case 2:
                        strTitle = "Enfermedades";
                        sectionAdapter.addSection(new ExpandableTargetBiologicalSection(strTitle, _header_catalog, 2));
                        break;
                    case 3:
                        strTitle = "Malezas";
                        sectionAdapter.addSection(new ExpandableTargetBiologicalSection(strTitle, _header_catalog, 3));
                        break;
                    case 4:
                        strTitle = "Plagas";
                        sectionAdapter.addSection(new ExpandableTargetBiologicalSection(strTitle, _header_catalog, 4));
                        break;
                }
            }
        }

        rvDetail.setLayoutManager(new LinearLayoutManager(getContext().getApplicationContext()));
        // The list adapter is replaced as a whole, never resized in place by this code.
        rvDetail.setHasFixedSize(true);
        rvDetail.setAdapter(sectionAdapter);
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the given products on the lot header matching _id_target_biological and sets the
     * lot's estado to "A".
     */
    private void addProductsTargetBiological(List<ProductCatalog> products_target_biological) {
        for (HeaderCatalog header : _lot.headercatalog) {
            if (header.id == _id_target_biological) {
                header.productos = products_target_biological;
                _lot.estado = "A";
            }
        }
    }

    /**
     * Returns the lot's headers of one catalog type, in their original order; the elements are the
     * same objects as in _lot.headercatalog, so changes made through a section reach the lot.
     */
    private List<HeaderCatalog> getTypeTargetBiological(int id_typecatalog, List<HeaderCatalog> _headercatalog) {
        List<HeaderCatalog> headerCatalogs = new ArrayList<>();

        for (HeaderCatalog header : _headercatalog) {
            if (header.id_catalogo == id_typecatalog) {
                headerCatalogs.add(header);
            }
        }

        return headerCatalogs;
    }

    /**
     * One collapsible section of target headers of a single catalog type; rows show title,
     * subtitle, photo and a toggle whose colour shows whether products are attached.
     */
    class ExpandableTargetBiologicalSection extends StatelessSection {

        String title;

        List<HeaderCatalog> _header_catalogs;
        /**
         * Taken from _booexpanded when the section is created; later header taps flip only this
         * section.
         */
        boolean expanded = _booexpanded;
        int type_catalog = 0;

        public ExpandableTargetBiologicalSection(String title, List<HeaderCatalog> list_headercatalogs, int id_type_catalog) {
            super(R.layout.section_header_target_biological, R.layout.row_list_target_biological_atacched);
            type_catalog = id_type_catalog;
            this.title = title;
            this._header_catalogs = list_headercatalogs;
        }

        @Override
        public int getContentItemsTotal() {
            // Reporting zero content items when collapsed is what hides the rows; only the header
            // stays visible.
            return expanded ? _header_catalogs.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int _position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            String Title = _header_catalogs.get(_position).titulo;
            String SubTitle = _header_catalogs.get(_position).subtitulo;
            String phote = _header_catalogs.get(_position).foto;

            itemHolder.tvtitle_crops.setText(Title);
            itemHolder.tvsubtitle_crops.setText(SubTitle);


            // Targets the activity already holds for the lot are forced active here, before the
            // toggle is drawn, so they count as attached.
            if (_target_biological_lot != null){
                for (HeaderCatalog _target_biological : _target_biological_lot) {
                    if (_target_biological.id == _header_catalogs.get(_position).id) {
                        _header_catalogs.get(_position).estado = "A";
                        _header_catalogs.get(_position).productos = _target_biological.productos;
                    }
                }
            }

            // A header with products is drawn as marked, which also counts it; since counting only
            // happens from "C", rebinding the same row does not count it twice.
            if (_header_catalogs.get (_position).productos != null){
                marcar_desmarcar_blanco_biologico(holder.itemView,itemHolder.cvproductsadd,true,_header_catalogs.get (_position),false);

            }else {
                marcar_desmarcar_blanco_biologico(holder.itemView,itemHolder.cvproductsadd,false,_header_catalogs.get (_position),false);
            }


            if (phote != null){
                // Photos are looked up by file name under the app's external files directory; if
                // the file is absent, or there is no name, a placeholder chosen by catalog type is
                // shown instead.
                File file = new File(getContext().getExternalFilesDir(null), "/" + phote);
                if (file.exists()){
                    // Loaded at 75x75 without fade, straight from the local file.
                    Picasso.with(getContext().getApplicationContext())
                            .load(file)
                            .resize(75, 75).noFade()
                            .into(itemHolder.ivTargetBiological);
                }else {
                    utils.cargar_imagen_temporal_tipo_catalogo(itemHolder.ivTargetBiological,_header_catalogs.get(_position).id_catalogo);
                }
            }else {
                utils.cargar_imagen_temporal_tipo_catalogo(itemHolder.ivTargetBiological,_header_catalogs.get(_position).id_catalogo);
            }

            // Tapping anywhere on the row opens the product screen for this target.
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getProdudctsTartgetBiologicalLot (_position);
                }
            });

            itemHolder.cvproductsadd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An active target can only be discarded when state is non-zero; an inactive
                    // one opens the product screen so products can be attached.
                    if (_header_catalogs.get(_position).estado.equals("A")) {
                        if (state != 0) {
                            validar_desmarcar_blanco_biologico(v, _header_catalogs.get(_position), itemHolder.cvproductsadd);
                        } else {
                            no_desmarcar_blanco_biologico();
                        }

                    } else {
                        getProdudctsTartgetBiologicalLot (_position);
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

            headerHolder.tvTitle.setText(title);

            headerHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole adapter is refreshed because the item count jumps between 0 and
                    // the list size; the arrow points up while expanded.
                    expanded = !expanded;
                    headerHolder.imgArrow.setImageResource(
                            expanded ? R.drawable.flecha_arriba : R.drawable.flecha_abajo
                    );
                    sectionAdapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Records the target id in the fragment and in the activity, then opens the product screen
         * with the target id, the lot, the header and the state. The current products go along
         * only when the header has some, so the receiver gets no "Products" extra when none are
         * attached.
         */
        private void getProdudctsTartgetBiologicalLot(int _position) {
            _id_target_biological = _header_catalogs.get (_position).id;
            ((AddTargetBiologicalActivity) getActivity()).set_id_target_biological(_id_target_biological);
            HeaderCatalog headercatalog = _header_catalogs.get (_position);
            Intent intent = new Intent(getContext(), AddproductsTargeBiologicalLot.class);
            intent.putExtra("id_target_biological", _id_target_biological);
            intent.putExtra("CropsLot", _lot);
            intent.putExtra("HeaderCatalog", headercatalog);
            intent.putExtra("state", state);
            if (headercatalog.productos != null){
                ArrayList arrpducts = new ArrayList(headercatalog.productos);
                intent.putCharSequenceArrayListExtra ("Products",arrpducts);
            }
            getActivity().startActivityForResult(intent, CODE_PRODUCT);
        }
    }

    /**
     * Holds the section title and the expand arrow; the root view is the click target.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final TextView tvTitle;
        private final ImageView imgArrow;

        public HeaderViewHolder(View view) {
            super(view);
            rootView = view;
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            imgArrow = (ImageView) view.findViewById(R.id.imgArrow);
        }
    }

    /**
     * Holds one target row; cvproductsadd is the square toggle whose background shows whether
     * products are attached.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final ImageView ivTargetBiological;
        private final TextView tvtitle_crops;
        private final TextView tvsubtitle_crops;
        private final SquareFrameLayout cvproductsadd;

        public ItemViewHolder(View view) {
            super(view);

            rootView = view;
            ivTargetBiological = view.findViewById (R.id.ivFotoficha);
            tvtitle_crops = (TextView) view.findViewById (R.id.title_farming);
            tvsubtitle_crops = (TextView) view.findViewById (R.id.subtitle_crops);
            cvproductsadd = view.findViewById (R.id.cvproductsadd);
        }
    }

    /**
     * Asks for confirmation before discarding a target and its products, with the target's title
     * and subtitle in the custom view. Touches outside do not close the dialog, so the user must
     * pick SI or NO; SI unmarks the target and lowers the counters.
     */
    private void validar_desmarcar_blanco_biologico(final View viewppal, final HeaderCatalog header_catalog, final SquareFrameLayout cvproductsadd) {

        final NiftyDialogBuilder dialogQuestion = NiftyDialogBuilder.getInstance(viewppal.getContext());
        dialogQuestion.withTitle("Remover")
                .withTitleColor("#FFE74C3C")
                .withDividerColor("#FFE74C3C")
                .withMessage("¿ Desea descartar este blanco biológico y todos los productos ?")
                .withMessageColor("#000000")
                .withDialogColor("#FFFFFFFF")
                .withDuration(500)
                .withEffect(Effectstype.RotateBottom)
                .withButton1Text("SI")
                .withButtonDrawable(R.color.color_alert)
                .withButton2Text("NO")
                .isCancelableOnTouchOutside(false)
                .withIcon(R.drawable.question_red)
                .setCustomView(R.layout.popup_remove_target_biological, viewppal.getContext())
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        marcar_desmarcar_blanco_biologico(viewppal,cvproductsadd, false, header_catalog,true);
                        dialogQuestion.dismiss();
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogQuestion.dismiss();
                    }
                });
        // These views come from the custom layout set just above, so the lookup must follow
        // setCustomView.
        TextView tvTitleProduct = (TextView) dialogQuestion.findViewById(R.id.tvtitleCatalog);
        TextView tvSubTitleProduct = (TextView) dialogQuestion.findViewById(R.id.tvSubtitleCatalog);

        tvTitleProduct.setText(header_catalog.titulo);
        tvSubTitleProduct.setText(header_catalog.subtitulo);

        dialogQuestion.show();
    }

    /**
     * Shown when state is 0: explains that a target cannot be discarded from a synchronized
     * recommendation, and can be closed by a touch outside.
     */
    public void no_desmarcar_blanco_biologico() {

        final NiftyDialogBuilder dialogQuestion = NiftyDialogBuilder.getInstance(getActivity());
        dialogQuestion.withTitle("Descartar")
                .withTitleColor("#ff9224")
                .withDividerColor("#ff9224")
                .withMessage("No es posible descartar un blanco biológico a una recomendación sincronizada")
                .withMessageColor("#000000")
                .withDialogColor("#FFFFFFFF")
                .withDuration(500)
                .withEffect(Effectstype.RotateBottom)
                .withButton1Text("CERRAR")
                .withButtonDrawable(R.color.color_danger)
                .isCancelableOnTouchOutside(true)
                .withIcon(R.drawable.danger_orange)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogQuestion.dismiss();
                    }
                }).show();
    }

    /**
     * Marks (bmarcar true) or unmarks a target and recolours its toggle; boorestar chooses whether
     * unmarking also lowers the counters, which only the confirmed discard asks for.
     */
    private void marcar_desmarcar_blanco_biologico(View v, SquareFrameLayout cvproducctadd, boolean bmarcar, HeaderCatalog _headercatalog,boolean boorestar) {
        if (bmarcar) {
            // Counting must come before estado is set to "A", since
            // add_substract_target_biological only counts a header still in state "C".
            add_substract_target_biological("A",_headercatalog.id);
            cvproducctadd.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.color_primary));
            _headercatalog.estado = "A";
        } else {
            if (boorestar) {
                // Must run before productos is cleared below, because
                // add_substract_target_biological skips headers without products and the counter
                // would not drop.
                add_substract_target_biological ("C",_headercatalog.id);
            }
            // Row binding calls this with boorestar false, so a header drawn as unmarked only
            // changes colour, state and products, never the counters.
            cvproducctadd.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.black_38));
            _headercatalog.estado = "C";
            _headercatalog.productos = null;
        }
    }

    // Adds ("A") or removes ("C") the target from the per-catalog counters
    private void add_substract_target_biological(String estado, int _id_target_biological) {
        // Only a header with products and the given id is touched; ids with no such header leave
        // all counts as they were, though the button text is still rewritten at the end.
        if (_lot.headercatalog.size() > 0) {
            for (HeaderCatalog header : _lot.headercatalog) {

                if (header.productos != null) {
                    if (header.id == _id_target_biological) {
                        if (estado.equals("A")) {
                            // Moving only from "C" to "A" and from "A" to "C" makes repeated calls
                            // with the same state do nothing. Example: disease header with estado
                            // "C", enfermedades 2 and intdetectados 2: an "A" call gives 3, 3, the
                            // counter "3" and estado "A"; a second "A" call changes nothing.
                            if (header.estado.equals("C")) {
                                switch (header.id_catalogo) {
                                    case 2:
                                            intdetectados += 1;
                                            header.estado = estado;
                                            _lot.enfermedades += 1;
                                            tvcount_disease.setText(String.valueOf(_lot.enfermedades));

                                        break;
                                    case 3:
                                            intdetectados += 1;
                                            header.estado = estado;
                                            _lot.malezas += 1;
                                            tvcount_scrub.setText(String.valueOf(_lot.malezas));

                                        break;

                                    case 4:
                                            intdetectados += 1;
                                            header.estado = estado;
                                            _lot.plagas += 1;
                                            tvcount_blight.setText(String.valueOf(_lot.plagas));

                                        break;
                                }
                            }
                        } else {
                            if (header.estado.equals("A")) {
                                // Catalog ids other than 2, 3 and 4 match no case, so their state
                                // and counts stay as they were.
                                switch (header.id_catalogo) {
                                    case 2:
                                            intdetectados -= 1;
                                            header.estado = estado;
                                            _lot.enfermedades -= 1;
                                            tvcount_disease.setText(String.valueOf(_lot.enfermedades));

                                        break;
                                    case 3:
                                            intdetectados -= 1;
                                            header.estado = estado;
                                            _lot.malezas -= 1;
                                            tvcount_scrub.setText(String.valueOf(_lot.malezas));

                                        break;

                                    case 4:
                                            intdetectados -= 1;
                                            header.estado = estado;
                                            _lot.plagas -= 1;

                                            tvcount_blight.setText(String.valueOf(_lot.plagas));

                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Refreshed on every call so the button always shows the current intdetectados.
        btnAttacheTargetBiologicals.setText("Detectados +" + String.valueOf(intdetectados));
    }

}
