package com.belmerex.app.amigoinvesa.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.AddVisitActivity;

/**
 * Note tab of AddVisitActivity. Typed text goes to the host's setNotes; the microphone button
 * starts the host's speech input, whose result comes back through setNote.
 */
public class NoteFragment extends Fragment {

    View rootView;
    EditText edtNotes;

    public NoteFragment() {
    }

    public static NoteFragment newInstance() {
        return new NoteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_note, container, false);
        AddVisitActivity host = (AddVisitActivity) getActivity();
        // The host looks this fragment up under tab index 2.
        host.setTabFragment(2, getTag());

        edtNotes = rootView.findViewById(R.id.edtNotes);
        ImageButton btnRecorder = rootView.findViewById(R.id.btnRecorder);

        // The stored note is shown before the watcher is attached, so loading it is not an edit.
        edtNotes.setText(host.getNotes() != null ? host.getNotes() : "");
        edtNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restoring the same text (e.g. after the view is recreated) is not an edit.
                AddVisitActivity activity = (AddVisitActivity) getActivity();
                if (activity != null && !s.toString().equals(activity.getNotes())) {
                    activity.setNotes(s.toString());
                }
            }
        });

        btnRecorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddVisitActivity) getActivity()).promptSpeechInput();
            }
        });
        return rootView;
    }

    /**
     * Shows a dictated note. The host has already stored it; setNotes is still called so that an
     * unchanged recommendation (estado 0) is marked as edited.
     */
    public void setNote(String note) {
        if (edtNotes != null) {
            edtNotes.setText(note);
        }
        if (getActivity() != null) {
            ((AddVisitActivity) getActivity()).setNotes(note);
        }
    }
}
