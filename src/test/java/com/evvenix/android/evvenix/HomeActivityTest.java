/*
 * Drives the home screen against the test server: start-up loading of the user tag, payment modes
 * and suggestions, recording, searching and editing transactions, filtered reports, the last-ten
 * view, CSV export, logout, and the form's validation and mode rules. recorded(...) seeds server
 * transactions before open(), and server.failing names endpoints that should fail. The small
 * helpers type, select, click and read views; alert() waits for the result dialog, and search()
 * and row() reach list rows the way a user would.
 */
package com.evvenix.android.evvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

public class HomeActivityTest extends StandInCase {
    HomeActivity home;

    HomeActivity open() throws InterruptedException {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // open() returns only after the report-mode spinner holds its six entries, and the tests
        // treat that as the point where start-up loading is done.
        waitFor(() -> ((Spinner) home.findViewById(R.id.report_spinner_mode)).getCount() == 6);
        return home;
    }

    void type(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    void click(int id) {
        home.findViewById(id).performClick();
    }

    /**
     * Every item equal to the text gets selected, so with duplicates the last match wins, and an
     * absent item leaves the selection unchanged.
     */
    void select(int id, String item) throws InterruptedException {
        Spinner spinner = home.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        }
        // The always-true wait gives the selection's listener its turn before the caller checks
        // toasts or visibility.
        waitFor(() -> true);
    }

