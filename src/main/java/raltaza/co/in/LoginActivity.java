/*
 * Signs a student in from a form of school code, username and password. The first empty field
 * stops the attempt; otherwise a GET request goes out through Volley while a progress dialog
 * blocks the screen. The XML reply is scanned for an ID element, which is kept in the "ID"
 * preference. An ID of "0" shows an error dialog; any other value sets LOGGED_IN, opens Dashboard
 * and closes this screen.
 */
package raltaza.co.in;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoginActivity extends AppCompatActivity {

    private EditText mEmailView;
    private EditText mPasswordView;
    private EditText mSchoolCode;
    private View mLoginFormView;
    private View mProgressView;
    private RadioGroup rGroup;

    XmlPullParserFactory pullParserFactory;

    private Spinner sessionSpinner;
    private ArrayList<String> sessionList;
    private Intent intent;

    String ADM = "";

    /**
     * Created in onCreate and reused for every attempt; both request callbacks dismiss it.
     */
    private ProgressDialog dialog;
    /**
     * Static, so one queue is shared by every instance of this activity. It is created on the
     * first login attempt.
     */
    private static RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        dialog = new ProgressDialog(this);

        // Set up the login form.
        mEmailView = findViewById(R.id.email);
        mSchoolCode = findViewById(R.id.SchoolCode);
        mPasswordView = findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL covers the Enter key of a hardware keyboard. Returning true consumes
                // the event, so no other handler acts on it.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        // Set up the submit button click handler
        Button mEmailSignInButton = findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
    }


    private void attemptLogin() {

        mEmailView.setError(null);
        mPasswordView.setError(null);

        String schoolCode = mSchoolCode.getText().toString();
        String user = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;
        String message = "";

        // Fields are checked in this order and only the first empty one is reported and focused.
        // For example, with all three empty, the user sees "Please Enter School Code" and the
        // cursor goes to the school code.
        if (schoolCode.equals("")) {
            message = "Please Enter School Code";
            focusView = mSchoolCode;
            cancel = true;
        }
        else if (user.equals("")) {
            message = "Please enter username...";
            focusView = mEmailView;
            cancel = true;
        }
        else if (password.equals("")) {
            message = "Please enter password...";
            focusView = mPasswordView;
            cancel = true;
        }

        if (cancel) {

            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();

            Utilities.showErrorDialog(this, message);
        } else {
            // Show a progress dialog and send the login request.
            loginTask(user, password, "", "");
        }

    }

    private void loginTask(String username, String password, String session, String usertype) {
        // Skips showing a window for an activity that is already being torn down.
        if (!LoginActivity.this.isFinishing()) {
            dialog.show();
            dialog.setCancelable(false);
        }

        // Uri.encode percent-escapes the username and password so that characters such as & or
        // space can't split the query. For example, "a&b" is sent as "a%26b".
        String url = Utilities.SERVER_URL + "/SchoolWeb.asmx/GetLogInfo?LogType=Student&" +
                "UID="+Uri.encode(username)+"&PWD="+Uri.encode(password)+"&LogSession=2018-2019&vDeviceToken=sdfsdfsd";

        // The password is masked in the log output.
        Log.e("HomeScreen.java", "url :- " + url.replace("&PWD=" + Uri.encode(password), "&PWD=****"));


        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Runs on the main thread. XMLParsing may call finish(), and the dialog is still
                // dismissed afterwards.
                XMLParsing(response);

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(LoginActivity.this, "Error :- " + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        );

        // Up to six attempts are made: one plus five retries. With Volley's default multiplier,
        // each retry doubles the timeout: 50 s, 100 s, 200 s and so on.
        int socketTimeout = 50000;//50 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);

        if (queue == null) queue = Volley.newRequestQueue(LoginActivity.this);
        queue.add(request);
    }

    private void XMLParsing(String responseData) {

        try {
            pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            // Passing null as the encoding to setInput lets the parser take the encoding from the
            // XML declaration.
            InputStream in_s = new ByteArrayInputStream(responseData.getBytes(StandardCharsets.UTF_8));
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in_s, null);
            // Resetting to "0" first means a reply with no ID element counts as a failed login,
            // not as the ID from an earlier login.
            Utilities.SaveStringPreferences(this, "ID", "0");
            // Every ID element overwrites the stored value, so the last one wins. nextText
            // consumes the matching end tag, so that tag is never seen by this check.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if ("ID".equals(parser.getName())) {
                    Utilities.SaveStringPreferences(this, "ID", parser.nextText());
                }
            }

            String ID = Utilities.loadStringPreference(this, "ID");

            // "0" covers both a server-sent zero and a reply without any ID.
            if (ID.equals("0"))
            {
                Utilities.showErrorDialog(this, "Invalid Login Credentials !!");
            }
            else
            {
                // Set only on success. The catch blocks below set it back to false.
                Utilities.SaveBooleanPreferences(this, "LOGGED_IN", true);


                Intent intent = new Intent(LoginActivity.this, Dashboard.class);
                intent.putExtra("TYPE", "Application");
                intent.putExtra("NOTIFICATION_URL", "");
                startActivity(intent);
                finish();
            }

        } catch (XmlPullParserException e) {
            // On a parse failure only the flag is changed; no dialog is shown and the user stays
            // on this screen.
            Utilities.SaveBooleanPreferences(this, "LOGGED_IN", false);
            e.printStackTrace();
        } catch (Exception e) {
            Utilities.SaveBooleanPreferences(this, "LOGGED_IN", false);
            e.printStackTrace();
        }
    }
}
