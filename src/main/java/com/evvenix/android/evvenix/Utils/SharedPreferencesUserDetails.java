/*
 * Reads the logged-in user's details from the private "UserDetails" preferences, where each getter
 * returns "" when its key is absent. The server address comes from a separate "Settings" file and
 * falls back to the R.string.domain resource.
 */
package com.evvenix.android.evvenix.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvenix.android.evvenix.R;

public class SharedPreferencesUserDetails {
    private Context context;
    private SharedPreferences settings;

    public SharedPreferencesUserDetails(Context context) {
        this.context = context;
        // The "UserDetails" preferences are looked up once here, while getDomain looks up
        // "Settings" again on each call.
        settings = context.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
    }

    public String getUid() {
        return settings.getString("uid", "");
    }

    public String getXtag() {
        return settings.getString("xtag", "");
    }

    public String getU_type() {
        return settings.getString("u_type", "");
    }

    // The API server's address: the "domain" setting, kept apart from "UserDetails" so that it outlives a logout.
    public String getDomain() {
        return context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                .getString("domain", context.getString(R.string.domain));
    }
}
