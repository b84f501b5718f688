/*
 * Binds each DRS detail record to a row that shows consignee, package count, AWB number, to-pay
 * amount and status. Only rows whose status is "out for delivery" get a visible checkbox. Each
 * checkbox click flips the record's selected flag and updates the static awb_list and amount,
 * which outlive any single adapter. Row clicks go to the listener passed in, with the row position
 * as the view tag. Selection is stored on the records, so a recycled row shows the state of the
 * record it is bound to.
 */
package com.talvelia.bomgim.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvelia.bomgim.Logger.Logger;
import com.talvelia.bomgim.Model.DRSDetailDataModel;
import com.talvelia.bomgim.Model.DRSDetailListModel;
import com.talvelia.bomgim.R;
import com.talvelia.bomgim.Utils;

import java.util.ArrayList;

/**
 * Lists DRS detail rows. Checking a row adds its AWB number to awb_list and, for to-pay rows, its
 * amount to the running total.
 */
public class DRSDetailList_Adapter extends RecyclerView.Adapter<DRSDetailList_Adapter.ViewHolder> {
    private String TAG = "History Adapter";
    private Context context;
    /**
     * items.cnModels is read by position for binding, counting and clicks, so its order must not
     * change while rows are shown, because the tags hold positions.
     */
    private DRSDetailListModel items;
    private View.OnClickListener mViewClick;
    /**
     * awb_list and amount are static. They belong to the class, not to one adapter, and keep
     * their values when a new adapter is created; amount starts at 0.0.
     */
    public static ArrayList<String> awb_list = new ArrayList<String>();
    public static double amount;
    private View alertView;
    private AlertDialog myDialog;

    public DRSDetailList_Adapter(Context context, DRSDetailListModel items, View.OnClickListener mViewClick) {
        this.context = context;
        this.items = items;
        this.mViewClick = mViewClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Assigns the static Utils.sharedPreferences each time a holder is created.
        Utils.sharedPreferences = context.getSharedPreferences(Utils.PREF_NAME, Context.MODE_PRIVATE);
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_drs_detail_list, parent, false);
        return new ViewHolder(context, itemView);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final DRSDetailDataModel mDRSDetailDataModel = items.cnModels.get(position);
        // The checked state is restored from the record on every bind, so a recycled checkbox
        // never shows the previous row's state.
        holder.chk_drs.setChecked(items.cnModels.get(position).getSelected());
        // The position is stored on the checkbox so the click handler reads the row this holder is
        // bound to when clicked, not when the listener was made.
        holder.chk_drs.setTag(position);

        if (Utils.validateString(mDRSDetailDataModel.consignee_name)) {
            holder.customer_name.setVisibility(View.VISIBLE);
            // Html.fromHtml renders the bold label, and the consignee name is shown in upper case.
            holder.customer_name.setText(Html.fromHtml("<b>Consignee :</b> " + mDRSDetailDataModel.consignee_name.toUpperCase()));
        } else {
            holder.customer_name.setVisibility(View.GONE);
        }
        if (Utils.validateString(mDRSDetailDataModel.no_package)) {
            holder.no_pcs.setVisibility(View.VISIBLE);
            holder.no_pcs.setText(Html.fromHtml("<b>Number of Packages : </b>  " + mDRSDetailDataModel.no_package));
        } else {
            holder.no_pcs.setVisibility(View.GONE);
        }
        if (Utils.validateString(mDRSDetailDataModel.awb_no)) {
            holder.txt_awb_no.setVisibility(View.VISIBLE);
            holder.txt_awb_no.setText(Html.fromHtml("<b>AWB Number : </b>  " + mDRSDetailDataModel.awb_no));
        } else {
            holder.txt_awb_no.setVisibility(View.GONE);
        }

        // Unlike the other fields, to_pay is compared directly without validateString. Only "yes",
        // in any letter case, shows the amount: an amount of "150" reads "TO PAY : 150 Rs.".
        if(mDRSDetailDataModel.to_pay.equalsIgnoreCase("yes")) {
            holder.to_pay.setVisibility(View.VISIBLE);
            holder.to_pay.setText("TO PAY : " + mDRSDetailDataModel.amount + " Rs.");
        }else{
            holder.to_pay.setVisibility(View.GONE);
        }

        if (Utils.validateString(mDRSDetailDataModel.drs_status)) {
            holder.drs_status.setVisibility(View.VISIBLE);
            holder.drs_status.setText(Html.fromHtml("<b>Status : </b>  " + mDRSDetailDataModel.drs_status));
        } else {
            holder.drs_status.setVisibility(View.GONE);
        }

        // Only "out for delivery" rows can be selected. INVISIBLE rather than GONE keeps the
        // checkbox space so rows stay aligned. A row with no status falls to the last branch.
        if("out for delivery".equalsIgnoreCase(mDRSDetailDataModel.drs_status)){
            holder.chk_drs.setVisibility(View.VISIBLE);
            holder.drs_status.setTextColor(context.getResources().getColor(R.color.orange));
        }else if("delivered".equalsIgnoreCase(mDRSDetailDataModel.drs_status)){
            holder.chk_drs.setVisibility(View.INVISIBLE);
            holder.drs_status.setTextColor(context.getResources().getColor(R.color.green));
        }else{
            holder.chk_drs.setVisibility(View.INVISIBLE);
            holder.drs_status.setTextColor(context.getResources().getColor(R.color.red));
        }

        // Toggle selection and keep the selected AWB list and to-pay total in sync
        holder.chk_drs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is refreshed by every bind, so pos is the record currently shown in this
                // holder.
                Integer pos = (Integer) holder.chk_drs.getTag();
                if (items.cnModels.get(pos).getSelected()) {
                    items.cnModels.get(pos).setSelected(false);
                    // remove(Object) drops only the first matching AWB number from awb_list.
                    awb_list.remove(items.cnModels.get(pos).awb_no);
                    if(items.cnModels.get(pos).to_pay.equalsIgnoreCase("yes")) {
                        // Example: checking to-pay rows with amounts "150" and "250" gives 400.0,
                        // and unchecking the first leaves 250.0. Rows not marked to-pay change
                        // only awb_list.
                        amount = amount-Double.parseDouble(items.cnModels.get(pos).amount);
                    }
                } else {
                    items.cnModels.get(pos).setSelected(true);
                    // add does not look for an existing entry; each selected record appends its
                    // own AWB number.
                    awb_list.add(items.cnModels.get(pos).awb_no);
                    if(items.cnModels.get(pos).to_pay.equalsIgnoreCase("yes")) {
                        // The record's amount text is parsed with Double.parseDouble on every
                        // toggle.
                        amount = amount+Double.parseDouble(items.cnModels.get(pos).amount);
                    }
                }

                // Logs the whole selection after each change.
                for(int i=0;i<awb_list.size(); i++){
                    Logger.e("Awb Number : ", awb_list.get(i));
                }
            }
        });

        // The row position is set as the tag for mViewClick to read.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(mViewClick);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default view type, so all rows use the same layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items.cnModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView customer_name, no_pcs, txt_awb_no, drs_status, to_pay;
        public CheckBox chk_drs;
        private Context context;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            customer_name = (TextView) itemView.findViewById(R.id.customer_name);
            no_pcs = (TextView) itemView.findViewById(R.id.no_pcs);
            txt_awb_no = (TextView) itemView.findViewById(R.id.txt_awb_no);
            drs_status = (TextView) itemView.findViewById(R.id.drs_status);
            to_pay = (TextView) itemView.findViewById(R.id.to_pay);
            chk_drs = (CheckBox) itemView.findViewById(R.id.chk_drs);
        }
    }
}
