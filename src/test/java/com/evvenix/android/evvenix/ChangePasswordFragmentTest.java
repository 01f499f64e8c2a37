/*
 * Hosts the change-password fragment in a LoginActivity, fills its current, new and confirm fields
 * and presses save. The tests then check the toast, user "101"'s stored password on the server and
 * the server's call count. Refused input must send nothing, a wrong current password must change
 * nothing, and the reply must still show after the fragment is removed.
 */
package com.evvenix.android.evvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordFragmentTest extends StandInCase {
    ChangePasswordFragment fragment;

    /** Hosted as a screen hosts it. */
    void open() {
        // setup() takes the activity to resumed, so its fragment manager can commit at once.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fragment = ChangePasswordFragment.newInstance(2, "Change Password");
        // commitNow attaches the fragment synchronously, so getView() is non-null as soon as
        // open() returns.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    EditText field(int id) {
        return fragment.getView().findViewById(id);
    }

    void change(String current, String newPassword, String confirm) {
        field(R.id.current_pwd).setText(current);
        field(R.id.new_pwd).setText(newPassword);
        field(R.id.confirm_pwd).setText(confirm);
        fragment.getView().findViewById(R.id.save_btn).performClick();
    }

    @Test
    public void aGoodChangeReachesTheServerAndShowsItsMessage() throws Exception {
        open();
        change("Shop@1234", "Fresh#2026", "Fresh#2026");
        // The save call is asynchronous, so the test waits for a toast to exist before reading its
        // text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // Element 2 of the user's server record is compared against the new password, which shows
        // the change was stored.
        assertEquals("Fresh#2026", server.users.get("101")[2]);
        // Neither the old password nor the new one may appear as readable text in what the server
        // recorded of the requests.
        assertFalse(server.requested.toString(), server.requested.toString().matches(".*(Shop|Fresh).*"));
    }

    @Test
    public void theAnswerStillShowsAfterTheUserLeaves() throws Exception {
        open();
        change("Shop@1234", "Fresh#2026", "Fresh#2026");
        // The fragment is removed before the reply arrives, and the toast must still appear
        // afterwards.
        fragment.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requiredMismatchAndWeakPasswordsAreRefused() throws Exception {
        open();
        // The call count is saved first, so the last assertion proves that none of the three
        // refused attempts reached the server.
        int calls = server.calls;
        change("", "", "");
        assertEquals("This field is required", field(R.id.current_pwd).getError());
        assertEquals("This field is required", field(R.id.new_pwd).getError());
        assertEquals("This field is required", field(R.id.confirm_pwd).getError());
        change("Shop@1234", "Fresh#2026", "Fresh#2027");
        assertEquals("Password is not matched", field(R.id.confirm_pwd).getError());
        // "fresh2026" has letters and digits but no special character, so the strength rule fails
        // even though both entries match.
        change("Shop@1234", "fresh2026", "fresh2026");
        assertEquals("Password should be min. 8 chars and contain Alphabet, Number and Special characters", field(R.id.new_pwd).getError());
        assertEquals(calls, server.calls);
    }

    @Test
    public void aWrongCurrentPasswordChangesNothing() throws Exception {
        open();
        int calls = server.calls;
        change("Wrong@1234", "Fresh#2026", "Fresh#2026");
        // 0 is View.VISIBLE, so this waits until the call was made and the progress bar has been
        // hidden again.
        waitFor(() -> server.calls > calls && fragment.getView().findViewById(R.id.progressBar).getVisibility() != 0);
        assertEquals("Shop@1234", server.users.get("101")[2]);
        // A rejected current password produces no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
