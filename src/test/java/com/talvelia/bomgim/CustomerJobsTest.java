/*
 * Exercises each customer screen reached from a dashboard tile against the stub courier service:
 * shipment tracking, pickup requests, rate inquiries, the contact form with its call and mail
 * links, and the web page tiles. Most send tests first submit while the address points at a dead
 * port, expecting the server error message. They then restore service.address() and inspect what
 * the service recorded in service.received, keyed by request type. Form tests use checkInOrder,
 * which fills one field per step and expects the next check's message, so each steps table also
 * fixes the order of that screen's checks.
 */
package com.talvelia.bomgim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelia.bomgim.Activity.ContactUsActivity;
import com.talvelia.bomgim.Activity.FAQActivity;
import com.talvelia.bomgim.Activity.MainActivity;
import com.talvelia.bomgim.Activity.PickupRequestActivity;
import com.talvelia.bomgim.Activity.RateInquiryActivity;
import com.talvelia.bomgim.Activity.ShipmentTrackingActivity;
import com.talvelia.bomgim.Adapter.Shipment_Tracking_Adapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The customer's jobs, each started from its dashboard tile. */
public class CustomerJobsTest extends AppTestBase {

    @Test
    public void trackingShowsTheShipmentAndHidesItForAnUnknownAwb() {
        // fromTile has already waited for the screen's first request, so the taps below start from
        // a settled screen.
        ShipmentTrackingActivity track = fromTile(R.id.layout_shipment_tracking, ShipmentTrackingActivity.class);
        // An empty AWB is refused with a message before any search runs.
        tap(track.findViewById(R.id.btn_track_shipment));
        assertEquals("Enter Shipment Number", message());

        type(track, R.id.edt_shipment_no, "AWB1001");
        tap(track.findViewById(R.id.btn_track_shipment));
        assertEquals(View.VISIBLE, track.findViewById(R.id.layout_shipment).getVisibility());
        assertEquals("10-12-2026", text(track, R.id.txt_date));
        assertEquals("Mumbai", text(track, R.id.txt_origin));
        assertEquals("Pune", text(track, R.id.txt_destination));
        RecyclerView rows = track.findViewById(R.id.shipment_tracking_recycler_view);
        // The seed data gives AWB1001 three tracking rows.
        assertEquals(3, rows.getAdapter().getItemCount());
        // Row 1, "Forward To", shows its extra detail layout with "Pune Hub", while row 0 keeps
        // that layout hidden.
        View forward = row(rows, 1);
        assertEquals("Forward To", rowText(forward, R.id.status));
        assertEquals(View.VISIBLE, forward.findViewById(R.id.layout_other_detail).getVisibility());
        assertEquals("Pune Hub", rowText(forward, R.id.other_detail));
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.layout_other_detail).getVisibility());

        // An unknown AWB after a successful search hides the shipment layout and the list again,
        // so the earlier result does not stay on screen.
        type(track, R.id.edt_shipment_no, "AWB9999");
        tap(track.findViewById(R.id.btn_track_shipment));
        assertEquals("No shipment found for AWB number AWB9999", message());
        assertEquals(View.GONE, track.findViewById(R.id.layout_shipment).getVisibility());
        assertEquals(View.GONE, rows.getVisibility());
    }

    @Test
    public void deliveredRowShowsTheSignatureImage() {
        ShipmentTrackingActivity track = fromTile(R.id.layout_shipment_tracking, ShipmentTrackingActivity.class);
        // AWB1003 has a Delivered row at position 1.
        type(track, R.id.edt_shipment_no, "AWB1003");
        tap(track.findViewById(R.id.btn_track_shipment));
        RecyclerView rows = track.findViewById(R.id.shipment_tracking_recycler_view);
        // Tapping row 0 leaves a ProgressDialog as the latest dialog. Tapping the Delivered row
        // opens a dialog whose image loads in the background, so await polls until it has a
        // drawable.
        row(rows, 0).performClick();
        assertTrue(dialog() instanceof android.app.ProgressDialog);
        row(rows, 1).performClick();
        ImageView image = dialog().findViewById(R.id.img_offer1);
        await(() -> image.getDrawable() != null);

        // The Delivered row's holder, reused for the Booked row, takes the plain colour back.
        int plain = ((TextView) row(rows, 0).findViewById(R.id.status)).getCurrentTextColor();
        Shipment_Tracking_Adapter.ViewHolder delivered = (Shipment_Tracking_Adapter.ViewHolder) rows.findViewHolderForAdapterPosition(1);
        assertNotEquals(plain, delivered.status.getCurrentTextColor());
        ((Shipment_Tracking_Adapter) rows.getAdapter()).bindViewHolder(delivered, 0);
        assertEquals(plain, delivered.status.getCurrentTextColor());
    }

    @Test
    public void pickupRequestIsSentAndItsSuccessClosesTheScreen() {
        PickupRequestActivity pickup = fromTile(R.id.layout_pickup_request, PickupRequestActivity.class);
        type(pickup, R.id.edt_contact_no, "9000000001");
        type(pickup, R.id.edt_name, "Asha");
        type(pickup, R.id.edt_address, "5 Park Street");
        type(pickup, R.id.edt_email, "asha@mail.example.com");
        // Deleting the dot frees the whole number again.
        for (String typed : new String[]{"5", "5.", "5.3", "5.34", "534", "5345", "53456"}) {
            type(pickup, R.id.edt_weighe, typed);
        }
        assertEquals("53456", text(pickup, R.id.edt_weighe));
        type(pickup, R.id.edt_weighe, "");
        // Typing "2.505" one character at a time leaves at most two decimals, so the request below
        // carries "2.50".
        for (char c : "2.505".toCharArray()) {
            ((EditText) pickup.findViewById(R.id.edt_weighe)).append(String.valueOf(c));
        }
        // The first submit goes to a dead port and must show the server error. The second submit,
        // to the real address, is the one recorded by the service.
        unreachable();
        tap(pickup.findViewById(R.id.btn_pickup_request_submit));
        assertEquals(Utils.SERVER_ERROR_MESSAGE, message());

        Utils.URL_SERVER_ADDRESS = service.address();
        tap(pickup.findViewById(R.id.btn_pickup_request_submit));

        // received maps a request type to the list of parameter maps sent; index 0 is the first
        // pickup request.
        Map<String, String> sent = service.received.get("pickup_request").get(0);
        assertEquals("Asha", sent.get("name"));
        assertEquals("9000000001", sent.get("contact"));
        assertEquals("2.50", sent.get("weight"));
        assertEquals("5 Park Street", sent.get("address"));
        assertEquals("SUCCESS", dialogText(R.id.txt_status));
        dialog().findViewById(R.id.btn_ok_dialog).performClick();
        // OK on the success dialog finishes the pickup screen.
        assertTrue(pickup.isFinishing());
    }

    @Test
    public void pickupRequestChecksItsFieldsInOrderAndClears() {
        PickupRequestActivity pickup = fromTile(R.id.layout_pickup_request, PickupRequestActivity.class);
        // The email is set to "asha@" up front, so once name and address pass, the email check is
        // the one that fails. An empty weight does not stop the steps before that point.
        type(pickup, R.id.edt_email, "asha@");
        String[][] steps = {
                {"edt_contact_no", "", "Please enter 10 digit mobile number"},
                {"edt_contact_no", "12345678901", "Please enter valid mobile number"},
                {"edt_contact_no", "9000000001", "Please enter your name"},
                {"edt_name", "Asha", "Please enter your address"},
                {"edt_address", "5 Park Street", "Enter valid email id"},
        };
        checkInOrder(pickup, R.id.btn_pickup_request_submit, steps);
        // Failed checks send nothing, so the service has no pickup_request entry at all.
        assertEquals(null, service.received.get("pickup_request"));

        // Clear empties all five fields, including the weight.
        tap(pickup.findViewById(R.id.btn_pickup_request_clear));
        for (int id : new int[]{R.id.edt_name, R.id.edt_contact_no, R.id.edt_address, R.id.edt_email, R.id.edt_weighe}) {
            assertEquals("", text(pickup, id));
        }
    }

    @Test
    public void pickupRequestFillsTheLoggedInUsersProfile() {
        // With a login saved and the screen opened directly, its profile request fills name,
        // address and number from the stub profile for user 7. settle waits for that request's
        // progress dialog.
        logIn();
        PickupRequestActivity pickup = open(PickupRequestActivity.class);
        settle();
        assertEquals("Ravi Kumar", text(pickup, R.id.edt_name));
        assertEquals("12 MG Road, Pune", text(pickup, R.id.edt_address));
        assertEquals("9876543210", text(pickup, R.id.edt_contact_no));
    }

    @Test
    public void rateInquirySendsTheFullNumberAndCloses() {
        RateInquiryActivity rate = fromTile(R.id.layout_rate_inquiry, RateInquiryActivity.class);
        type(rate, R.id.edt_name, "Asha");
        type(rate, R.id.edt_mobile_no, "9876543210");
        type(rate, R.id.edt_email, "asha@mail.example.com");
        type(rate, R.id.edt_city, "Pune");
        type(rate, R.id.edt_country, "India");
        type(rate, R.id.edt_message, "10 kg to Delhi");
        unreachable();
        tap(rate.findViewById(R.id.btn_rate_inquiry_submit));
        assertEquals(Utils.SERVER_ERROR_MESSAGE, message());

        Utils.URL_SERVER_ADDRESS = service.address();
        tap(rate.findViewById(R.id.btn_rate_inquiry_submit));

        Map<String, String> sent = service.received.get("rate_inquiry").get(0);
        // The ten typed digits are sent with a "+91" prefix: "9876543210" becomes "+919876543210".
        assertEquals("+919876543210", sent.get("contact"));
        assertEquals("10 kg to Delhi", sent.get("message"));
        assertEquals("SUCCESS", dialogText(R.id.txt_status));
        dialog().findViewById(R.id.btn_ok_dialog).performClick();
        assertTrue(rate.isFinishing());
    }

    @Test
    public void rateInquiryChecksItsFieldsInOrder() {
        RateInquiryActivity rate = fromTile(R.id.layout_rate_inquiry, RateInquiryActivity.class);
        String[][] steps = {
                {"edt_name", "", "Please enter your name"},
                {"edt_name", "Asha", "Please enter valid mobile number"},
                {"edt_mobile_no", "98765", "Please enter valid mobile number"},
                {"edt_mobile_no", "9876543210", "Please enter your email address"},
                {"edt_email", "asha@mail", "Please enter valid email address"},
                {"edt_email", "asha@mail.example.com", "Please enter your city name"},
                {"edt_city", "Pune", "Please enter your country name"},
                {"edt_country", "India", "Please enter your message"},
        };
        checkInOrder(rate, R.id.btn_rate_inquiry_submit, steps);
        assertEquals(null, service.received.get("rate_inquiry"));
    }

    @Test
    public void contactFormIsSentWithTheFullNumberAndEmptied() {
        ContactUsActivity contact = fromTile(R.id.layout_contact_us, ContactUsActivity.class);
        // The contact form checks name, then email, then mobile, then message, an order that
        // differs from the rate inquiry. "asha.mail.com" is refused as an email.
        String[][] steps = {
                {"edt_name", "", "Please enter your name"},
                {"edt_name", "Asha", "Please enter your email address"},
                {"edt_email", "asha.mail.com", "Please enter valid email address"},
                {"edt_email", "asha@mail.example.com", "Please enter valid mobile number"},
                {"edt_mobile_no", "9876543210", "Please enter your message"},
        };
        checkInOrder(contact, R.id.btn_send, steps);
        type(contact, R.id.edt_message, "Where is my parcel?");
        unreachable();
        tap(contact.findViewById(R.id.btn_send));
        assertEquals(Utils.SERVER_ERROR_MESSAGE, message());
        // A failed send keeps what was typed. After a successful send, all four fields are
        // emptied.
        assertEquals("Where is my parcel?", text(contact, R.id.edt_message));

        Utils.URL_SERVER_ADDRESS = service.address();
        tap(contact.findViewById(R.id.btn_send));

        Map<String, String> sent = service.received.get("contact_us").get(0);
        assertEquals("+919876543210", sent.get("contact"));
        assertEquals("Where is my parcel?", sent.get("message"));
        assertEquals("SUCCESS", dialogText(R.id.txt_status));
        for (int id : new int[]{R.id.edt_name, R.id.edt_email, R.id.edt_mobile_no, R.id.edt_message}) {
            assertEquals("", text(contact, id));
        }
    }

    @Test
    public void contactCallAsksForThePermissionAndMailOpensAChooser() {
        ContactUsActivity contact = fromTile(R.id.layout_contact_us, ContactUsActivity.class);
        contact.findViewById(R.id.txt_call1).performClick();
        // The call link asks for CALL_PHONE. A denial shows a "Phone Call Denied" toast. With the
        // permission granted on the application, reporting a grant starts an ACTION_DIAL intent
        // for the listed number.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(contact).getLastRequestedPermission().requestedPermissions[0]);
        contact.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Phone Call Denied", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+910000000000", dial.getDataString());

        // The mail link wraps an ACTION_SENDTO mailto intent in a chooser, and the "@" appears as
        // "%40" in the intent's data string.
        contact.findViewById(R.id.txt_email1).performClick();
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info%40courier-service.example", mail.getDataString());
    }

    @Test
    public void pageTilesOpenTheirPage() {
        // All three tiles open FAQActivity, each with its own title and page URL. A fresh
        // dashboard is opened on each pass, and follow reads that dashboard's started intent.
        String[][] pages = {
                {"About Us", "http://www.courier-site.example/about-us.html?webview=yes"},
                {"FAQ", "http://www.courier-site.example/faq.html?webview=yes"},
                {"Our Network", "http://www.courier-site.example/networks.html?webview=yes"},
        };
        int[] tiles = {R.id.layout_about_us, R.id.layout_faq, R.id.layout_network};
        for (int i = 0; i < tiles.length; i++) {
            MainActivity main = open(MainActivity.class);
            main.findViewById(tiles[i]).performClick();
            FAQActivity page = follow(main, FAQActivity.class);
            assertEquals(pages[i][0], text(page, R.id.txt_title));
            assertEquals(pages[i][1], shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
        }
    }
}
