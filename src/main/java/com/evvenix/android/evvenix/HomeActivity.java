/*
 * Runs a cash and bank book screen where the user enters receipts and payments, searches and edits
 * saved ones, views HTML reports for a chosen range or the last ten days, and exports two CSV
 * files. Form values go from the views into URL path segments or POST parameters, sent either as
 * Volley string requests or by AsyncTask subclasses that call HttpHandler. Responses come back
 * into form fields, WebViews, the RecyclerView or SharedPreferences caches. Suggestion lists and
 * payment modes are first cached in SharedPreferences by background tasks, then read back to fill
 * adapters. Many methods share the progressBar_with_spinner field, the calendar behind every date
 * picker, and msg between the two CSV tasks, and the navigate methods decide which of four panels
 * is visible.
 */
package com.evvenix.android.evvenix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvenix.android.evvenix.Utils.SharedPreferencesUserDetails;
import com.evvenix.android.evvenix.Utils.VolleySingleton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the cash and bank book. It receives the row callback from Adapter through
 * oncardInfolistener and turns it into an edit fetch. Most handlers look their views up again with
 * findViewById before use, so the fields below are refreshed by whichever handler runs, not only
 * by onCreate.
 */
public class HomeActivity extends AppCompatActivity implements Adapter.OnCardInfoListener {
    public RecyclerView recyclerView;
    public Adapter adapter;
    /**
     * Replaced with a fresh list at the start of every edit or search response. getCabbData hands
     * it to a new Adapter. editParticularRecord also resets it but puts nothing into it.
     */
    public List<Alldata> alldataList;
    /**
     * One Calendar shared by all five date pickers and by the updateLable helpers that read it.
     * Picking a date in any field moves this calendar. The next picker opened on any other field
     * then starts at that date, and any label helper that reads the calendar prints it.
     */
    private Calendar calendar=Calendar.getInstance();
    private static final String TAG = "CAB HomeActivity";
    public EditText cabsearch_from_date,cabsearch_to_date;
    public ImageButton searchcab_btn;
    /**
     * update_submit_btn and cab_submit_btn are toggled in opposite directions.
     * editParticularRecord shows the update button, and a successful update or resetForm hides it
     * again and shows the submit button.
     */
    public Button cab_edit_btn,update_submit_btn;
    private static Button cab_submit_btn;
    public EditText cab_uni_id;
    private AutoCompleteTextView receivedfrom,purpose,report_name,report_purpose;
    private SharedPreferencesUserDetails userDetails;
    private Spinner spinner_type,spinner_mode,spinner_report_mode,spinner_report_type;
    private EditText date,report_to_date,report_from_date,amount,reference,remarks,bankdetails,mode,mobileno,report_mob;
    private Spinner received_type,purpose_type;
    private LinearLayout cashBookReportLayout,bankdetails_field,cashBookReportLayoutLast10Txn,receiptSubSection;
    private ScrollView scrollviewCashBook;
    private ScrollView cash_book_edit_layout;
    private ProgressDialog progressBar_with_spinner;
    private RadioButton cashBookRadio,cashBookReportRadio,cashBankReportRadioLast10Txn,radioGetReportDataWeb,radioGetReportSummaryWeb;
    private CheckBox checkPhoneOrder,checkOnlineOrder,checkExcludeKhataDetail;
    private LinearLayout reportRadio;
    /**
     * Set in logout_user just before the preferences are cleared, so the logout task can still
     * name the user in its toast after the stored value is gone.
     */
    private String UserXtag = null;

    /**
     * Rebuilt from SharedPreferences each time getSuggestionList runs. These lists back the
     * autocomplete adapters for the name and purpose fields on both the entry form and the report
     * form.
     */
    private List<SuggestionList> suggestionlistReceivedFrom;
    private List<SuggestionList> suggestionlistPurpose;
    private List<SuggestionList> suggestionlistPayment;
    /**
     * Copies of the spinner items in display order. They are used only to map a stored server
     * value back to a spinner position when a record is loaded for editing. modofpayopt stays null
     * until getDropDownPaymentList fills it from the cached payment modes.
     */
    public String modofpayopt[],purposetypeopt[],receivetypeopt[];

    /**
     * Filled by the detail CSV download with the saved file name and read by the summary CSV
     * download, which lists both names in one dialog.
     */
    private String msg = "";
    /**
     * READ comes first and WRITE second. onRequestPermissionsResult looks at grantResults[0],
     * which matches this first entry.
     */
    private static String[] PERMISSIONS_STORAGE={
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    } ;
    private static final int REQUEST_EXTERNAL_STORAGE=1;
/**
 * Completes the storage permission round trip that haveStoragePermission starts. When the first
 * result is granted it re-runs downloadCSVFileRequestPermission, which now passes the permission
 * check and starts both CSV downloads. A denial only logs, so no file is written.
 */
@Override
public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
        Log.d(TAG, "onRequestPermissionsResult: PERMISSION_GRANTED");
        downloadCSVFileRequestPermission();
    }else{
        Log.d(TAG, "onRequestPermissionsResult: Permission not Granted");
    }
}
/**
 * Returns true when writing to shared storage may go ahead right now. On API 23 and later, a
 * missing WRITE grant brings up the system prompt and returns false, so the caller stops and the
 * download resumes from onRequestPermissionsResult instead. Before API 23 permissions are granted
 * at install time, so it returns true at once.
 */
