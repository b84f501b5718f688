/*
 * Drives the delivery staff's screens end to end: the DRS list and its date picker, the DRS detail
 * sheet with row selection, the AWB scan, the return form and both signature screens. Each test
 * asserts the messages, preferences and views that result. The helpers chain the common routes:
 * drsDetail opens the first sheet, scanned submits an AWB, receiverSigns completes a signature
 * form, and lastTrackingRow reads back what a return or delivery recorded. Several tests call
 * unreachable() before a step that must end in Utils.SERVER_ERROR_MESSAGE, then set
 * Utils.URL_SERVER_ADDRESS back to service.address() before the next steps.
 */
package com.talvelia.bomgim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelia.bomgim.Activity.DRSDetailListActivity;
import com.talvelia.bomgim.Activity.DrsListActivity;
import com.talvelia.bomgim.Activity.MainActivity;
import com.talvelia.bomgim.Activity.ReturnActivity;
import com.talvelia.bomgim.Activity.ScanActivity;
import com.talvelia.bomgim.Activity.ShipmentTrackingActivity;
import com.talvelia.bomgim.Activity.SignatureActivity;
import com.talvelia.bomgim.Activity.Signature_From_DRSListActivity;
import com.talvelia.bomgim.Adapter.DRSDetailList_Adapter;
import com.talvelia.bomgim.Model.DRSDetailDataModel;
import com.talvelia.bomgim.Model.DRSDetailListModel;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;

/** The delivery staff's jobs, logged in as the stand-in's user 7, from the dashboard's tiles. */
public class DeliveryJobsTest extends AppTestBase {

    /**
     * Runs before every test, so each one starts already logged in as the delivery user rather
     * than from the logged-out dashboard.
     */
    @Before
    public void logInAsStaff() {
        logIn();
    }

    /**
     * Gives today moved by offset days in the day-month-year form the DRS list shows in edt_date;
     * Calendar.add carries across month and year ends, so -1 on a month's first day gives the
     * previous month's last day.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // MONTH counts from 0, hence the +1, and nothing is zero padded, which is why
        // onDateSet(2000, 0, 1) below is reported as 1-1-2000.
        return c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR);
    }

    /**
     * Opens the DRS list from its tile, taps its first sheet (today's) and settles so the detail
     * rows have loaded; the tests expect three rows, the first two out for delivery and the third
     * delivered.
     */
    private DRSDetailListActivity drsDetail() {
        DrsListActivity list = fromTile(R.id.layout_drslist, DrsListActivity.class);
        tap(row((RecyclerView) list.findViewById(R.id.recycler_domestic), 0));
        DRSDetailListActivity detail = follow(list, DRSDetailListActivity.class);
        settle();
        return detail;
    }

    /**
     * Each call opens a new scan screen from the tile, so a second scan never sees the first one's
     * text; the screen is returned so callers can read the activity it starts.
     */
    private ScanActivity scanned(String awb) {
        ScanActivity scan = fromTile(R.id.layout_scan, ScanActivity.class);
        type(scan, R.id.edt_cn_no, awb);
        tap(scan.findViewById(R.id.btn_submit));
        return scan;
    }

    /** Draws a stroke on the signature pad. */
    private static void sign(Activity screen) {
        // The pad is taken from whichever screen is passed, so both signature activities must use
        // the gesture_signature id.
        GestureOverlayView pad = screen.findViewById(R.id.gesture_signature);
        // Every event shares this down time t, so the overlay treats DOWN, the moves and UP as one
        // gesture.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 10; i++) {
            // Step i is 10 ms later and 25 px right, 9 px down, so i = 10 reaches (260, 100),
            // where the ACTION_UP at t + 120 lands.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 25, 10 + i * 9, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 260, 100, 0));
    }

    /**
     * Fills a name and a ten-digit mobile that pass the form's checks, then signs and submits; it
     * works on either signature activity because both use these ids.
     */
    private static void receiverSigns(Activity screen) {
        type(screen, R.id.edt_receiver_name, "Anil Joshi");
        type(screen, R.id.edt_receiver_mobile, "9811122233");
        sign(screen);
        tap(screen.findViewById(R.id.btn_submit));
    }

    /** Tracks the AWB and returns its last status row. */
    private View lastTrackingRow(String awb) {
        ShipmentTrackingActivity track = open(ShipmentTrackingActivity.class);
        type(track, R.id.edt_shipment_no, awb);
        tap(track.findViewById(R.id.btn_track_shipment));
        RecyclerView rows = track.findViewById(R.id.shipment_tracking_recycler_view);
        // The last adapter position is read, since each test checks the step its own return or
        // delivery has just added.
        return row(rows, rows.getAdapter().getItemCount() - 1);
    }

