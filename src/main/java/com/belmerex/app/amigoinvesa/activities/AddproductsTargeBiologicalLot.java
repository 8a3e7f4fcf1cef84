/*
 * Lets the user pick which catalog products to recommend for one biological target on a crop lot,
 * with a dose and unit for each, and returns that choice to the caller. onCreate reads the lot,
 * catalog header, incoming product list and a state flag from the intent. It then builds one
 * collapsible section per product type from the local database. Rows are toggled through dialogs:
 * with a nonzero state a product can be given a dose and marked or unmarked, and with state 0
 * doses are only shown and removal is refused. marcar_desmarcar_producto keeps the shared session
 * list and counter label in step, and attache_products hands the result back when the screen is
 * left.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.ProductCatalog;
import com.belmerex.app.amigoinvesa.models.TypeProduct;
import com.belmerex.app.amigoinvesa.utils.SquareFrameLayout;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.squareup.picasso.Picasso;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddproductsTargeBiologicalLot extends AppCompatActivity {

    SectionedRecyclerViewAdapter sectionAdapter;
    Utils utils;
    Database database;
    /**
     * Position of the item most recently bound by any section. It is passed to each new
     * ItemViewHolder, but the holder's click handler reads the position from the button tag
     * instead.
     */
    int auxposition = 0;
    /**
     * _lot and _headercatalog come from the CropsLot and HeaderCatalog extras. onCreate
     * dereferences both without a check, so the caller must supply them.
     */
    Lot _lot;
    HeaderCatalog _headercatalog;
    int id_target_biological;
    /**
     * Products marked during this session, in marking order. The list is created empty at the end
     * of onCreate and only marcar_desmarcar_producto changes it.
     */
    List<ProductCatalog> products_target_biological;
    /**
     * Incoming selection from the Products extra. With a nonzero state, binding a row removes its
     * matching entry, so in the end it holds only products whose rows were never shown. With state
     * 0 it is left intact and also decides which sections and rows exist.
     */
    List<ProductCatalog> _products_target_biological_save;
    List<TypeProduct> typeproduct;
    public ImageView ivPhoto;
    TextView tvcount_products;
    /**
     * Count shown as "Recomendados +n". It starts at the incoming list size, rises when an
     * unmarked product gets a dose and falls when a removal is confirmed; for example, 2 incoming
     * products plus one newly dosed product shows +3.
     */
    int nroproducts = 0;
    /**
     * In the nonzero-state loop this is reset for each type and becomes true once the target's
     * catalog and the crop's catalog share at least one product id for that type.
     */
    Boolean addSecction = false;
    /**
     * Mode flag from the intent. A nonzero value allows doses to be edited and products removed; 0
     * shows the incoming selection read-only.
     */
    int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_lot_target_biological_product);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Recomendar Productos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getExtras is dereferenced directly, so the activity must be started with extras; a
        // missing int key reads as 0.
        Bundle bundle = getIntent().getExtras();
        id_target_biological = bundle.getInt("id_target_biological");
        state = bundle.getInt("state");
        sectionAdapter = new SectionedRecyclerViewAdapter();
        utils = new Utils(this);
        database = new Database(this);
        // The connection must be open before the queries below, including those run inside the
        // section constructors.
        database.connectDB();
        Intent data = getIntent();
        if (data != null) {
            if (data.hasExtra("CropsLot")) {
                _lot = (Lot) data.getSerializableExtra("CropsLot");
            }
            if (data.hasExtra("HeaderCatalog")) {
                _headercatalog = (HeaderCatalog) data.getSerializableExtra("HeaderCatalog");
            }
            if (data.hasExtra("Products")) {
                ArrayList<ProductCatalog> arrproducts = (ArrayList<ProductCatalog>) data.getSerializableExtra("Products");
                _products_target_biological_save = arrproducts;
                // Seeds the counter with the number of products already selected.
                nroproducts = arrproducts.size();
            }
        }
        // Product types related to this target; each one may become one section.
        typeproduct = database.getTypeProductRelationCatalog(id_target_biological);
        List<ProductCatalog> products_crops;
        addSecction = false;
        for (TypeProduct type : typeproduct) {
            if (state != 0) {
                addSecction = false;
                // The crop's catalog for this type becomes the candidate list handed to the
                // section.
                products_crops = database.getListProductCatalogType(type.id, _headercatalog.id_cultivo);
                List<ProductCatalog> _products = database.getListProductCatalogType(type.id, id_target_biological);
                if (products_crops.size() > 0) {
                    for (ProductCatalog _product : _products) {
                        for (ProductCatalog _auxproduct : products_crops) {
                            if (_product.idproducto == _auxproduct.idproducto) {
                                addSecction = true;
                            }
                        }
                    }
                    // Example: the target's catalog for a type holds ids 5 and 7 and the crop's
                    // holds 7 and 9. They share 7, so the section is added and will show product 7
                    // only.
                    if (addSecction) {
                        ExpandableTargetBiologicalSection section = new ExpandableTargetBiologicalSection(id_target_biological, type.id, type.descripcion, products_crops);
                        sectionAdapter.addSection(section);
                    }
                }
            } else {
                // State 0 reads the incoming list, so the Products extra is required here. A
                // section is built only for types that occur in that list, and once the type's
                // loaded flag is set, further products of the same type do not add it again.
                for (ProductCatalog _product : _products_target_biological_save) {
                    if (type.loaded == false) {
                        if (_product.id_tipo_producto == type.id) {
                            type.loaded = true;
                            products_crops = database.getListProductCatalogType(type.id, _headercatalog.id_cultivo);
                            if (products_crops.size() > 0) {
                                ExpandableTargetBiologicalSection section = new ExpandableTargetBiologicalSection(id_target_biological, type.id, type.descripcion, products_crops);
                                sectionAdapter.addSection(section);
                            }
                        }
                    }
                }
            }

        }
        TextView tvtitle_crops_product = (TextView) findViewById(R.id.tvtitle_crops_product);
        TextView tvtitle_lot_product = (TextView) findViewById(R.id.tvtitle_lot_product);
        TextView tvtitle_target_biological_product = (TextView) findViewById(R.id.tvtitle_target_biological_product);
        ivPhoto = (ImageView) findViewById(R.id.head_image);
        TextView tvTitleTargetBiological = (TextView) findViewById(R.id.title_target_biological);
        TextView tvSubTitleTargetBiological = (TextView) findViewById(R.id.tvsubtitle_target_biological);
        ImageView ivPhotoTargetBiological = (ImageView) findViewById(R.id.ivphototargetbiological);
        // Header texts come from the lot and catalog header passed in the intent.
        tvtitle_crops_product.setText(_lot.cultivo);
        tvtitle_lot_product.setText(_lot.descripcion_lote);
        tvtitle_target_biological_product.setText(_headercatalog.titulo);
        // The lot photo is looked up by file name in the app's external files directory; if the
        // name is unset or the file is absent, utils draws a placeholder.
        if (_lot.foto != null) {
            File file = new File(getExternalFilesDir(null), "/" + _lot.foto);
            if (file.exists()) {
                Picasso.with(this).load(file).noFade().into(ivPhoto);
            } else {
                utils.cargar_imagen_temporal_tipo_catalogo(ivPhoto, 1);
            }
        } else {
            utils.cargar_imagen_temporal_tipo_catalogo(ivPhoto, 1);
        }
        tvTitleTargetBiological.setText(_headercatalog.titulo);
        tvSubTitleTargetBiological.setText(_headercatalog.subtitulo);
        // The header photo is resized to 150×150 pixels. If the file is absent, the placeholder is
        // chosen using the header's catalog id.
        File file = new File(getExternalFilesDir(null), "/" + _headercatalog.foto);
        if (file.exists()) {
            Picasso.with(this).load(file).noFade().resize(150, 150).into(ivPhotoTargetBiological);
        } else {
            utils.cargar_imagen_temporal_tipo_catalogo(ivPhotoTargetBiological, _headercatalog.id_catalogo);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvDetailProducts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // The adapter is attached only after every section has been added.
        recyclerView.setAdapter(sectionAdapter);
        tvcount_products = (TextView) findViewById(R.id.count_products);
        // Rows are bound later, during the layout pass after onCreate, and
        // marcar_desmarcar_producto needs this list and tvcount_products by then.
        products_target_biological = new ArrayList<>();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_client, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both the up arrow and the add action end the screen through attache_products, which
        // returns the current selection.
        switch (id) {
            case android.R.id.home:
                attache_products();
                break;

            case R.id.action_add:
                attache_products();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        attache_products();
    }

    private void attache_products() {
        Intent data = new Intent();
        ArrayList products_targetbiological;
        // With a nonzero state, the result is what was marked in this session plus any incoming
        // products whose rows were never bound. In state 0, the incoming list is returned as
        // received.
        if (state != 0) {
            // A copy is built so the returned list is separate from the session list and from the
            // incoming list.
            products_targetbiological = new ArrayList<>(products_target_biological);
            if (_products_target_biological_save != null) {
                products_targetbiological.addAll(_products_target_biological_save);
            }
            data.putCharSequenceArrayListExtra("products_targetbiological", products_targetbiological);
        } else {
            // This branch needs the incoming list to be present; its contents go back as received.
            products_targetbiological = new ArrayList<>(_products_target_biological_save);
            data.putCharSequenceArrayListExtra("products_targetbiological", products_targetbiological);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Row for one product. It holds references to its views so that binding and the dose dialogs
     * can update them.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final TextView tvIdProducto;
        private final TextView tvTitle;
        private final TextView tvSubtitle;
        private final TextView tvDosis;
        private final TextView tvDosisAgregada;
        private final ImageView ivFotoficha;
        private final SquareFrameLayout btnproductadd;

        public ItemViewHolder(View view, List<ProductCatalog> _products, final int _position) {
            super(view);
            // The captured list is the section's product list, so the click handler indexes the
            // same objects that binding reads and edits.
            final List<ProductCatalog> products = _products;
            rootView = view;
            tvIdProducto = (TextView) view.findViewById(R.id.tvIdProducto);
            tvTitle = (TextView) view.findViewById(R.id.title_farming);
            tvSubtitle = (TextView) view.findViewById(R.id.subtitle_crops);
            tvDosis = (TextView) view.findViewById(R.id.tvdose);
            tvDosisAgregada = (TextView) view.findViewById(R.id.tvdoseattached);
            ivFotoficha = (ImageView) view.findViewById(R.id.ivFotoficha);
            btnproductadd = (SquareFrameLayout) view.findViewById(R.id.cvproductadd);
            btnproductadd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag written on each bind, so a recycled holder
                    // acts on the row it currently shows, not the one it was created for.
                    int position = Integer.parseInt(v.getTag().toString());
                    try {
                        // estado "C" marks an unmarked product. An unmarked product opens the dose
                        // dialog, which is editable with a nonzero state and read-only otherwise.
                        // A marked product leads either to a removal prompt or to a notice that
                        // removal is not allowed.
                        if (products.get(position).estado.equals("C")) {
                            if (state != 0) {
                                solicitar_dosificacion(v, position, _products, tvDosisAgregada);
                            } else {
                                mostrar_dosificacion(v, position, _products, tvDosisAgregada);
                            }
                        } else {
                            if (state != 0) {
                                validar_desmarcar_producto(v, position, _products, tvDosisAgregada);
                            } else {
                                no_desmarcar_blanco_biologico(v, position, _products, tvDosisAgregada);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in the handler, such as a missing tag, an out-of-range
                        // position or a null estado, ends in this toast instead of a crash.
                        Toast.makeText(getApplicationContext(), "Utilice el botón solo para remover el producto", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Header row for a section: the type title plus an arrow showing whether the section is
     * expanded.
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
     * One collapsible block per product type. It holds the product objects that its rows display
     * and change.
     */
    class ExpandableTargetBiologicalSection extends StatelessSection {

        String title;
        List<ProductCatalog> products;
        /**
         * Sections start expanded, so all rows show when the screen opens.
         */
        boolean expanded = true;

        public ExpandableTargetBiologicalSection(int id_target_biological, int id_type_product, String title, List<ProductCatalog> _products_crops) {
            super(R.layout.section_header_target_biological, R.layout.row_list_product_target_biological_add);

            this.title = title;
            List<ProductCatalog> _products;
            // This starts from the target's catalog for this type and keeps only entries whose id
            // also appears in a second list. The kept objects come from that second list, so
            // changes made in a row reach those objects; if an id occurs twice in the second list,
            // it is kept twice.
            _products = database.getListProductCatalogType(id_type_product, id_target_biological);
            // With a nonzero state the second list is the crop's catalog, so every crop product
            // valid for this target is offered.
            if (state != 0) {
                List<ProductCatalog> _productcatalog = new ArrayList<>();
                for (ProductCatalog _product : _products) {
                    for (ProductCatalog _auxproduct : _products_crops) {
                        if (_product.idproducto == _auxproduct.idproducto) {
                            _productcatalog.add(_auxproduct);
                        }
                    }
                }
                products = _productcatalog;
            } else {
                // In state 0 the second list is the incoming selection, so only products already
                // chosen appear, carrying their saved dose and unit.
                List<ProductCatalog> _productcatalog = new ArrayList<>();
                for (ProductCatalog _product : _products) {
                    for (ProductCatalog _auxproduct : _products_target_biological_save) {
                        if (_product.idproducto == _auxproduct.idproducto) {
                            _productcatalog.add(_auxproduct);
                        }
                    }
                }
                products = _productcatalog;
            }
        }

        @Override
        public int getContentItemsTotal() {
            // A collapsed section reports zero items, so the adapter drops its rows while the
            // header stays visible.
            return expanded ? products.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            // return a custom instance of ViewHolder for the items of this section
            return new ItemViewHolder(view, products, auxposition);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Recorded so the next holder created receives this position.
            auxposition = position;
            final int idproducto = products.get(position).idproducto;
            final String Title = products.get(position).titulo;
            final String SubTitle = products.get(position).subtitulo;
            final String phote = products.get(position).foto;
            // A row already in the incoming list takes its saved dose and unit, and is marked. In a
            // nonzero state the incoming entry is then dropped, so a later bind keeps the user's
            // changes. The remove-then-add in marcar_desmarcar_producto keeps it from being
            // listed twice.
            if (_products_target_biological_save != null) {
                for (ProductCatalog _products : new ArrayList<>(_products_target_biological_save)) {
                    if (_products.idproducto == idproducto) {
                        products.get(position).estado = "A";
                        products.get(position).dosificacion = _products.dosificacion;
                        products.get(position).unidad_medida = _products.unidad_medida;
                        marcar_desmarcar_producto(itemHolder.itemView, itemHolder.btnproductadd, true, position, products, itemHolder.tvDosisAgregada, false);
                        if (state != 0) {
                            _products_target_biological_save.remove(_products);
                        }
                    }
                }
            }
            // Rows marked earlier in the session or taken from the incoming list are painted as
            // marked; any other row is grey and shows no dose.
            if (products.get(position).estado.equals("A")) {
                marcar_desmarcar_producto(itemHolder.itemView, itemHolder.btnproductadd, true, position, products, itemHolder.tvDosisAgregada, false);
            } else {
                itemHolder.btnproductadd.setBackgroundColor(ContextCompat.getColor(itemHolder.itemView.getContext(), R.color.black_38));
                itemHolder.tvDosisAgregada.setText("Dosis no agregada");
            }
            String Dose;
            // dosis is the catalog's reference dose text; an empty value shows "No agregada"
            // instead.
            if (products.get(position).dosis.length() > 0) {
                Dose = "Dosis : " + products.get(position).dosis;
            } else {
                Dose = "Dosis : No agregada";
            }

            itemHolder.tvIdProducto.setText(String.valueOf(idproducto));
            itemHolder.tvTitle.setText(Title);
            itemHolder.tvSubtitle.setText(SubTitle);
            itemHolder.tvDosis.setText(Dose);
            // The tag is rewritten on every bind, and the button handler in ItemViewHolder reads
            // it back as the row position.
            itemHolder.btnproductadd.setTag(position);
            // The image is loaded only when the file exists in the app's external files directory.
            File file = new File(getExternalFilesDir(null), "/" + phote);
            if (file.exists()) {
                Picasso.with(AddproductsTargeBiologicalLot.this).load(file).noFade().into(itemHolder.ivFotoficha);
            }
            // Tapping the row, unlike the button, always opens the dose dialog. With a nonzero
            // state this lets a marked product's dose be changed, and the counter rises only if
            // the product was unmarked.
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View viewppal = v;
                    if (state != 0) {
                        solicitar_dosificacion(viewppal, position, products, itemHolder.tvDosisAgregada);
                    } else {
                        mostrar_dosificacion(viewppal, position, products, itemHolder.tvDosisAgregada);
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
                    // notifyDataSetChanged makes the adapter read getContentItemsTotal again,
                    // which returns 0 while the section is collapsed.
                    expanded = !expanded;
                    headerHolder.imgArrow.setImageResource(
                            expanded ? R.drawable.flecha_arriba : R.drawable.flecha_abajo
                    );
                    sectionAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Opens an editable dose dialog for one product. Accepting it stores the dose and unit on that
     * product object and marks it through marcar_desmarcar_producto.
     */
    private void solicitar_dosificacion(final View view, final int _position, final List<ProductCatalog> _products, final TextView tvdoseattached) {
        final View viewppal = view;
        final int position = _position;
        final List<ProductCatalog> products = _products;
        final TextView _tvdoseattached = tvdoseattached;
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(view.getContext());
        dialogBuilder
                .withTitle("Dosificación")
                .withTitleColor("#388E3C")
                .withDividerColor("#388E3C")
                .withMessage("Agregue dosificación")
                .withMessageColor("#000000")
                .withDialogColor("#FFFFFFFF")
                .withDuration(500)
                .withEffect(Effectstype.RotateBottom)
                .withButton1Text("Cancelar")
                .withButtonDrawable(R.color.color_primary_dark)
                .withButton2Text("Aceptar")
                .isCancelableOnTouchOutside(false)
                .withIcon(R.mipmap.ic_launcher)
                .setCustomView(R.layout.popup_add_dosification, view.getContext())
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditText etQuantify = (EditText) dialogBuilder.findViewById(R.id.etquantify);
                        RadioButton rbcc = (RadioButton) dialogBuilder.findViewById(R.id.rbcc);
                        RadioButton rbgr = (RadioButton) dialogBuilder.findViewById(R.id.rbgr);
                        // A unit must be chosen before the amount is checked; otherwise the dialog
                        // stays open with a toast.
                        if (!rbcc.isChecked() && !rbgr.isChecked()) {
                            Toast.makeText(viewppal.getContext(), "seleccione una unidad de medida", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!etQuantify.getText().toString().isEmpty()) {
                                try {
                                    // Double.valueOf accepts text like "2.5" but not "2,5". On a
                                    // parse failure the toast shows and the handler returns,
                                    // leaving the dialog open and the product unchanged.
                                    products.get(position).dosificacion = Double.valueOf(etQuantify.getText().toString());
                                } catch (NumberFormatException e) {
                                    Toast.makeText(viewppal.getContext(), "Ingrese una cantidad válida", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (rbcc.isChecked()) {
                                    // The unit is stored as the radio button's label text. The
                                    // prefill below treats "cc/L" as the cc option, so that label
                                    // and this check must agree.
                                    products.get(position).unidad_medida = rbcc.getText().toString();
                                } else {
                                    products.get(position).unidad_medida = rbgr.getText().toString();
                                }
                                // Only a product that was unmarked adds to the counter, so
                                // re-dosing an already marked product does not count it twice.
                                if (products.get(position).estado.equals("C")) {
                                    nroproducts++;
                                }
                                // When the dialog was opened from the row button, viewppal is that
                                // button and findViewById returns it itself; when opened from the
                                // row root, the button is found among its children.
                                SquareFrameLayout cvproductadd = (SquareFrameLayout) viewppal.findViewById(R.id.cvproductadd);
                                marcar_desmarcar_producto(viewppal, cvproductadd, true, position, products, _tvdoseattached, true);
                                dialogBuilder.dismiss();
                            } else {
                                Toast.makeText(viewppal.getContext(), "Ingrese una cantidad válida", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        EditText etQuantify = (EditText) dialogBuilder.findViewById(R.id.etquantify);
        TextView tvTitleProduct = (TextView) dialogBuilder.findViewById(R.id.tvtitleProduct);
        TextView tvDose = (TextView) dialogBuilder.findViewById(R.id.tvdose);
        RadioButton rbcc = (RadioButton) dialogBuilder.findViewById(R.id.rbcc);
        RadioButton rbgr = (RadioButton) dialogBuilder.findViewById(R.id.rbgr);
        tvTitleProduct.setText(products.get(position).titulo);
        tvDose.setText(products.get(position).dosis);
        // A dose of 0 or less leaves the field empty. An empty unit leaves both radios unchecked,
        // and the check in Aceptar then requires the user to pick one.
        if (products.get(position).dosificacion > 0) {
            etQuantify.setText(String.valueOf(products.get(position).dosificacion));
        }
        if (products.get(position).unidad_medida.length() > 0) {
            if (products.get(position).unidad_medida.equals("cc/L")) {
                rbcc.setChecked(true);
            } else {
                rbgr.setChecked(true);
            }
        }
        dialogBuilder.show();
    }

    /**
     * Read-only version of the dose dialog, used with state 0. It has a single Cancelar button and
     * saves nothing.
     */
    private void mostrar_dosificacion(View view, final int _position, final List<ProductCatalog> _products, final TextView tvdoseattached) {
        final View viewppal = view;
        final int position = _position;
        final List<ProductCatalog> products = _products;
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(view.getContext());
        dialogBuilder
                .withTitle("Dosificación")
                .withTitleColor("#388E3C")
                .withDividerColor("#388E3C")
                .withMessage("Dosificación agregada")
                .withMessageColor("#000000")
                .withDialogColor("#FFFFFFFF")
                .withDuration(500)
                .withEffect(Effectstype.RotateBottom)
                .withButton1Text("Cancelar")
                .withButtonDrawable(R.color.color_primary_dark)
                .isCancelableOnTouchOutside(false)
                .withIcon(R.mipmap.ic_launcher)
                .setCustomView(R.layout.popup_add_dosification, view.getContext())
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                });
        EditText etQuantify = (EditText) dialogBuilder.findViewById(R.id.etquantify);
        TextView tvTitleProduct = (TextView) dialogBuilder.findViewById(R.id.tvtitleProduct);
        TextView tvDose = (TextView) dialogBuilder.findViewById(R.id.tvdose);
        RadioButton rbcc = (RadioButton) dialogBuilder.findViewById(R.id.rbcc);
        RadioButton rbgr = (RadioButton) dialogBuilder.findViewById(R.id.rbgr);
        tvTitleProduct.setText(products.get(position).titulo);
        tvDose.setText(products.get(position).dosis);
        // Fields are disabled only when there is a value to show. With no dose or unit they stay
        // editable, but nothing typed is kept because the dialog has no accept action.
        if (products.get(position).dosificacion > 0) {
            etQuantify.setText(String.valueOf(products.get(position).dosificacion));
            etQuantify.setEnabled(false);
        }
        if (products.get(position).unidad_medida.length() > 0) {
            if (products.get(position).unidad_medida.equals("cc/L")) {
                rbcc.setChecked(true);
                rbcc.setEnabled(false);
                rbgr.setEnabled(false);
            } else {
                rbgr.setChecked(true);
                rbcc.setEnabled(false);
                rbgr.setEnabled(false);
            }
        }
        dialogBuilder.show();
    }

    /**
     * Asks before unmarking. Here button 1 is "SI" and performs the removal, which is the reverse
     * of the Cancelar/Aceptar order in the dose dialog.
     */
    private void validar_desmarcar_producto(View view, final int _position, final List<ProductCatalog> _products, final TextView tvdoseattached) {
        final View viewppal = view;
        final int position = _position;
        final List<ProductCatalog> products = _products;
        final TextView _tvdoseattached = tvdoseattached;
        final NiftyDialogBuilder dialogQuestion = NiftyDialogBuilder.getInstance(view.getContext());
        dialogQuestion
                .withTitle("Remover")
                .withTitleColor("#FFE74C3C")
                .withDividerColor("#FFE74C3C")
                .withMessage("¿ Desea descartar este producto para el blanco biológico ?")
                .withMessageColor("#000000")
                .withDialogColor("#FFFFFFFF")
                .withDuration(500)
                .withEffect(Effectstype.RotateBottom)
                .withButton1Text("SI")
                .withButtonDrawable(R.color.color_alert)
                .withButton2Text("NO")
                .isCancelableOnTouchOutside(false)
                .withIcon(R.drawable.question_red)
                .setCustomView(R.layout.popup_remove_product, view.getContext())
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The counter is lowered before the row is unmarked, so the label written
                        // by marcar_desmarcar_producto already shows the new count.
                        nroproducts--;
                        SquareFrameLayout cvproductadd = (SquareFrameLayout) viewppal.findViewById(R.id.cvproductadd);
                        marcar_desmarcar_producto(viewppal, cvproductadd, false, position, products, _tvdoseattached, true);
                        dialogQuestion.dismiss();
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogQuestion.dismiss();
                    }
                });
        // The removal layout shows the product's title and reference dose so the user can tell
        // which product is being dropped.
        TextView tvTitleProduct = (TextView) dialogQuestion.findViewById(R.id.tvtitleProduct);
        TextView tvDose = (TextView) dialogQuestion.findViewById(R.id.tvdose);
        tvTitleProduct.setText(products.get(position).titulo);
        tvDose.setText(products.get(position).dosis);
        dialogQuestion.show();
    }

    /**
     * Used with state 0 when a marked product's button is pressed. It refuses the removal and
     * shows the saved dose and unit in disabled fields.
     */
    public void no_desmarcar_blanco_biologico(View view, final int _position, final List<ProductCatalog> _products, final TextView tvdoseattached) {
        final View viewppal = view;
        final int position = _position;
        final List<ProductCatalog> products = _products;
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(view.getContext());
        dialogBuilder
                .withTitle("Descartar")
                .withTitleColor("#ff9224")
                .withDividerColor("#ff9224")
                .withMessage("No es posible descartar producto de un blanco biológico a una recomendación sincronizada")
                .withMessageColor("#000000")
                .withDialogColor("#FFFFFFFF")
                .withDuration(500)
                .withEffect(Effectstype.RotateBottom)
                .withButton1Text("CERRAR")
                .withButtonDrawable(R.color.color_danger)
                .isCancelableOnTouchOutside(true)
                .setCustomView(R.layout.popup_add_dosification, view.getContext())
                .withIcon(R.drawable.danger_orange)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                    }
                });
        EditText etQuantify = (EditText) dialogBuilder.findViewById(R.id.etquantify);
        TextView tvTitleProduct = (TextView) dialogBuilder.findViewById(R.id.tvtitleProduct);
        TextView tvDose = (TextView) dialogBuilder.findViewById(R.id.tvdose);
        RadioButton rbcc = (RadioButton) dialogBuilder.findViewById(R.id.rbcc);
        RadioButton rbgr = (RadioButton) dialogBuilder.findViewById(R.id.rbgr);
        tvTitleProduct.setText(products.get(position).titulo);
        tvDose.setText(products.get(position).dosis);
        if (products.get(position).dosificacion > 0) {
            etQuantify.setText(String.valueOf(products.get(position).dosificacion));
            etQuantify.setEnabled(false);
        }
        if (products.get(position).unidad_medida.length() > 0) {
            if (products.get(position).unidad_medida.equals("cc/L")) {
                rbcc.setChecked(true);
                rbcc.setEnabled(false);
                rbgr.setEnabled(false);
            } else {
                rbgr.setChecked(true);
                rbcc.setEnabled(false);
                rbgr.setEnabled(false);
            }
        }
        dialogBuilder.show();
    }

    /**
     * Every change to a row's marked state goes through here: it paints the button, sets estado,
     * writes the dose label, updates products_target_biological and refreshes the counter label.
     * nroproducts itself is left for the callers to adjust.
     */
    private void marcar_desmarcar_producto(View v, SquareFrameLayout cvproducctadd, boolean bmarcar, int position, List<ProductCatalog> _products, TextView tvdoseattached, Boolean booAdd) {
        if (bmarcar) {
            cvproducctadd.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.color_primary));
            _products.get(position).estado = "A";
            // Example: dosificacion 2.5 with unit "cc/L" reads "Dosis asesor :2.5 cc/L".
            tvdoseattached.setText("Dosis asesor :" + String.valueOf(_products.get(position).dosificacion + " " + _products.get(position).unidad_medida));
            // Removing before adding keeps a single entry for the product when a rebind or an
            // edited dose marks it again.
            products_target_biological.remove(_products.get(position));
            products_target_biological.add(_products.get(position));
        } else {
            cvproducctadd.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.black_38));
            // Unmarking clears the dose and unit, so reopening the dialog for this product starts
            // empty.
            _products.get(position).estado = "C";
            _products.get(position).unidad_medida = "";
            _products.get(position).dosificacion = 0.0;
            tvdoseattached.setText("Dosis no agregada");
            products_target_biological.remove(_products.get(position));
        }
        // The label is rewritten on every call, including the calls made while rows are bound.
        tvcount_products.setText("Recomendados +" + String.valueOf(nroproducts));
    }
}
