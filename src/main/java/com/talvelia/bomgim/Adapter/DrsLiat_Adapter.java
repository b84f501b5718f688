/*
 * Shows one row per DRS with its number, date, time and area name, hiding any field whose text
 * Utils.validateString rejects. Tapping a row stores that DRS's id under Utils.DRS_MASTER_ID and
 * opens DRSDetailListActivity. The id travels only through that stored value, because the Intent
 * carries no extras.
 */
package com.talvelia.bomgim.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvelia.bomgim.Activity.DRSDetailListActivity;
import com.talvelia.bomgim.Model.DrsListModel;
import com.talvelia.bomgim.Model.DrsModel;
import com.talvelia.bomgim.R;
import com.talvelia.bomgim.Utils;

public class DrsLiat_Adapter extends RecyclerView.Adapter<DrsLiat_Adapter.ViewHolder> {
    private Context context;
    private DrsListModel items;

    private String TAG = "DRS Adapter";


    public DrsLiat_Adapter(Context context, DrsListModel items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Assigns the static Utils.sharedPreferences each time a holder is created.
        Utils.sharedPreferences = context.getSharedPreferences(Utils.PREF_NAME, Context.MODE_PRIVATE);
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_drslist, parent, false);
        return new ViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // mDrsModel is final so the click listener below can capture the record from this bind.
        final DrsModel mDrsModel = items.drsModels.get(position);
        // Each field is shown only when its text is valid and hidden otherwise, so a recycled row
        // never keeps a label from an earlier record.
        if (Utils.validateString(mDrsModel.number)) {
            holder.drs_number.setVisibility(View.VISIBLE);
            holder.drs_number.setText(Html.fromHtml("<b>Drs Number : </b>" + mDrsModel.number));
        } else {
            holder.drs_number.setVisibility(View.GONE);
        }

        if (Utils.validateString(mDrsModel.date)) {
            holder.drs_date.setVisibility(View.VISIBLE);
            holder.drs_date.setText(Html.fromHtml("<b>Date : </b>" + mDrsModel.date));
        } else {
            holder.drs_date.setVisibility(View.GONE);
        }

        if (Utils.validateString(mDrsModel.time)) {
            holder.drs_time.setVisibility(View.VISIBLE);
            holder.drs_time.setText(Html.fromHtml("<b>Time : </b>" + mDrsModel.time));
        } else {
            holder.drs_time.setVisibility(View.GONE);
        }

        if (Utils.validateString(mDrsModel.area_name)) {
            holder.drs_area_name.setVisibility(View.VISIBLE);
            holder.drs_area_name.setText(Html.fromHtml("<b>Area Name : </b> " + mDrsModel.area_name));
        } else {
            holder.drs_area_name.setVisibility(View.GONE);
        }
        //Open activity for detail
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored first, so the value is in place before DRSDetailListActivity is
                // launched.
                Utils.storeString(Utils.DRS_MASTER_ID, mDrsModel.id);
                context.startActivity(new Intent(context, DRSDetailListActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per DRS in items.drsModels.
        return items.drsModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView drs_number, drs_date, drs_time, drs_area_name;
        private Context context;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            drs_number = (TextView) itemView.findViewById(R.id.drs_number);
            drs_date = (TextView) itemView.findViewById(R.id.drs_date);
            drs_time = (TextView) itemView.findViewById(R.id.drs_time);
            drs_area_name = (TextView) itemView.findViewById(R.id.drs_area_name);
        }
    }
}
