/*
 * Binds the status entries of one tracking record to rows showing date and time, status, extra
 * detail and branch name. Each part sits in its own layout, which is hidden when its text is
 * missing. The status colour and the extra-detail block depend on the status text. Every row gets
 * its position as a tag and the click listener passed in, which ShipmentTrackingActivity uses to
 * open the signature image for a delivered entry.
 */
package com.talvelia.bomgim.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelia.bomgim.Model.ShipmentTrackingDataModel;
import com.talvelia.bomgim.Model.ShipmentTrackingStatusDataModel;
import com.talvelia.bomgim.R;
import com.talvelia.bomgim.Utils;

public class Shipment_Tracking_Adapter extends RecyclerView.Adapter<Shipment_Tracking_Adapter.ViewHolder> {
    private Context context;
    /**
     * Only the status list of this record is used, and its size sets the row count.
     */
    private ShipmentTrackingDataModel items;
    private View.OnClickListener mViewClick;

    private String TAG = "Shipment_Tracking_Adapter";



    public Shipment_Tracking_Adapter(Context context, ShipmentTrackingDataModel items, View.OnClickListener mViewClick) {
        this.context = context;
        this.items = items;
        this.mViewClick = mViewClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_shipment_tracking, parent, false);
        return new ViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShipmentTrackingStatusDataModel mShipmentTrackingStatusDataModel = items.shipmentTrackingStatusDataModels.get(position);
        // Only the date is checked. The time is appended after a single space, so a date "D" with
        // time "T" shows "D T".
        if (Utils.validateString(mShipmentTrackingStatusDataModel.date)) {
            holder.layout_date_time.setVisibility(View.VISIBLE);
            holder.date_time.setText(mShipmentTrackingStatusDataModel.date + " " + mShipmentTrackingStatusDataModel.time);
        } else {
            holder.layout_date_time.setVisibility(View.GONE);
        }

        if (Utils.validateString(mShipmentTrackingStatusDataModel.status)) {
            holder.layout_status.setVisibility(View.VISIBLE);
            holder.status.setText(mShipmentTrackingStatusDataModel.status);
            // Rows whose status is "Delivered", in any case, are drawn in color3, the others in
            // the layout's colour, which a reused holder gets back.
            if(mShipmentTrackingStatusDataModel.status.equalsIgnoreCase("Delivered")){
                holder.status.setTextColor(context.getResources().getColor(R.color.color3));
            } else {
                holder.status.setTextColor(holder.status_color);
            }
            // Extra detail appears only for "Returned To" or "Forward To", in any letter case.
            // Every other status hides it, so a recycled row never shows old detail text.
            if(mShipmentTrackingStatusDataModel.status.equalsIgnoreCase("Returned To") || mShipmentTrackingStatusDataModel.status.equalsIgnoreCase("Forward To")) {
                holder.layout_other_detail.setVisibility(View.VISIBLE);
                holder.other_detail.setText(mShipmentTrackingStatusDataModel.other_detail);
            } else {
                holder.layout_other_detail.setVisibility(View.GONE);
            }

        } else {
            // With no status, this bind leaves both the status colour and layout_other_detail as
            // they were.
            holder.layout_status.setVisibility(View.GONE);
        }

        if (Utils.validateString(mShipmentTrackingStatusDataModel.branch_name)) {
            holder.layout_company.setVisibility(View.VISIBLE);
            holder.company_name.setText(mShipmentTrackingStatusDataModel.branch_name);
        } else {
            holder.layout_company.setVisibility(View.GONE);
        }
        // The position tag lets the shared listener pick the matching status entry from the
        // activity's stored response.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(mViewClick);
    }

    @Override
    public int getItemCount() {
        return items.shipmentTrackingStatusDataModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date_time,status,company_name,website,other_detail;
        public ImageView img_product;
        ColorStateList status_color;
        private Context context;
        LinearLayout layout_date_time,layout_status,layout_company,layout_other_detail;
        public ViewHolder(Context context, View itemView) {
            super(itemView);
            date_time = (TextView) itemView.findViewById(R.id.date_time);
            status = (TextView) itemView.findViewById(R.id.status);
            // Read right after inflation, before any setTextColor call, so it holds the layout's
            // own colours for the status text.
            status_color = status.getTextColors();
            company_name = (TextView) itemView.findViewById(R.id.company_name);
            other_detail = (TextView) itemView.findViewById(R.id.other_detail);
            layout_date_time = (LinearLayout) itemView.findViewById(R.id.layout_date_time);
            layout_status = (LinearLayout) itemView.findViewById(R.id.layout_status);
            layout_company = (LinearLayout) itemView.findViewById(R.id.layout_company);
            layout_other_detail = (LinearLayout) itemView.findViewById(R.id.layout_other_detail);
        }
    }
}
