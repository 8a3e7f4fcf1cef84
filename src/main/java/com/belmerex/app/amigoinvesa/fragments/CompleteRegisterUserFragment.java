/*
 * Shows a form for completing the user's registration, pre-filled from the locally stored user,
 * with a department spinner that drives a city spinner. onCreateView binds the views, opens the
 * database and calls addContent. addContent loads the user and fills both spinners, and when the
 * stored city is found it preselects that city and its department. Picking a department reloads
 * the city list through fillCities, and getDateUser later reads the form back into a new User.
 * Both spinners carry a placeholder at index zero, so list item i is shown at spinner position i +
 * 1.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.City;
import com.belmerex.app.amigoinvesa.models.Department;
import com.belmerex.app.amigoinvesa.models.User;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CompleteRegisterUserFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CompleteRegisterUserFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    private static final String USER = "user";
    EditText etnameuser;
    EditText etphoneuser;
    EditText etcellphoneuser;
    EditText etemailuser;
    User user;
    /**
     * Cities of the last chosen department, replaced on each fillCities call; getDateUser indexes
     * it with the city spinner position minus one for the placeholder.
     */
    List<City> cities;
    /**
     * All departments, in the same order as the department spinner entries that follow its
     * placeholder.
     */
    List<Department> departments;
    SearchableSpinner  spDepartment;
    SearchableSpinner  spCity;
    View Viewprofile;
    Database database;
    public CompleteRegisterUserFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment CompleteRegisterUserFragment.
     */
    public static CompleteRegisterUserFragment newInstance() {
        CompleteRegisterUserFragment fragment = new CompleteRegisterUserFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Viewprofile = inflater.inflate(R.layout.fragment_complete_register_user, container, false);
        etnameuser = (EditText) Viewprofile.findViewById(R.id.etnameuser);
        etphoneuser = (EditText) Viewprofile.findViewById(R.id.etphone_user);
        etcellphoneuser = (EditText) Viewprofile.findViewById(R.id.etcellphoneuser);
        etemailuser = (EditText) Viewprofile.findViewById(R.id.etemailuser);
        spDepartment = (SearchableSpinner) Viewprofile.findViewById(R.id.spDepartment);
        spCity = (SearchableSpinner) Viewprofile.findViewById(R.id.spcity);
        // The connection is opened before addContent because addContent and fillCities query it
        // straight away.
        database=new Database(getActivity().getApplicationContext());
        database.connectDB();
        addContent();
        return Viewprofile;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The tag holds the last handled position, so repeated events are ignored
            if((Integer) spDepartment.getTag() == position){return;}
            spDepartment.setTag(position);
            // Position 0 is the placeholder and leaves the city list as it is; any other position
            // maps to departments index position - 1, and the city list is rebuilt with no city
            // preselected.
            if (position > 0) {
                fillCities(departments.get(position - 1).id,0);
            }
        }
        catch(Exception ex){
            // Any exception here is only printed, so the spinners stay as they were.
            ex.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    private void addContent(){
        try {
            user=database.getUser();
            etnameuser.setText(user.getNombreusuario());
            etphoneuser.setText(user.telefono);
            etcellphoneuser.setText(user.celular);
            etemailuser.setText(user.getEmail());

            departments= database.getDepartments();
            spDepartment.setTitle("Seleccione Departamento");
            spDepartment.setPositiveButton("Regresar");
            spDepartment.setFilterTouchesWhenObscured(true);
            // Tag 0 matches the placeholder, so the first selection event at position 0 returns
            // early in onItemSelected.
            spDepartment.setTag(0);
            List<String> names = new ArrayList<String>();
            names.add("Departamento ..");
            for (int i = 0; i < departments.size(); i++) {
                names.add(departments.get(i).department);
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, names);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spDepartment.setAdapter(dataAdapter);
            spDepartment.setSelection(0);
            spDepartment.setOnItemSelectedListener(this);

            spCity.setTitle("Seleccione  departamento");
            spCity.setPositiveButton("Regresar");
            spCity.setFilterTouchesWhenObscured(true);
            List<String> namescitys = new ArrayList<String>();
            // Until a department is chosen the city spinner holds only this placeholder, which
            // getDateUser treats as no city picked.
            namescitys.add("Ciudad ...");
            ArrayAdapter<String> dataAdaptercity = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, namescitys);
            dataAdaptercity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCity.setAdapter(dataAdaptercity);
            spCity.setSelection(0);

            // Preselects the stored city; when no city row is found both spinners keep their
            // placeholders.
            City city=database.getCity(user.id_ciudad);
            if(city !=null){
                for (int i = 0; i < departments.size(); i++) {
                    if(departments.get(i).id== city.idDepartment){
                        // The tag is set before setSelection so the listener ignores this position
                        // and does not call fillCities again with city id 0, which would reset the
                        // city chosen below. Example: a match at i = 2 sets both tag and selection
                        // to 3.
                        spDepartment.setTag(i +1);
                        spDepartment.setSelection( i+1);
                        fillCities(city.idDepartment,city.id);
                        break;
                    }
                }
            }
        }
        catch (Exception ex){
            // A failure part-way, such as a missing user, leaves the later fields and spinners
            // unfilled and is only printed.
            ex.printStackTrace();
        }

    }

    /**
     * Returns a new User with only name, city id, phone, cellphone and email set, or null after
     * showing a toast.
     */
    public User getDateUser(){
        User usersave=new User();
        // A count of 1 or less means the city list holds just the placeholder, because no
        // department was picked or the department has no cities.
        if(spCity.getCount()<=1){
            Toast.makeText(getContext(), "Seleccione departamento y ciudad para completar el registro", Toast.LENGTH_LONG).show();
            return null;
        }
        try{
            usersave.nombre_usuario=etnameuser.getText().toString();
            // With the placeholder still selected the index is -1, the get throws, and the catch
            // shows the same message and returns null.
            usersave.id_ciudad=cities.get(spCity.getSelectedItemPosition()-1).id;
            usersave.telefono=etphoneuser.getText().toString();
            usersave.celular=etcellphoneuser.getText().toString();
            usersave.email=etemailuser.getText().toString();
            return usersave;
        }
        catch (Exception ex){
            Toast.makeText(getContext(), "Seleccione departamento y ciudad para completar el registro", Toast.LENGTH_LONG).show();
            return null;
        }
    }
    private void fillCities(int idDepartment, int idCity){
        cities=database.getCities(idDepartment);
        // Stays -1 when no city has idCity, for example 0 from onItemSelected, so the placeholder
        // stays selected.
        int itemPosition=-1;
        spCity.setTitle("Seleccione Ciudad");
        spCity.setPositiveButton("Regresar");
        spCity.setFilterTouchesWhenObscured(true);
        List<String> names = new ArrayList<String>();
        names.add("Ciudad ...");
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
            // Shifts past the placeholder: a match at list index 2 selects spinner position 3.
            spCity.setSelection(itemPosition + 1);
        }
    }
}
