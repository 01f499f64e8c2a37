/*
 * An empty screen; the address step starts it, passing the OTP reply as its "json" extra.
 */
package com.evvenix.android.evvenix;

import android.support.v7.app.AppCompatActivity;

public class OTP2Activity extends AppCompatActivity {
}
