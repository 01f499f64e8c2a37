/*
 * Collects a postal address during sign-up, shows it as a pin on a map for the user to adjust,
 * then saves it and requests an OTP. Creating the screen starts a Volley request for geography
 * data, which fills the country and state spinners and the city and locality suggestions. Pressing
 * Next geocodes the typed address, checks the required fields and opens a map dialog whose taps or
 * marker drags overwrite the coordinates. Confirming the dialog stores the address in the
 * "Register1Activity" preferences and runs sendOtp, which opens OTP2Activity with the raw OTP
 * response. RegistrationTask sends every address field to the server as URL path segments and
 * copies the returned profile into the "UserDetails" preferences.
 */
package com.evvenix.android.evvenix;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evvenix.android.evvenix.Utils.SharedPreferencesUserDetails;
import com.evvenix.android.evvenix.Utils.VolleySingleton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form values and coordinates in fields, so the dialog callbacks and background tasks
 * all read what the form held when Next was last pressed.
 */
public class RegisterAddress1Activity extends AppCompatActivity {
    private static final String TAG = "RegisterAddress1Activit";

   /**
    * Suggestion lists come from the geography response, but the user can still type any text into
    * these fields.
    */
   private AutoCompleteTextView localityView,cityView;
   private String[] stateCountryGlobal;
    /**
     * Editor for the "UserDetails" preferences, created in onCreate and written by
     * RegistrationTask once the server returns the registered profile.
     */
    SharedPreferences.Editor editor;

    /**
     * Created when the map dialog's save button is pressed and dismissed by sendOtp, whether the
     * OTP call succeeds or fails.
     */
    private  ProgressDialog progressBar_with_spinner;
    private int stateCountryGlobalCount;

    // UI references.
    private EditText doorNoView,apartmentNoView,address1View,address2View,landmarkView,pinView;
    private Spinner stateView,countryView;
    private SharedPreferencesUserDetails userDetails;

    /**
     * Taken from the "uid" extra and used as the first path segment of the registration URL.
     */
    private String userID;

    /**
     * These address fields are filled from the form in attemptRegister.
     */
    private String doorNo;
    private String apartmentNo;
    private String address1;
    private String address2;
    private String landmark;
    private String locality;
    private String city;
    private String pin;
    private String state;
    private String country;
    /**
     * Both start at 0.0 and are overwritten by a geocoding match, a map tap or the end of a marker
     * drag. The last of these wins, and the save button stores whatever the fields hold at that
     * moment.
     */
    private double addressLat;
    private double addressLong;
    /**
     * While this is non-null attemptRegister returns at once; the task's onPostExecute and
     * onCancelled set it back to null.
     */
    private RegisterAddress1Activity.RegistrationTask userRegTask = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_address1);

        Log.d(TAG, "onCreate: started");

        // The same "UserDetails" file that RegistrationTask later fills with the server's user
        // data.
        SharedPreferences settings = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        editor = settings.edit();

        userDetails=new SharedPreferencesUserDetails(this);

        //Check permission for current location
        int MY_PERMISSIONS_REQUEST_LOCATION = 123;
        // Asks for fine location permission as soon as the screen opens, tagged with request code
        // 123.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                MY_PERMISSIONS_REQUEST_LOCATION);

        doorNoView = findViewById(R.id.door_no);
        apartmentNoView = findViewById(R.id.apartment_no);
        address1View = findViewById(R.id.address1);
        address2View= findViewById(R.id.address2);
        landmarkView = findViewById(R.id.landmark);
        pinView = findViewById(R.id.pin);
        stateView = findViewById(R.id.state);
        countryView = findViewById(R.id.country);
        localityView = findViewById(R.id.locality);
        cityView = findViewById(R.id.city);

        // Puts the cursor in the first address line, since door and apartment numbers are
        // optional.
        address1View.requestFocus();

        //fetching input field dropdown values from the server
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST  ,userDetails.getDomain()+"/api/user-geography-data",null, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {

                // Runs on the main thread, so getGeographicalData can set adapters on the views
                // directly.
                getGeographicalData(response);
               }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinners stay empty, and attemptRegister then stops at its "not
                // loaded yet" check.
                Toast.makeText(RegisterAddress1Activity.this, "Could not load countries and states, please check your connection", Toast.LENGTH_LONG).show();
            }
        });

