/*
 * Fetches and lists DRS entries for one day for the logged-in user, starting with the current day
 * and fetching again whenever another day is picked. onCreate wires the views, builds a
 * day-month-year string and passes it to drsList. drsList checks connectivity and runs
 * DrsListRequestTask with the user id stored under Utils.USER_ID (the key LoginActivity writes)
 * and that string. Its listener either binds a fresh DrsLiat_Adapter to the RecyclerView or hides
 * the list and shows an alert. Choosing a date in the picker dialog reruns the same request.
 */
package com.talvelia.bomgim.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelia.bomgim.Adapter.DrsLiat_Adapter;
import com.talvelia.bomgim.Model.DrsListModel;
import com.talvelia.bomgim.R;
import com.talvelia.bomgim.Utils;
import com.talvelia.bomgim.WebService.AsyncCallListener;
import com.talvelia.bomgim.WebService.DrsListRequestTask;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class DrsListActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    boolean isNetAvailable;
    EditText edt_date;
    ImageView img_back;
    TextView txt_title;
    /**
     * The current date's parts from onCreate, with Month zero-based as Calendar returns it. They
     * seed the date picker and onDateSet never changes them, so the picker always reopens on the
     * day the activity was created.
     */
    int Year, Month, Day;
    Calendar calendar;
    DatePickerDialog datePickerDialog;
    RecyclerView recyclerView;
    private DrsLiat_Adapter drsListAdapter;
    private DrsListModel drsListModel;
    LinearLayout layout_date;
    String date = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drs_list);
        // Points the shared static Utils.sharedPreferences at the app's preference file; drsList
        // reads the user id through it, so this must run before the first request.
        Utils.sharedPreferences = getSharedPreferences(Utils.PREF_NAME, Context.MODE_PRIVATE);
        isNetAvailable = Utils.checkInternetConnection(this);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("DRS List");

        layout_date = (LinearLayout) findViewById(R.id.layout_date);
        layout_date.setVisibility(View.VISIBLE);

        edt_date = (EditText) findViewById(R.id.edt_date);
        edt_date.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_domestic);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        calendar = Calendar.getInstance();
        Year = calendar.get(Calendar.YEAR);
        Month = calendar.get(Calendar.MONTH);
        Day = calendar.get(Calendar.DAY_OF_MONTH);
        // Month is zero-based, so it is shifted by one, and no part is zero-padded: Day 5 with
        // Month 2 gives a string starting "5-3-".
        date = Day + "-" + (Month + 1) + "-" + Year;

        edt_date.setText(date);

        drsList(date);
    }

    public void drsList(String url_date) {
        // Connectivity is checked again on every call, because drsList also runs later from
        // onDateSet.
        isNetAvailable = Utils.checkInternetConnection(DrsListActivity.this);

        if (!isNetAvailable) {
            Utils.showMessageOK(DrsListActivity.this, "Alert", "Internet connection not available.");
        } else {
            DrsListRequestTask drsListRequestTask = new DrsListRequestTask(DrsListActivity.this);
            drsListRequestTask.setAsyncCallListener(new AsyncCallListener() {
                @Override
                public void onResponseReceived(Object result) {
                    drsListModel = (DrsListModel) result;
                    try {
                        // Only the first element of drsModels decides the outcome and supplies the
                        // message. Any exception, such as an empty list, hides the list and shows
                        // Utils.SERVER_ERROR_MESSAGE.
                        if (drsListModel.drsModels.get(0).result.equalsIgnoreCase("success")) {
                            recyclerView.setVisibility(View.VISIBLE);

                            // Each successful response builds a new adapter and layout manager,
                            // replacing whatever list was shown for an earlier date.
                            drsListAdapter = new DrsLiat_Adapter(DrsListActivity.this, drsListModel);
                            recyclerView.setAdapter(drsListAdapter);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setLayoutManager(new LinearLayoutManager(DrsListActivity.this));
                        } else {
                            // Hiding the list keeps the results of a previous date from staying on
                            // screen under the alert.
                            recyclerView.setVisibility(View.GONE);
                            Utils.showMessageOK(DrsListActivity.this, "Alert", drsListModel.drsModels.get(0).msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        recyclerView.setVisibility(View.GONE);
                        Utils.showMessageOK(DrsListActivity.this, "Alert", Utils.SERVER_ERROR_MESSAGE);
                    }
                }

                @Override
                public void onErrorReceived(String errorMessage) {
                    recyclerView.setVisibility(View.GONE);
                    Utils.showMessageOK(DrsListActivity.this, "Alert", errorMessage);
                }
            });
            // Request parameters: stored user id and the selected date
            drsListRequestTask.execute(new String[]{Utils.sharedPreferences.getString(Utils.USER_ID, ""), url_date});
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, but every key, back included, returns false, so the event is
        // reported as not handled here.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edt_date) {
            // Opens on Year, Month and Day, which still hold the values set in onCreate.
            datePickerDialog = DatePickerDialog.newInstance(this, Year, Month, Day);
            datePickerDialog.setThemeDark(false);
            datePickerDialog.showYearPickerFirst(false);
            datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Same format as in onCreate, with the zero-based monthOfYear shifted by one. This local
        // string shadows the date field, which keeps its onCreate value.
        String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
        edt_date.setText(date);
        drsList(date);

    }
}
