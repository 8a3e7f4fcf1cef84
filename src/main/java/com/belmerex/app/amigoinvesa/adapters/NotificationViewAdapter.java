/*
 * Shows notifications, drawing each row in one of two layouts inside the same row view and hiding
 * the other. Unseen notifications (visto other than 1) get a card and seen ones a plain layout.
 * The date text depends on dias, the whole days between the notification's fecha and the date
 * Utils.getDate(5) returns. A zero or negative gap shows part of fecha itself, a positive gap
 * shows fecha reformatted by Utils.parseDate, and a missing fecha shows a date built from
 * utils.getDate.
 */
package com.belmerex.app.amigoinvesa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.models.Notification;
import com.belmerex.app.amigoinvesa.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationViewAdapter extends  RecyclerView.Adapter<NotificationViewAdapter.MyViewHolder>{

    Context context;

    List<Notification> notifications;
    Utils utils;
    /**
     * Holds only the notification of the latest bind; onBindViewHolder reassigns it before each
     * use.
     */
    Notification notification;

    public NotificationViewAdapter(List<Notification> mNotification, Context mContext){

        this.notifications = mNotification;
        this.context = mContext;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){

        View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_list_notification, viewGroup, false);
        return new MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position){

        utils = new Utils(context);
        notification = notifications.get(position);

        // days elapsed between the notification date and today
        SimpleDateFormat formato = new SimpleDateFormat("yyyy/MM/dd");
        // dias stays 0 when either date string fails to parse, so such a row takes the same branch
        // as a same-day notification.
        Date fechaInicial = null;
        Date fechaFinal = null;
        int dias = 0;
        try {
            if (notification.fecha != null) {
                // SimpleDateFormat.parse reads from the start of the string and ignores trailing
                // text, so a fecha that begins with yyyy/MM/dd parses even when more characters
                // follow.
                fechaInicial = formato.parse(notification.fecha);
                fechaFinal = formato.parse(utils.getDate(5));

                // 86400000 ms is one day. Both dates are midnight of their day, so a notification
                // from the previous day gives 1. Rounding keeps a 23- or 25-hour gap across a
                // clock change at 1.
                dias = (int) Math.round((fechaFinal.getTime() - fechaInicial.getTime()) / 86400000.0);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Any visto other than 1, including 0, counts as unseen.
        if(notification.visto != 1){
            holder.rlnotificacion.setVisibility(View.GONE);
            holder.cvnotificacionnew.setVisibility(View.VISIBLE);
            if (notification.fecha != null){

                if(dias <= 0){
                    // Takes characters 10 to 15 of fecha, the six characters right after a
                    // ten-character yyyy/MM/dd date; fecha must be at least 16 characters long or
                    // substring throws. dias <= 0 also covers a fecha later than the reference
                    // date.
                    holder.tvdate_notificationnew.setText(notification.fecha.substring(10,16));

                }else {
                    holder.tvdate_notificationnew.setText(Utils.parseDate(notification.fecha, 5));
                }
            } else {
                // With no fecha, the text is the value of utils.getDate(3) reformatted by
                // Utils.parseDate with style 4.
                holder.tvdate_notificationnew.setText(Utils.parseDate(utils.getDate(3), 4));
            }
            holder.tvtitlenew.setText(notification.titulo);
            holder.tvmessagenew.setText(notification.mensaje);

        } else{

            if(notification.fecha != null) {
                if(dias <= 0){
                    holder.tvdate_notification.setText(notification.fecha.substring(10,16));

                }else {
                    holder.tvdate_notification.setText(Utils.parseDate(notification.fecha, 5));
                }

            }else{
                holder.tvdate_notification.setText(Utils.parseDate(utils.getDate(3), 4));
            }
            holder.tvmessage.setText(notification.mensaje);
            holder.tvtitle.setText(notification.titulo);

            // Each branch sets both visibilities, so whichever layout the row showed before is
            // hidden.
            holder.rlnotificacion.setVisibility(View.VISIBLE);
            holder.cvnotificacionnew.setVisibility(View.GONE);


        }

    }

    /**
     * Each position gets its own view type, so a holder is never reused for another notification.
     */
    @Override
    public int getItemViewType(int position){
        return position;
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public int getItemCount(){
        return notifications.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvtitle, tvdate_notification, tvmessage;

        public TextView tvtitlenew, tvdate_notificationnew, tvmessagenew;

        public CardView cvnotificacionnew;

        public RelativeLayout rlnotificacion;

        public MyViewHolder(View itemView){
            super(itemView);

            this.tvtitle = (TextView)itemView.findViewById(R.id.tvtitle);
            this.tvdate_notification = (TextView)itemView.findViewById(R.id.tvdate_notification);
            this.tvmessage = (TextView)itemView.findViewById(R.id.tvmessage);

            this.tvtitlenew = (TextView)itemView.findViewById(R.id.tvtitlenew);
            this.tvdate_notificationnew = (TextView)itemView.findViewById(R.id.tvdate_notificationnew);
            this.tvmessagenew = (TextView)itemView.findViewById(R.id.tvmessagenew);
            this.cvnotificacionnew = (CardView) itemView.findViewById(R.id.cvnotificationnew);
            this.rlnotificacion = (RelativeLayout) itemView.findViewById(R.id.lynotification);
        }
    }

}
