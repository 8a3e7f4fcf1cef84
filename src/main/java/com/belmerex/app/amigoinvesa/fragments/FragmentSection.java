/*
 * Shows one survey section, the one at this fragment's position out of size, with its question
 * rendered by AdapterSection in a list. The host must call setList before the view is built,
 * because onCreateView reads the section list and the labels. listSection then holds the current
 * question at index 0, and it is replaced each time the adapter reports an answer through
 * onAdapterInteraction. Next and Send validate the answer, score choice questions and show a
 * result dialog, then pass the model, score and finish flag to AnswerSurveyActivity.swipeRight.
 * The host context must implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.belmerex.app.amigoinvesa.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.AnswerSurveyActivity;
import com.belmerex.app.amigoinvesa.adapters.AdapterSection;
import com.belmerex.app.amigoinvesa.models.SurveySection;
import com.belmerex.app.amigoinvesa.models.SurveySectionDetail;

import java.util.ArrayList;
import java.util.List;

public class FragmentSection extends Fragment implements AdapterSection.AdapterSectionInterface{

    private static final String ARG_POSITION = "position";
    private static final String ARG_SIZE = "size";
    /**
     * Index of this section and the total count, read from the arguments in onCreate; they decide
     * which navigation buttons are shown and enabled.
     */
    private int position, size;
    private RecyclerView rvFields;
    private Button btnPrev, btnNext, btnSend;
    private TextView correctAnswer, tvNameAnswer, userCreatorAnswer;
    private View rootView;
    private Context context;
    private List<SurveySection> listSection;
    private String nameAnswer, valUserCreatorAnswer;
    /**
     * 1 when the last checked answer scored right, otherwise 0; it is passed on to swipeRight.
     */
    private int correct = 0;
    /**
     * True when the move came from Send, which tells the activity that this was the final section.
     */
    private Boolean finish = false;
    private OnFragmentInteractionListener mListener;
    private AdapterSection adapterSection;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Must run before onCreateView, which passes listSection to the adapter and shows both labels.
     * The reference is stored as given, so onAdapterInteraction later edits the caller's list.
     */
    public void setList(ArrayList<SurveySection> mListSection, String mNameAnswer, String mValUserCreatorAnswer){
        listSection = mListSection;
        nameAnswer = mNameAnswer;
        valUserCreatorAnswer = mValUserCreatorAnswer;
    }

    public static FragmentSection newInstance(int position, int size) {

        FragmentSection fragment = new FragmentSection();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putInt(ARG_SIZE, size);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_POSITION);
            size = getArguments().getInt(ARG_SIZE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Takes the context from the container, so the view must be inflated into a parent; a null
        // container throws NullPointerException here.
        context = container.getContext();

        rootView = inflater.inflate(R.layout.fragment_section, container, false);

        rvFields = rootView.findViewById(R.id.rvFields);
        btnPrev = rootView.findViewById(R.id.btnPrev);
        btnNext = rootView.findViewById(R.id.btnNext);
        btnSend = rootView.findViewById(R.id.btnSend);
        tvNameAnswer = rootView.findViewById(R.id.tvNameAnswer);
        userCreatorAnswer = rootView.findViewById(R.id.userCreatorAnswer);
        tvNameAnswer.setText(nameAnswer);
        userCreatorAnswer.setText(valUserCreatorAnswer);
        correctAnswer = rootView.findViewById(R.id.correctAnswer);

        rvFields.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        rvFields.setLayoutManager(layoutManager);
        adapterSection = new AdapterSection(listSection, context, FragmentSection.this, position);
        rvFields.setAdapter(adapterSection);
        rvFields.setItemAnimator(new DefaultItemAnimator());

        // Example: with size 3, position 0 greys out and disables Prev, position 2 hides Next and
        // shows Send, and position 1 shows both Prev and Next.
        if(position == 0){
            btnPrev.setTextColor(Color.LTGRAY);
            btnPrev.setEnabled(false);
        }else{
            btnPrev.setEnabled(true);
        }

        if(position == size-1){
            btnNext.setEnabled(false);
            btnNext.setVisibility(View.GONE);
            btnSend.setVisibility(View.VISIBLE);
        }else{
            btnNext.setEnabled(true);
            btnNext.setVisibility(View.VISIBLE);
            btnSend.setVisibility(View.GONE);
        }

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next(false);
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateResponseField()){
                    next(true);
                }
            }
        });

        return rootView;
    }

    /**
     * Checks the current question's answer. For a choice type (id_encuesta_tipo_campo not 1) it
     * scores the answer and opens the result dialog, which then advances. A text question (type 1)
     * is stored and advanced at once with correct set to 1.
     */
    public void next(Boolean mFinish){
        finish = mFinish;
        SurveySection model = listSection.get(0);
        if(validateResponseField()){
            if(model.id_encuesta_tipo_campo != 1){
                int countCorrect = 0;
                int countAnswer = 0;

                // countAnswer counts the options flagged respuesta == 1, and countCorrect counts
                // those whose id also appears in answersDetail. Example: A and B are flagged and C
                // is not; picking A and B gives 2 and 2, which is correct, while picking only A
                // gives 2 and 1, which is incorrect. Picking C as well leaves both counts
                // unchanged.
                for(SurveySectionDetail value: model.sectionDetail){
                    if(value.respuesta == 1){
                        countAnswer ++;
                    }

                    for(SurveySectionDetail answer: model.answersDetail){
                        if(value.respuesta == 1 && value.id == answer.id){
                            countCorrect ++;
                        }
                    }
                }
                if(countAnswer == countCorrect){
                    correct = 1;
                    correctAnswer.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                    correctAnswer.setText("Respuesta correcta");
                }else{
                    correct = 0;
                    correctAnswer.setTextColor(Color.RED);
                    correctAnswer.setText("Respuesta incorrecta");
                }
                viewDialogCustom();
            }else{
                correct = 1;
                // Copies the typed text into valor before the model is handed to the activity.
                model.valor = model.editText.getText().toString();
                ((AnswerSurveyActivity)getActivity()).swipeRight(position, model, correct, finish);
            }
        }
    }

    /**
     * Choice questions need at least one entry in answersDetail. Text questions need a non-empty
     * editText, and spaces alone count as filled because the text is not trimmed. On failure a
     * snackbar explains the problem and false is returned.
     */
    public Boolean validateResponseField(){
        if(listSection.get(0).id_encuesta_tipo_campo != 1){
            if(listSection.get(0).answersDetail.size() == 0){
                showSnackbar(rootView, "Ingrese la respuesta", R.color.color_alert);
                return false;
            }
        }else{
            if(listSection.get(0).editText.getText().toString().isEmpty()){
                showSnackbar(rootView, "El campo es obligatorio", R.color.color_alert);
                return false;
            }
        }
        return true;
    }

     /**
      * Shows a full-screen dialog with whether the answer was right and the question's respuesta
      * text. Continue dismisses it and calls swipeRight with the same score and finish flag.
      */
     public void viewDialogCustom() {
        final Dialog customDialog = new Dialog(context);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(R.layout.dialog_answer_response);
        RelativeLayout content = customDialog.findViewById(R.id.content);
        TextView tvCorrectAnswer = customDialog.findViewById(R.id.tvCorrectAnswer);
        TextView textAnswer = customDialog.findViewById(R.id.textAnswer);
        ImageView imgResponse = customDialog.findViewById(R.id.imgResponse);
        Button btnContinue = customDialog.findViewById(R.id.btnContinue);

        content.setAlpha((float) 0.8);

        if(correct == 1){
            tvCorrectAnswer.setTextColor(ContextCompat.getColor(context, R.color.color_primary_dark));
            imgResponse.setImageResource(R.drawable.icono_gracias);
            tvCorrectAnswer.setText("Respuesta correcta");
        }else{
            tvCorrectAnswer.setTextColor(ContextCompat.getColor(context, R.color.color_alert));
            imgResponse.setImageResource(R.drawable.icono_no_resultados);
            tvCorrectAnswer.setText("Respuesta incorrecta");
        }

        textAnswer.setText(listSection.get(0).respuesta);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                ((AnswerSurveyActivity) getActivity()).swipeRight(position, listSection.get(0), correct, finish);
            }
        });

        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.show();
        customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Back and outside taps are turned off after the dialog is shown, so Continue is the only
        // way to leave it.
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement OnFragmentInteractionListener makes attach fail with a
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

    /**
     * Called by the adapter when the user answers. Clearing and adding one item keeps the latest
     * reported model as the only entry, at index 0, where next and validateResponseField read it.
     */
    @Override
    public void onAdapterInteraction(SurveySection model, int position){
        listSection.clear();
        listSection.add(model);
    }

    /**
     * color is a color resource id that is resolved against context, not an ARGB value.
     */
    public void showSnackbar(View v,String mensaje,int color){
        Snackbar snackbar = Snackbar.make(v, mensaje, Snackbar.LENGTH_LONG).setActionTextColor(Color.WHITE);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(context,color));

        snackbar.show();
    }

}
