/*
 * Lists consultants from the local database and lets the user narrow them by department and city
 * through a modal dialog, or call one of them. onCreateView loads the list into a RecyclerView via
 * updateList and opens the filter dialog at once through filterlocation; the button clears any
 * filter. In the dialog, choosing a department runs onItemSelected, which stores the lowercased
 * department name and fills the city spinner through fillCities. Accept builds a location string
 * from these values and hands it to filterConsultant, which filters the adapter and shows the
 * empty-state layout when nothing matches. Tapping a consultant opens a confirmation dialog and
 * then the phone dialer through llamar. mAdapter is cleared in onPause and taken back from the
 * RecyclerView in onResume.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.adapters.ConsultantListAdapter;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.City;
import com.belmerex.app.amigoinvesa.models.Consultant;
import com.belmerex.app.amigoinvesa.models.Department;
import com.belmerex.app.amigoinvesa.utils.PhoneListener;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;

public class ConsultantFragment extends Fragment implements ConsultantListAdapter.ConsultanListInterface,AdapterView.OnItemSelectedListener {
    RecyclerView rvConsultant;
    LinearLayout lyBackground;
    View rootView;
    ConsultantListAdapter mAdapter;
    /**
     * Consultants as loaded by updateList; onConsultantsClick reads the tapped entry from this
     * list by position.
     */
    List<Consultant> consultant;
    NiftyDialogBuilder dialogBuilder;
    NiftyDialogBuilder dialogBuildercall;
    Button btnConsultant;
    /**
     * Text last passed to filterConsultant from the Accept button: either the department alone, or
     * the department and city joined by " - ".
     */
    String ubicacion;
    List<Department> departments;
    /**
     * Both spinners live in the filter dialog's custom view, not in the fragment layout, and are
     * looked up again each time filterlocation runs.
     */
    SearchableSpinner  spDepartment;
    SearchableSpinner spCity;
    List<City> cities;
    Database database;
    /**
     * Lowercased names of the chosen department and city, reset to empty each time the dialog is
     * rebuilt.
     */
    String departamento;
    String ciudad;
    /**
     * Kept so llamar can stop the previous listener before it registers a new one.
     */
    PhoneListener phoneListener;
    public ConsultantFragment() {
    }

    public static ConsultantFragment newInstance() {
        ConsultantFragment fragment = new ConsultantFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_consultant, container, false);
        rvConsultant = (RecyclerView) rootView.findViewById(R.id.rvConsultant);
        lyBackground = (LinearLayout) rootView.findViewById(R.id.lyBackgroundconsultant);
        btnConsultant =(Button) rootView.findViewById(R.id.btnConsultant);
        database=new Database(rootView.getContext());
        database.connectDB();
        rvConsultant.setHasFixedSize(true);
        rvConsultant.setLayoutManager(new GridLayoutManager(rootView.getContext(), 1));
        consultant = database.getConsultants();
        updateList();
        // The filter dialog opens as soon as the view is created, with no location chosen.
        filterlocation("");
        btnConsultant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty filter text shows the whole list again.
                filterConsultant("");
            }
        });
        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // While the fragment is paused mAdapter is null, so filterConsultant returns without
        // filtering.
        mAdapter=null;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Takes back the adapter that updateList set; this is null when the list was empty and no
        // adapter was ever set.
        mAdapter = (ConsultantListAdapter) rvConsultant.getAdapter();
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        // Drops the references to the database, the list and the RecyclerView once the fragment
        // leaves its activity.
        database=null;
        consultant=null;
        rvConsultant=null;
        super.onDetach();
    }

    public void filterConsultant(String text) {
        if (mAdapter != null) {
            mAdapter.filter(text);
            lyBackground.setVisibility(View.GONE);
            // The adapter's consultants list holds the filtered result, so an empty result brings
            // back the empty-state layout.
            if (mAdapter.consultants.size() == 0) {
                lyBackground.setVisibility(View.VISIBLE);
            }
        }
    }

    public void filterlocation(String text) {
        // The builder is kept in a field because the click handlers and fillCities look up its
        // views later.
        dialogBuilder = NiftyDialogBuilder.getInstance(getContext());
        dialogBuilder
                .withTitle("Sucursales")
                .withTitleColor("#388E3C")
                .withDividerColor("#388E3C")
                .withMessage("Filtrar sucursal")
                .withMessageColor("#000000")
                .withDialogColor("#FFFFFFFF")
                .withDuration(500)
                .withEffect(Effectstype.RotateBottom)
                .withButton1Text("Ver todos")
                .withButtonDrawable(R.color.color_primary_dark)
                .withButton2Text("Aceptar")
                .isCancelableOnTouchOutside(false)
                .withIcon(R.mipmap.ic_launcher)
                .setCustomView(R.layout.popup_filter_consultant, getContext())
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterConsultant("");
                        dialogBuilder.dismiss();
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the city spinner has no entries, only a toast is shown and the
                        // dialog stays open.
                        if (spCity.getCount() > 0) {
                            if (spCity.getSelectedItemPosition() <= 0) {
                                // The placeholder is still selected, so the filter uses the
                                // department name alone, which is empty if no department was
                                // chosen.
                                ubicacion = departamento;
                                filterConsultant(ubicacion);
                                dialogBuilder.dismiss();
                            } else {
                                // The city index is position - 1 because of the placeholder; with
                                // department "norte" and city "Centro" the filter text becomes
                                // "norte - centro".
                                ciudad = cities.get(spCity.getSelectedItemPosition() - 1).city.toLowerCase();
                                ubicacion = departamento + " - " + ciudad;
                                filterConsultant(ubicacion);
                                dialogBuilder.dismiss();
                            }
                        } else {
                            Toast.makeText(getContext(), "Seleccione una departamento y ciudad para realizar el filtro", Toast.LENGTH_SHORT).show();

                        }
                    }
                });

        spDepartment = (SearchableSpinner) dialogBuilder.findViewById(R.id.spDepartment);
                spCity = (SearchableSpinner) dialogBuilder.findViewById(R.id.spCity);

                departments = database.getDepartments();
                spDepartment.setTitle("Seleccione Departamento");
                spDepartment.setPositiveButton("Regresar");
                spDepartment.setFilterTouchesWhenObscured(true);
                // Tag 0 equals the initial selection, so onItemSelected ignores the first event
                // for the placeholder.
                spDepartment.setTag(0);
                List<String> names = new ArrayList<String>();
                names.add("Seleccione...");
                for (int i = 0; i < departments.size(); i++) {
                    names.add(departments.get(i).department);
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_item, names);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spDepartment.setAdapter(dataAdapter);
                spDepartment.setSelection(0);
                spDepartment.setOnItemSelectedListener(this);
                // With the placeholder selected, the city label and spinner stay hidden until a
                // department is picked.
                if(spDepartment.getSelectedItemPosition()==0){
                    ((TextView)dialogBuilder.findViewById(R.id.txtCity)).setVisibility(View.GONE);
                    spCity.setVisibility(View.GONE);
                }

                // These are reset after the spinners are set up, so a filter accepted before any
                // choice uses empty text.
                departamento = "";
                ciudad = "";
                ubicacion = "";
                dialogBuilder.show();
    }

    public void updateList() {
        // Re-queries the consultants; a new adapter is only created for a non-empty result,
        // otherwise the empty-state layout is shown and any earlier adapter stays on the
        // RecyclerView.
        consultant = database.getConsultants();
        if (consultant.size() > 0) {
            rvConsultant.setVisibility(View.VISIBLE);
            lyBackground.setVisibility(View.GONE);
            mAdapter = new ConsultantListAdapter(consultant, rootView.getContext(),this);
            rvConsultant.setAdapter(mAdapter);
            rvConsultant.setItemAnimator(new DefaultItemAnimator());
        } else {
            rvConsultant.setVisibility(View.GONE);
            lyBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The tag holds the last handled position, so repeated events are ignored
        if((Integer) spDepartment.getTag() == position){
            return;
        }
        spDepartment.setTag(position);
        // Position 0 is the placeholder; any other position maps to departments index position -
        // 1, whose lowercased name is kept for the Accept button.
        if (position > 0) {
            fillCities(departments.get(position - 1).id,0);
            departamento = departments.get(position - 1).department.toLowerCase();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onConsultantsClick(View view, int position) {
        final String celular=consultant.get(position).celular;
        // Numbers shorter than 9 characters are refused with a toast and no dialog is shown.
        if(celular.length()<9){Toast.makeText(getContext(), "No hay un múmero váido para marcar", Toast.LENGTH_SHORT).show();return;}
        dialogBuildercall = NiftyDialogBuilder.getInstance(getContext());
        dialogBuildercall
                .withTitle("LLamar")
                .withTitleColor("#388E3C")
                .withDividerColor("#388E3C")
                .withMessage("¿Desear llamar al número " +celular+" ?")
                .withMessageColor("#000000")
                .withDialogColor("#FFFFFFFF")
                .withDuration(500)
                .withEffect(Effectstype.RotateBottom)
                .withButton1Text("Llamar")
                .withButtonDrawable(R.color.color_primary_dark)
                .withButton2Text("Cancelar")
                .isCancelableOnTouchOutside(false)
                .withIcon(R.mipmap.ic_launcher)
                .setCustomView(R.layout.popup_call_sucursal, getContext())
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            int permissionCheck = ContextCompat.checkSelfPermission(getContext(),
                                    Manifest.permission.CALL_PHONE);
                            // The permissions are only requested here and llamar runs straight
                            // after, because ACTION_DIAL opens the dialer without needing
                            // CALL_PHONE.
                            if(permissionCheck!= PackageManager.PERMISSION_GRANTED){
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE}, 1);
                            }
                            llamar(celular);
                        }
                        catch (Exception ex){
                            Toast.makeText(getContext(), "No es posible realizar la llamada", Toast.LENGTH_SHORT).show();
                        }
                        finally {
                            // Runs whether the dial succeeded or failed, so the dialog always
                            // closes.
                            dialogBuildercall.dismiss();
                        }
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuildercall.dismiss();
                    }
                });
        dialogBuildercall.show();
    }

    public void llamar(String numero){
        try{
            TelephonyManager telephonyManager =(TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // The previous tap's listener is replaced, so one call relaunches the app once.
            if (phoneListener != null)
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = new PhoneListener(getContext());
            // From API 31 the call state needs READ_PHONE_STATE; without it the dial still opens.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            // The tel: URI pre-fills the dialer, and the user still has to place the call there.
            callIntent.setData(Uri.parse("tel:" + numero));
            getContext().startActivity(callIntent);
        }
        catch (Exception ex){
            // Any failure, such as no activity able to handle the dial intent, ends in this toast.
            Toast.makeText(getContext(), "Este dispositivo no soporta llamadas", Toast.LENGTH_SHORT).show();
        }

    }

    public void fillCities(int idDepartment, int idCity){
        // Id 0 hides the city label and spinner instead of loading cities.
        if(idDepartment!=0){
            // isShown is false while the views are GONE, so the label and spinner are made visible
            // again before the list is loaded.
            if(!spCity.isShown()){
                TextView txtCity=(TextView)dialogBuilder.findViewById(R.id.txtCity);
                txtCity.setVisibility(View.VISIBLE);
                spCity.setVisibility(View.VISIBLE);
            }
            cities=database.getCities(idDepartment);
            // Stays -1 when idCity matches no city, for example 0 from onItemSelected, which
            // leaves the placeholder selected.
            int itemPosition=-1;
            spCity.setTitle("Seleccione Ciudad");
            spCity.setPositiveButton("Regresar");
            spCity.setFilterTouchesWhenObscured(true);
            List<String> names = new ArrayList<String>();
            names.add("Seleccione...");
            for (int i = 0; i<cities.size(); i++) {
                names.add(cities.get(i).city);
                if(cities.get(i).id== idCity){itemPosition=i;}
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, names);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCity.setAdapter(dataAdapter);
            spCity.setSelection(0);
            if (itemPosition==-1) {
                spCity.setSelection(0);
            }  else {
                // Skips the placeholder: a match at list index 4 selects spinner position 5.
                spCity.setSelection(itemPosition + 1);
            }
        }
        else{
            if(spCity.isShown()) {
                TextView txtCity = (TextView) dialogBuilder.findViewById(R.id.txtCity);
                txtCity.setVisibility(View.GONE);
                spCity.setVisibility(View.GONE);
            }
        }
    }
}