    String alert() throws InterruptedException {
        // The newest dialog may not yet be the result AlertDialog, so this waits until it is and
        // then reads its message text.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Opens the edit panel, runs the search and waits until the list has an adapter, which happens
     * once results are in.
     */
    RecyclerView search() throws InterruptedException {
        click(R.id.cab_edit);
        click(R.id.search_cab_btn);
        RecyclerView list = home.findViewById(R.id.mainlist);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The list's row at a position, scrolled to as a user would. */
    View row(RecyclerView list, int position) throws InterruptedException {
        // A RecyclerView only binds rows near the visible area, and
        // findViewHolderForAdapterPosition returns null for unbound rows, hence the scroll and the
        // wait.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void openShowsTheUserAndLoadsSuggestionsAndModes() throws Exception {
        // The launcher intent must resolve to the home screen itself.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        // The two seeded transactions give two distinct names, which is why the name adapter
        // starts with a count of 2.
        recorded("Payment", "Cash", "Ravi Traders", "Shop Rent", "500");
        recorded("Receipt", "Cash", "Mohan", "Sale", "900");

        open();

        assertEquals("ramesh_stores", text(R.id.cab_user_xtag));
        Spinner modes = home.findViewById(R.id.cab_spinner_mode);
        assertEquals("Cash", modes.getItemAtPosition(0));
        assertEquals("Khata (On Account)", modes.getItemAtPosition(4));
        assertEquals("All", ((Spinner) home.findViewById(R.id.report_spinner_mode)).getItemAtPosition(0));
        AutoCompleteTextView name = home.findViewById(R.id.cab_receivedFrom);
        assertEquals(3, name.getThreshold());
        assertEquals(2, name.getAdapter().getCount());
        // "Rav" meets the threshold of 3 and matches only "Ravi Traders", so the filtered count
        // drops from 2 to 1.
        name.setText("Rav");
        waitFor(() -> name.getAdapter().getCount() == 1);
        assertEquals("Ravi Traders", name.getAdapter().getItem(0).toString());
        assertEquals("Shop Rent", ((AutoCompleteTextView) home.findViewById(R.id.report_purpose)).getAdapter().getItem(0).toString());
        // The default user sees the user-type panel; the buyer test below checks that it is
        // hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_type_panel).getVisibility());
    }

    @Test
    public void recordingATransactionSendsTheFormAndResetsIt() throws Exception {
        open();
        select(R.id.cab_spinner_type, "Payment");
        select(R.id.cab_spinner_mode, "Bank Transfer");
        select(R.id.purpose_type, "Advance Paid");
        // The name, purpose and remarks contain /, #, ? and %, and the server must receive each of
        // them exactly as typed.
        type(R.id.cab_receivedFrom, "Ravi/Sons Traders");
        type(R.id.cab_mobile, "9845012345");
        type(R.id.cab_purpose, "Shop Rent #2?");
        type(R.id.cab_amount, "1500.5");
        type(R.id.cab_remarks, "50% now");
        type(R.id.cab_bankdetails, "HDFC 1234");

        click(R.id.cab_submit);

        assertEquals("Transaction Successfully Saved.", alert().trim());
        Map<String, String> saved = server.transactions.get(0);
        assertEquals("Payment", saved.get("txn_type"));
        assertEquals("Bank Transfer", saved.get("txn_mode_of_payment"));
        assertEquals("Ravi/Sons Traders", saved.get("txn_name"));
        assertEquals("Shop Rent #2?", saved.get("txn_purpose"));
        // No reference was typed, so the reference field arrives as an empty string rather than
        // missing.
        assertEquals("", saved.get("txn_reference"));
        assertEquals("1500.5", saved.get("txn_amount"));
        assertEquals("50% now", saved.get("txn_remarks"));
        assertEquals("Advance Paid", saved.get("txn_purpose_type"));
        assertEquals("HDFC 1234", saved.get("txn_bankdetails"));
        assertEquals("9845012345", saved.get("txn_mobile_no"));
        // After a successful save the form resets, with the date back to today and the name
        // cleared.
        assertEquals(TODAY, text(R.id.cab_date));
        assertEquals("", text(R.id.cab_receivedFrom));
    }

    @Test
    public void findingTransactionsListsThem() throws Exception {
        recorded("Receipt", "Cash", "Mohan", "Sale", "900");
        open();

        RecyclerView list = search();

        assertEquals(View.VISIBLE, home.findViewById(R.id.edit_layout).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals(TODAY, ((TextView) row.findViewById(R.id.cabb_trans_date)).getText().toString());
        // The stored amount "900" is shown with two decimals as "900.00".
        assertEquals("900.00", ((TextView) row.findViewById(R.id.cabb_amt)).getText().toString());
        assertEquals("Mohan", ((TextView) row.findViewById(R.id.cabb_received_from)).getText().toString());
    }

    @Test
    public void editingATransactionUpdatesIt() throws Exception {
        recorded("Receipt", "Cash", "Mohan", "Sale", "900");
        open();

        // The row's edit button loads that transaction into the form and shows the update button
        // in place of submit.
        row(search(), 0).findViewById(R.id.cabb_edit_btn).performClick();
        waitFor(() -> home.findViewById(R.id.update_submit).getVisibility() == View.VISIBLE);
        assertEquals("Mohan", text(R.id.cab_receivedFrom));
        assertEquals("900", text(R.id.cab_amount));
        // "old" is the remark the server's seeded transaction carries, which shows the remarks
        // field was filled from the record.
        assertEquals("old", text(R.id.cab_remarks));
        assertEquals(View.VISIBLE, home.findViewById(R.id.scrollviewCashBook).getVisibility());

        type(R.id.cab_amount, "950");
        click(R.id.update_submit);

        assertEquals("Transaction Successfully Updated.", alert().trim());
        assertEquals("950", server.transactions.get(0).get("txn_amount"));
        assertEquals("Mohan", server.transactions.get(0).get("txn_name"));
        // Once the update succeeds, the update button hides again and the form is cleared.
        assertEquals(View.GONE, home.findViewById(R.id.update_submit).getVisibility());
        assertEquals("", text(R.id.cab_amount));
    }

    /**
     * Returns the HTML last passed to loadDataWithBaseURL, or null before any report has loaded,
     * so tests can wait on it.
     */
    String page(int id) {
        WebView web = home.findViewById(id);
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void reportShowsDetailAndSummaryOfTheFilters() throws Exception {
        // The purpose contains / and #, so the filter value has to reach the server unchanged to
        // match this one row.
        recorded("Receipt", "Cash", "Mohan", "Sale/Cash #1", "900");
        recorded("Receipt", "Cash", "Mohan", "Sale", "300");
        recorded("Payment", "UPI", "Ravi Traders", "Shop Rent", "500");
        open();
        click(R.id.cash_book_report);
        assertEquals(View.VISIBLE, home.findViewById(R.id.cash_book_layout_report).getVisibility());
        select(R.id.report_spinner_type, "Receipt");
        type(R.id.report_purpose, "Sale/Cash #1");

        click(R.id.report_btn);
        waitFor(() -> page(R.id.reportHtmldataWeb) != null);
        assertTrue(page(R.id.reportHtmldataWeb).contains("Sale/Cash #1"));
        // With type Receipt and this purpose, the 300 receipt and Ravi's payment must both be left
        // out.
        assertFalse(page(R.id.reportHtmldataWeb).contains("Ravi") || page(R.id.reportHtmldataWeb).contains("300.00"));

        click(R.id.radioGetReportSummaryWeb);
        waitFor(() -> page(R.id.reportHtmlsummaryWeb) != null);
        // The summary row for this filter reads receipts 900.00, payments 0.00 and balance 900.00.
        assertTrue(page(R.id.reportHtmlsummaryWeb).contains("<td>900.00</td><td>0.00</td><td>900.00</td>"));
        assertEquals(View.GONE, home.findViewById(R.id.reportHtmldataWeb).getVisibility());

        // With the filters widened to All and an empty purpose, choosing detail again must reload
        // the report so that Ravi's payment appears.
        select(R.id.report_spinner_type, "All");
        type(R.id.report_purpose, "");
        click(R.id.radioGetReportDataWeb);
        waitFor(() -> page(R.id.reportHtmldataWeb).contains("Ravi"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.reportHtmldataWeb).getVisibility());
    }

    @Test
    public void lastTenDaysShowsSummaryThenDetail() throws Exception {
        recorded("Receipt", "Cash", "Mohan", "Sale", "900");
        recorded("Payment", "UPI", "Ravi Traders", "Shop Rent", "500");
        open();

        click(R.id.cash_book_report_last_10_txn);
        // This view opens on the summary: 900.00 received minus 500.00 paid gives a balance of
        // 400.00.
        waitFor(() -> page(R.id.reportHtmlsummaryWebLast10Txn) != null);
        assertTrue(page(R.id.reportHtmlsummaryWebLast10Txn).contains("<td>900.00</td><td>500.00</td><td>400.00</td>"));

        click(R.id.radioGetReportDataWebLast10Txn);
        waitFor(() -> page(R.id.reportHtmldataWebLast10Txn) != null);
        assertTrue(page(R.id.reportHtmldataWebLast10Txn).contains("Ravi Traders"));
        assertEquals(View.GONE, home.findViewById(R.id.reportHtmlsummaryWebLast10Txn).getVisibility());

        click(R.id.radioGetReportSummaryWebLast10Txn);
        waitFor(() -> home.findViewById(R.id.reportHtmlsummaryWebLast10Txn).getVisibility() == View.VISIBLE);
    }

    @Test
    public void csvDownloadAsksForStorageAndWritesBothFiles() throws Exception {
        // The name has a comma and the purpose a double quote, which checks CSV quoting: the name
        // is wrapped in quotes and the purpose becomes "12"" pipes".
        recorded("Receipt", "Cash", "Mohan, Sons", "12\" pipes", "900");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();
        click(R.id.cash_book_report);

        click(R.id.download_csv);
        // Index 1 of the requested permissions is write storage, and read storage is expected at
        // index 0.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[1]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered with request code 1, the code the screen has to use for this
        // request.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        String alert = alert();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File[] detail = downloads.listFiles((dir, name) -> name.startsWith("CAB_transaction_"));
        File[] summary = downloads.listFiles((dir, name) -> name.startsWith("CAB_Summary_"));
        // The result dialog must name both files that were written to Downloads.
        assertTrue(alert, alert.contains(detail[0].getName()) && alert.contains(summary[0].getName()));
        String rows = new String(Files.readAllBytes(detail[0].toPath()));
        // A detail row runs date, type, mode, quoted name, mobile, quoted purpose, then the
        // purpose type "Expenses".
        assertTrue(rows, rows.startsWith("Date,Type,") && rows.contains(TODAY + ",Receipt,Cash,\"Mohan, Sons\",9845012345,\"12\"\" pipes\",Expenses,"));
        assertTrue(new String(Files.readAllBytes(summary[0].toPath())).contains("900.00,0.00,900.00,"));
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        open();

        click(R.id.logout);

        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The toast names the user by the xtag shown on the home screen.
        assertEquals("ramesh_stores, Has been logged Out", ShadowToast.getTextOfLatestToast());
        assertFalse(server.sessions.contains("101"));
        // Logout must empty the "UserDetails" preferences and end user 101's session on the
        // server.
        assertTrue(app.getSharedPreferences("UserDetails", 0).getAll().isEmpty());
    }

    @Test
    public void missingNamePurposeOrAmountShowsAnErrorAndSendsNothing() throws Exception {
        open();
        int calls = server.calls;
        // Each submit stops at the first missing field, in the order name, purpose, amount, so the
        // fields are filled one by one.
        click(R.id.cab_submit);
        assertEquals("Received From is required", ((EditText) home.findViewById(R.id.cab_receivedFrom)).getError());
        type(R.id.cab_receivedFrom, "Mohan");
        click(R.id.cab_submit);
        assertEquals("Purpose is required", ((EditText) home.findViewById(R.id.cab_purpose)).getError());
        type(R.id.cab_purpose, "Sale");
        click(R.id.cab_submit);
        assertEquals("Amount is required", ((EditText) home.findViewById(R.id.cab_amount)).getError());
        // After a short wait the call count is unchanged, so none of the refused submits sent a
        // request.
        waitFor(() -> true);
        assertEquals(calls, server.calls);
    }

    @Test
    public void modeRules() throws Exception {
        open();
        select(R.id.cab_spinner_mode, "Khata (On Account)");
        // Khata cannot be used with the default type Receipt, so the choice is refused and the
        // mode returns to Cash.
        assertEquals("Receipt cannot accept Khata (On Account)", ShadowToast.getTextOfLatestToast());
        assertEquals("Cash", ((Spinner) home.findViewById(R.id.cab_spinner_mode)).getSelectedItem());

        select(R.id.cab_spinner_type, "Payment");
        select(R.id.purpose_type, "Advance Paid");
        // Choosing Khata on a Payment marked Advance Paid switches the purpose type to Expenses,
        // and choosing Advance Paid again is then refused.
        select(R.id.cab_spinner_mode, "Khata (On Account)");
        assertEquals("Expenses", ((Spinner) home.findViewById(R.id.purpose_type)).getSelectedItem());
        select(R.id.purpose_type, "Advance Paid");
        assertEquals("Khata (On Account) cannot accept Advance Paid", ShadowToast.getTextOfLatestToast());
        assertEquals("Expenses", ((Spinner) home.findViewById(R.id.purpose_type)).getSelectedItem());

        select(R.id.cab_spinner_mode, "Bank Transfer");
        // Only Bank Transfer shows the bank-details field, and switching back to Cash hides it.
        assertEquals(View.VISIBLE, home.findViewById(R.id.cab_bankdetails_field).getVisibility());
        select(R.id.cab_spinner_mode, "Cash");
        assertEquals(View.GONE, home.findViewById(R.id.cab_bankdetails_field).getVisibility());
    }

    @Test
    public void typeShowsItsPurposesAndClearResetsTheForm() throws Exception {
        open();
        // Receipt shows the received-type spinner, while Payment swaps it for the purpose-type
        // spinner and changes the name hint to "Paid To".
        assertEquals(View.VISIBLE, home.findViewById(R.id.received_type).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.purpose_type).getVisibility());
        select(R.id.cab_spinner_type, "Payment");
        assertEquals(View.VISIBLE, home.findViewById(R.id.purpose_type).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.received_type).getVisibility());
        assertEquals("Paid To", ((EditText) home.findViewById(R.id.cab_receivedFrom)).getHint().toString());
        type(R.id.cab_receivedFrom, "Mohan");
        type(R.id.cab_date, "01-01-2026");

        // Clear empties the fields, resets the date to today and returns the type to Receipt.
        click(R.id.cab_clear);

        assertEquals("", text(R.id.cab_receivedFrom));
        assertEquals(TODAY, text(R.id.cab_date));
        assertEquals("Receipt", ((Spinner) home.findViewById(R.id.cab_spinner_type)).getSelectedItem());
    }

    @Test
    public void amountTakesSevenDigitsAndTwoDecimals() throws Exception {
        open();
        EditText amount = home.findViewById(R.id.cab_amount);
        // Appending one character at a time passes each keystroke through the field's input rules:
        // "123456789" stops at "1234567", and "12.345" stops at "12.34".
        for (char c : "123456789".toCharArray()) amount.getText().append(c);
        assertEquals("1234567", amount.getText().toString());
        amount.setText("");
        for (char c : "12.345".toCharArray()) amount.getText().append(c);
        assertEquals("12.34", amount.getText().toString());
    }

    @Test
    public void dateFieldsOpenADatePicker() throws Exception {
        open();
        click(R.id.cab_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so (2026, 0, 5) is 5 January and is shown as
        // "05-01-2026".
        picker.updateDate(2026, 0, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals("05-01-2026", text(R.id.cab_date));
    }

    @Test
    public void searchWithNothingFoundSaysSo() throws Exception {
        // Nothing is seeded here, so the search finds no rows and only the toast reports that.
        open();
        search();
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noEditButtonForAPostedInvoiceOrAPurchaseStockEntry() throws Exception {
        recorded("Receipt", "Cash", "Mohan", "Sale", "900");
        recorded("Receipt", "Cash", "Shop POS", "Sale", "250");
        recorded("Payment", "Cash", "Stock", "Purchase", "400");
        // Transaction 1 gets a POS invoice number and transaction 2 a purchase-stock mark, and
        // both rows must hide their edit buttons.
        server.transactions.get(1).put("pos_invoice_no", "INV-7");
        server.transactions.get(2).put("check_purchase_stock", "yes");
        open();

        RecyclerView list = search();

        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.cabb_edit_btn).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.cabb_edit_btn).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.cabb_edit_btn).getVisibility());
    }

    @Test
    public void logoutWithoutNetworkSaysSo() throws Exception {
        open();
        // A null active network makes logout stop before any call, so the server session for 101
        // stays.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        click(R.id.logout);

        assertEquals("Internet Not Connected, Please Check Your Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(server.sessions.contains("101"));
    }

    @Test
    public void aBuyerDoesNotSeeTheUserTypePanel() throws Exception {
        // commit() writes the buyer's details before the screen reads them in open().
        app.getSharedPreferences("UserDetails", 0).edit().putString("uid", "102").putString("u_type", "buyer").commit();
        open();
        assertEquals(View.GONE, home.findViewById(R.id.user_type_panel).getVisibility());
    }

    @Test
    public void failedCallsLeaveNoScreenBlocked() throws Exception {
        recorded("Receipt", "Cash", "Mohan", "Sale", "900");
        open();
        View edit = row(search(), 0).findViewById(R.id.cabb_edit_btn);
        // The edit lookup is made to fail, and the progress dialog must still close with the error
        // toast.
        server.failing.add("cabb-edit-and-update");
        edit.performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Somethings went worng!!! ", ShadowToast.getTextOfLatestToast());

        // Both report endpoints fail as well, and neither the detail request nor the summary
        // request may leave a dialog showing.
        server.failing.add("cash-book-report-data");
        server.failing.add("cash-book-report-summary-data");
        click(R.id.cash_book_report);
        click(R.id.report_btn);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(R.id.radioGetReportSummaryWeb);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void purposeSuggestionsComeEvenWhenTheNameCallFails() throws Exception {
        recorded("Payment", "Cash", "Ravi Traders", "Shop Rent", "500");
        // Only the name-suggestion call fails, and the purpose suggestions must still load while
        // the name adapter stays empty.
        server.failing.add("cash-book-report-autosuggestion-name");
        open();
        assertEquals("Shop Rent", ((AutoCompleteTextView) home.findViewById(R.id.cab_purpose)).getAdapter().getItem(0).toString());
        assertEquals(0, ((AutoCompleteTextView) home.findViewById(R.id.cab_receivedFrom)).getAdapter().getCount());
    }

    @Test
    public void aRowWithAnUnreadableDateStillShows() throws Exception {
        open();
        click(R.id.cab_edit);
        // A record with an empty date is bound through the list adapter directly, with the stock
        // and invoice fields set as the edit-button check reads them.
        Alldata undated = new Alldata();
        undated.setCabtransdate("");
        undated.setCabamt("900");
        undated.setPurchaseStockStatus("no");
        undated.setPos_invoice_no("");
        RecyclerView list = home.findViewById(R.id.mainlist);
        list.setLayoutManager(new LinearLayoutManager(home));
        list.setAdapter(new Adapter(home, Collections.singletonList(undated)));

        View row = row(list, 0);
        // The unreadable date leaves the date cell empty, while the amount is still formatted as
        // "900.00".
        assertEquals("", ((TextView) row.findViewById(R.id.cabb_trans_date)).getText().toString());
        assertEquals("900.00", ((TextView) row.findViewById(R.id.cabb_amt)).getText().toString());
    }
}
