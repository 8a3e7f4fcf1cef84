/*
 * Keeps an EditText in step with the note held by AddTargetBiologicalActivity. onCreateView
 * registers the tab and loads the host's note. When the host's state is 0 it locks the field.
 * Otherwise it attaches a watcher that writes edits back through setNotes and a button that starts
 * the host's speech input. Dictated text arrives through setNote, which only updates the field,
 * and the watcher then forwards it to the host when it differs from the stored note.
 */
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
import com.belmerex.app.amigoinvesa.activities.AddTargetBiologicalActivity;

/**
 * Note tab of AddTargetBiologicalActivity: edits the lot's note, typed or dictated. With state 0
 * (already synced) the note is read-only, as the target-biological tab is.
 */
public class NoteLotFragment extends Fragment {

    View rootView;
    EditText edtNotes;

    public NoteLotFragment() {
    }

    public static NoteLotFragment newInstance() {
        return new NoteLotFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_note, container, false);
        AddTargetBiologicalActivity host = (AddTargetBiologicalActivity) getActivity();
        // The host looks this fragment up under tab index 1.
        host.setTabFragment(1, getTag());

        edtNotes = rootView.findViewById(R.id.edtNotes);
        ImageButton btnRecorder = rootView.findViewById(R.id.btnRecorder);
        // The text is set before the watcher is attached, so loading the stored note is not
        // reported back to the host as an edit.
        edtNotes.setText(host.getNotes() != null ? host.getNotes() : "");

        if (host.getState() == 0) {
            edtNotes.setEnabled(false);
            btnRecorder.setVisibility(View.GONE);
            // Returning here attaches no watcher and no click listener, so nothing in this tab can
            // change the host's note.
            return rootView;
        }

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
                AddTargetBiologicalActivity activity = (AddTargetBiologicalActivity) getActivity();
                if (activity != null && !s.toString().equals(activity.getNotes())) {
                    activity.setNotes(s.toString());
                }
            }
        });

        btnRecorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddTargetBiologicalActivity) getActivity()).promptSpeechInput();
            }
        });
        return rootView;
    }

    public void setNote(String note) {
        // Before onCreateView has run the field is null, and a note passed in at that point is not
        // shown.
        if (edtNotes != null) {
            edtNotes.setText(note);
        }
    }
}