private boolean haveStoragePermission(){
    if(Build.VERSION.SDK_INT>=23){
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)
        {
            Log.d(TAG, "haveStoragePermission: You have permission");
            return true;
        }
        else{
            Log.d(TAG, "haveStoragePermission: You have asked for permission");
            // requestPermissions returns immediately and the user's answer arrives later in
            // onRequestPermissionsResult, which is why false is returned here instead of waiting.
            ActivityCompat.requestPermissions(this,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
            return false;
        }
    }else{
        Log.d(TAG, "haveStoragePermission: You already have the permission");
        return true;
    }
}

    /**
     * Read from the UserDetails preferences in onCreate. searchCabbData reloads loggedInUserId
     * from the same file before each search.
     */
    String loggedInUserXtag = null;
    String loggedInUserId = null;
    /**
     * Sets up the whole screen. It reads the stored user, binds views, and starts the three
     * background fetches that fill suggestions and payment modes. It fills the two fixed type
     * spinners, installs the spinner rules that keep type, mode and purpose consistent, and gives
     * the date fields their pickers and default ranges.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cab_home);

        Log.d(TAG, "onCreate: started" );

        // Missing keys become empty strings, so a screen opened without a stored login shows an
        // empty tag rather than failing here.
        SharedPreferences settings = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);

        loggedInUserXtag = settings.getString("xtag", "");
        loggedInUserId = settings.getString("uid", "");

        userDetails = new SharedPreferencesUserDetails(this);

        receivedfrom =  findViewById(R.id.cab_receivedFrom);
        purpose = findViewById(R.id.cab_purpose);
        report_name = findViewById(R.id.report_name);
        report_purpose = findViewById(R.id.report_purpose);
        spinner_type = findViewById(R.id.cab_spinner_type);
        spinner_mode = findViewById(R.id.cab_spinner_mode);
        spinner_report_mode = findViewById(R.id.report_spinner_mode);
        spinner_report_type = findViewById(R.id.report_spinner_type);
        date = findViewById(R.id.cab_date);

        report_to_date = findViewById(R.id.report_to_date);
        report_from_date = findViewById(R.id.report_from_date);
        amount = findViewById(R.id.cab_amount);
        cab_submit_btn = findViewById(R.id.cab_submit);
        bankdetails = findViewById(R.id.cab_bankdetails);
        bankdetails_field = findViewById(R.id.cab_bankdetails_field);
        mobileno = findViewById(R.id.cab_mobile);
        received_type = findViewById(R.id.received_type);
        purpose_type = findViewById(R.id.purpose_type);
        cab_edit_btn = findViewById(R.id.cab_edit);
        cabsearch_from_date = findViewById(R.id.cab_search_from_date);
        cabsearch_to_date = findViewById(R.id.cab_search_to_date);
        searchcab_btn = findViewById(R.id.search_cab_btn);
        recyclerView = findViewById(R.id.mainlist);
        reference= findViewById(R.id.cab_reference);
        remarks = findViewById(R.id.cab_remarks);
        update_submit_btn =findViewById(R.id.update_submit);
        cab_uni_id = findViewById(R.id.cab_uni_id);
        TextView userXtag = findViewById(R.id.cab_user_xtag);
        Log.d(TAG, "onCreate: !tag" + loggedInUserXtag);

        // The tag shown comes from the preferences read above, not from userDetails.
        userXtag.setText(loggedInUserXtag);

        // These three fetches run in the background. The received-from task only caches its list.
        // The purpose task caches its list and then calls getSuggestionList, which reads both
        // caches. The payment task caches the modes and then calls getDropDownPaymentList to fill
        // both mode spinners.
        new getAutoSuggestionCabReceivedFrom().execute(userDetails.getDomain() +"/api/cash-book-report-autosuggestion-name/"+userDetails.getUid());
        new getAutoSuggestionCabPurpose().execute(userDetails.getDomain() +"/api/cash-book-report-autosuggestion-purpose/"+userDetails.getUid());
        new getAutoSuggestionCabPayment().execute(userDetails.getDomain() +"/api/cash-book-report-autosuggestion-payment");

        // Limits the amount to at most seven digits before the point and two after it, checked on
        // every edit by DecimalDigitsInputFilter.
        amount.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(7,2)});

        final LinearLayout uTypePanel = findViewById(R.id.user_type_panel);
        final RadioButton buyerRdBtn = findViewById(R.id.buyer_rd_btn);
        final RadioButton sellerRdBtn = findViewById(R.id.seller_rd_btn);
        final RadioButton bothRdBtn = findViewById(R.id.both_rd_btn);

        // Only sellers see the buyer/seller/both panel, and it starts on both. Everyone else is
        // fixed to buyer with the panel hidden. The report methods read these radios to send
        // buyer, seller or both.
        if(userDetails.getU_type().equalsIgnoreCase("seller")){
            uTypePanel.setVisibility(View.VISIBLE);
            bothRdBtn.setChecked(true);
        }else{
            buyerRdBtn.setChecked(true);
            uTypePanel.setVisibility(View.GONE);
        }


        // Each of the three click handlers unchecks the other two, so a click leaves only the
        // clicked radio checked.
        buyerRdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sellerRdBtn.setChecked(false);
                bothRdBtn.setChecked(false);
            }
        });

        sellerRdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyerRdBtn.setChecked(false);
                bothRdBtn.setChecked(false);
            }
        });

        bothRdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyerRdBtn.setChecked(false);
                sellerRdBtn.setChecked(false);
            }
        });

        // add(0, …) prepends, so the final order is the reverse of the calls: Expenses, Advance
        // Paid, Capital Withdrawn, Loan Repayment. Expenses at index 0 is the value the Khata
        // rules below fall back to.
        List<String> purposetypes = new ArrayList<String>();
        purposetypes.add(0,"Loan Repayment");
        purposetypes.add(0,"Capital Withdrawn");
        purposetypes.add(0,"Advance Paid");
        purposetypes.add(0,"Expenses");
        // Both overrides draw rows in black with padding. getDropDownView also calls
        // super.getView, so the open dropdown rows are built from the same item layout as the
        // closed spinner.
        ArrayAdapter<String> adap1 = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item,purposetypes)
        {
            @Override
            public View getView(int position, View convertView,ViewGroup parent)
            {
                TextView v = (TextView) super.getView(position, convertView, parent);

                v.setTextColor(Color.BLACK);
                v.setPadding(15, 10, 15, 10);

                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView,ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);

                v.setTextColor(Color.BLACK);
                v.setPadding(15, 10, 15, 10);


                return v;
            }
        };
        adap1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        purpose_type.setAdapter(adap1);
        // Snapshot taken in the same order as the adapter, so an index found in this array is a
        // valid selection for purpose_type.
        purposetypeopt = purposetypes.toArray(new String[0]);
        // The same prepend order applies here: Advance Received, Loan Taken, Capital Brought in,
        // with Advance Received at index 0.
        List<String> receivetypes = new ArrayList<String>();
        receivetypes.add(0,"Capital Brought in");
        receivetypes.add(0,"Loan Taken");
        receivetypes.add(0,"Advance Received");

        ArrayAdapter<String> adap2 = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item,receivetypes){
            @Override
            public View getView(int position, View convertView,ViewGroup parent)
            {
                TextView v = (TextView) super.getView(position, convertView, parent);

                v.setTextColor(Color.BLACK);
                v.setPadding(15, 10, 15, 10);

                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView,ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);

                v.setTextColor(Color.BLACK);
                v.setPadding(15, 10, 15, 10);


                return v;
            }
        };
        adap2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        received_type.setAdapter(adap2);
        receivetypeopt = receivetypes.toArray(new String[0]);



        // Keeps mode consistent with type and purpose. Choosing Khata (On Account) forces purpose
        // to index 0, which is Expenses. With type Receipt, Khata is refused and mode goes back to
        // index 0. Only Bank Transfer reveals the bank details field.
        spinner_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int positon, long l) {
                String text = adapterView.getItemAtPosition(positon).toString();
                String cab_type =  spinner_type.getSelectedItem().toString().trim();
                // Moving purpose to Expenses first means the purpose_type listener, which rejects
                // any other purpose under Khata, sees a permitted value.
                if(text.equals("Khata (On Account)")){
                    purpose_type.setSelection(0,true);
                }
                // setSelection(0, true) moves mode to the first item. If the selection changes,
                // this listener runs again for that mode, hiding bank details unless that first
                // mode is Bank Transfer.
                if(cab_type.equals("Receipt") && text.equals("Khata (On Account)")){
                    Toast.makeText(HomeActivity.this, cab_type+ " cannot accept " + text, Toast.LENGTH_LONG).show();
                    spinner_mode.setSelection(0,true);
                }
                if(text.equals("Bank Transfer")){
                    bankdetails_field.setVisibility(View.VISIBLE);
                }
                else{
                    bankdetails_field.setVisibility(View.GONE);
                }
            }




            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Under Khata (On Account) only Expenses is accepted. Picking, say, Loan Repayment shows a
        // toast and snaps back to index 0, which is Expenses.
        purpose_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int positon, long l) {
                String text = adapterView.getItemAtPosition(positon).toString();
                String cab_mode =  spinner_mode.getSelectedItem().toString().trim();
                if(!text.equals("Expenses") && cab_mode.equals("Khata (On Account)")){
                    Toast.makeText(HomeActivity.this, cab_mode+ " cannot accept " + text, Toast.LENGTH_LONG).show();
                    purpose_type.setSelection(0,true);
                }
            }




            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });




        // All five listeners copy the picked year, month and day into the shared calendar before
        // formatting it into their own field. The calendar's time of day is left as it was.
        final DatePickerDialog.OnDateSetListener fromDatePickerCab =new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLableCabDate(date);
            }

        };

        final DatePickerDialog.OnDateSetListener fromDatePickerCabfromDate =new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLableCabReportfromDate(report_from_date);
            }

        };

        final DatePickerDialog.OnDateSetListener fromDatePickerCabtoDate =new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLableCabReporttoDate(report_to_date);
            }

        };

        final DatePickerDialog.OnDateSetListener fromDatePickerCabfromDate1 =new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLableCabReportfromDate1(cabsearch_from_date);
            }

        };

        // Serves the search to-date field. It reuses updateLableCabReporttoDate, which formats the
        // shared calendar into whatever field it is given.
        final DatePickerDialog.OnDateSetListener fromDatePickerCabtoDate1 =new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLableCabReporttoDate(cabsearch_to_date);
            }

        };

        // Sets the starting values. The entry date and both to-dates show today, taken from the
        // untouched calendar. The report range starts 30 days back and the search range 7 days
        // back. The prev helpers use their own Calendar, so the shared one still holds today.
        updateLableCabDate(date);
        updateLableCabReportfromDateprev30(report_from_date);
        updateLableCabReporttoDate(report_to_date);
        updateLableCabReportfromDateprev7(cabsearch_from_date);
        updateLableCabReporttoDate1(cabsearch_to_date);

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the shared calendar, so after a date is picked for another
                // field it opens there rather than at today.
                new DatePickerDialog(HomeActivity.this,fromDatePickerCab, calendar.get(calendar.YEAR), calendar.get(calendar.MONTH),calendar.get(calendar.DAY_OF_MONTH)).show();
            }
        });


        report_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(HomeActivity.this,fromDatePickerCabtoDate, calendar.get(calendar.YEAR), calendar.get(calendar.MONTH),calendar.get(calendar.DAY_OF_MONTH)).show();
            }
        });

        report_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens one month before the shared calendar's month; the saved value is whatever
                // date the user finally picks.
                new DatePickerDialog(HomeActivity.this,fromDatePickerCabfromDate, calendar.get(calendar.YEAR), calendar.get(calendar.MONTH)-1,calendar.get(calendar.DAY_OF_MONTH)).show();
            }
        });

        cabsearch_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(HomeActivity.this,fromDatePickerCabtoDate1, calendar.get(calendar.YEAR), calendar.get(calendar.MONTH),calendar.get(calendar.DAY_OF_MONTH)).show();
            }
        });

        cabsearch_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens seven days before the shared calendar's day; the field gets the date the
                // user picks.
                new DatePickerDialog(HomeActivity.this,fromDatePickerCabfromDate1, calendar.get(calendar.YEAR), calendar.get(calendar.MONTH),calendar.get(calendar.DAY_OF_MONTH)-7).show();
            }
        });


        // On the report form, Receipt reveals the phone and online order checkboxes and ticks
        // both. Payment and any other type hide them and only change the name hint. The checkboxes
        // keep their state while hidden and are still read by the report methods, which force both
        // to true when the type is All.
        spinner_report_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int positon, long l) {
                String text = adapterView.getItemAtPosition(positon).toString();
                receiptSubSection = findViewById(R.id.receiptSubSection);
                checkPhoneOrder = findViewById(R.id.checkPhoneOrder);
                checkOnlineOrder = findViewById(R.id.checkOnlineOrder);
                checkExcludeKhataDetail = findViewById(R.id.checkExcludeKhataDetail);

                if (text.equals("Receipt")) {
                    receiptSubSection.setVisibility(View.VISIBLE);
                    checkPhoneOrder.setChecked(true);
                    checkOnlineOrder.setChecked(true);
                    report_name.setHint("Received From");
                }else if (text.equals("Payment")){
                    receiptSubSection.setVisibility(View.GONE);
                    report_name.setHint("Paid To");
                }else{
                    receiptSubSection.setVisibility(View.GONE);
                    report_name.setHint("Received/Paid");
                }
            }




            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        // On the entry form, Receipt shows received_type, hides purpose_type and resets mode to
        // index 0, so a mode picked under Payment, such as Khata, does not stay selected. Payment
        // does the opposite and keeps the mode. The save and update handlers read whichever of the
        // two sub-type spinners matches the type.
        spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int positon, long l) {
                String text = adapterView.getItemAtPosition(positon).toString();
                if(text.equals("Receipt")){
                    receivedfrom.setHint("Received From");
                    received_type.setVisibility(View.VISIBLE);
                    purpose_type.setVisibility(View.GONE);
                    spinner_mode.setSelection(0,true);
                }
                else{
                    receivedfrom.setHint(" ");
                    receivedfrom.setHint("Paid To");
                    purpose_type.setVisibility(View.VISIBLE);
                    received_type.setVisibility(View.GONE);
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Called by Adapter when a listed record is chosen. The intent carries the record key as
     * cabb_edit and the user id as uid, which are sent as they are to the server.
     */
    @Override
    public void oncardInfolistener(Intent intent) {
        final String cabb_edit = intent.getStringExtra("cabb_edit");
        final String uid = intent.getStringExtra("uid");
        editParticularRecord(cabb_edit,uid);
    }

    /**
     * Loads one saved transaction into the entry form for editing. It POSTs cabb_edit and u_id. On
     * a status of "true" with a non-empty data array, it copies the first element's fields into
     * the form, switches from the edit panel to the entry panel and shows the update button. The
     * record id goes into cab_uni_id so updateCashAndBankBookDetail can send it back as hidden_id.
     */
    public void editParticularRecord(final String cabb_edit, final String uid) {
        final String url = userDetails.getDomain() +"/api/cabb-edit-and-update/";
        // The dialog cannot be cancelled and is stored in the shared field, so the response or
        // error callback has to dismiss it. Each branch written below does so.
        progressBar_with_spinner= new ProgressDialog(HomeActivity.this);
        progressBar_with_spinner.setCancelable(false);
        progressBar_with_spinner.setMessage("Loading ...");
        progressBar_with_spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_with_spinner.show();

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @SuppressLint({"WrongConstant", "NotifyDataSetChanged"})
            @Override
            public void onResponse(String response) {
                // alldataList is reset here, but this method puts no rows into it.
                alldataList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // status is compared as the string "true". A JSON boolean true also passes,
                    // because getString renders it as "true". Any other value lands in the restart
                    // message branch.
                    if(status.equals("true") ){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        if(jsonArray.length() > 0){
                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                            // Showing the entry scroll view and hiding the edit panel takes the
                            // user from the search results to the form being edited.
                            scrollviewCashBook = findViewById(R.id.scrollviewCashBook);
                            cash_book_edit_layout =  findViewById(R.id.edit_layout);
                            cash_book_edit_layout.setVisibility(View.GONE);
                            scrollviewCashBook.setVisibility(View.VISIBLE);
                            update_submit_btn.setVisibility(View.VISIBLE);

                            // Server dates arrive as yyyy-MM-dd and are shown as dd-MM-yyyy, the
                            // same layout the pickers write. For example, a stored value with
                            // month 03 and day 05 appears as 05-03 followed by the year.
                            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            DateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy");

                            Date new_date = null;
                            try {
                                new_date = originalFormat.parse(jsonObject1.getString("txn_payment_receipt_date"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // If parsing failed, new_date is still null and format throws
                            // NullPointerException. The outer catch turns that into a toast and a
                            // dismissed dialog, with the entry panel already shown but no field
                            // filled yet.
                            String formattedDate = targetFormat.format(new_date);
                            date.setText(formattedDate);
                            reference.setText(jsonObject1.getString("txn_reference"));
                            bankdetails.setText(jsonObject1.getString("txn_bankdetails"));
                            mobileno.setText(jsonObject1.getString("txn_mobile_no"));
                            remarks.setText(jsonObject1.getString("txn_remarks"));
                            receivedfrom.setText(jsonObject1.getString("txn_name"));
                            amount.setText(jsonObject1.getString("txn_amount"));
                            purpose.setText(jsonObject1.getString("txn_purpose"));
                            cab_uni_id.setText(jsonObject1.getString("id"));

                            // edit mode of payment
                            String compareValue1 = jsonObject1.getString("txn_mode_of_payment");
                            // The adapter is built only to use getPosition on modofpayopt, which
                            // holds the modes in the order spinner_mode shows them. A mode that is
                            // not in the list yields -1.
                            ArrayAdapter adapter1 = new ArrayAdapter<>(HomeActivity.this, android.R.layout.simple_spinner_item, modofpayopt);
                            int spinnerPosition = adapter1.getPosition(compareValue1);
                            spinner_mode.setSelection(spinnerPosition);

                            // edit type
                            String compareValue2 = jsonObject1.getString("txn_type");
                            // spinner_type gets a fresh adapter from the spinner_Cab_Type resource
                            // before the stored type is looked up, so the position comes from the
                            // same list the spinner shows.
                            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(HomeActivity.this,R.array.spinner_Cab_Type,
                                    android.R.layout.simple_spinner_item);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_type.setAdapter(adapter);
                            int spinnerPosition2 = adapter.getPosition(compareValue2);
                            spinner_type.setSelection(spinnerPosition2);
                            progressBar_with_spinner.dismiss();
                            // The stored purpose type is matched against purposetypeopt for
                            // Payment and against receivetypeopt otherwise. This mirrors which
                            // sub-type spinner the type listener makes visible.
                            if(compareValue2.equals("Payment")){
                                purpose_type.setVisibility(View.VISIBLE);
                                received_type.setVisibility(View.GONE);
                                 String hold = jsonObject1.getString("txn_purpose_type");
                                 ArrayAdapter adap1 = new ArrayAdapter<>(HomeActivity.this, android.R.layout.simple_spinner_item, purposetypeopt);
                                 int spinnerposition = adap1.getPosition(hold);
                                 purpose_type.setSelection(spinnerposition);
                            }
                            else{
                                received_type.setVisibility(View.VISIBLE);
                                purpose_type.setVisibility(View.GONE);
                                String hold = jsonObject1.getString("txn_purpose_type");
                                ArrayAdapter adap1 = new ArrayAdapter<>(HomeActivity.this, android.R.layout.simple_spinner_item, receivetypeopt);
                                int spinnerposition = adap1.getPosition(hold);
                                received_type.setSelection(spinnerposition);
                            }
                        }else{
                            // An empty data array means the key matched nothing; the form and
                            // panels are left as they were.
                            Toast.makeText(HomeActivity.this, "No Data Found", 2000).show();
                            progressBar_with_spinner.dismiss();
                        }
                    }else{
                        Toast.makeText(HomeActivity.this, "Please Restart The Application", 2000).show();
                        progressBar_with_spinner.dismiss();
                    }
                } catch (JSONException e) {
                    Log.e("TAG", "JSONException: -  "+e.getMessage());
                    e.printStackTrace();
                    progressBar_with_spinner.dismiss();
                    Toast.makeText(HomeActivity.this, "Somethings went worng ", Toast.LENGTH_SHORT).show();
                }catch (NullPointerException e){
                    Log.e("TAG", "NullPointerException -  "+e.getMessage());
                    progressBar_with_spinner.dismiss();
                    Toast.makeText(HomeActivity.this, "Somethings went worng!!! ", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_with_spinner.dismiss();
                Toast.makeText(HomeActivity.this, "Somethings went worng!!! ", Toast.LENGTH_SHORT).show();
            }
        })
        {
            // Sent as form fields in the POST body. The same URL also receives updates and
            // searches, which send cab_updated or cabb_search in place of cabb_edit.
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cabb_edit",cabb_edit);
                params.put("u_id",uid);


                return params;
            }
        };

        // Volley delivers the listener callbacks on the main thread, so they can change views
        // directly.
        VolleySingleton.getInstance(this).addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Update path of the entry form, reached from the update button. It reads the same fields as
     * saving, plus the record id held in cab_uni_id. Validation stops at the first empty field,
     * checked in the order mode, name, purpose, amount. If all are present, everything is handed
     * to updateCabbData.
     */
    public void updateCashAndBankBookDetail(View view){
        spinner_type = findViewById(R.id.cab_spinner_type);
        spinner_mode= findViewById(R.id.cab_spinner_mode);
        date=  findViewById(R.id.cab_date);
        receivedfrom = findViewById(R.id.cab_receivedFrom);
        purpose =  findViewById(R.id.cab_purpose);
        reference = findViewById(R.id.cab_reference);
        amount = findViewById(R.id.cab_amount);
        remarks= findViewById(R.id.cab_remarks);
        bankdetails = findViewById(R.id.cab_bankdetails);
        mobileno = findViewById(R.id.cab_mobile);
        cab_uni_id = findViewById((R.id.cab_uni_id));

        String type = spinner_type.getSelectedItem().toString();
        String cab_mode = spinner_mode.getSelectedItem().toString();
        String cab_date = date.getText().toString();
        String cab_receivedfrom= receivedfrom.getText().toString();
        String cabmobileno= mobileno.getText().toString();
        String cab_purpose = purpose.getText().toString();
        String cab_reference = reference.getText().toString();
        String cab_amount = amount.getText().toString();
        String cab_remarks = remarks.getText().toString();

        String uni_id = cab_uni_id.getText().toString();
        String cabbankdetails = "";
        // Bank details are sent only for Bank Transfer. Any other mode sends an empty string, even
        // if the hidden field still holds text.
        if(cab_mode.equals("Bank Transfer")) {
            cabbankdetails = bankdetails.getText().toString();
        }
        // Sent as the cab_updated parameter, the one parameter that sets this POST apart from the
        // fetch and search requests sent to the same URL.
        String cab_updated = "cab_updated";
        String typeof_transaction="";
        // The sub-type comes from purpose_type for Payment and from received_type for any other
        // type, matching the spinner the type listener made visible.
        if(type.equals("Payment")){
            typeof_transaction = purpose_type.getSelectedItem().toString().trim();
        }
        else {
            typeof_transaction = received_type.getSelectedItem().toString().trim();
        }


        if(TextUtils.isEmpty(cab_mode)){
            mode.setError("Mode is required");
            return;}
        else if (TextUtils.isEmpty(cab_receivedfrom)){
            receivedfrom.setError("Received From is required");
            return;
        }
        else if (TextUtils.isEmpty(cab_purpose)){
            purpose.setError("Purpose is required");
            return;
        }
        else if (TextUtils.isEmpty(cab_amount)){
            amount.setError("Amount is required");
            return;
        }





        // Values are passed as the raw field text; the request sends them as form parameters, so
        // no path encoding is needed here.
        updateCabbData(type,cab_mode,cab_date,cab_receivedfrom,cab_purpose,cab_reference,cab_amount,cab_remarks,uni_id,cab_updated,typeof_transaction,cabbankdetails,cabmobileno);

    }

    /**
     * POSTs the edited fields as form parameters. On status "true" it shows a success dialog,
     * swaps the update button back for the submit button and clears the form. Any other status or
     * an unparsable body shows a failure dialog and keeps the form, so the user can retry. Network
     * errors only show a toast.
     */
    public void updateCabbData(final String type, final String cab_mode, final String cab_date, final String cab_receivedfrom, final String cab_purpose, final String cab_reference, final String cab_amount, final String cab_remarks, final String uni_id, final String cab_updated, final String typeof_transaction, final String cabbankdetails, final String cabmobileno) {
        final String url = userDetails.getDomain() +"/api/cabb-edit-and-update/";
        progressBar_with_spinner= new ProgressDialog(HomeActivity.this);
        progressBar_with_spinner.setCancelable(false);
        progressBar_with_spinner.setMessage("Update Record ...");
        progressBar_with_spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_with_spinner.show();

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @SuppressLint({"WrongConstant", "NotifyDataSetChanged"})
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so every outcome below, including a
                // parse failure, leaves it closed.
                progressBar_with_spinner.dismiss();
                Log.d("TAG", "Result data1 -  " + response);

                try {
                    JSONObject jsonObject2 = new JSONObject(response);
                    Log.d("TAG", "Result data2 -  " + jsonObject2.getString("status"));
                    if (jsonObject2.getString("status").equals("true")) {
                        alertDialog("", "", "Transaction Successfully Updated.","","Ok");
                        update_submit_btn.setVisibility(View.GONE);
                        cab_submit_btn.setVisibility(View.VISIBLE);
                        // resetForm also clears cab_uni_id, so a later update cannot reuse this
                        // record's id by accident.
                        resetForm();
                    } else {
                        alertDialog("", "", "Transaction Update Failed.","","Ok");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    alertDialog("", "", "Transaction Update Failed.","","Ok");
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_with_spinner.dismiss();
                Toast.makeText(HomeActivity.this, "Somethings went worng!!! ", Toast.LENGTH_SHORT).show();
            }
        };

        StringRequest request = new StringRequest(Request.Method.POST, url, responseListener, errorListener){
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("trans_type",type);
                params.put("mode_of_payment",cab_mode);
                params.put("txn_date",cab_date);
                params.put("name",cab_receivedfrom);
                params.put("purpose",cab_purpose);
                params.put("reference",cab_reference);
                params.put("amount",cab_amount);
                params.put("remarks",cab_remarks);
                // hidden_id carries the id copied from the loaded record. If cab_uni_id is empty,
                // as it is after resetForm, an empty id is sent.
                params.put("hidden_id",uni_id);
                params.put("cab_updated",cab_updated);
                params.put("bankdetails",cabbankdetails);
                params.put("mobile_no",cabmobileno);

                params.put("typeof_transaction",typeof_transaction);
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Shows the edit panel and hides the entry panel and both report panels. The search itself
     * runs from searchCabbData.
     */
    public void onClickEditCabbData(View view){
        cash_book_edit_layout = findViewById(R.id.edit_layout);
        scrollviewCashBook = findViewById(R.id.scrollviewCashBook);
        cashBookReportLayout = findViewById(R.id.cash_book_layout_report);
        cashBookReportLayoutLast10Txn = findViewById(R.id.cash_book_layout_report_last_10_txn);
        scrollviewCashBook.setVisibility(View.GONE);
        cashBookReportLayout.setVisibility(View.GONE);
        cashBookReportLayoutLast10Txn.setVisibility(View.GONE);
        cash_book_edit_layout.setVisibility(View.VISIBLE);
        Toast.makeText(HomeActivity.this, "Edit Cash And Bank Book...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Searches over the date range in the search fields, which default to the last seven days. The
     * user id is read again from preferences rather than taken from the field set in onCreate.
     */
    public void searchCabbData(View view) {
        cabsearch_from_date = findViewById(R.id.cab_search_from_date);
        cabsearch_to_date = findViewById(R.id.cab_search_to_date);
        searchcab_btn = findViewById(R.id.search_cab_btn);
        String from_date = cabsearch_from_date.getText().toString();
        String to_date = cabsearch_to_date.getText().toString();
        SharedPreferences settings = getSharedPreferences("UserDetails", MODE_PRIVATE);
        loggedInUserId = settings.getString("uid", "");
        String cabb_search = "cabb_search";
        getCabbData(from_date,to_date,loggedInUserId,cabb_search);
    }

    /**
     * POSTs the date range with loguserid and cabb_search, turns each element of the returned data
     * array into an Alldata row and shows the rows in the RecyclerView. Every field is trimmed. A
     * missing key raises JSONException, which stops the loop, but the rows parsed before it are
     * still shown.
     */
    public void getCabbData(final String from_date, final String to_date, final String loggedInUserId,final String cabb_search) {

          final String url = userDetails.getDomain() +"/api/cabb-edit-and-update/";
        progressBar_with_spinner= new ProgressDialog(HomeActivity.this);
        progressBar_with_spinner.setCancelable(false);
        progressBar_with_spinner.setMessage("Loading...");
        progressBar_with_spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_with_spinner.show();

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @SuppressLint({"WrongConstant", "NotifyDataSetChanged"})
            @Override
            public void onResponse(String response) {
                // A new list for each response means results never pile up across searches.
                alldataList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getString("status").equals("true") ){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        if(jsonArray.length() > 0){
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                Alldata alldata = new Alldata();
                                alldata.setCabtransdate(jsonObject1.getString("txn_payment_receipt_date").trim());
                                alldata.setCabrefs(jsonObject1.getString("txn_reference").trim());
                                alldata.setCabmodreceipt(jsonObject1.getString("txn_mode_of_payment").trim());
                                alldata.setCabtype(jsonObject1.getString("txn_type").trim());
                                alldata.setCabamt(jsonObject1.getString("txn_amount").trim());
                                alldata.setCabpurpose(jsonObject1.getString("txn_purpose").trim());
                                alldata.setCabrecvfrom(jsonObject1.getString("txn_name").trim());
                                alldata.setTransaction_type(jsonObject1.getString("txn_purpose_type").trim());
                                alldata.setUid(jsonObject1.getString("id").trim());
                                alldata.setPurchaseStockStatus(jsonObject1.getString("check_purchase_stock").trim());
                                alldata.setBankDetails(jsonObject1.getString("txn_bankdetails").trim());
                                alldata.setMobilenumber(jsonObject1.getString("txn_mobile_no").trim());
                                alldata.setPos_invoice_no(jsonObject1.getString("pos_invoice_no").trim());

                                alldataList.add(alldata);
                            }
                        }else{
                            // Both the empty-array case and the non-true status fall through to
                            // the adapter code below with an empty list, which clears the rows of
                            // any earlier search.
                            Toast.makeText(HomeActivity.this, "No Record Found", 2000).show();
                        }
                    }else{
                        Toast.makeText(HomeActivity.this, "No Record Found", 2000).show();
                    }
                } catch (JSONException e) {
                    Log.e("TAG", "JSONException: " + e.getMessage());
                    e.printStackTrace();
                    progressBar_with_spinner.dismiss();
                    Toast.makeText(HomeActivity.this, "Somethings went worng!!! ", Toast.LENGTH_SHORT).show();
                }catch (NullPointerException e){
                    Log.e("TAG", "NullPointerException: " + e.getMessage());
                    progressBar_with_spinner.dismiss();
                    Toast.makeText(HomeActivity.this, "Somethings went worng!!! ", Toast.LENGTH_SHORT).show();
                }

                // A new Adapter is created for each response and replaces the old one. This runs
                // after the try block, so the list is shown on success and after each caught
                // failure alike.
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                adapter = new Adapter(HomeActivity.this,alldataList);
                recyclerView.setAdapter(adapter);

                adapter.notifyDataSetChanged();
                progressBar_with_spinner.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_with_spinner.dismiss();
                Toast.makeText(HomeActivity.this, "Somethings went worng!!! ", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("from_date",from_date);
                params.put("to_date",to_date);
                params.put("loguserid",loggedInUserId);
                params.put("cabb_search",cabb_search);


                return params;
            }
        };

        VolleySingleton.getInstance(this).addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    /**
     * Each of these helpers formats the shared calendar as dd-MM-yyyy with Locale.US into the
     * given field. Which field is updated depends only on the argument, not on the helper's name.
     */
    private void updateLableCabDate(EditText date) {
        String myFormat="dd-MM-yyyy";
        SimpleDateFormat sdf= new SimpleDateFormat(myFormat, Locale.US);
        date.setText(sdf.format(calendar.getTime()));
    }

    private void updateLableCabReportfromDate(EditText report_from_date) {
        String myFormat="dd-MM-yyyy";
        SimpleDateFormat sdf= new SimpleDateFormat(myFormat, Locale.US);
        report_from_date.setText(sdf.format(calendar.getTime()));
    }


    /**
     * Uses its own Calendar set to now minus 30 days, so the shared calendar does not move.
     * Calendar.add borrows across months and years; from day 10, minus 30 days lands in the
     * previous month.
     */
    private void updateLableCabReportfromDateprev30(EditText report_from_date) {
        String myFormat="dd-MM-yyyy";
        Calendar currentCal = Calendar.getInstance();
        SimpleDateFormat sdf= new SimpleDateFormat(myFormat, Locale.US);
        int day=-30;
        currentCal.add(Calendar.DATE,day);
        String fromDate=sdf.format(currentCal.getTime());
        report_from_date.setText(fromDate);
    }

    private void updateLableCabReporttoDate(EditText report_to_date) {
        String myFormat="dd-MM-yyyy";
        SimpleDateFormat sdf= new SimpleDateFormat(myFormat, Locale.US);
        report_to_date.setText(sdf.format(calendar.getTime()));
    }


    private void updateLableCabReportfromDate1(EditText cabsearch_from_date) {
        String myFormat="dd-MM-yyyy";
        SimpleDateFormat sdf= new SimpleDateFormat(myFormat, Locale.US);
        cabsearch_from_date.setText(sdf.format(calendar.getTime()));
    }

    /**
     * Works like the 30-day helper with 7 days. From day 3 it lands four days before the last day
     * of the previous month.
     */
    private void updateLableCabReportfromDateprev7(EditText cabsearch_from_date) {
        String myFormat="dd-MM-yyyy";
        Calendar currentCal = Calendar.getInstance();
        SimpleDateFormat sdf= new SimpleDateFormat(myFormat, Locale.US);
        int day=-7;
        currentCal.add(Calendar.DATE,day);
        String fromDate=sdf.format(currentCal.getTime());
        cabsearch_from_date.setText(fromDate);
    }

    private void updateLableCabReporttoDate1(EditText cabsearch_to_date) {
        String myFormat="dd-MM-yyyy";
        SimpleDateFormat sdf= new SimpleDateFormat(myFormat, Locale.US);
        cabsearch_to_date.setText(sdf.format(calendar.getTime()));
    }


    /**
     * Builds the payment mode spinners from the DropDownPayment cache, which the payment task
     * writes and then calls this. The entry spinner gets the modes as stored. The report spinner
     * gets All first and the same modes after it, so stored Cash and Bank Transfer give [Cash,
     * Bank Transfer] and [All, Cash, Bank Transfer]. modofpayopt takes the entry list for record
     * editing.
     */
    private void getDropDownPaymentList() {
        Log.d(TAG, "DropDown Payment");
        SharedPreferences dropdown = getSharedPreferences("DropDownPayment", Context.MODE_PRIVATE);
        // TotalNoItem limits how many keys are read, so keys beyond it left by an older, longer
        // list are ignored.
        String no_of_itms=dropdown.getString("TotalNoItem","");
        int no = Integer.parseInt(no_of_itms);
        int no_r = no+1;// 1 extra for report
        Log.d(TAG, "no " +no);
        String dropdownPayment[] = new String[no];
        String dropdownReportPayment[] = new String[no_r]; // report
        // With zero modes the existing adapters stay in place and modofpayopt is not assigned.
        if(no > 0){
            dropdownReportPayment[0] = "All";// report
            for (int i=0;i<no;i++){
                dropdownPayment[i] = dropdown.getString("dropdownPayment"+i,"");
                dropdownReportPayment[i+1] = dropdown.getString("dropdownPayment"+i,"");// report
            }
            ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dropdownPayment);
            ArrayAdapter adapter_R = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dropdownReportPayment);// report
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            adapter_R.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);// report
            spinner_mode.setAdapter(adapter);
            spinner_report_mode.setAdapter(adapter_R);// report
            modofpayopt = dropdownPayment;
        }

    }

    /**
     * Rebuilds both suggestion lists from their caches and attaches them to the entry and report
     * autocomplete fields. It runs after the purpose task commits, so the purpose list is current.
     * The received-from list is whatever that cache held as last committed.
     */
    public void getSuggestionList(){
        suggestionlistReceivedFrom = new ArrayList<>();
        suggestionlistPurpose = new ArrayList<>();
        SharedPreferences autosugg = getSharedPreferences("autoSuggestionForReceivedfrom",Context.MODE_PRIVATE);
        // The received-from count defaults to "0" when nothing has been cached, which gives an
        // empty list.
        String no_of_sug=autosugg.getString("TotalNoSuggestion","0");
        int no = Integer.parseInt(no_of_sug);
        Log.d(TAG, "no " +no);
        String autosuggestion[] = new String[no];
        if(no > 0){
            for (int i=0;i<no;i++){
                autosuggestion[i] = autosugg.getString("autosuggestionReceivedfrom"+i,"");
                suggestionlistReceivedFrom.add(new SuggestionList(autosuggestion[i]));
                Log.d(TAG, "autosuggestion Received from" + autosuggestion[i]);
                Log.d(TAG, "autosuggestion Received from  - No. of Sugg. " + no);
            }
        }

        SharedPreferences autosuggP = getSharedPreferences("autoSuggestionForPurpose",Context.MODE_PRIVATE);
        // The stored counts limit each read. Stale keys from a longer earlier list, such as
        // entries 3 and 4 after the list shrank to three, are never read.
        String no_of_sugP=autosuggP.getString("TotalNoSuggestion","");
        int noP = Integer.parseInt(no_of_sugP);
        Log.d(TAG, "no " +no);
        String autosuggestionP[] = new String[noP];
        if(noP > 0){
            for (int i=0;i<noP;i++){
                autosuggestionP[i] = autosuggP.getString("autosuggestionPurpose"+i,"");
                suggestionlistPurpose.add(new SuggestionList(autosuggestionP[i]));
                Log.d(TAG, "autosuggestion Received from" + autosuggestionP[i]);
                Log.d(TAG, "autosuggestion Received from  - No. of Sugg. " + noP);
                Log.d(TAG, "suggestionlistPurpose  - No. of Sugg. " + suggestionlistPurpose.size());
            }
        }

        // receivedfrom and report_name share one adapter, and purpose and report_purpose share
        // another, so both forms offer the same suggestions.
        AutoCompleteSuggestionAdapter adapter = new AutoCompleteSuggestionAdapter(this, suggestionlistReceivedFrom);
        receivedfrom.setAdapter(adapter);
        // Suggestions appear once three characters have been typed.
        receivedfrom.setThreshold(3);
        report_name.setAdapter(adapter);
        report_name.setThreshold(3);

        AutoCompleteSuggestionAdapter adapterP = new AutoCompleteSuggestionAdapter(this, suggestionlistPurpose);
        purpose.setAdapter(adapterP);
        purpose.setThreshold(3);
        report_purpose.setAdapter(adapterP);
        report_purpose.setThreshold(3);

    }
    /**
     * An InputFilter that accepts an edit only if the whole text after the edit still matches the
     * pattern. Invalid keystrokes or pastes are dropped whole.
     */
    class DecimalDigitsInputFilter implements InputFilter {

        private Pattern mPattern;

        /**
         * With (7, 2) the pattern accepts three forms. It takes up to seven digits with an
         * optional point and up to two more digits, or the empty string, or a lone point. So
         * 1234567.89, .5 and 12. pass, while 12345678 and 1.234 fail.
         */
        DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero
                    + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // Rebuilds the text the edit would produce: the kept part before the change, the
            // inserted source slice, then the kept part after it. Typing 4 at the end of 12.3
            // gives 12.34, which matches.
            Matcher matcher = mPattern.matcher(dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()));
            // Returning an empty string replaces the inserted text with nothing, which rejects the
            // keystroke. Returning null keeps the input as typed. Typing 5 after 12.34 would give
            // 12.345, which fails, so the field stays 12.34.
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    /**
     * Switches to the entry form. It shows the entry scroll view, hides both report panels and the
     * edit panel, and unchecks the two report navigation radios. Each navigate method shows one of
     * the four panels and hides the other three.
     */
    public void navigateCashbook(View view){
        cashBookReportRadio = findViewById(R.id.cash_book_report);
        cashBookRadio = findViewById(R.id.cash_book);
        cashBankReportRadioLast10Txn = findViewById(R.id.cash_book_report_last_10_txn);
        scrollviewCashBook = findViewById(R.id.scrollviewCashBook);
        cashBookReportLayout = findViewById(R.id.cash_book_layout_report);
        cashBookReportLayoutLast10Txn = findViewById(R.id.cash_book_layout_report_last_10_txn);
        cash_book_edit_layout =  findViewById(R.id.edit_layout);

        cashBookReportRadio.setChecked(false);
        cashBankReportRadioLast10Txn.setChecked(false);
        scrollviewCashBook.setVisibility(View.VISIBLE);
        cashBookReportLayoutLast10Txn.setVisibility(View.GONE);
        cashBookReportLayout.setVisibility(View.GONE);
        cash_book_edit_layout.setVisibility(View.GONE);
        Toast.makeText(HomeActivity.this, "Cash And Bank Book  ...",Toast.LENGTH_SHORT).show();

    }

    /**
     * Shows the range report panel. The report loads only when getCabReportData,
     * getReportDataRadio or getReportSummaryRadio runs.
     */
    public void navigateCashBookReport(View view) {
        cashBookReportRadio = findViewById(R.id.cash_book_report);
        cashBookRadio = findViewById(R.id.cash_book);
        cashBankReportRadioLast10Txn = findViewById(R.id.cash_book_report_last_10_txn);
        scrollviewCashBook = findViewById(R.id.scrollviewCashBook);
        cashBookReportLayout = findViewById(R.id.cash_book_layout_report);
        cash_book_edit_layout =  findViewById(R.id.edit_layout);
        cashBookReportLayoutLast10Txn = findViewById(R.id.cash_book_layout_report_last_10_txn);

        cashBookRadio.setChecked(false);
        cashBankReportRadioLast10Txn.setChecked(false);
        scrollviewCashBook.setVisibility(View.GONE);
        cashBookReportLayoutLast10Txn.setVisibility(View.GONE);
        cash_book_edit_layout.setVisibility(View.GONE);
        cashBookReportLayout.setVisibility(View.VISIBLE);
        Toast.makeText(HomeActivity.this, "CAB Report ...",Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the last-ten-days panel and loads its summary at once. The range runs from ten days
     * before today to today, with all types and modes, no name or purpose filter, both order kinds
     * included and the exclude-Khata flag false. The user type is the one chosen in the panel.
     */
    public void navigateCashBookReportLast10Txn(View view) {
        String myFormat="dd-MM-yyyy";
        SimpleDateFormat sdf= new SimpleDateFormat(myFormat, Locale.US);
        Calendar currentCal = Calendar.getInstance();
        String to_date=sdf.format(currentCal.getTime());

        // Calendar.add moves across month ends; from day 5, the from-date is day 26 of a previous
        // month with 31 days.
        int day=-10;
        currentCal.add(Calendar.DATE,day);
        String from_date=sdf.format(currentCal.getTime());
        final RadioButton buyerRdBtn = findViewById(R.id.buyer_rd_btn);
        final RadioButton sellerRdBtn = findViewById(R.id.seller_rd_btn);


        // Defaults to both, which is what remains when neither buyer nor seller is checked, as for
        // a seller who kept the both option.
        String userType = "both";
        if(buyerRdBtn.isChecked()){
            userType = "buyer";
        }else if(sellerRdBtn.isChecked()){
            userType = "seller";
        }
        // This panel's sub-radios are set to summary so they match the summary request sent below.
        radioGetReportDataWeb = findViewById(R.id.radioGetReportDataWebLast10Txn);
        radioGetReportDataWeb.setChecked(false);
        radioGetReportSummaryWeb = findViewById(R.id.radioGetReportSummaryWebLast10Txn);
        radioGetReportSummaryWeb.setChecked(true);


        cashBookReportRadio = findViewById(R.id.cash_book_report);
        cashBookRadio = findViewById(R.id.cash_book);
        cash_book_edit_layout =  findViewById(R.id.edit_layout);
        scrollviewCashBook = findViewById(R.id.scrollviewCashBook);
        cashBookReportLayout = findViewById(R.id.cash_book_layout_report);
        cashBookReportLayoutLast10Txn = findViewById(R.id.cash_book_layout_report_last_10_txn);

        cashBookRadio.setChecked(false);
        cashBookReportRadio.setChecked(false);
        scrollviewCashBook.setVisibility(View.GONE);
        cashBookReportLayout.setVisibility(View.GONE);
        cash_book_edit_layout.setVisibility(View.GONE);
        cashBookReportLayoutLast10Txn.setVisibility(View.VISIBLE);
        progressBar_with_spinner = new ProgressDialog(HomeActivity.this);
        progressBar_with_spinner.setCancelable(false);
        progressBar_with_spinner.setMessage("Loading Last 10 Days Transaction Report ...");
        progressBar_with_spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_with_spinner.show();
        // The empty segments between the dates and the flags stand for a blank name and purpose.
        // No mobile segment follows the user type in this URL.
        new getReportSummary().execute(userDetails.getDomain() + "/api/cash-book-report-summary-data/All/All/"+from_date +"/"+to_date+"///true/true/false/"+userDetails.getUid() + "/" + userType);

        Toast.makeText(HomeActivity.this, "CAB Report ...",Toast.LENGTH_SHORT).show();
    }

    /**
     * Validates the entry form and saves a new transaction by encoding every field into the path
     * of the URL run by saveCabData. Only the first empty field gets an error, checked in the
     * order mode, name, purpose, amount. The three suggestion fetches are restarted so newly used
     * names, purposes and modes show up in later suggestions.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void saveCashAndBankBookDetail(View view) {
        spinner_type = findViewById(R.id.cab_spinner_type);
        spinner_mode= findViewById(R.id.cab_spinner_mode);
        date=  findViewById(R.id.cab_date);
        receivedfrom = findViewById(R.id.cab_receivedFrom);
        purpose =  findViewById(R.id.cab_purpose);
        reference = findViewById(R.id.cab_reference);
        amount = findViewById(R.id.cab_amount);
        remarks= findViewById(R.id.cab_remarks);
        bankdetails = findViewById(R.id.cab_bankdetails);
        mobileno = findViewById(R.id.cab_mobile);


        String type = spinner_type.getSelectedItem().toString();
        String cab_mode = spinner_mode.getSelectedItem().toString();
        String cab_date = date.getText().toString();
        String cab_receivedfrom= receivedfrom.getText().toString();
        String cab_purpose = purpose.getText().toString();
        String cab_reference = reference.getText().toString();
        String cab_amount = amount.getText().toString();
        String cab_remarks = remarks.getText().toString();
        String xtag = userDetails.getXtag();
        String id = userDetails.getUid();

        // The sub-type is read from the spinner the type listener made visible: purpose_type for
        // Payment, received_type otherwise.
        String typeof_transaction="";
        if(type.equals("Payment")){
            typeof_transaction = purpose_type.getSelectedItem().toString().trim();
        }
        else {
            typeof_transaction = received_type.getSelectedItem().toString().trim();
        }

        // As in the update path, bank details are sent only for Bank Transfer, with an empty
        // segment for any other mode.
        String cabbankdetails = "";
        if(cab_mode.equals("Bank Transfer")) {
            cabbankdetails = bankdetails.getText().toString();
        }
        String mobile_no = mobileno.getText().toString();

        if(TextUtils.isEmpty(cab_mode)){
            mode.setError("Mode is required");
        }
        else if (TextUtils.isEmpty(cab_receivedfrom)){
            receivedfrom.setError("Received From is required");
        }
        else if (TextUtils.isEmpty(cab_purpose)){
            purpose.setError("Purpose is required");
        }
        else if (TextUtils.isEmpty(cab_amount)){
            amount.setError("Amount is required");
        }
        else {
            progressBar_with_spinner= new ProgressDialog(HomeActivity.this);
            progressBar_with_spinner.setCancelable(false);
            progressBar_with_spinner.setMessage("Processing ...");
            progressBar_with_spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar_with_spinner.show();


            // Each value goes through Uri.encode so that slashes, spaces or other reserved
            // characters in, say, a remark cannot shift the path segments; a remark of a/b becomes
            // a%2Fb and stays one segment. Empty values still produce their slash, so each segment
            // keeps its position.
            new saveCabData().execute(userDetails.getDomain() +"/api/cash-book-data-saved/"+Uri.encode(type)+"/"+
                    Uri.encode(cab_mode)+"/"+Uri.encode(cab_receivedfrom)+"/"+Uri.encode(cab_purpose)+"/"+Uri.encode(cab_reference)+"/"+
                    Uri.encode(cab_amount)+"/"+Uri.encode(cab_remarks)+"/"+Uri.encode(cab_date)+"/"+Uri.encode(xtag)+"/"+Uri.encode(id)+"/"+Uri.encode(typeof_transaction)+"/"+
                    Uri.encode(cabbankdetails)+"/"+Uri.encode(mobile_no));

            new getAutoSuggestionCabReceivedFrom().execute(userDetails.getDomain() +"/api/cash-book-report-autosuggestion-name/"+userDetails.getUid());
            new getAutoSuggestionCabPurpose().execute(userDetails.getDomain() +"/api/cash-book-report-autosuggestion-purpose/"+userDetails.getUid());
            new getAutoSuggestionCabPayment().execute(userDetails.getDomain() +"/api/cash-book-report-autosuggestion-payment");
        }

        // This toast appears whether or not validation passed.
        Toast.makeText(HomeActivity.this, "Processing ...",Toast.LENGTH_SHORT).show();
    }

    /**
     * Button handler that clears the entry form; the work is done in resetForm.
     */
    public void onClickClearToResetForm(View view){
            resetForm();
    }

    /**
     * Returns the entry form to a new-transaction state. It sets today's date, moves every spinner
     * to its first item, clears all text fields and the stored record id, and shows the submit
     * button in place of update. Clearing cab_uni_id matters because an update sends it as
     * hidden_id.
     */
    private void resetForm() {
        // Today's date is taken from a new Calendar rather than the shared one, so the reset shows
        // today even after the pickers have moved that calendar.
        Date c = Calendar.getInstance().getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String sdf = df.format(c);

        spinner_type = findViewById(R.id.cab_spinner_type);
        spinner_mode = findViewById(R.id.cab_spinner_mode);
        date = findViewById(R.id.cab_date);
        receivedfrom = findViewById(R.id.cab_receivedFrom);
        purpose =  findViewById(R.id.cab_purpose);
        reference = findViewById(R.id.cab_reference);
        amount = findViewById(R.id.cab_amount);
        remarks= findViewById(R.id.cab_remarks);
        bankdetails = findViewById(R.id.cab_bankdetails);
        mobileno = findViewById(R.id.cab_mobile);
        cab_uni_id = findViewById(R.id.cab_uni_id);

        spinner_type.setSelection(0,true);
        spinner_mode.setSelection(0,true);
        purpose_type.setSelection(0,true);
        received_type.setSelection(0,true);
        date.setText(sdf);
        receivedfrom.setText("");
        purpose.setText("");
        reference.setText("");
        amount.setText("");
        remarks.setText("");
        bankdetails.setText("");
        mobileno.setText("");
        cab_uni_id.setText("");


        update_submit_btn.setVisibility(View.GONE);
        cab_submit_btn.setVisibility(View.VISIBLE);
}


    /**
     * Shows a modal message made of four parts separated by line breaks inside one HTML paragraph,
     * titled Cash And Bank Book, with buttonName as the only button, which just closes it. Callers
     * pass empty strings for unused parts, leaving blank lines. They may put tags such as <Br> in
     * the parts, since the whole string goes through Html.fromHtml.
     */
    private void alertDialog(String responseMsg, String Msg1, String Msg2, String Msg3, String buttonName) {
        AlertDialog.Builder builder;
        // The custom AlertDialog theme is applied only on Lollipop and later; earlier versions use
        // the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setMessage(Html.fromHtml("<p align='justify'><font color='#990660'>" + responseMsg + "<br>"
                        + Msg1 + "<br>"
                        + Msg2 + "<br>"
                        + Msg3 + "</font></p>")).setTitle(Html.fromHtml("Cash And Bank Book"))
                .setNegativeButton(buttonName, null)
                .show();
    }
    /**
     * Background logout call. It reads the whole response from the URL with HttpURLConnection,
     * then waits two seconds before finishing. onPostExecute acts only on jsonString, which stays
     * null after any exception, and then nothing happens.
     */
    public class updateLoggedInUserDetails extends AsyncTask<String, Void, Boolean> {
        String jsonString;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                String jsonResponse;
                while ((jsonResponse = bufferedReader.readLine()) != null) {
                    stringBuilder.append(jsonResponse + "\n");
                }
                bufferedReader.close();
                inputStream.close();
                httpURLConnection.disconnect();
                // trim drops the newline added after the last line.
                jsonString = stringBuilder.toString().trim();
                // The two-second pause comes after the response is read, so it delays the move to
                // the login screen in onPostExecute.
                Thread.sleep(2000);
            } catch (MalformedURLException e) {
                Log.d(TAG, "doInBackground: MalformedURLException " + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.d(TAG, "doInBackground: IOException " + e.getMessage());
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d(TAG, "doInBackground: InterruptedException " + e.getMessage());
            }
            // Returns false on every path; onPostExecute does not look at this value.
            return false;
        }


        @Override
        protected void onPostExecute(Boolean data) {
            // The body needs a success field and a data object. If data is missing, getJSONObject
            // throws and the user stays on this screen.
            if (jsonString != null) {
                try {
                    JSONObject jsonRootObject = new JSONObject(jsonString);
                    String responseStatus = jsonRootObject.getString("success");
                    JSONObject getDataList = jsonRootObject.getJSONObject("data");
                    Log.d(TAG, "succees data" + jsonRootObject);
                    Log.d(TAG, "data " + getDataList);
                    if("true".equals(responseStatus)){
                        // Clearing the task and finishing every activity of the affinity leaves
                        // LoginActivity as the only screen, so Back cannot return here.
                        Intent home = new Intent(getApplicationContext(), LoginActivity.class);
                        home.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(home);
                        ActivityCompat.finishAffinity(HomeActivity.this);
                        Toast.makeText(HomeActivity.this, UserXtag+ ", Has been logged Out", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(TAG, "doInBackground: " + "JSONException " + e.getMessage());

                }
            }
        }
    }

    /**
     * Logs the user out locally, then tells the server. The UserDetails preferences are wiped
     * completely by clear and committed synchronously before any network check. They are gone even
     * when the device is offline and the server call is skipped.
     */
    public void logout_user(View v) {
        SharedPreferences settings = getSharedPreferences("UserDetails", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Tag and id are read before clearing: the tag for the toast and the id for the logout
        // URL.
        UserXtag = settings.getString("xtag", "");
        final String UserId = settings.getString("uid", "");

        editor.putString("xtag", null);
        editor.putString("uid", null);
        editor.remove("xtag");
        editor.remove("uid");
        editor.clear();
        editor.commit();
        // delete autosuggestion
        SharedPreferences autoCompleteDataListData = getSharedPreferences("autoCompleteDataList", Context.MODE_PRIVATE);
        autoCompleteDataListData.getString("autoCompleteData", "0");
        SharedPreferences.Editor editorData = autoCompleteDataListData.edit();
        editorData.remove("autoCompleteData");
        editorData.clear();
        editorData.commit();

        // The server is told only when a connected network exists. Otherwise a toast reports the
        // missing connection and there is no move to the login screen.
        if (isNetworkAvailable()) {
            Toast.makeText(HomeActivity.this, "Processing ...",Toast.LENGTH_LONG).show();
            new updateLoggedInUserDetails().execute(userDetails.getDomain() +"/api/session-logout-authentication/"+UserId);
        } else {
            Toast.makeText(HomeActivity.this, "Internet Not Connected, Please Check Your Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * True only when there is an active network and it reports itself connected;
     * getActiveNetworkInfo returns null when there is none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Loads the detailed range report as HTML. Filters come from the report form. Name, mobile and
     * purpose are Uri-encoded because free text may hold slashes or spaces. Type, mode and dates
     * are sent as shown.
     */
    public void getCabReportData(View view) {
        spinner_report_type = findViewById(R.id.report_spinner_type);
        spinner_report_mode= findViewById(R.id.report_spinner_mode);
        report_from_date=  findViewById(R.id.report_from_date);
        report_to_date = findViewById(R.id.report_to_date);
        report_name = findViewById(R.id.report_name);
        report_purpose = findViewById(R.id.report_purpose);
        checkPhoneOrder = findViewById(R.id.checkPhoneOrder);
        checkOnlineOrder = findViewById(R.id.checkOnlineOrder);
        checkExcludeKhataDetail = findViewById(R.id.checkExcludeKhataDetail);
        reportRadio = findViewById(R.id.reportRadio);
        final RadioButton buyerRdBtn = findViewById(R.id.buyer_rd_btn);
        final RadioButton sellerRdBtn = findViewById(R.id.seller_rd_btn);
        report_mob = findViewById(R.id.report_mobile);

        // User type follows the same rule as elsewhere: buyer if that radio is checked, else
        // seller, else both.
        String userType = "both";
        if(buyerRdBtn.isChecked()){
            userType = "buyer";
        }else if(sellerRdBtn.isChecked()){
            userType = "seller";
        }

        // Once any report is requested, the result radios become visible so the user can switch
        // between data and summary.
        reportRadio.setVisibility(View.VISIBLE);

        String report_type = spinner_report_type.getSelectedItem().toString();
        String report_mode = spinner_report_mode.getSelectedItem().toString() ;
        String from_date = report_from_date.getText().toString() ;
        String to_date = report_to_date.getText().toString();
        String name = Uri.encode(report_name.getText().toString());
        String search_mob = Uri.encode(report_mob.getText().toString());
        String purpose = Uri.encode(report_purpose.getText().toString());
        Boolean checkphoneorder = checkPhoneOrder.isChecked();
        Boolean checkonlineorder = checkOnlineOrder.isChecked();
        Boolean checkExcKhataDtl = checkExcludeKhataDetail.isChecked();

        // For type All, both order flags are sent as true whatever the hidden checkboxes hold.
        if(report_type.equals("All")){
            checkphoneorder = true;
            checkonlineorder = true;
        }


        progressBar_with_spinner = new ProgressDialog(HomeActivity.this);
        progressBar_with_spinner.setCancelable(false);
        progressBar_with_spinner.setMessage("Loading Transaction Report ...");
        progressBar_with_spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_with_spinner.show();
        // Segment order is type, mode, from, to, name, purpose, phone-order, online-order,
        // exclude-Khata, user id, user type, mobile. Blank text gives an empty segment, so no name
        // produces //, and the positions stay fixed.
        new getReportData().execute(userDetails.getDomain() + "/api/cash-book-report-data/" + report_type + "/" + report_mode + "/" + from_date + "/" + to_date+ "/"+ name+ "/"+ purpose+ "/"+ checkphoneorder +  "/"+ checkonlineorder  + "/"+ checkExcKhataDtl + "/" +userDetails.getUid() + "/" + userType + "/" + search_mob);
    }

    /**
     * Result radio for detailed data. It unchecks the summary radio and runs the same load as
     * getCabReportData.
     */
    public void getReportDataRadio(View view){
        radioGetReportSummaryWeb = findViewById(R.id.radioGetReportSummaryWeb);
        radioGetReportSummaryWeb.setChecked(false);
        getCabReportData(view);
    }

    /**
     * Result radio for the summary. It collects the same filters as getCabReportData and sends
     * them to the summary endpoint. It checks the summary radio and clears the data radio so the
     * pair shows which view is loaded.
     */
    public void getReportSummaryRadio(View view) {
        spinner_report_type = findViewById(R.id.report_spinner_type);
        spinner_report_mode= findViewById(R.id.report_spinner_mode);
        report_from_date=  findViewById(R.id.report_from_date);
        report_to_date = findViewById(R.id.report_to_date);
        report_name = findViewById(R.id.report_name);
        report_purpose = findViewById(R.id.report_purpose);
        checkPhoneOrder = findViewById(R.id.checkPhoneOrder);
        checkOnlineOrder = findViewById(R.id.checkOnlineOrder);
        checkExcludeKhataDetail = findViewById(R.id.checkExcludeKhataDetail);
        reportRadio = findViewById(R.id.reportRadio);
        reportRadio.setVisibility(View.VISIBLE);
        report_mob = findViewById(R.id.report_mobile);

        final RadioButton buyerRdBtn = findViewById(R.id.buyer_rd_btn);
        final RadioButton sellerRdBtn = findViewById(R.id.seller_rd_btn);

        String userType = "both";
        if(buyerRdBtn.isChecked()){
            userType = "buyer";
        }else if(sellerRdBtn.isChecked()){
            userType = "seller";
        }

        String report_type = spinner_report_type.getSelectedItem().toString();
        String report_mode = spinner_report_mode.getSelectedItem().toString() ;
        String from_date = report_from_date.getText().toString() ;
        String to_date = report_to_date.getText().toString();
        String name = Uri.encode(report_name.getText().toString());
        String search_mob = Uri.encode(report_mob.getText().toString());
        String purpose = Uri.encode(report_purpose.getText().toString());
        Boolean checkphoneorder = checkPhoneOrder.isChecked();
        Boolean checkonlineorder = checkOnlineOrder.isChecked();
        Boolean checkExcKhataDtl = checkExcludeKhataDetail.isChecked();
        if(report_type.equals("All")){
            checkphoneorder = true;
            checkonlineorder = true;
        }

        // These two radios are set here, not by the click, so they stay paired even when this
        // method is reached another way.
        radioGetReportDataWeb = findViewById(R.id.radioGetReportDataWeb);
        radioGetReportDataWeb.setChecked(false);
        radioGetReportSummaryWeb = findViewById(R.id.radioGetReportSummaryWeb);
        radioGetReportSummaryWeb.setChecked(true);

        progressBar_with_spinner = new ProgressDialog(HomeActivity.this);
        progressBar_with_spinner.setCancelable(false);
        progressBar_with_spinner.setMessage("Loading Transaction Summary ...");
        progressBar_with_spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_with_spinner.show();
        new getReportSummary().execute(userDetails.getDomain() + "/api/cash-book-report-summary-data/" + report_type + "/" + report_mode + "/" + from_date + "/" + to_date+ "/"+ name+ "/"+ purpose+ "/"+ checkphoneorder +  "/"+ checkonlineorder + "/"+ checkExcKhataDtl + "/"+userDetails.getUid() + "/" + userType+ "/" + search_mob);
    }

    /**
     * Button entry point. The work lives in downloadCSVFileRequestPermission so the permission
     * callback can run it again.
     */
    public void downloadCSVFile(View view){
        downloadCSVFileRequestPermission();
    }

    /**
     * Collects the report filters just as the report methods do. Once storage permission is held,
     * it starts two downloads from the same filters: one for the transaction rows and one for the
     * summary. The detail task writes msg with its file name, and the summary task shows both
     * names in one dialog.
     */
    public void downloadCSVFileRequestPermission() {
        spinner_report_type = findViewById(R.id.report_spinner_type);
        spinner_report_mode= findViewById(R.id.report_spinner_mode);
        report_from_date=  findViewById(R.id.report_from_date);
        report_to_date = findViewById(R.id.report_to_date);
        report_name = findViewById(R.id.report_name);
        report_purpose = findViewById(R.id.report_purpose);
        checkPhoneOrder = findViewById(R.id.checkPhoneOrder);
        checkOnlineOrder = findViewById(R.id.checkOnlineOrder);
        checkExcludeKhataDetail = findViewById(R.id.checkExcludeKhataDetail);
        reportRadio = findViewById(R.id.reportRadio);
        report_mob = findViewById(R.id.report_mobile);
        reportRadio.setVisibility(View.VISIBLE);

        final RadioButton buyerRdBtn = findViewById(R.id.buyer_rd_btn);
        final RadioButton sellerRdBtn = findViewById(R.id.seller_rd_btn);

        String userType = "both";
        if(buyerRdBtn.isChecked()){
            userType = "buyer";
        }else if(sellerRdBtn.isChecked()){
            userType = "seller";
        }

        String report_type = spinner_report_type.getSelectedItem().toString();
        String report_mode = spinner_report_mode.getSelectedItem().toString() ;
        String from_date = report_from_date.getText().toString() ;
        String to_date = report_to_date.getText().toString();
        String name = Uri.encode(report_name.getText().toString());
        String search_mob = Uri.encode(report_mob.getText().toString());
        String purpose = Uri.encode(report_purpose.getText().toString());
        Boolean checkphoneorder = checkPhoneOrder.isChecked();
        Boolean checkonlineorder = checkOnlineOrder.isChecked();
        Boolean checkExcKhataDtl = checkExcludeKhataDetail.isChecked();
        if(report_type.equals("All")){
            checkphoneorder = true;
            checkonlineorder = true;
        }

        // Unlike the other dialogs, the user can cancel this one. The summary download dismisses
        // it once its file is saved.
        progressBar_with_spinner = new ProgressDialog(HomeActivity.this);
        progressBar_with_spinner.setCancelable(true);
        progressBar_with_spinner.setMessage("Downloading CSV files ...");
        progressBar_with_spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_with_spinner.show();

        // downloads only start once storage permission is held; otherwise onRequestPermissionsResult retries
        if(haveStoragePermission()){
            new downloadcsvdetailfile().execute(userDetails.getDomain() + "/api/cash-book-report-csv-data/" + report_type + "/" + report_mode + "/" + from_date + "/" + to_date+ "/"+ name+ "/"+ purpose+ "/"+ checkphoneorder +  "/"+ checkonlineorder + "/"+ checkExcKhataDtl + "/"+userDetails.getUid() + "/" + userType+ "/" + search_mob);
            new downloadcsvsummaryfile().execute(userDetails.getDomain() + "/api/cash-book-report-csv-summary-data/" + report_type + "/" + report_mode + "/" + from_date + "/" + to_date+ "/"+ name+ "/"+ purpose+ "/"+ checkphoneorder +  "/"+ checkonlineorder + "/"+ checkExcKhataDtl + "/"+userDetails.getUid() + "/" + userType+ "/" + search_mob);
        }
    }

    /**
     * Fetches the detail rows as a JSON array of arrays and writes them as CSV to the public
     * Downloads folder under a timestamped name. A null result from HttpHandler counts as failure
     * and is only logged.
     */
    private class downloadcsvdetailfile extends AsyncTask<String, Void, Boolean>{
        String jsonStr;
        TextView resulthtmldata;
        WebView resulthtmldataWeb;
        WebView resulthtmlsummaryWeb;

        @Override
        protected Boolean doInBackground(String... params) {
            Log.d(TAG, "Summary detail API:" + params[0]);
            HttpHandler httpHandler = new HttpHandler();
            jsonStr = httpHandler.makeServiceCall(params[0]);
            Log.d(TAG, "doInBackground: jsonString" + jsonStr);

            if(jsonStr != null){
                return true;
            }else{
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if(success){
                try {
                    StringBuilder data = new StringBuilder();
                    // The body must be an array whose elements are row arrays. A body that is not
                    // a JSON array raises JSONException, and nothing is written.
                    JSONArray jsonCSVArray = new JSONArray(jsonStr);
                    Log.d(TAG, "No Data length"+ jsonCSVArray.length());
                    // An empty array writes no file and leaves msg as it was.
                    if(jsonCSVArray.length() != 0){
                        for(int i = 0; i<jsonCSVArray.length(); i++){
                            // optJSONArray returns null for an element that is not an array.
                            JSONArray jsonArray = jsonCSVArray.optJSONArray(i);

                            for(int j=0; j< jsonArray.length(); j++){
                                String cell = jsonArray.getString(j);
                                // A cell containing a comma, quote, carriage return or newline is
                                // wrapped in quotes with its inner quotes doubled, so a"b,c is
                                // written as "a""b,c". Other cells go out as they are. Every cell,
                                // the last included, is followed by a comma.
                                data.append((cell.matches("(?s).*[,\"\r\n].*") ? "\"" + cell.replace("\"", "\"\"") + "\"" : cell) + ",");
                                Log.d(TAG, "onPostExecute: CSV json data j : "+jsonArray.getString(j));
                            }
                            data.append("\n");
                        }
                        try {
                            // The timestamp runs from day to second in ddMMyyyyHHmmss order, so
                            // exports made in different seconds get different names.
                            String tmstp = new SimpleDateFormat("ddMMyyyyHHmmss").format(Calendar.getInstance().getTime());
                            // Writes only when external storage is mounted. Otherwise a toast
                            // reports it and no file is made.
                            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                                File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                                File file1 = new File(sdCard.getAbsolutePath());
                                if(!file1.exists()){
                                    file1.mkdir();
                                }
                                // The detail file name uses the CAB_transaction_ prefix; the
                                // summary task uses CAB_Summary_.
                                File file = new File(file1,"CAB_transaction_"+tmstp+".csv");
                                Log.d(TAG, "loacation :" + file);
                                FileOutputStream fileOutputStream=new FileOutputStream(file);
                                fileOutputStream.write((data.toString()).getBytes());
                                fileOutputStream.flush();

                                fileOutputStream.close();

                                // Kept for the summary dialog, which prints it as the first listed
                                // file.
                                msg = "1.) CAB_transaction_"+tmstp+".csv";
                                Toast.makeText(HomeActivity.this,"CSV file Saved", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(HomeActivity.this,"SD Card Not Found", Toast.LENGTH_SHORT).show();
                            }
                            getApplicationContext();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "DownloadCSVFile-> onPostExecute: msg : success");
            } else {
                Log.d(TAG, "DownloadCSVFile -> onPostExecute: msg : something went wrong");
            }
        }
    }

// CSV summary download

private class downloadcsvsummaryfile extends AsyncTask<String, Void, Boolean>{
    String jsonStr;
    TextView resulthtmldata;
    WebView resulthtmldataWeb;
    WebView resulthtmlsummaryWeb;

    /**
     * Summary counterpart of the detail download: the same fetch, the same array-of-arrays parsing
     * and the same folder. It writes CAB_Summary_ files and finishes the pair by dismissing the
     * progress dialog and listing both file names.
     */
    @Override
    protected Boolean doInBackground(String... params) {
        Log.d(TAG, "Summary detail API:" + params[0]);
        HttpHandler httpHandler = new HttpHandler();
        jsonStr = httpHandler.makeServiceCall(params[0]);
        Log.d(TAG, "doInBackground: jsonString" + jsonStr);

        if(jsonStr != null){
            return true;
        }else{
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if(success){

            try {
                StringBuilder data = new StringBuilder();
                JSONArray jsonCSVArray = new JSONArray(jsonStr);
                Log.d(TAG, "No Data length"+ jsonCSVArray.length());
                if(jsonCSVArray.length() != 0){
                    for(int i = 0; i<jsonCSVArray.length(); i++){
                        JSONArray jsonArray = jsonCSVArray.optJSONArray(i);

                        for(int j=0; j< jsonArray.length(); j++){
                            // Summary cells are appended as received, each followed by a comma,
                            // without the quoting used for detail cells.
                            data.append(jsonArray.getString(j) + ",");
                            Log.d(TAG, "onPostExecute: CSV json data j : "+jsonArray.getString(j));
                        }
                        data.append("\n");
                    }
                    try {
                        String tmstp = new SimpleDateFormat("ddMMyyyyHHmmss").format(Calendar.getInstance().getTime());
                        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                            File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            File file1 = new File(sdCard.getAbsolutePath());
                            if(!file1.exists()){
                                file1.mkdir();
                            }
                            File file = new File(file1,"CAB_Summary_"+tmstp+".csv");
                            Log.d(TAG, "loacation :" + file);
                            FileOutputStream fileOutputStream=new FileOutputStream(file);
                            fileOutputStream.write((data.toString()).getBytes());
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            // msg holds the detail file name if the detail download saved one; it
                            // is read at the moment this task finishes.
                            String msg1 = msg;
                            String  msg2= "2.) CAB_Summary_"+tmstp+".csv";
                            progressBar_with_spinner.dismiss();
                            // Tags in these strings are rendered by Html.fromHtml inside
                            // alertDialog. file1 prints as the Downloads folder path.
                            alertDialog("<Br>CSV File Downloaded<Br>", msg1, msg2,"<br>Location : "+file1,"Close");
                            Toast.makeText(HomeActivity.this,"Summary CSV file Saved", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(HomeActivity.this,"SD Card Not Found", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "DownloadCSVFile-> onPostExecute: msg : success");
        } else {
            Log.d(TAG, "DownloadCSVFile -> onPostExecute: msg : something went wrong");
        }
    }
}


    /**
     * Fetches summary HTML and shows it in the summary WebView of the panel whose top-level radio
     * is checked: either the range report panel or the last-ten-days panel. In that panel the data
     * WebView is hidden so only the summary shows.
     */
    private class getReportSummary extends AsyncTask<String, Void, Boolean>{
        String jsonStr;
        TextView resulthtmldata;
        WebView resulthtmldataWeb;
        WebView resulthtmlsummaryWeb;
        @Override
        protected Boolean doInBackground(String... params) {
            Log.d(TAG, "Summary detail API:" + params[0]);
            HttpHandler httpHandler = new HttpHandler();
            jsonStr = httpHandler.makeServiceCall(params[0]);
            Log.d(TAG, "doInBackground: jsonString" + jsonStr);

            if(jsonStr != null){
                return true;
            }else{
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            cashBankReportRadioLast10Txn = findViewById(R.id.cash_book_report_last_10_txn);
            cashBookReportRadio = findViewById(R.id.cash_book_report);
            // The radios are read when the response arrives, not when the request started. If the
            // user switches panels while loading, the result goes to the newly chosen panel.
            Boolean last_10_txn = cashBankReportRadioLast10Txn.isChecked();
            Boolean report_radio = cashBookReportRadio.isChecked();
            if(success){
                if(report_radio){

                resulthtmldataWeb = findViewById(R.id.reportHtmldataWeb);
                resulthtmldataWeb.setVisibility(View.GONE);
                resulthtmlsummaryWeb = findViewById(R.id.reportHtmlsummaryWeb);
                resulthtmlsummaryWeb.setVisibility(View.VISIBLE);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    // The HTML is loaded as a UTF-8 data string with no base URL.
                    resulthtmlsummaryWeb.loadDataWithBaseURL(null,jsonStr,"text/html","utf-8",null);
                }else{
                    resulthtmlsummaryWeb.loadDataWithBaseURL(null,jsonStr,"text/html","utf-8",null);
                }
                     progressBar_with_spinner.dismiss();
                    Log.d(TAG, "SummaryDetail last10txn -> onPostExecute: msg : success");
                }else if(last_10_txn){

                    resulthtmldataWeb = findViewById(R.id.reportHtmldataWebLast10Txn);
                    resulthtmldataWeb.setVisibility(View.GONE);
                    resulthtmlsummaryWeb = findViewById(R.id.reportHtmlsummaryWebLast10Txn);
                    resulthtmlsummaryWeb.setVisibility(View.VISIBLE);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        resulthtmlsummaryWeb.loadDataWithBaseURL(null,jsonStr,"text/html","utf-8",null);
                    }else{
                        resulthtmlsummaryWeb.loadDataWithBaseURL(null,jsonStr,"text/html","utf-8",null);
                    }
                    progressBar_with_spinner.dismiss();
                    Log.d(TAG, "SummaryDetail last10txn -> onPostExecute: msg : success");
                }

            }else{
                progressBar_with_spinner.dismiss();
                Log.d(TAG, "SummaryDetail -> onPostExecute: msg : something went wrong");
            }
        }
    }



    /**
     * Summary radio of the last-ten-days panel. It uses the same range and fixed filters as
     * navigateCashBookReportLast10Txn and clears the data radio.
     */
    public void getReportSummaryRadioLast10Txn(View view) {
        String myFormat="dd-MM-yyyy";
        SimpleDateFormat sdf= new SimpleDateFormat(myFormat, Locale.US);
        Calendar currentCal = Calendar.getInstance();
        String to_date=sdf.format(currentCal.getTime());

        int day=-10;
        currentCal.add(Calendar.DATE,day);
        // Ten days back from today, computed with Calendar.add so month ends are crossed
        // correctly.
        String from_date=sdf.format(currentCal.getTime());
        final RadioButton buyerRdBtn = findViewById(R.id.buyer_rd_btn);
        final RadioButton sellerRdBtn = findViewById(R.id.seller_rd_btn);

        String userType = "both";
        if(buyerRdBtn.isChecked()){
            userType = "buyer";
        }else if(sellerRdBtn.isChecked()){
            userType = "seller";
        }
        radioGetReportDataWeb = findViewById(R.id.radioGetReportDataWebLast10Txn);
        radioGetReportDataWeb.setChecked(false);

        progressBar_with_spinner = new ProgressDialog(HomeActivity.this);
        progressBar_with_spinner.setCancelable(false);
        progressBar_with_spinner.setMessage("Loading Last 10 Days Summary ...");
        progressBar_with_spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_with_spinner.show();
        new getReportSummary().execute(userDetails.getDomain() + "/api/cash-book-report-summary-data/All/All/"+from_date +"/"+to_date+"///true/true/false/"+userDetails.getUid() + "/" + userType);
    }
    /**
     * Data radio of the last-ten-days panel. It sends the fixed ten-day filters to the detail
     * endpoint and clears the summary radio.
     */
    public void getReportDataRadioLast10Txn(View view) {
        String myFormat="dd-MM-yyyy";
        SimpleDateFormat sdf= new SimpleDateFormat(myFormat, Locale.US);
        Calendar currentCal = Calendar.getInstance();
        String to_date=sdf.format(currentCal.getTime());

        int day=-10;
        currentCal.add(Calendar.DATE,day);
        String from_date=sdf.format(currentCal.getTime());
        final RadioButton buyerRdBtn = findViewById(R.id.buyer_rd_btn);
        final RadioButton sellerRdBtn = findViewById(R.id.seller_rd_btn);

        String userType = "both";
        if(buyerRdBtn.isChecked()){
            userType = "buyer";
        }else if(sellerRdBtn.isChecked()){
            userType = "seller";
        }
        radioGetReportSummaryWeb = findViewById(R.id.radioGetReportSummaryWebLast10Txn);
        radioGetReportSummaryWeb.setChecked(false);

        progressBar_with_spinner = new ProgressDialog(HomeActivity.this);
        progressBar_with_spinner.setCancelable(false);
        progressBar_with_spinner.setMessage("Loading Last 10 Days Transaction Report ...");
        progressBar_with_spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar_with_spinner.show();
        new getReportData().execute(userDetails.getDomain() + "/api/cash-book-report-data/All/All/"+from_date +"/"+to_date+"///true/true/false/"+userDetails.getUid() + "/" + userType  );


    }
    /**
     * Mirror of getReportSummary for the detailed rows. In the checked panel the data WebView is
     * shown and filled, and the summary WebView is hidden.
     */
    private class getReportData extends AsyncTask<String, Void, Boolean>{
        String jsonStr;
        TextView resulthtmldata;
        WebView resulthtmldataWeb;
        WebView resulthtmlsummaryWeb;
        @Override
        protected Boolean doInBackground(String... params) {
            Log.d(TAG, "shop details API:" + params[0]);
            HttpHandler httpHandler = new HttpHandler();
            jsonStr = httpHandler.makeServiceCall(params[0]);
            Log.d(TAG, "doInBackground: jsonString" + jsonStr);

            if(jsonStr != null){
                return true;
            }else{
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            cashBankReportRadioLast10Txn = findViewById(R.id.cash_book_report_last_10_txn);
            cashBookReportRadio = findViewById(R.id.cash_book_report);
            Boolean last_10_txn = cashBankReportRadioLast10Txn.isChecked();
            Boolean report_radio = cashBookReportRadio.isChecked();
            if(success){
                if(report_radio){
                    resulthtmlsummaryWeb = findViewById(R.id.reportHtmlsummaryWeb);
                    resulthtmlsummaryWeb.setVisibility(View.GONE);
                    resulthtmldataWeb = findViewById(R.id.reportHtmldataWeb);
                    resulthtmldataWeb.setVisibility(View.VISIBLE);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        resulthtmldataWeb.loadDataWithBaseURL(null,jsonStr,"text/html","utf-8",null);
                    }else{
                        resulthtmldataWeb.loadDataWithBaseURL(null,jsonStr,"text/html","utf-8",null);
                    }
                    progressBar_with_spinner.dismiss();
                    Log.d(TAG, "GetDetail- msg: Success");
                }else if(last_10_txn){

                    resulthtmlsummaryWeb = findViewById(R.id.reportHtmlsummaryWebLast10Txn);
                    resulthtmlsummaryWeb.setVisibility(View.GONE);
                    resulthtmldataWeb = findViewById(R.id.reportHtmldataWebLast10Txn);
                    resulthtmldataWeb.setVisibility(View.VISIBLE);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        resulthtmldataWeb.loadDataWithBaseURL(null,jsonStr,"text/html","utf-8",null);
                    }else{
                        resulthtmldataWeb.loadDataWithBaseURL(null,jsonStr,"text/html","utf-8",null);
                    }
                    progressBar_with_spinner.dismiss();
                    Log.d(TAG, "GetDetail- msg: Success");
                }

            }else{
                progressBar_with_spinner.dismiss();
                Log.d(TAG, "GetDetail- msg: something went wrong");
            }
        }
    }

    /**
     * Runs the save URL built by saveCashAndBankBookDetail. Success needs a JSON body whose
     * success field reads "true"; then the success dialog is shown and the form reset. The
     * progress dialog is dismissed after either outcome.
     */
    private class saveCabData extends AsyncTask<String, Void, Boolean> {
        String jsonStr;
        @Override
        protected Boolean doInBackground(String... params) {
            Log.d(TAG, "shop details API:" + params[0]);
            HttpHandler httpHandler = new HttpHandler();
            jsonStr = httpHandler.makeServiceCall(params[0]);
            Log.d(TAG, "doInBackground: jsonString" + jsonStr);

            if(jsonStr != null){
                // compareTo equal to 0 is an exact string match, so a value such as True or one
                // with spaces counts as failure.
                try {
                    JSONObject jsonRootObj = new JSONObject(jsonStr);
                    if (jsonRootObj.getString("success").compareTo("true") == 0) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if(success){
                try {
                    JSONObject jsonRootObject1 = new JSONObject(jsonStr);
                    // If msg is missing, getString throws and both the dialog and the reset are
                    // skipped; the progress dialog is still dismissed below.
                    jsonRootObject1.getString("msg");
                    alertDialog("", "", "Transaction Successfully Saved.","","Ok");
                    resetForm();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(TAG, "doInBackground: JSONException" + e.getMessage());
                }
            }else{
                Log.d(TAG, "onPostExecute: json response problem");
            }
            progressBar_with_spinner.dismiss();
        }
    }
    /**
     * Caches the name suggestions in the autoSuggestionForReceivedfrom preferences as numbered
     * keys plus a TotalNoSuggestion count. It does not refresh any view itself. getSuggestionList
     * reads this cache when the purpose task completes.
     */
    private class getAutoSuggestionCabReceivedFrom extends AsyncTask<String, Void, Boolean> {
        String jsonStr;

        @Override
        protected Boolean doInBackground(String... params) {
            Log.d(TAG, "shop details API:" + params[0]);
            HttpHandler httpHandler = new HttpHandler();
            jsonStr = httpHandler.makeServiceCall(params[0]);
            Log.d(TAG, "doInBackground: jsonString" + jsonStr);

            if(jsonStr != null){
                try {
                    JSONObject jsonRootObj = new JSONObject(jsonStr);
                    if (jsonRootObj.getString("success").compareTo("true") == 0) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if(success){
                try {

                    SharedPreferences settings = getSharedPreferences("autoSuggestionForReceivedfrom", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    JSONObject jsonListObj = new JSONObject(jsonStr);
                    JSONArray jsonArray = jsonListObj.getJSONArray("data");
                    String autosuggestionReceivedfrom[] = new String[jsonArray.length()];
                    int TotalNoSuggestion = 0;
                    for (int i=0 ; i<jsonArray.length();i++){
                        autosuggestionReceivedfrom[i] = jsonArray.getString(i);
                        Log.d(TAG, "autosuggestionReceivedfrom" + i + " - " + autosuggestionReceivedfrom[i]);
                        // Keys run autosuggestionReceivedfrom0, autosuggestionReceivedfrom1 and so
                        // on, overwritten in place. A shorter list leaves older higher-numbered
                        // keys behind, and the count keeps them from being read.
                        editor.putString("autosuggestionReceivedfrom"+i,autosuggestionReceivedfrom[i]);
                        TotalNoSuggestion++;

                    }
                    // The count is stored as a string because getSuggestionList reads it with
                    // getString and parses it.
                    editor.putString("TotalNoSuggestion",String.valueOf(TotalNoSuggestion));
                    editor.commit();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(TAG, "doInBackground: JSONException" + e.getMessage());
                }
            }else{
                Log.d(TAG, "onPostExecute: json response problem");
            }
        }
    }

    /**
     * Caches purpose suggestions the same way under autoSuggestionForPurpose, then rebuilds both
     * suggestion adapters through getSuggestionList.
     */
    private class getAutoSuggestionCabPurpose extends AsyncTask<String, Void, Boolean> {
        String jsonStr;
        TextView resulthtmldata;
        WebView resulthtmldataWeb;
        WebView resulthtmlsummaryWeb;
        @Override
        protected Boolean doInBackground(String... params) {
            Log.d(TAG, "shop details API:" + params[0]);
            HttpHandler httpHandler = new HttpHandler();
            jsonStr = httpHandler.makeServiceCall(params[0]);
            Log.d(TAG, "doInBackground: jsonString" + jsonStr);

            if(jsonStr != null){
                try {
                    JSONObject jsonRootObj = new JSONObject(jsonStr);
                    if (jsonRootObj.getString("success").compareTo("true") == 0) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if(success){
                try {

                    SharedPreferences settings = getSharedPreferences("autoSuggestionForPurpose", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    int TotalNoSuggestion = 0;
                    JSONObject jsonListObj = new JSONObject(jsonStr);
                    JSONArray jsonArray = jsonListObj.getJSONArray("data");
                    String autosuggestionPurpose[] = new String[jsonArray.length()];
                    for (int i=0 ; i<jsonArray.length();i++){
                        autosuggestionPurpose[i] = jsonArray.getString(i);
                        Log.d(TAG, "autosuggestionPurpose" + i + " - " + autosuggestionPurpose[i]);
                        editor.putString("autosuggestionPurpose"+i,autosuggestionPurpose[i]);
                        TotalNoSuggestion++;

                    }
                    editor.putString("TotalNoSuggestion",String.valueOf(TotalNoSuggestion));
                    editor.commit();
                    // Called after commit, which writes synchronously, so getSuggestionList reads
                    // the list just stored.
                    getSuggestionList();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(TAG, "doInBackground: JSONException" + e.getMessage());
                }
            }else{
                Log.d(TAG, "onPostExecute: json response problem");
            }
        }
    }

    /**
     * Caches payment modes under DropDownPayment with a TotalNoItem count, then fills the entry
     * and report mode spinners through getDropDownPaymentList.
     */
    private class getAutoSuggestionCabPayment extends AsyncTask<String, Void, Boolean> {
        String jsonStr;
        TextView resulthtmldata;
        WebView resulthtmldataWeb;
        WebView resulthtmlsummaryWeb;
        @Override
        protected Boolean doInBackground(String... params) {
            Log.d(TAG, "shop details API:" + params[0]);
            HttpHandler httpHandler = new HttpHandler();
            jsonStr = httpHandler.makeServiceCall(params[0]);
            Log.d(TAG, "doInBackground: jsonString" + jsonStr);

            if(jsonStr != null){
                try {
                    JSONObject jsonRootObj = new JSONObject(jsonStr);
                    if (jsonRootObj.getString("success").compareTo("true") == 0) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if(success){
                try {

                    SharedPreferences settings = getSharedPreferences("DropDownPayment", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    int TotalNoItem = 0;
                    JSONObject jsonListObj = new JSONObject(jsonStr);
                    JSONArray jsonArray = jsonListObj.getJSONArray("data");
                    String dropdownPayment[] = new String[jsonArray.length()];
                    for (int i=0 ; i<jsonArray.length();i++){
                        dropdownPayment[i] = jsonArray.getString(i);
                        Log.d(TAG, "dropdownPayment" + i + " - " + dropdownPayment[i]);
                        // Keys run dropdownPayment0, dropdownPayment1 and so on, matching the
                        // names getDropDownPaymentList reads back.
                        editor.putString("dropdownPayment"+i,dropdownPayment[i]);
                        TotalNoItem++;

                    }
                    editor.putString("TotalNoItem",String.valueOf(TotalNoItem));
                    editor.commit();
                    // Called after the synchronous commit, so the spinners and modofpayopt get the
                    // modes just fetched.
                    getDropDownPaymentList();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(TAG, "doInBackground: JSONException" + e.getMessage());
                }
            }else{
                Log.d(TAG, "onPostExecute: json response problem");
            }
        }
    }

}
