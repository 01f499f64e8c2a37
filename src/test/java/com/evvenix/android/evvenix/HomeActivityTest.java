package com.evvenix.android.evvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends StandInCase {

    HomeActivity open() throws InterruptedException {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> ((Spinner) home.findViewById(R.id.report_spinner_mode)).getCount() == 6);
        return home;
    }

    @Test
    public void openShowsTheUserAndLoadsSuggestionsAndModes() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        recorded("Payment", "Cash", "Ravi Traders", "Shop Rent", "500");
        recorded("Receipt", "Cash", "Mohan", "Sale", "900");

        HomeActivity home = open();

        assertEquals("ramesh_stores", ((TextView) home.findViewById(R.id.cab_user_xtag)).getText().toString());
        Spinner modes = home.findViewById(R.id.cab_spinner_mode);
        assertEquals("Cash", modes.getItemAtPosition(0));
        assertEquals("Khata (On Account)", modes.getItemAtPosition(4));
        assertEquals("All", ((Spinner) home.findViewById(R.id.report_spinner_mode)).getItemAtPosition(0));
        AutoCompleteTextView name = home.findViewById(R.id.cab_receivedFrom);
        assertEquals(3, name.getThreshold());
        assertEquals(2, name.getAdapter().getCount());
        name.setText("Rav");
        waitFor(() -> name.getAdapter().getCount() == 1);
        assertEquals("Ravi Traders", name.getAdapter().getItem(0).toString());
        assertEquals("Shop Rent", ((AutoCompleteTextView) home.findViewById(R.id.report_purpose)).getAdapter().getItem(0).toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_type_panel).getVisibility());
    }
}
