/*
 * Shows Referrals.DataBean items as rows with the username and a masked mobile number. Only the
 * characters at positions 8 and 9 of the number appear, after a fixed prefix of eight X
 * characters. The number field serves as per-bind scratch space rather than per-row state.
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
import com.zennotec.ws.models.Referrals;

import java.util.List;

public class ReferralsAdp extends RecyclerView.Adapter<ReferralsAdp.MyViewHolder> {

    /**
     * Held by reference as passed in; getItemCount and each bind read it directly.
     */
    private List<Referrals.DataBean> referralList;
    private TinyDB tinyDB;
    private Activity mContext;
    /**
     * Overwritten on every bind; it holds only the last row's digits.
     */
    private String number;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_Name;
        public TextView txt_Number;

        public MyViewHolder(View view) {
            super(view);
            txt_Name = (TextView) view.findViewById(R.id.txt_Name);
            txt_Number = (TextView) view.findViewById(R.id.txt_Number);
        }
    }

    public ReferralsAdp(Activity mContext, List<Referrals.DataBean> referralList) {
        this.mContext = mContext;
        this.referralList = referralList;
        tinyDB = new TinyDB(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_referral, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.txt_Name.setText(referralList.get(position).getUsername());
        // Only the digits at positions 8-9 of the mobile number are shown
        number = referralList.get(position).getMobile();
        // Example: "9876543210" gives "10", shown as "XXXXXXXX10". Extra characters beyond 10 are
        // dropped, and a shorter string shows what it has of positions 8-9.
        number = number.substring(Math.min(8, number.length()), Math.min(10, number.length()));
        // The prefix is always eight X characters, so a short number such as "12345" gives
        // substring(5, 5) = "" and shows just "XXXXXXXX"; a null mobile would already have thrown
        // at substring.
        holder.txt_Number.setText(String.format("XXXXXXXX%s", number));
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return referralList.size();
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
