/*
 * Shows two fixed-header tables on a profile screen, one of score records and one of ranking
 * records, both read from the local database when the view is created. onCreateView loads both
 * lists into the fragment's fields and then builds one ScoreRanKing adapter per table. The
 * adapter's constructor copies the loaded list into string rows, so the lists must be filled
 * before any adapter is made. Each table has a header row (row -1), a fixed first column (column
 * -1), a zero-height row 0, and one body row per record, where body row r shows record r-1.
 * ScoreTypes and RankingTypes hold those rows, and RegisterScore and RegisterRanking hold each
 * row's cell texts in column order.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Ranking;
import com.belmerex.app.amigoinvesa.models.Score;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment{

    View Viewprofile;

    /**
     * Read by the inner adapter's constructor and by getRowCount, so these must be assigned before
     * a ScoreRanKing is constructed.
     */
    List<Score> list_score;
    List<Ranking> list_ranking;
    Database database;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Viewprofile = inflater.inflate(R.layout.fragment_profile, container, false);
        // Both lists are loaded before either adapter is built, because the adapter reaches them
        // through the enclosing fragment instead of taking them as arguments.
        database = new Database(getActivity().getApplicationContext());
        database.connectDB();
        list_score = database.getScore();
        list_ranking = database.getRanking();
        TableFixHeaders tableFixHeaders = (TableFixHeaders)Viewprofile.findViewById(R.id.table_score);
        // true selects score mode: four header labels and three columns after the fixed first
        // column.
        BaseTableAdapter AdapterTable = new ScoreRanKing(getActivity().getApplicationContext(), true);
        tableFixHeaders.setAdapter(AdapterTable);

        TableFixHeaders tablefixheaders = (TableFixHeaders)Viewprofile.findViewById(R.id.table_ranking);
        // false selects ranking mode: three header labels and two columns after the fixed first
        // column.
        BaseTableAdapter tableadapter = new ScoreRanKing(getActivity().getApplicationContext(), false);
        tablefixheaders.setAdapter(tableadapter);

        return Viewprofile;
    }

    /**
     * Adapter for TableFixHeaders that serves either the score or the ranking table, chosen once
     * by isscore. The library uses row -1 for the header row and column -1 for the fixed first
     * column, so every array lookup adds one to the column: column -1 reads index 0 and column 0
     * reads index 1.
     */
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
         * Widths in dp, indexed by column + 1. Ranking mode only reaches the first three entries,
         * because getColumnCount returns 2 there.
         */
        private final int[] widths = {240, 100, 100, 100};
        /**
         * Display scale that getWidth and getHeight use to turn dp sizes into pixels.
         */
        private final float density;

        private final boolean isscore;

        public ScoreRanKing(final Context context, final boolean isScore) {
            super();
            isscore  = isScore;

            // Each mode keeps a single group at index 0. isFamily, getScore and getRanking all
            // step through rows by that group's size plus one.
            Scores = new ScoreTypes[]{new  ScoreTypes("Score")};
            Rankings = new RankingTypes[]{new  RankingTypes("Ranking")};

            density = context.getResources().getDisplayMetrics().density;

            if (isscore) {

                // With an empty list the group stays empty, and the table has only the header row
                // and the zero-height row 0.
                if(list_score.size() > 0) {

                    for (Score mscore : list_score) {
                        // Numeric fields become strings in the order type, generated, validated,
                        // points, which matches Headers_Score.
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
         * One more than the record count, to make room for the zero-height row 0. For example, 3
         * scores give rows 0 to 3, and rows 1 to 3 hold data. This reads the fragment's list
         * directly, which equals the group size because the constructor adds one entry per record.
         */
        @Override
        public int getRowCount() {
            if (isscore)
                return list_score.size() + 1;
            else
                return list_ranking.size() + 1;
        }

        /**
         * The count excludes the fixed column -1, so score mode shows four columns in total (-1 to
         * 2) and ranking mode shows three.
         */
        @Override
        public int getColumnCount() {
            if (isscore)
                return 3;
            else
                return 2;
        }

        /**
         * Dispatches on the codes from getItemViewType. The throw is reached only for a code
         * outside 0 to 4, and getItemViewType returns none.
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
         * Top-left cell. It always shows label index 0 of the current mode.
         */
        private View getFirstHeader(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_table_header_first, parent, false);
            }
            if (isscore) {
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(Headers_Score[0]);
            }
            else{
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(Headers_Ranking[0]);
            }
            return convertView;
        }

        /**
         * Header cells reuse the first-header layout. Column 0 shows label index 1.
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
         * Column is -1 here, so the cell shows data[0], the record's type or name.
         */
        private View getFirstBody(int row, int column, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_table_first, parent, false);
            }

            // The background is set on every call, not only when the view is inflated, so a
            // recycled view always ends up white.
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
         * Fills the cells of row 0 with empty text. The row is drawn at zero height by getHeight.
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
         * Worked example: column -1 on a screen with density 2.0 gives 240 × 2 = 480 px.
         */
        @Override
        public int getWidth(final int column) {
            return Math.round(widths[column + 1] * density);

        }
        /**
         * The header row and the data rows are 25 dp, and row 0 is 0 dp. At density 1.5, 25 dp
         * becomes 37.5, which rounds to 38 px.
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
         * The order of checks decides ties: the header-row tests come first, so the top-left cell
         * gets 0 and not 1. Row 0 gets 4 in every column, including -1, because that test runs
         * before the column -1 test.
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
         * Matches the five codes 0 to 4 from getItemViewType, so the table can keep recycled views
         * separate by kind.
         */
        @Override
        public int getViewTypeCount() {
            return 5;
        }

        // Row 0 is the hidden group row; data rows follow it
        private boolean isFamily(int row) {
            // Subtracts the group size plus one while row is positive, so only row 0 ends at
            // exactly zero. With 3 records, rows 1 to 3 become -3 to -1 after one step and count
            // as data rows. Row -1 is handled before this is called.
            while (row > 0) {
                if (isscore)
                    row -= Scores[0].size() + 1;
                else
                    row -= Rankings[0].size() + 1;
            }
            return row == 0;
        }
        /**
         * With n records, data row r (1 to n) drops to r - n - 1 after one subtraction, and adding
         * n gives index r - 1. For example, n = 3 and row 2 give -2 and then 1.
         */
        private RegisterScore getScore(int row) {
            while (row >= 0) {
                row -= Scores[0].size() + 1;
            }
            row += Scores[0].size();
            return Scores[0].get(row);
        }

        /**
         * Same index arithmetic as getScore, applied to the ranking group.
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
     * Keeps score rows in insertion order. The adapter's row arithmetic uses its size and get.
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
     * Cell texts for one score record, read by the adapter at index column + 1.
     */
    private class RegisterScore {

        private final String[] data;

        private RegisterScore(String activity, String generated, String approved, String total_activity) {
            this.data = new String[] {activity, generated, approved, total_activity};
        }
    }
    /**
     * Keeps ranking rows in insertion order for the adapter's row arithmetic.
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
     * Cell texts for one ranking record: name, cargo and points, in the order of Headers_Ranking.
     */
    private class RegisterRanking {

        private final String[] data;

        private RegisterRanking(String name, String appoinment, String total_point) {
            this.data = new String[] {name, appoinment, total_point};
        }
    }
}