//Volley SingleTon for Request Queue

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);

        // Requires the launching intent to carry an extras bundle with a "uid" entry.
        userID = getIntent().getExtras().getString("uid");
        Log.d(TAG, "onCreate: uID" +userID);

        // Set up the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The support action bar can be null, so the title is only hidden when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        Button buttonNext = findViewById(R.id.next);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptRegister();
            }
        });

        //For getting the position of the selected country in the dropdown
        countryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner's text is appended as is to the path, for example selecting INDIA
                // requests /api/get-state-accroding-country/INDIA. This also fires when
                // getGeographicalData sets the initial country, so its full state list is then
                // replaced by the per-country list.
                String item = parent.getItemAtPosition(position).toString();
                Log.d(TAG, "no " + item);
                new getStatesAccordingToCountry().execute(userDetails.getDomain()+"/api/get-state-accroding-country/"+item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });
    }

    /**
     * Parses the "country", "state", combined state/country, "city" and "locality" arrays; each
     * key must hold an array. A JSONException stops parsing at that point: arrays built earlier
     * still get their adapters below, and arrays not yet created stay null, leaving their views
     * untouched.
     */
    private void getGeographicalData(JSONObject response) {
        String[] country = null, state = null, city = null, locality_array = null;
        Integer[] pin_array = null;
        String stateCountryGlobalPerference = "stateCountryGlobal";

        if (response != null) {
            try {
                // Each element is an object, and only its "country_name" value is used.
                JSONArray jsonArray = response.optJSONArray("country");
                country = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    country[i] = object.getString("country_name");

                }

                jsonArray = response.optJSONArray("state");
                state = new String[jsonArray.length()];

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    state[i] = object.getString("state_name");

                }
                //Dropdown Autocomplete Activity
                jsonArray = response.optJSONArray("state_android_mod_03nov2020");

                //filling the Autopopulated state_country Dropdown
                SharedPreferences state_country_sharedPreference = getSharedPreferences(stateCountryGlobalPerference, MODE_PRIVATE);
                SharedPreferences.Editor editor = state_country_sharedPreference.edit();

                // These are locals, separate from the fields of the same names.
                String[] stateCountryGlobal = new String[jsonArray.length()];
                int stateCountryGlobalCount = 0;
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject object = jsonArray.getJSONObject(i);

                    // For state KARNATAKA and country INDIA this stores "KARNATAKA.INDIA" under
                    // key stateCountryGlobal0; with three entries the keys run from 0 to 2.
                    stateCountryGlobal[i] = object.getString("state_name") + "." + object.getString("country_name");
                    editor.putString(stateCountryGlobalPerference + i, stateCountryGlobal[i]);

                    Log.d(TAG, "storing state and country sharedperference" + stateCountryGlobal[i] + stateCountryGlobalCount);
                    stateCountryGlobalCount++;
                }

                // the total number of stored state.country entries is kept under "TotalNo"
                // so they can be read back by index
                editor.putString("TotalNo", String.valueOf(stateCountryGlobalCount));
                // With three entries "TotalNo" holds "3", so a reader can loop over keys 0 to 2.
                // commit writes the file synchronously.
                editor.commit();

                //End Dropdown Autocomplete Activity here

                jsonArray = response.optJSONArray("city");
                city = new String[jsonArray.length()];

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    city[i] = object.getString("city_name");
                    Log.d(TAG, "onCreate: city" + city[i] + ",");

                }

                jsonArray = response.optJSONArray("locality");
                locality_array = new String[jsonArray.length()];
                pin_array = new Integer[jsonArray.length()];

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    locality_array[i] = object.getString("locality");

                    // For Integer value issue as it throw null
                    String pinl = object.optString("PIN");
                    // optString gives "" for a missing key and the text "null" for a JSON null, so
                    // both are skipped and that locality's PIN slot stays null.
                    if (!(pinl == null || pinl.isEmpty() || pinl.equals("null"))) {
                        pin_array[i] = Integer.valueOf(object.optString("PIN"));
                    }
                }

            } catch (JSONException e) {
                Log.d(TAG, "onCreate: JSONException = " + e.getMessage());
                e.printStackTrace();
            }
        }
        // Adapters are only built for arrays that parsing managed to create.
        if(country!=null) {
            ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, country);
            countryView.setAdapter(countryAdapter);
            // Preselects INDIA and, for states, KARNATAKA when those names are in the list.
            countryView.setSelection(countryAdapter.getPosition("INDIA"));
        }
        if(state!=null) {
            ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, state);
            stateView.setAdapter(stateAdapter);
            stateView.setSelection(stateAdapter.getPosition("KARNATAKA"));
        }
        if(city!=null) {
            ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line, city);
            cityView.setAdapter(cityAdapter);

        }
        if(locality_array!=null) {
            ArrayAdapter<String> localityAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line, locality_array);
            localityView.setAdapter(localityAdapter);
        }
        if(pin_array!=null) {

            ArrayAdapter<Integer> pinAdapter = new ArrayAdapter<Integer>(this,
                    android.R.layout.simple_dropdown_item_1line, pin_array);
        }
    }

    /**
     * Takes a snapshot of the form, geocodes it, checks the required fields and, if they pass,
     * opens the map dialog to confirm the location.
     */
    private void attemptRegister() {
        if (userRegTask != null) {
            return;
        }

        // Reset errors.
        address1View.setError(null);
        landmarkView.setError(null);
        localityView.setError(null);
        cityView.setError(null);
        pinView.setError(null);
        // Store values at the time of the login attempt.
        doorNo = doorNoView.getText().toString();
        apartmentNo = apartmentNoView.getText().toString();
        address1 = address1View.getText().toString();
        address2 = address2View.getText().toString();
        landmark = landmarkView.getText().toString();
        locality= localityView.getText().toString();
        city = cityView.getText().toString();
        pin = pinView.getText().toString();
        // The spinners have no selection until the geography data or a state list has arrived, so
        // this stops before toString would be called on null.
        if (stateView.getSelectedItem() == null || countryView.getSelectedItem() == null) {
            Toast.makeText(this, "Countries and states are not loaded yet", Toast.LENGTH_SHORT).show();
            return;
        }
        state = stateView.getSelectedItem().toString();
        country = countryView.getSelectedItem().toString();
        // Joins the fields with commas, for example "12 Main
        // Rd,,Indiranagar,Bengaluru,KARNATAKA,INDIA,560038" when the second address line is empty.
        // It runs before validation, so the coordinates are updated even when a required field
        // then fails.
        getLocationFromAddress(address1+","+address2+","+locality+","+city+","+state+","+country+","+pin);

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(address1)) {
            address1View.setError(getString(R.string.error_field_required));
            focusView = address1View;
            cancel = true;
        }
        if (TextUtils.isEmpty(city)) {
            cityView.setError(getString(R.string.error_field_required));
            focusView = cityView;
            cancel = true;
        }
        if (TextUtils.isEmpty(pin)) {
            pinView.setError("Pin is required");
            focusView = pinView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt register and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {

            Log.d(TAG, "attemptRegister: "+doorNo+","+apartmentNo+","+address1+","+address2+","+landmark+","+city+","+pin+","+state+","+country);

            // A plain dialog hosts the map, without a title and without dimming the form behind
            // it.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(R.layout.dialog_map);
            dialog.show();
            // The width is set after show() so that the dialog stretches across the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            TextView lbl_latitude = dialog.findViewById(R.id.dialog_lat);
            // Shows the geocoded coordinates, or 0.0 when no match has ever been found.
            lbl_latitude.setText("Latitude: "+addressLat);

            TextView lbl_longitude = dialog.findViewById(R.id.dialog_long);
            lbl_longitude.setText("Longitude: "+addressLong);

            final MapView mv = dialog.findViewById(R.id.mapView);

            // A MapView inside a dialog gets no lifecycle calls from the activity, so
            // initialisation, onCreate and onResume are called here by hand before the map is
            // requested.
            MapsInitializer.initialize(this);
            mv.onCreate(dialog.onSaveInstanceState());
            mv.onResume();

            mv.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                    // Starts with one marker at the current coordinates, then zooms to level 18
                    // over 2000 ms.
                    LatLng addressPosition = new LatLng(addressLat, addressLong);
                    googleMap.addMarker(new MarkerOptions().position(addressPosition).title(""));

                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(addressPosition));
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);

                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(18), 2000, null);

                    final GoogleMap gMap = googleMap;
                    // A tap moves the pin to the tapped point, updates both labels and replaces
                    // the stored coordinates.
                    googleMap.setOnMapClickListener(new OnMapClickListener() {
                        public void onMapClick(LatLng point) {
                            MarkerOptions mp = new MarkerOptions();
                            mp.position(point);

                            // Clearing first removes the old marker, so only one pin is ever
                            // shown.
                            gMap.clear();
                            gMap.animateCamera(CameraUpdateFactory.newLatLng(point));
                            gMap.addMarker(mp);

                            TextView lbl_latitude = dialog.findViewById(R.id.dialog_lat);
                            lbl_latitude.setText("Latitude: "+point.latitude);

                            TextView lbl_longitude = dialog.findViewById(R.id.dialog_long);
                            lbl_longitude.setText("Longitude: "+point.longitude);

                            addressLat = point.latitude;
                            addressLong = point.longitude;
                        }
                    });

                    // When a drag ends, the marker's final position replaces the stored
                    // coordinates.
                    googleMap.setOnMarkerDragListener(new OnMarkerDragListener() {
                        public void onMarkerDragStart(Marker marker) {


                        }

                        public void onMarkerDragEnd(Marker marker) {


                            LatLng pos = marker.getPosition();
                            addressLat = pos.latitude;
                            addressLong=pos.longitude;

                            Log.d(TAG, "onMarkerDragEnd: addressLat & addressLong"+addressLat+","+addressLong);

                        }

                        public void onMarkerDrag(Marker marker) {
                        }
                    });

                    // Returning true consumes the click, so the map does not run its default info
                    // window or camera move.
                    googleMap.setOnMarkerClickListener(new OnMarkerClickListener() {

                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            return true;
                        }
                    });
                }
            });

            //On Confirm Button
            Button saveButton = dialog.findViewById(R.id.btn_save);
            saveButton.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  // The progress dialog appears before the map dialog
                                                  // closes and stays up until sendOtp finishes; the
                                                  // back key can cancel it.
                                                  progressBar_with_spinner = new ProgressDialog(RegisterAddress1Activity.this);
                                                  progressBar_with_spinner.setCancelable(true);
                                                  progressBar_with_spinner.setMessage("Saving ...");
                                                  progressBar_with_spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                  progressBar_with_spinner.show();

                                                  dialog.dismiss();
                                                  Intent myIntent = getIntent();

                                                  // Phone and country code come from the launching
                                                  // intent and go into the OTP request's query string.
                                                  String userPhone= myIntent.getStringExtra("userPhone");
                                                  String countrycode= myIntent.getStringExtra("countrycode");

                                                  Log.d(TAG, "Address of Extraction :"+address1.trim().replaceAll("\\s{2,}"," "));

                                                  SharedPreferences shopSharedPreferences = getSharedPreferences("Register1Activity", Context.MODE_PRIVATE);
                                                  SharedPreferences.Editor shopPreferenceEditor = shopSharedPreferences.edit();
                                                  shopPreferenceEditor.putString("doorno", doorNo);
                                                  // Trims the ends and turns runs of two or more
                                                  // whitespace characters into one space, so "12  Main
                                                  // Rd " becomes "12 Main Rd".
                                                  shopPreferenceEditor.putString("address1", address1.trim().replaceAll("\\s{2,}"," "));
                                                  shopPreferenceEditor.putString("city", city);
                                                  shopPreferenceEditor.putString("pin", pin);
                                                  shopPreferenceEditor.putString("state", state);
                                                  shopPreferenceEditor.putString("country", country);
                                                  shopPreferenceEditor.putString("addresslat", String.valueOf(addressLat));
                                                  shopPreferenceEditor.putString("addresslong", String.valueOf(addressLong));
                                                  shopPreferenceEditor.commit();

                                                  // The host comes from the "otp_service" entry in the
                                                  // "Settings" preferences, with a string resource as
                                                  // the default, for example
                                                  // <host>/backend/api/android/otp_android.php?mobile=9876543210&countrycode=91.
                                                  String base_url= getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("otp_service", getString(R.string.otp_service))+"/backend/api/android/otp_android.php?mobile="+userPhone+"&countrycode="+countrycode;
                                                  new sendOtp().execute(base_url);

                                                  Log.d(TAG, "Home Url : jsonString " + base_url);

                                              }
                                          }

            );

            // Cancelling only closes the dialog; the form keeps its text and the coordinates keep
            // their last values for the next Next press.
            Button cancelButton = dialog.findViewById(R.id.btn_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Takes the first geocoder match only. When there is no match or an IOException occurs, the
     * previous coordinates are kept.
     */
    public void getLocationFromAddress(String strAddress) {
        Geocoder coder = new Geocoder(this);
        List<Address> address;

        try {
            address = coder.getFromLocationName(strAddress, 1);
            if (address != null && address.size() > 0) {
                addressLat = address.get(0).getLatitude();
                addressLong = address.get(0).getLongitude();
            }
            Log.d(TAG, "getLocationFromAddress: addressLat & addressLong "+strAddress+"->"+addressLat+","+addressLong);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //LOGO WILL RETURN TO HOME PAGE
    public void logo(View v) {

        // Opens HomeActivity on top of this screen without finishing it.
        startActivity(new Intent(getApplicationContext(),HomeActivity.class));
    }

    /**
     * Sends the whole address as URL path segments to the registration-step3 endpoint and reports
     * whether the server answered with success "true".
     */
    public class RegistrationTask extends AsyncTask<Void, Void, Boolean> {
        String responseMessage;
        String jsonString;
        @Override
        protected Boolean doInBackground(Void... params) {

            try {

                Intent myIntent = getIntent();

                String sal= myIntent.getStringExtra("sal");
                String userName= myIntent.getStringExtra("userName");


                String userPhone= myIntent.getStringExtra("userPhone");
                String userEmail= myIntent.getStringExtra("userEmail");
                String xTag= myIntent.getStringExtra("xTag");
                String password= myIntent.getStringExtra("password");

                Toast.makeText(RegisterAddress1Activity.this, ""+sal+userName+userPhone+userEmail+xTag+password +"processing ...", Toast.LENGTH_LONG).show();

                Toast.makeText(RegisterAddress1Activity.this, ""+sal+userName +"processing ...", Toast.LENGTH_LONG).show();

                Log.d(TAG, "doInBackground: url "+userDetails.getDomain()+"/api/user-registration-step3/"+userID+"/"+doorNo+"/"+apartmentNo+"/"+address1+"/"+address2+"/"+landmark+"/"+locality+"/"+city+"/"+pin+"/"+state+"/"+country+"/"+addressLat+"/"+addressLong);
                // Uri.encode percent-encodes every field, so a "/" in "12/4" becomes "12%2F4" and
                // cannot add a path segment. The coordinates are appended as Java double text,
                // such as 12.9716, and the space replacement only changes the parts that were not
                // encoded, namely the domain and userID.
                String jurl=userDetails.getDomain()+"/api/user-registration-step3/"+userID+"/"+Uri.encode(doorNo)+"/"+Uri.encode(apartmentNo)+"/"+Uri.encode(address1)+"/"+Uri.encode(address2)+"/"+Uri.encode(landmark)+"/"+Uri.encode(locality)+"/"+Uri.encode(city)+"/"+Uri.encode(pin)+"/"+Uri.encode(state)+"/"+Uri.encode(country)+"/"+addressLat+"/"+addressLong;
                URL url = new URL(jurl.replaceAll(" ", "%20"));

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                String line;

                // Reads the whole body line by line, and the result is trimmed below.
                while ((line = buffer.readLine()) != null) {
                    sb.append(line + "\n");
                }

                //close
                buffer.close();
                inputStream.close();
                urlConnection.disconnect();

                //set response string into global response jsonString
                jsonString = sb.toString().trim();
                Log.d(TAG, "doInBackground: jsonString = "+jsonString);

            } catch (MalformedURLException e) {
                Log.e(TAG, "doInBackground: MalformedURLException = "+e.getMessage() );
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(TAG, "doInBackground: IOException = "+e.getMessage() );
                e.printStackTrace();
            }

            // jsonString stays null when the request threw, which leads straight to returning
            // false.
            if (jsonString != null) {
                try {
                    JSONObject rootObj = new JSONObject(jsonString);
                    // success is compared as text. The message is read before that check so a
                    // failure message can be shown; if "data" or "msg" is missing, the
                    // JSONException returns false and the toast falls back to "Try Again".
                    String success = rootObj.getString("success");
                    responseMessage = rootObj.getJSONObject("data").getString("msg");

                    if (success.compareTo("true") == 0) {
                        // uid, xtag, mail, mobile and name are read with getString, so a missing
                        // one throws and the method returns false before commit. The remaining
                        // fields use optString, which stores "" when absent.
                        JSONObject objUserData = rootObj.getJSONObject("data").getJSONObject("user_data");

                        //store user details in sharedPerference
                         editor.putString("uid", objUserData.getString("uid"));
                         editor.putString("xtag", objUserData.getString("xtag"));
                         editor.putString("mail", objUserData.getString("mail"));
                         editor.putString("mobile", objUserData.getString("mobile"));
                         editor.putString("name", objUserData.getString("name"));
                         editor.putString("door_no", objUserData.optString("door_no"));
                         editor.putString("appartment_name", objUserData.optString("appartment_name"));
                         editor.putString("address1", objUserData.optString("address1"));
                         editor.putString("address2", objUserData.optString("address2"));
                         editor.putString("landmark", objUserData.optString("landmark"));
                         editor.putString("locality", objUserData.optString("locality"));
                         editor.putString("city", objUserData.optString("city"));
                         editor.putString("pin", objUserData.optString("pin"));
                         editor.putString("state", objUserData.optString("state"));
                         editor.putString("country", objUserData.optString("country"));
                         editor.putString("lat", objUserData.optString("lat"));
                         editor.putString("lng", objUserData.optString("lng"));
                         editor.putString("reg_date", objUserData.optString("reg_date"));
                         editor.putString("rating", objUserData.optString("rating"));
                         editor.putString("profile_img_url", objUserData.optString("profile_img_url"));
                         editor.commit();

                        return true;

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                  }
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared first so that Next can start a new attempt whatever the outcome.
            userRegTask = null;

            // On success the welcome message is passed to HomeActivity, and finish removes this
            // screen from the back stack.
            if (success) {

                Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
                homeIntent.putExtra("welcome", responseMessage);
                startActivity(homeIntent);

                finish();
            } else {

                String message = responseMessage;
                // Covers a missing message, an empty one and the literal text "null" from a JSON
                // null.
                if(message==null || message.isEmpty() || message.equals("null")){
                    message="Try Again";
                }

                Toast.makeText(RegisterAddress1Activity.this, message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            userRegTask = null;
        }
    }

    /**
     * Downloads the states of one country, checks the "success" flag off the main thread, then
     * replaces the state spinner's list on the main thread.
     */
    private class getStatesAccordingToCountry extends AsyncTask<String, Void, Boolean> {
        String jsonStr;
        TextView resulthtmldata;
        WebView resulthtmldataWeb, resulthtmlsummaryWeb;

        @Override
        protected Boolean doInBackground(String... strings) {

            Log.d(TAG, "shop details API:" + strings[0]);
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            jsonStr = sh.makeServiceCall(strings[0]);
            Log.d(TAG, "doInBackground: jsonString" + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONObject rootObj = new JSONObject(jsonStr);
                    String success = rootObj.getString("success");

                    if (success.compareTo("true") == 0) {

                      return true;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean flag) {

            if (flag) {

                JSONObject jsonRootObject1 = null;
                try {
                    // Only the flag crosses from doInBackground, so the stored response text is
                    // parsed again here to get the "data" array of state names.
                    jsonRootObject1 = new JSONObject(jsonStr);
                  JSONArray stateListArray= jsonRootObject1.getJSONArray("data");

                    String[] state;
                    state = new String[stateListArray.length()];
                    int stateCountryGlobalCount = 0;
                    for (int i = 0; i < stateListArray.length(); i++) {
                        state[i] = stateListArray.getString(i);

                        Log.d(TAG, "getStatesAccordingToCountry  " + state[i]);
                        stateCountryGlobalCount++;
                    }

                    ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(RegisterAddress1Activity.this,
                            android.R.layout.simple_spinner_dropdown_item, state);
                    stateView.setAdapter(stateAdapter);
                    // Reselects KARNATAKA when the new list contains it.
                    stateView.setSelection(stateAdapter.getPosition("KARNATAKA"));


                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(TAG, "doInBackground: JSONException" + e.getMessage());
                }

            } else {
                Log.d(TAG, "onPostExecute: json response problem");
            }
        }
    }

    /**
     * Calls the OTP service. Any non-null response counts as success and is handed as is to
     * OTP2Activity in the "json" extra.
     */
    private class sendOtp extends AsyncTask<String, Void, Boolean> {
        String jsonStr;

        @Override
        protected Boolean doInBackground(String... strings) {
            Log.d(TAG, "shop details API:" + strings[0]);
            HttpHandler sh = new HttpHandler();

            // Making a request to the URL and getting the response
            jsonStr = sh.makeServiceCall(strings[0]);
            Log.d(TAG, "doInBackground: jsonString" + jsonStr);

            if (jsonStr != null) {

                Intent OTP2Intent = new Intent(getApplicationContext(), OTP2Activity.class);
                OTP2Intent.putExtra("json", jsonStr);
                progressBar_with_spinner.dismiss();
                startActivity(OTP2Intent);
                return true;
            }

            return false;

        }

        @Override
        protected void onPostExecute(Boolean flag) {
            // Only the failure path acts here, because the success path has already started
            // OTP2Activity in doInBackground.
            if (!flag) {
                progressBar_with_spinner.dismiss();
                Toast.makeText(RegisterAddress1Activity.this, "Could not send the OTP, please try again", Toast.LENGTH_LONG).show();
            }
        }

    }

}
