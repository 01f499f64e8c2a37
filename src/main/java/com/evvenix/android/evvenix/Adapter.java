/*
 * Shows a list of Alldata records in a RecyclerView, one card per record, with the transaction
 * date reformatted, the amount fixed to two decimals and an edit button whose visibility depends
 * on the record's state. The hosting Context must implement OnCardInfoListener, because the
 * adapter casts it in the constructor and sends each edit tap back to it as an Intent.
 * onCreateViewHolder inflates a card, the ViewHolder looks up its views once, and onBindViewHolder
 * fills them from the record at the given position.
 */
package com.evvenix.android.evvenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.android.evvenix.Utils.SharedPreferencesUserDetails;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
    /**
     * Public, but neither set nor read anywhere in this class.
     */
    public SharedPreferencesUserDetails userDetails;
    List<Alldata> alldataList;
    LayoutInflater inflater;
    Context ctx;

    /**
     * This is the host Context cast to the callback type, so edit taps go straight back to the
     * screen that built the adapter.
     */
    private OnCardInfoListener onCardInfoListener;

    /**
     * Implemented by the host; the Intent it gets only carries extras and names no target
     * component.
     */
    public interface OnCardInfoListener {
        void oncardInfolistener(Intent intent);
    }


    public Adapter(Context context, List<Alldata> alldataList) {

        inflater = LayoutInflater.from(context);
        this.alldataList = alldataList;
        this.ctx = context;
        try {
            // A host that does not implement the interface fails here with a ClassCastException,
            // rethrown with the same message, rather than later on the first tap.
            onCardInfoListener = (OnCardInfoListener) ctx;
        } catch (ClassCastException e) {
            throw new ClassCastException(e.getMessage());
        }
    }

    @NonNull
    @Override
    public Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.table_layout, parent, false);
        // Every card gets the same grey background when it is created, not when it is bound.
        v.setBackgroundColor(ctx.getResources().getColor(R.color.colorGrey));
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Alldata alldata = alldataList.get(position);
        Log.d("What is the status - ", alldata.getPurchaseStockStatus());
        // Both branches set the visibility, so a recycled card that was hidden for an earlier
        // record is shown again when needed.
        if (alldata.getPurchaseStockStatus().equals("yes")) {
            holder.cabb_edit_btn.setVisibility(View.GONE);
        } else {
            holder.cabb_edit_btn.setVisibility(View.VISIBLE);
            holder.cabb_edit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host can check the "cabb_edit" extra to tell this edit request apart,
                    // and use "uid" to find the record.
                    String adapterMessgeKeyFlag = "cabb_edit";
                    String uid = alldata.getUid();
                    Intent intent = new Intent();
                    intent.putExtra("cabb_edit", adapterMessgeKeyFlag);
                    intent.putExtra("uid", uid);
                    onCardInfoListener.oncardInfolistener(intent);
                }
            });
        }
        // ********* Posted invoice record cannot be edited *******
        if (!(alldata.getPos_invoice_no().equals("null") || alldata.getPos_invoice_no().equals(""))) {
            holder.cabb_edit_btn.setVisibility(View.GONE);
        }
        holder.cabb_received_from.setText(alldata.getCabrecvfrom());
        holder.cabb_mobile_no.setText(alldata.getMobilenumber());
        holder.cabb_purpose.setText(alldata.getCabpurpose());
        holder.cabb_type.setText(alldata.getCabtype());
        holder.cabb_mode_ofpayment.setText(alldata.getCabmodreceipt());
        holder.cabb_transactiontype.setText(alldata.getTransaction_type());
        holder.cabb_ref.setText(alldata.getCabrefs());

        // The stored date is parsed as year-month-day and shown as day-month-year, so "2019-03-05"
        // is shown as "05-03-2019"; if parsing fails, the raw text is shown.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");

        String inputDateInString= alldata.getCabtransdate();
        Date date = null;
        try {
            date = sdf.parse(inputDateInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String finalDateString = date == null ? inputDateInString : sdf2.format(date);


        holder.cabb_trans_date.setText(finalDateString);
        // The amount text is parsed and always shown with two decimals, so "1500" is shown as
        // "1500.00" and "12.5" as "12.50".
        DecimalFormat df = new DecimalFormat("0.00");
        double amt = Double.parseDouble(alldata.getCabamt());
        holder.cabb_amt.setText(df.format(amt));
    }

    @Override
    public int getItemCount() {
        return alldataList.size();
    }


    /**
     * Holds the card's views so findViewById runs once per inflated card, not on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView cabb_trans_date, cabb_ref, cabb_mode_ofpayment, cabb_type, cabb_amt , cabb_purpose, cabb_received_from, cabb_mobile_no, cabb_transactiontype;
        public ImageButton cabb_edit_btn;

        @SuppressLint("ResourceAsColor")
        public ViewHolder(View itemView) {
            super(itemView);
            cabb_trans_date = itemView.findViewById(R.id.cabb_trans_date);
            cabb_ref = itemView.findViewById(R.id.cabb_ref);
            cabb_mode_ofpayment = itemView.findViewById(R.id.cabb_mode_ofpayment);
            cabb_type = itemView.findViewById(R.id.cabb_type);
            cabb_amt = itemView.findViewById(R.id.cabb_amt);
            cabb_purpose = itemView.findViewById(R.id.cabb_purpose);
            cabb_received_from = itemView.findViewById(R.id.cabb_received_from);
            cabb_mobile_no = itemView.findViewById(R.id.cabb_mobile_no);
            cabb_transactiontype = itemView.findViewById(R.id.cabb_transactiontype);
            cabb_edit_btn = itemView.findViewById(R.id.cabb_edit_btn);
        }
    }
}
