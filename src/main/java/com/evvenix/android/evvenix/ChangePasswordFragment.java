/*
 * Offers a form for changing the signed-in user's password, and posts the current, new and confirm
 * values to the server's user-change-password endpoint. A tap on save runs local checks first;
 * only when every field passes does it start a background task, which sends the form and reads the
 * JSON reply. The field changePassword holds the running task from start to finish, so only one
 * request is in flight at a time; onPostExecute clears it, shows the server's message on success
 * and hides the progress bar.
 */
package com.evvenix.android.evvenix;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.android.evvenix.Utils.SharedPreferencesUserDetails;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment {

    private static final String TAG = "ChangePasswordFragment";
    private int page;
    private String title;
    /**
     * Non-null only while a request is running; passwordValidation returns early while this is
     * set.
     */
    private ChangePassword changePassword = null;

    private SharedPreferencesUserDetails userDetails;
    private ProgressBar progressBar;
    private TextView currentPwdView;
    private TextView newPwdView;
    private TextView confirmPwdView;

    /**
     * The page and title are stored in the arguments Bundle so they can be read back after the
     * fragment is recreated.
     */
    public static ChangePasswordFragment newInstance(int page, String title) {
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        Bundle arg = new Bundle();
        arg.putInt("SomeInt", page);
        arg.putString("SomeTitle", title);
        changePasswordFragment.setArguments(arg);
        return changePasswordFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 2 if "SomeInt" is missing; getArguments() is only set when the fragment
        // was built through newInstance.
        page = getArguments().getInt("SomeInt", 2);
        title = getArguments().getString("SomeTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        Log.d(TAG, "onCreateView: started");

        userDetails = new SharedPreferencesUserDetails(getActivity());

        progressBar = view.findViewById(R.id.progressBar);
        currentPwdView = view.findViewById(R.id.current_pwd);
        newPwdView = view.findViewById(R.id.new_pwd);
        confirmPwdView = view.findViewById(R.id.confirm_pwd);

        Button saveButton = view.findViewById(R.id.save_btn);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordValidation();
            }
        });
        return view;
    }

    private void passwordValidation() {
        // Ignores repeated taps on save while a request is still running.
        if (changePassword != null) {
            return;
        }
        currentPwdView.setError(null);
        newPwdView.setError(null);
        confirmPwdView.setError(null);

        String currentPwd = currentPwdView.getText().toString();
        String newPwd = newPwdView.getText().toString();
        String confirmPwd = confirmPwdView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // The checks run from the confirm field upward to the current-password field, and each
        // failure overwrites focusView, so focus lands on the highest invalid field, for example
        // the current-password field when it and the confirm field are both empty.
        if (TextUtils.isEmpty(confirmPwd)) {
            confirmPwdView.setError(getString(R.string.error_field_required));
            focusView = confirmPwdView;
            cancel = true;
        } else if (!confirmPwd.equals(newPwd)) {
            confirmPwdView.setError("Password is not matched");
            focusView = confirmPwdView;
            cancel = true;
        }

        if (TextUtils.isEmpty(newPwd)) {
            newPwdView.setError(getString(R.string.error_field_required));
            focusView = newPwdView;
            cancel = true;
        } else if (!isPasswordValid(newPwd)) {
            newPwdView.setError("Password should be min. 8 chars and contain Alphabet, Number and Special characters");
            focusView = newPwdView;
            cancel = true;
        }

        if (TextUtils.isEmpty(currentPwd)) {
            currentPwdView.setError(getString(R.string.error_field_required));
            focusView = currentPwdView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // getting uid from the "UserDetails" shared preferences
            SharedPreferences prefs = getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
            String uid = prefs.getString("uid", "");

            changePassword = new ChangePassword();
            // All four values are URL-encoded into one form body, so characters such as & or + in
            // a password cannot split or change the fields.
            changePassword.execute(userDetails.getDomain() + "/api/user-change-password", "uid=" + Uri.encode(uid) + "&new_password=" +
                    Uri.encode(newPwd) + "&current_password=" + Uri.encode(currentPwd) + "&confirm_password=" + Uri.encode(confirmPwd));
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private boolean isPasswordValid(String password) {
        Pattern pattern;
        Matcher matcher;
        // Accepts 8 to 20 non-whitespace characters, with at least one digit, one letter and one
        // of @#$%^&+=!; "abc12345!" passes, while "abcdefgh" fails because it has no digit.
        final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[A-Za-z])(?=.*[@#$%^&+=!])(?=\\S+$).{8,20}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();
    }


    private class ChangePassword extends AsyncTask<String, Void, Boolean> {

        /**
         * Written on the background thread and read in onPostExecute; it is set only when the
         * reply reports success.
         */
        private String msg;

        @Override
        protected Boolean doInBackground(String... params) {
            HttpHandler httpHandler = new HttpHandler();
            // Posting the form to url and getting response
            String jsonStr = httpHandler.makeServiceCall(params[0], params[1]);

            if (jsonStr != null) {
                try {
                    // getting this jsonStr string and converting to a  json object
                    JSONObject rootJsonObj = new JSONObject(jsonStr);

                    // Success requires the "success" value to read exactly "true"; a null reply,
                    // any other value or malformed JSON leads to the false return below.
                    if (rootJsonObj.getString("success").compareTo("true") == 0) {
                        msg = rootJsonObj.getJSONObject("data").getString("msg");
                        return true;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                    Log.d(TAG, "doInBackground: JSONException " + e.getMessage());
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Clearing the task reference first lets the user tap save again, whatever the result
            // was.
            changePassword = null;

            if(success) {
                // The application context is used for the toast; it is reached through the
                // progress bar's context.
                Toast.makeText(progressBar.getContext().getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
            else {
                Log.d(TAG, "onPostExecute: success = false");
            }
            // The spinner is hidden on both success and failure; a failure shows nothing to the
            // user and is only logged.
            progressBar.setVisibility(View.GONE);
        }
    }
}
