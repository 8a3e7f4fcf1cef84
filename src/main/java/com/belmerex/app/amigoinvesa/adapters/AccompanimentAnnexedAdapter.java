/*
 * Binds a list of attachment entries to rows with an image, a note field and a delete button, and
 * passes user actions back through AccompanimentAnnexedInterface by adapter position. The adapter
 * never changes the list itself; the host has to update the note or remove the entry. The note
 * field's tag marks whether a row is fully bound, which is how binding and the text watcher
 * cooperate.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Anexo;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Photos attached to an accompaniment, each with an editable note. The file is Anexo.archivo,
 * relative to filesDir, else to the external files dir. In read-only mode the note cannot be
 * edited and the delete button is hidden.
 */
public class AccompanimentAnnexedAdapter extends RecyclerView.Adapter<AccompanimentAnnexedAdapter.MyViewHolder> {

    Context context;
    /**
     * The host's list, read on every bind; the positions sent to the listener index into it.
     */
    List<Anexo> annexed;
    AccompanimentAnnexedInterface listener;
    boolean readOnly;

    public interface AccompanimentAnnexedInterface {
        void onAnnexedTextChange(int position, String text);

        void onAnnexedRemove(View view, int position);
    }

    public AccompanimentAnnexedAdapter(Context mContext, List<Anexo> mAnnexed, AccompanimentAnnexedInterface mListener, boolean mReadOnly) {
        this.context = mContext;
        this.annexed = mAnnexed;
        this.listener = mListener;
        this.readOnly = mReadOnly;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        EditText etNote;
        ImageButton btnDelete;

        public MyViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.ivImage);
            etNote = view.findViewById(R.id.etNote);
            btnDelete = view.findViewById(R.id.btnDelete);

            etNote.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Binding sets the text with the tag cleared, so only user edits are reported.
                    if (etNote.getTag() != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // Sends the whole current text, not just the change, for the row's current
                        // position.
                        listener.onAnnexedTextChange(getAdapterPosition(), s.toString());
                    }
                }
            });
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder whose row was just removed has NO_POSITION; skipping it avoids
                    // reporting a stale index, for example on a double tap.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onAnnexedRemove(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_accompaniment_annexed, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Anexo item = annexed.get(position);

        // Looks in internal storage first and falls back to the external files dir. The leading
        // slash in the child name still resolves under that dir.
        File file = new File(context.getFilesDir(), item.archivo);
        if (!file.exists()) {
            file = new File(context.getExternalFilesDir(null), "/" + item.archivo);
        }
        if (file.exists()) {
            Picasso.with(context).load(file).fit().centerCrop().into(holder.ivImage);
        } else {
            // Cancels any load still pending from this recycled view's previous row, so a late
            // image cannot appear over an entry that has no file.
            Picasso.with(context).cancelRequest(holder.ivImage);
            holder.ivImage.setImageDrawable(null);
        }

        // The order is required. If the tag were set before setText, the bound note would go back
        // to the host as an edit. If it were not set again after setText, later typing would stop
        // being reported. A null note shows as an empty field.
        holder.etNote.setTag(null);
        holder.etNote.setText(item.nota != null ? item.nota : "");
        holder.etNote.setTag(item);
        holder.etNote.setEnabled(!readOnly);
        holder.btnDelete.setVisibility(readOnly ? View.GONE : View.VISIBLE);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever entries before them are removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return annexed.size();
    }
}
