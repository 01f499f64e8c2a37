package com.evvenix.android.evvenix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubs.AppStart;
import stubs.StubServer;

/** Starts the stand-in server for each test and keeps its seller 101 signed in, as the app's start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInCase {
    static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    StubServer server;
    Application app;

    @Before
    public void startStandIn() throws IOException {
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        AppStart.signIn(app, server);
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** Runs the main looper, as the device would, until the condition holds. */
    void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** A transaction of today that user 101 recorded earlier, kept by the stand-in. */
    void recorded(String type, String mode, String name, String purpose, String amount) {
        new HttpHandler().makeServiceCall(server.address() + "/api/cash-book-data-saved/" + type + "/" + mode + "/" + Uri.encode(name)
                + "/" + Uri.encode(purpose) + "/R-1/" + amount + "/old/" + TODAY + "/x/101/Expenses//9845012345");
    }
}
