/*
 * Shows Notification.DataBean items as rows of message and date text, and opens an AlertDialog
 * holding the full message when a row is tapped. The Activity given to the constructor is the
 * dialog's context, so it must still be showing when a row is tapped.
 */
package com.zennotec.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennotec.R;
import com.zennotec.utils.TinyDB;
import com.zennotec.ws.models.Notification;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    /**
     * Held by reference as passed in; getItemCount and each bind read it directly.
     */
    private List<Notification.DataBean> notificationList;
    private TinyDB tinyDB;
    private Activity mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_Notification;
        public TextView txt_NotificationDate;

        public MyViewHolder(View view) {
            super(view);
            txt_Notification = (TextView) view.findViewById(R.id.txt_Notification);
            txt_NotificationDate = (TextView) view.findViewById(R.id.txt_NotificationDate);
        }
    }

    public NotificationAdapter(Activity mContext, List<Notification.DataBean> notificationList) {
        this.mContext = mContext;
        this.notificationList = notificationList;
        tinyDB = new TinyDB(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.txt_Notification.setText(notificationList.get(position).getMessage());
        holder.txt_NotificationDate.setText(notificationList.get(position).getNoti_date());

        // A fresh listener is set on every bind and captures that bind's position, so a tap shows
        // the message of the item last bound to this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showFinalDialog(notificationList.get(position).getMessage());

            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return notificationList.size();
    }

    /**
     * Builds a cancelable dialog with an empty title, the given message and one Dismiss button;
     * builder.show() creates and displays it.
     */
    private void showFinalDialog(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("");

        builder.setCancelable(true);
        builder.setMessage(msg);

        builder.create();
        builder.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
