/*
 * Runs the registration address step. It starts with a uid, phone and country code, loads
 * countries, states, cities and localities, validates the form and geocodes the joined address
 * into a map dialog. A map click or a marker drag moves the point, and Save asks the server for an
 * OTP sent to country code plus phone, keeps the address in "Register1Activity" preferences and
 * opens OTP2Activity. The geocoder is replaced by ShadowDeviceGeocoder, which records the last
 * address string it was given.
 */
package com.evvenix.android.evvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@Config(shadows = ShadowDeviceGeocoder.class)
public class RegisterAddress1ActivityTest extends StandInCase {
    RegisterAddress1Activity activity;

    /** Started as the registration step before it starts it. */
    void start() {
        Intent intent = new Intent(app, RegisterAddress1Activity.class)
                .putExtra("uid", "103").putExtra("userPhone", "9845012345").putExtra("countrycode", "91");
        // These extras are the ones the screen reads; the OTP is later looked up under "91" +
        // "9845012345".
        activity = Robolectric.buildActivity(RegisterAddress1Activity.class, intent).setup().get();
    }

    void open() throws InterruptedException {
        start();
        Spinner state = activity.findViewById(R.id.state);
        // open() waits until the default country's three states have loaded; start() alone does
        // not wait.
        waitFor(() -> state.getCount() == 3);
    }

    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    GoogleMap map(Dialog dialog) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) dialog.findViewById(R.id.mapView)).getMapAsync(googleMap -> map[0] = googleMap);
        // This returns the map only because the callback runs inside getMapAsync; if it ran later,
        // the result would be null.
        return map[0];
    }

    @Test
    public void openLoadsGeographyAndAChosenCountryItsStates() throws Exception {
        open();
        Spinner country = activity.findViewById(R.id.country), state = activity.findViewById(R.id.state);
        assertEquals("INDIA", country.getSelectedItem());
        assertEquals("KARNATAKA", state.getSelectedItem());
        // INDIA and KARNATAKA are preselected, and the city and locality suggestions belong to
        // that state.
        assertEquals(4, ((AutoCompleteTextView) activity.findViewById(R.id.city)).getAdapter().getCount());
        assertEquals("Jayanagar", ((AutoCompleteTextView) activity.findViewById(R.id.locality)).getAdapter().getItem(0));

        // Selecting the second country replaces the state list with its two states, with
        // CALIFORNIA first.
        country.setSelection(1);
        waitFor(() -> state.getCount() == 2);
        assertEquals("CALIFORNIA", state.getItemAtPosition(0));
    }

    @Test
    public void nextWithoutAddressCityOrPinShowsErrors() throws Exception {
        open();
        activity.findViewById(R.id.next).performClick();
        assertEquals("This field is required", ((EditText) activity.findViewById(R.id.address1)).getError());
        assertEquals("This field is required", ((EditText) activity.findViewById(R.id.city)).getError());
        assertEquals("Pin is required", ((EditText) activity.findViewById(R.id.pin)).getError());
        // Failed validation must leave no map dialog open.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void nextBeforeCountriesAndStatesLoadSaysSo() throws Exception {
        // With the geography call failing, the state list never fills, so start() is used in place
        // of open().
        server.failing.add("user-geography-data");
        start();
        type(R.id.address1, "12 MG Road");
        type(R.id.city, "Bengaluru");
        type(R.id.pin, "560034");

        activity.findViewById(R.id.next).performClick();

        assertEquals("Countries and states are not loaded yet", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void nextShowsTheAddressOnTheMapAndSaveAsksForTheOtp() throws Exception {
        open();
        type(R.id.address1, "12  MG Road");
        type(R.id.locality, "Koramangala");
        type(R.id.city, "Bengaluru");
        type(R.id.pin, "560034");

        activity.findViewById(R.id.next).performClick();

        // The geocoded string keeps the double space and joins address1, an empty second line
        // (hence ",,"), locality, city, state, country and pin.
        assertEquals("12  MG Road,,Koramangala,Bengaluru,KARNATAKA,INDIA,560034", ShadowDeviceGeocoder.lastAddress);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Latitude: 12.9352", dialogText(dialog, R.id.dialog_lat));
        assertEquals("Longitude: 77.6245", dialogText(dialog, R.id.dialog_long));
        GoogleMap map = map(dialog);
        List<Marker> markers = ReflectionHelpers.getField(map, "markers");
        assertEquals(12.9352, markers.get(0).getPosition().latitude, 0);

        // A map click moves both the label and the marker, to 12.94 and 77.63.
        ReflectionHelpers.<GoogleMap.OnMapClickListener>getField(map, "onMapClickListener").onMapClick(new LatLng(12.94, 77.63));
        assertEquals("Latitude: 12.94", dialogText(dialog, R.id.dialog_lat));
        assertEquals(77.63, markers.get(0).getPosition().longitude, 0);
        // The drag ends at 12.95, 77.64, and this last move is the one that gets saved.
        ReflectionHelpers.<GoogleMap.OnMarkerDragListener>getField(map, "onMarkerDragListener").onMarkerDragEnd(new Marker(new LatLng(12.95, 77.64)));

        dialog.findViewById(R.id.btn_save).performClick();

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent otp = shadowOf(activity).getNextStartedActivity();
        assertEquals(OTP2Activity.class.getName(), otp.getComponent().getClassName());
        JSONObject answer = new JSONObject(otp.getStringExtra("json"));
        // The OTP in the reply is the one the server created for 919845012345.
        assertEquals(server.otps.get("919845012345"), answer.getString("otp"));
        SharedPreferences kept = app.getSharedPreferences("Register1Activity", 0);
        // The saved address1 has one space where two were typed, so spaces are collapsed before
        // saving.
        assertEquals("12 MG Road", kept.getString("address1", null));
        assertEquals("560034", kept.getString("pin", null));
        assertEquals("KARNATAKA", kept.getString("state", null));
        assertEquals("12.95", kept.getString("addresslat", null));
        assertEquals("77.64", kept.getString("addresslong", null));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelClosesTheMapDialog() throws Exception {
        open();
        type(R.id.address1, "12 MG Road");
        type(R.id.city, "Bengaluru");
        type(R.id.pin, "560034");
        activity.findViewById(R.id.next).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.btn_cancel).performClick();

        assertFalse(dialog.isShowing());
        // Cancel closes the dialog without requesting an OTP.
        assertTrue(server.otps.isEmpty());
    }

    @Test
    public void theLogoLeadsHome() throws Exception {
        open();
        activity.findViewById(R.id.logo).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
