/*
 * Shows a user's contact details from the local database, together with a score table for that
 * user. onCreate reads the user record. onCreateView finds the text views, loads the user's
 * scores, attaches a score-mode ScoreRanKing adapter, and then calls addcontent, which needs both
 * the user and the views. updatecontent re-reads the user and refreshes the same views. fillCities
 * loads a department's cities into the city spinner, with a placeholder as the first entry. The
 * table keeps the same layout rules: header row -1, fixed column -1, a zero-height row 0, and body
 * row r showing record r-1.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.City;
import com.belmerex.app.amigoinvesa.models.Department;
import com.belmerex.app.amigoinvesa.models.Ranking;
import com.belmerex.app.amigoinvesa.models.Score;
import com.belmerex.app.amigoinvesa.models.User;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;

public class ProfileUserFragment extends Fragment {
    private static final String USER = "user";
    View Viewprofile;
    List<City> cities;
    List<Department> departments;
    List<Score> list_score;
    List<Ranking> list_ranking;
    User user;
    /**
     * Null until onCreateView finds them, so addcontent and updatecontent only work after the view
     * exists.
     */
    TextView tvubicationuser, tvphone_user, tvcellphone, tvemail, tvnameUser;
    /**
     * Set and connected in onCreate, then replaced in onCreateView by a second connected instance.
     * Later calls such as updatecontent and fillCities use whichever instance was assigned last.
     */
    Database database;
    /**
     * fillCities calls spCity directly, so it must be non-null before a department with a non-zero
     * id is passed in.
     */
    SearchableSpinner spCity, spDepartment;


    public ProfileUserFragment() {}

    public static ProfileUserFragment newInstance(User user) {
        ProfileUserFragment fragment = new ProfileUserFragment();
        return fragment;
    }

    /**
     * The user is read here, before onCreateView, so addcontent can use it as soon as the views
     * are found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new Database(getContext());
        database.connectDB();
        this.user = database.getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Viewprofile = inflater.inflate(R.layout.fragment_profile_user, container, false);
        tvnameUser = (TextView) Viewprofile.findViewById(R.id.tvname_user);
        tvubicationuser = (TextView) Viewprofile.findViewById(R.id.tvubicationuser);
        tvphone_user = (TextView) Viewprofile.findViewById(R.id.tvphone_user);
        tvcellphone = (TextView) Viewprofile.findViewById(R.id.tvcellphone);
        tvemail = (TextView) Viewprofile.findViewById(R.id.tvemail);

        // list_score is assigned before the adapter is built, because the ScoreRanKing constructor
        // copies it into rows.
        database = new Database(getActivity().getApplicationContext());
        database.connectDB();
        list_score = database.getScoreUser();
        TableFixHeaders tableFixHeaders = (TableFixHeaders)Viewprofile.findViewById(R.id.table_score);
        // Only score mode is built here.
        BaseTableAdapter AdapterTable = new ScoreRanKing(getActivity().getApplicationContext(), true);
        tableFixHeaders.setAdapter(AdapterTable);

        // Called last, after every text view it writes has been found.
        addcontent();

        return Viewprofile;
    }

    /**
     * A null location is shown as empty text. Phone, cell phone, name and email go to setText as
     * they are.
     */
    public void addcontent(){
        tvnameUser.setText(user.getNombreusuario());
        if(user.ubicacion == null) {
            tvubicationuser.setText("");
        }else{
            tvubicationuser.setText(user.ubicacion);
        }
        tvphone_user.setText(user.telefono);
        tvcellphone.setText(user.celular);
        tvemail.setText(user.getEmail());
    }

    /**
     * Queries the database again for the user before refilling the views. Both the database and
     * the views must already be set up.
     */
    public void updatecontent(){
        this.user = database.getUser();
        tvnameUser.setText(user.getNombreusuario());
        if(user.ubicacion == null) {
            tvubicationuser.setText("");
        }else{
            tvubicationuser.setText(user.ubicacion);
        }
        tvphone_user.setText(user.telefono);
        tvcellphone.setText(user.celular);
        tvemail.setText(user.getEmail());
    }

    /**
     * A department id of 0 does nothing and leaves the spinner untouched.
     */
    public void fillCities(int idDepartment, int idcity){
        if (idDepartment != 0 ) {
            int pos = -1;
            cities = database.getCities(idDepartment);

            spCity.setTitle("Seleccione Ciudad");
            spCity.setPositiveButton("Regresar");
            spCity.setFilterTouchesWhenObscured(true);

            // The placeholder at position 0 shifts city i to spinner position i + 1.
            List<String> citiesM = new ArrayList();
            citiesM.add("Seleccione...");

            for (int i=0; i<cities.size(); i++) {
                citiesM.add(cities.get(i).city);
                // If several cities share idcity, the last match wins.
                if(cities.get(i).id == idcity){
                    pos = i;
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, citiesM);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCity.setAdapter(adapter);
            spCity.setSelection(0);

            // Example: cities with ids 5 and 7 and idcity 7 give pos 1, so position 2 is selected.
            // If no id matches, pos stays -1 and the placeholder stays selected.
            if(pos == -1){
                spCity.setSelection(0);
            }else {
                spCity.setSelection(pos+1);
            }
        }
    }

///////////////////TABLA DE SCORE Y RANKING/////////////////////////////////////////
    public class ScoreRanKing extends BaseTableAdapter {

        //SCORE
        private final ScoreTypes[] Scores;
        /**
         * Index 0 labels the fixed first column; indexes 1 to 3 label columns 0 to 2.
         */
        private final String[] Headers_Score = {"Tipo", "Generadas", "Validadas", "Puntos"};

        private final RankingTypes[] Rankings;
        private final String[] Headers_Ranking = {"Nombre", "Cargo", "Puntos"};

        /**
         * Indexed by column + 1. Column 1 gets width 0, so the "Validadas" column takes no space.
         * Columns -1, 0 and 2 get 190, 80 and 80 dp.
         */
        private final int[] widths = {190, 80, 0, 80};
        private final float density;

        private final boolean isscore;

        /**
         * Copies the enclosing fragment's score list into string rows for the mode chosen by
         * isScore.
         */
        public ScoreRanKing(final Context context, final boolean isScore) {
            super();
            isscore  = isScore;

            Scores = new ScoreTypes[]{new  ScoreTypes("Score")};
            Rankings = new RankingTypes[]{new  RankingTypes("Ranking")};

            density = context.getResources().getDisplayMetrics().density;

            if (isscore) {

                // An empty list leaves only the header row and the hidden row 0.
                if(list_score.size() > 0) {

                    for (Score mscore : list_score) {
                        Scores[0].list.add(new RegisterScore(mscore.actividad, String.valueOf(mscore.generados), String.valueOf(mscore.aprobados), String.valueOf(mscore.total_actividad)));
                    }
                }
            }else {

                if(list_ranking.size() > 0) {
                    for (Ranking mranking : list_ranking) {
                        Rankings[0].list.add(new RegisterRanking(mranking.nombre, mranking.cargo, String.valueOf(mranking.total_puntos)));
                    }
                }
            }
        }
        /**
         * One extra row for the zero-height row 0. For example, 2 scores give rows 0 to 2, and
         * rows 1 and 2 hold data.
         */
        @Override
        public int getRowCount() {
            if (isscore)
                return list_score.size() + 1;
            else
                return list_ranking.size() + 1;
        }

        /**
         * Excludes the fixed column -1, so score mode shows columns -1 to 2.
         */
        @Override
        public int getColumnCount() {
            if (isscore)
                return 3;
            else
                return 2;
        }

        /**
         * Dispatches on the five codes from getItemViewType. The throw is reached only for a code
         * outside 0 to 4.
         */
        @Override
        public View getView(int row, int column, View convertView, ViewGroup parent) {
            final int itemViewType = getItemViewType(row, column);
            if (itemViewType == 0) {
                return getFirstHeader(row, column, convertView, parent);
            } if (itemViewType == 1) {
                return getHeader(row, column, convertView, parent);
            } if (itemViewType == 2) {
                return getFirstBody(row, column, convertView, parent);
            } if (itemViewType == 3) {
                return getBody(row, column, convertView, parent);
            } if (itemViewType == 4) {
                return getFamilyView(row, column, convertView, parent);
            }
            throw new RuntimeException("wtf?");
        }

        /**
         * Shows the score label at index 0 whatever the mode.
         */
        private View getFirstHeader(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_table_header_first, parent, false);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(Headers_Score[0]);
            return convertView;
        }

        /**
         * Column c shows label c + 1, so column 0 reads "Generadas".
         */
        private View getHeader(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_table_header_first, parent, false);
            }

            if (isscore) {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(Headers_Score[column + 1]);
            }
            else{
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(Headers_Ranking[column + 1]);
            }

            return convertView;
        }

        /**
         * Column is -1 here, so the cell shows the record's first field, its type.
         */
        private View getFirstBody(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_table_first, parent, false);
            }

            // Set on every call, so a recycled view never keeps another background.
            convertView.setBackgroundResource(R.color.mdtp_white);


            if (isscore) {
                final RegisterScore registerScore = getScore(row);
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(registerScore.data[column + 1]);
            }
            else{
                final RegisterRanking registerRanking = getRanking(row);
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(registerRanking.data[column + 1]);
            }

            return convertView;
        }
        /**
         * Column c shows data[c + 1]. The column with zero width still gets its text set.
         */
        private View getBody(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_table, parent, false);
            }

            convertView.setBackgroundResource(R.color.mdtp_white);
            if (isscore) {
                final RegisterScore registerScore = getScore(row);
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(registerScore.data[column + 1]);
            }
            else{
                final RegisterRanking registerRanking = getRanking(row);
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(registerRanking.data[column + 1]);
            }

            return convertView;
        }

        /**
         * Row 0 cells get empty text, and getHeight gives that row zero height.
         */
        private View getFamilyView(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_table_family, parent, false);
            }

            String text;

            if(column == -1) {
                text = "";
            } else {
                text = "";
            }

            ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
            return convertView;
        }

        /**
         * Worked example: column -1 at density 3.0 gives 190 × 3 = 570 px, and column 1 gives 0.
         */
        @Override
        public int getWidth(final int column) {
            return Math.round(widths[column + 1] * density);

        }
        /**
         * 25 dp for the header and data rows and 0 dp for row 0. At density 2.0, 25 dp becomes 50
         * px.
         */
        @Override
        public int getHeight(final int row) {
            int height = 25;
            if (row == -1) {
                height = 25;
            } else if (isFamily(row)) {
                height = 0;
            }
            return Math.round(height * density);
        }
        /**
         * Header tests come first, so the top-left cell is code 0. Row 0 is code 4 in every
         * column, because that test comes before the column -1 test.
         */
        @Override
        public int getItemViewType(final int row, final int column) {
            if (row == -1 && column == -1) {
                return 0;
            } else if (row == -1) {
                return 1;
            } else if (isFamily(row)) {
                return 4;
            }
            if (column == -1) {
                return 2;
            }
            return 3;
        }

        /**
         * One view kind per code from getItemViewType, so recycled views are kept apart by kind.
         */
        @Override
        public int getViewTypeCount() {
            return 5;
        }

        // Row 0 is the hidden group row; data rows follow it
        private boolean isFamily(int row) {
            // Only row 0 ends at exactly zero. With 4 records, row 3 becomes -2 after one step and
            // counts as a data row.
            while (row > 0) {
                if (isscore)
                    row -= Scores[0].size() + 1;
                else
                    row -= Rankings[0].size() + 1;
            }
            return row == 0;
        }
        /**
         * Maps data row r to index r - 1. For example, with 4 records, row 4 becomes -1 and then
         * 3.
         */
        private RegisterScore getScore(int row) {
            while (row >= 0) {
                row -= Scores[0].size() + 1;
            }
            row += Scores[0].size();
            return Scores[0].get(row);
        }

        /**
         * Same arithmetic for the ranking group.
         */
        private RegisterRanking getRanking(int row) {
            while (row >= 0) {
                row -= Rankings[0].size() + 1;
            }
            row += Rankings[0].size();
            return Rankings[0].get(row);
        }
    }
    /**
     * Keeps score rows in insertion order for the adapter's size and get calls.
     */
    private class ScoreTypes{
        private final String  name;

        private final List<RegisterScore> list;

        ScoreTypes(final String name) {
            this.name = name;
            this.list = new ArrayList<>();
        }

        public int size() {
            return list.size();
        }

        public RegisterScore get(final int index) {
            return list.get(index);
        }
    }

    /**
     * Cell texts for one score record: type, generated, validated and points.
     */
    private class RegisterScore {

        private final String[] data;

        private RegisterScore(String activity, String generated, String approved, String total_activity) {
            this.data = new String[] {activity, generated, approved, total_activity};
        }
    }
    /**
     * Keeps ranking rows in insertion order.
     */
    private class RankingTypes{
        private final String  name;

        private final List<RegisterRanking> list;

        RankingTypes(final String name) {
            this.name = name;
            this.list = new ArrayList<>();
        }

        public int size() {

            return list.size();
        }

        public RegisterRanking get(final int index) {
            return list.get(index);
        }
    }

    /**
     * Cell texts for one ranking record: name, cargo and points.
     */
    private class RegisterRanking {

        private final String[] data;

        private RegisterRanking(String name, String appoinment, String total_point) {
            this.data = new String[] {name, appoinment, total_point};
        }
    }

}