    /**
     * Today's list holds one sheet; picking yesterday through the dialog reloads it with another.
     * A failed request and a date with no sheets both hide the list, and choosing a sheet stores
     * its id.
     */
    @Test
    public void drsListShowsTodayReloadsAPickedDateAndOpensASheet() {
        DrsListActivity list = fromTile(R.id.layout_drslist, DrsListActivity.class);
        assertEquals(day(0), text(list, R.id.edt_date));
        RecyclerView sheets = list.findViewById(R.id.recycler_domestic);
        assertEquals(1, sheets.getAdapter().getItemCount());
        assertTrue(rowText(row(sheets, 0), R.id.drs_number).endsWith("DRS-0031"));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        list.findViewById(R.id.edt_date).performClick();
        // Without running the pending transaction, the picker that the click shows would not yet
        // be found by its tag.
        list.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) list.getFragmentManager().findFragmentByTag("DatePickerDialog");
        // Like Calendar, the picker takes a 0-based month, so yesterday's fields pass through
        // unchanged.
        picker.onDayOfMonthSelected(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        // Pressing OK makes the picker report the date to the list, which refills the same sheets
        // view, so its first row changes from DRS-0031 to DRS-0032.
        tap(picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
        assertEquals(day(-1), text(list, R.id.edt_date));
        assertTrue(rowText(row(sheets, 0), R.id.drs_number).endsWith("DRS-0032"));

        // With the service out of reach, even a date that has no sheets must report the server
        // error; the same date at 118 then checks the separate empty-answer message.
        unreachable();
        list.onDateSet(picker, 2000, 0, 1);
        settle();
        assertEquals(Utils.SERVER_ERROR_MESSAGE, message());
        assertEquals(View.GONE, sheets.getVisibility());
        // Restores the working address, so the calls after this reach the service again.
        Utils.URL_SERVER_ADDRESS = service.address();

        list.onDateSet(picker, 2000, 0, 1);
        settle();
        assertEquals("No DRS found for 1-1-2000", message());
        assertEquals(View.GONE, sheets.getVisibility());

        list.onDateSet(picker, yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        settle();
        row(sheets, 0).performClick();
        // The tapped sheet's master id is saved under DRS_MASTER_ID before the detail screen
        // opens; yesterday's sheet gives 32.
        assertEquals("32", prefs().getString(Utils.DRS_MASTER_ID, ""));
        follow(list, DRSDetailListActivity.class);
    }

    @Test
    public void drsDetailShowsRowsAndOffersDeliveryForTheSelection() {
        DRSDetailListActivity detail = drsDetail();
        RecyclerView rows = detail.findViewById(R.id.recycler_domestic);
        assertEquals(3, rows.getAdapter().getItemCount());
        View first = row(rows, 0);
        assertEquals("Consignee : ANIL JOSHI", rowText(first, R.id.customer_name));
        assertEquals("AWB Number : AWB1001", rowText(first, R.id.txt_awb_no));
        assertEquals("TO PAY : 150 Rs.", rowText(first, R.id.to_pay));
        // Status colour follows the row's state: orange for the out-for-delivery first row, green
        // for the delivered third.
        assertEquals(detail.getResources().getColor(R.color.orange), ((TextView) first.findViewById(R.id.drs_status)).getCurrentTextColor());
        assertEquals(detail.getResources().getColor(R.color.green), ((TextView) row(rows, 2).findViewById(R.id.drs_status)).getCurrentTextColor());

        // With nothing checked, the signature icon only shows a prompt and starts no screen.
        detail.findViewById(R.id.img_signature).performClick();
        assertEquals("Please select any drs record", message());

        row(rows, 0).findViewById(R.id.chk_drs).performClick();
        row(rows, 1).findViewById(R.id.chk_drs).performClick();
        detail.findViewById(R.id.img_signature).performClick();
        // Checked AWBs are joined by commas in the order they were checked.
        assertEquals("AWB1001,AWB1002", prefs().getString(Utils.CN_NUMBER, ""));
        dialog().findViewById(R.id.txt_delivery).performClick();
        Signature_From_DRSListActivity signature = follow(detail, Signature_From_DRSListActivity.class);
        // This route formats the amount as a double ("150.0"), while the scan route at 212 shows
        // "150"; each assertion pins its screen's format.
        assertEquals("TO PAY : 150.0 Rs.", text(signature, R.id.txt_amount));

        // Reopening the detail screen with the service out of reach must report the server error
        // instead of showing rows.
        unreachable();
        open(DRSDetailListActivity.class);
        settle();
        assertEquals(Utils.SERVER_ERROR_MESSAGE, message());
    }

    @Test
    public void onlyOutForDeliveryRowsAreSelectedAndUncheckingSubtracts() {
        DRSDetailListActivity detail = drsDetail();
        RecyclerView rows = detail.findViewById(R.id.recycler_domestic);
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.chk_drs).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.chk_drs).getVisibility());
        // The delivered row keeps its checkbox's space (INVISIBLE) but can't be checked; row 1 has
        // no amount to collect, so its to_pay view is GONE.
        assertEquals(View.INVISIBLE, row(rows, 2).findViewById(R.id.chk_drs).getVisibility());
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.to_pay).getVisibility());

        row(rows, 0).findViewById(R.id.chk_drs).performClick();
        row(rows, 1).findViewById(R.id.chk_drs).performClick();
        // The adapter's static total adds the TO PAY of each checked row: 150 for AWB1001 plus
        // nothing for AWB1002 gives 150.0, and unchecking AWB1001 takes it back to 0 and drops it
        // from awb_list.
        assertEquals(150.0, DRSDetailList_Adapter.amount, 0);
        row(rows, 0).findViewById(R.id.chk_drs).performClick();
        assertEquals(0.0, DRSDetailList_Adapter.amount, 0);
        assertEquals("[AWB1002]", DRSDetailList_Adapter.awb_list.toString());

        detail.findViewById(R.id.img_signature).performClick();
        dialog().findViewById(R.id.txt_return).performClick();
        ReturnActivity back = follow(detail, ReturnActivity.class);
        // The back key finishes the return screen and starts the detail screen again, checked by
        // follow below.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        follow(back, DRSDetailListActivity.class);
        // A fresh visit starts with nothing selected.
        assertEquals(0.0, DRSDetailList_Adapter.amount, 0);
        assertTrue(DRSDetailList_Adapter.awb_list.isEmpty());

        // A row sent with no status can't be selected.
        DRSDetailDataModel noStatus = new DRSDetailDataModel();
        noStatus.to_pay = "no";
        DRSDetailListModel sheet = new DRSDetailListModel();
        sheet.cnModels.add(noStatus);
        // A one-row sheet is put straight on the list without asking the service, so only the
        // adapter's rule for a missing status is tested.
        rows.setAdapter(new DRSDetailList_Adapter(detail, sheet, null));
        assertEquals(View.INVISIBLE, row(rows, 0).findViewById(R.id.chk_drs).getVisibility());
    }

    /**
     * An undelivered row only brings up a progress dialog; the delivered row shows its receiver
     * and loads the signature image asynchronously, hence await.
     */
    @Test
    public void deliveredRowShowsItsReceiverAndSignature() {
        DRSDetailListActivity detail = drsDetail();
        row((RecyclerView) detail.findViewById(R.id.recycler_domestic), 0).performClick();
        assertTrue(dialog() instanceof android.app.ProgressDialog);
        row((RecyclerView) detail.findViewById(R.id.recycler_domestic), 2).performClick();
        assertEquals("Receiver Name : Farhan Ali", dialogText(R.id.txt_offer_title));
        assertEquals("Receiver Mobile Number : 9988776655", dialogText(R.id.txt_client_name));
        ImageView image = dialog().findViewById(R.id.img_offer1);
        await(() -> image.getDrawable() != null);
    }

    /**
     * A scanned AWB is stored in CN_NUMBER before the choice dialog appears. Delivery of AWB1001
     * shows its amount; AWB1002 has none, so the amount is hidden; a return passes from=scan.
     */
    @Test
    public void scanOffersDeliveryWithTheAmountOrReturn() {
        ScanActivity scan = scanned("AWB1001");
        assertEquals("AWB1001", prefs().getString(Utils.CN_NUMBER, ""));
        dialog().findViewById(R.id.txt_delivery).performClick();
        SignatureActivity signature = follow(scan, SignatureActivity.class);
        assertEquals("TO PAY : 150 Rs.", text(signature, R.id.txt_amount));

        scan = scanned("AWB1002");
        dialog().findViewById(R.id.txt_delivery).performClick();
        assertEquals(View.GONE, follow(scan, SignatureActivity.class).findViewById(R.id.txt_amount).getVisibility());

        scan = scanned("AWB1002");
        dialog().findViewById(R.id.txt_return).performClick();
        // peek leaves the intent queued, so follow below can still take it.
        assertEquals("scan", shadowOf(scan).peekNextStartedActivity().getStringExtra("from"));
        follow(scan, ReturnActivity.class);
    }

    /**
     * An empty field, a delivered AWB and one out with another person are each refused with their
     * own message.
     */
    @Test
    public void scanRefusesWhatIsNotOutForDeliveryWithThisUser() {
        ScanActivity scan = scanned("");
        assertEquals("Please enter AWB number", message());
        scanned("AWB1003");
        assertEquals("AWB number AWB1003 is delivered", message());
        scan = scanned("AWB7777");
        assertEquals("AWB number AWB7777 is not out for delivery with you", message());
        // A refused scan leaves CN_NUMBER empty and starts no screen.
        assertEquals("", prefs().getString(Utils.CN_NUMBER, ""));
        assertEquals(null, shadowOf(scan).getNextStartedActivity());

        unreachable();
        scan = scanned("AWB1001");
        assertEquals(Utils.SERVER_ERROR_MESSAGE, message());
        assertEquals("", prefs().getString(Utils.CN_NUMBER, ""));
    }

    @Test
    public void returnNeedsAReasonThenRecordsItAndGoesBack() {
        ScanActivity scan = scanned("AWB1001");
        dialog().findViewById(R.id.txt_return).performClick();
        ReturnActivity ret = follow(scan, ReturnActivity.class);
        tap(ret.findViewById(R.id.btn_login));
        assertEquals("Please enter Reason to Return", message());

        type(ret, R.id.edt_reason, "Door locked");
        unreachable();
        tap(ret.findViewById(R.id.btn_login));
        assertEquals(Utils.SERVER_ERROR_MESSAGE, message());

        Utils.URL_SERVER_ADDRESS = service.address();
        tap(ret.findViewById(R.id.btn_login));
        // One AWB was sent, so one shipment is reported; pressing OK goes back to the scan screen.
        assertEquals("1 shipment(s) returned", message());
        dialog().findViewById(R.id.btn_ok_dialog).performClick();
        follow(ret, ScanActivity.class);

        View returned = lastTrackingRow("AWB1001");
        // The tracking history gains a Returned To step whose detail is the reason typed.
        assertEquals("Returned To", rowText(returned, R.id.status));
        assertEquals("Door locked", rowText(returned, R.id.other_detail));
    }

    @Test
    public void signatureFromScanChecksInOrderThenDelivers() {
        ScanActivity scan = scanned("AWB1001");
        dialog().findViewById(R.id.txt_delivery).performClick();
        SignatureActivity signature = follow(scan, SignatureActivity.class);
        // Each row names a field, the text put in it and the message expected when submitting; the
        // rows build on one another, so their order follows the form's checks: name, mobile
        // length, mobile validity, then signature.
        checkInOrder(signature, R.id.btn_submit, new String[][]{
                {"edt_receiver_name", "", "Please enter receiver name"},
                {"edt_receiver_name", "Anil Joshi", "Please enter 10 digit mobile number"},
                {"edt_receiver_mobile", "98111", "Please enter valid mobile number"},
                {"edt_receiver_mobile", "9811122233", "Please take receiver signature"},
        });
        unreachable();
        receiverSigns(signature);
        assertEquals(Utils.SERVER_ERROR_MESSAGE, message());

        Utils.URL_SERVER_ADDRESS = service.address();
        receiverSigns(signature);
        // A successful delivery shows SUCCESS in the dialog status along with the delivered count.
        assertEquals("SUCCESS", dialogText(R.id.txt_status));
        assertEquals("1 shipment(s) delivered", message());
        dialog().findViewById(R.id.btn_ok_dialog).performClick();
        follow(signature, ScanActivity.class);

        View delivered = lastTrackingRow("AWB1001");
        assertEquals("Delivered", rowText(delivered, R.id.status));
        // Tapping the Delivered tracking step opens a dialog whose image loads the uploaded
        // signature.
        delivered.performClick();
        ImageView image = dialog().findViewById(R.id.img_offer1);
        await(() -> image.getDrawable() != null);
    }

    /**
     * Both checked rows are delivered in one submit, which reports two shipments and returns to
     * the sheet, where each row now shows delivered with its receiver.
     */
    @Test
    public void signatureFromDrsDeliversTheSelectionAndGoesBackToTheSheet() {
        DRSDetailListActivity detail = drsDetail();
        RecyclerView rows = detail.findViewById(R.id.recycler_domestic);
        row(rows, 0).findViewById(R.id.chk_drs).performClick();
        row(rows, 1).findViewById(R.id.chk_drs).performClick();
        detail.findViewById(R.id.img_signature).performClick();
        dialog().findViewById(R.id.txt_delivery).performClick();
        Signature_From_DRSListActivity signature = follow(detail, Signature_From_DRSListActivity.class);
        receiverSigns(signature);
        assertEquals("2 shipment(s) delivered", message());
        dialog().findViewById(R.id.btn_ok_dialog).performClick();

        detail = follow(signature, DRSDetailListActivity.class);
        // The sheet is fetched again on return, so settle waits for the updated statuses before
        // they are read.
        settle();
        rows = detail.findViewById(R.id.recycler_domestic);
        for (int i = 0; i < 2; i++) {
            assertEquals("Status : delivered", rowText(row(rows, i), R.id.drs_status));
        }
        row(rows, 1).performClick();
        assertEquals("Receiver Name : Anil Joshi", dialogText(R.id.txt_offer_title));
        ImageView image = dialog().findViewById(R.id.img_offer1);
        await(() -> image.getDrawable() != null);
    }
}
