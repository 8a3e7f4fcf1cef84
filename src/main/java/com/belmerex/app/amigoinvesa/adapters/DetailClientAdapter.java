/*
 * Lists a client's email and phone numbers, with one row per entry in phones. When the email is
 * non-empty, row 0 shows it in place of phones.get(0). Tapping an email icon opens a mail chooser.
 * Tapping a phone icon goes through call, which registers a PhoneListener and opens the dialer.
 * When that call ends, the listener brings the app's launch activity back to the front and
 * unregisters itself.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Phone;

import java.util.List;

public class DetailClientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    List<Phone> phones;
    Context context;
    String email;
    /**
     * The listener registered by the last call, kept so that at most one is listening at a time.
     * It is cleared when it unregisters itself.
     */
    private PhoneListener activeListener;

    public DetailClientAdapter (Context mContext, List<Phone> mPhones, String mEmail) {
        context = mContext;
        phones = mPhones;
        email = mEmail;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_detail_client, parent, false);
        return new MyViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final MyViewHolder myviewHolder = (MyViewHolder) viewHolder;
        // Example with email set and three phones: row 0 shows the email, and rows 1 and 2 show
        // phones.get(1) and phones.get(2). Without an email, the rows show phones 0, 1 and 2.
        switch (position){
            case 0:
                // The email row gets the section label and a mail icon, and the icon opens a
                // chooser of apps that handle message/rfc822 sends.
                if (!email.isEmpty()) {
                    myviewHolder.tvTitle.setText(email);
                    myviewHolder.tvSection.setText(context.getResources().getString(R.string.email));
                    myviewHolder.ivImage.setImageResource(R.drawable.ic_mail);
                    myviewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("message/rfc822");
                            i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                            i.putExtra(Intent.EXTRA_SUBJECT, "");
                            i.putExtra(Intent.EXTRA_TEXT, "");
                            // NEW_TASK is set because context is not necessarily an Activity, and
                            // starting an activity from another kind of context needs that flag.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                context.startActivity(Intent.createChooser(i, "Enviar correo mediante..."));
                            } catch (ActivityNotFoundException ex) {
                                Toast.makeText(context, "Usted no tiene proveedor de Email.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // Without an email, row 0 is an ordinary phone row with its section label
                    // hidden.
                    final Phone phone = phones.get(position);
                    myviewHolder.tvSection.setVisibility(View.GONE);
                    myviewHolder.tvTitle.setText(phone.telefono);
                    myviewHolder.tvSubtitle.setText(phone.descripcion);
                    myviewHolder.ivImage.setImageResource(R.drawable.ic_phone);
                    myviewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            call(phone.telefono);
                        }
                    });
                }
                break;
            case 1:
                if (email.isEmpty()) {
                    final Phone phone = phones.get(position);
                    myviewHolder.tvSection.setVisibility(View.GONE);
                    myviewHolder.tvTitle.setText(phone.telefono);
                    myviewHolder.tvSubtitle.setText(phone.descripcion);
                    myviewHolder.ivImage.setImageResource(R.drawable.ic_phone);
                    myviewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            call(phone.telefono);
                        }
                    });
                } else {
                    // With an email present, row 1 is the first phone shown, so it carries the
                    // phone section label.
                    final Phone phone = phones.get(position);
                    myviewHolder.tvSection.setText(context.getResources().getString(R.string.phone));
                    myviewHolder.tvTitle.setText(phone.telefono);
                    myviewHolder.tvSubtitle.setText(phone.descripcion);
                    myviewHolder.ivImage.setImageResource(R.drawable.ic_phone);
                    myviewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            call(phone.telefono);
                        }
                    });
                }
                break;
            default:
                final Phone phone = phones.get(position);
                myviewHolder.tvSection.setVisibility(View.GONE);
                myviewHolder.tvTitle.setText(phone.telefono);
                myviewHolder.tvSubtitle.setText(phone.descripcion);
                myviewHolder.ivImage.setImageResource(R.drawable.ic_phone);
                myviewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        call(phone.telefono);
                    }
                });
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type. RecyclerView reuses holders only within a type, so a
        // holder always returns to the same position, and the visibility changes above are never
        // undone by another row.
        return position;
    }

    @Override
    public int getItemCount() {
        // The count follows phones alone, so an empty phone list shows no rows, even when an email
        // is set.
        return phones.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tvTitle, tvSubtitle, tvSection;
        ImageView ivImage;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.title_farming);
            tvSection = itemView.findViewById(R.id.tvSection);
            tvSubtitle = itemView.findViewById(R.id.subtitle_crops);
            ivImage = itemView.findViewById(R.id.ivImage);
        }
    }

    /**
     * Tracks one dialer session: an IDLE state before any OFFHOOK is ignored because inCall is
     * still false, and only IDLE after OFFHOOK counts as a finished call.
     */
    public class PhoneListener extends PhoneStateListener{
        private boolean inCall = false;

        @Override
        public void onCallStateChanged(int state, String numero) {
            if(TelephonyManager.CALL_STATE_OFFHOOK==state){
                inCall = true;
            }
            // When the call ends, the app's launch intent is started with CLEAR_TOP to return to
            // it. The listener then stops listening and drops itself from activeListener, unless a
            // newer tap has already replaced it.
            if(state==TelephonyManager.CALL_STATE_IDLE && inCall){
                Intent dialogIntent = context.getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName());
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(dialogIntent);
                inCall = false;
                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                tm.listen(this, PhoneStateListener.LISTEN_NONE);
                if (activeListener == this) {
                    activeListener = null;
                }
            }
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed. A new listener is registered on every tap, replacing the previous one, and it is
     * removed once the call ends. Any exception, including a missing
     * dialer, ends in the "no calls" toast.
     */
    private void call(String numero) {
        try {
            PhoneListener phoneListener = new PhoneListener();
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // The previous listener is detached before the new one is stored, so taps in a row
            // never leave several listeners registered.
            if (activeListener != null) {
                tm.listen(activeListener, PhoneStateListener.LISTEN_NONE);
            }
            activeListener = phoneListener;
            // The listener is registered before the dialer starts so that it sees the OFFHOOK
            // state when the call begins.
            tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + numero));
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(callIntent);

        } catch (Exception ex) {
            Log.i("Depuracion", "Error " + ex);
            Toast.makeText(context, "Este dispositivo no soporta llamadas", Toast.LENGTH_SHORT).show();
        }
    }

}
