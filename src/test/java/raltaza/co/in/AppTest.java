/*
 * Robolectric tests that drive the app's screens against a local SchoolWeb server, started once on
 * a free port, whose address replaces Utilities.SERVER_URL before any test runs. signIn fills the
 * three login fields and clicks the sign-in button. await polls a condition while draining the
 * main looper, for results that arrive after the server replies. dialogMessage and assertStarted
 * read the latest alert and the next started activity through Robolectric shadows.
 */
package raltaza.co.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.setupActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import schoolweb.SchoolWeb;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from the bound
        // address.
        Utilities.SERVER_URL = "http://127.0.0.1:" + SchoolWeb.start(0).getAddress().getPort();
    }

    @Test
    public void splashOpensLogin() {
        Activity splash = setupActivity(Splash.class);
        assertStarted(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void emptyFieldShowsItsMessageAndSendsNothing() {
        ((EditText) setupActivity(LoginActivity.class).findViewById(R.id.password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Please Enter School Code", dialogMessage());
        signIn("S1", "", "asha@123");
        assertEquals("Please enter username...", dialogMessage());
        // A rejected field must not start any activity.
        assertNull(shadowOf(signIn("S1", "asha", "")).getNextStartedActivity());
        assertEquals("Please enter password...", dialogMessage());
    }

    @Test
    public void knownStudentLogsIn() throws Exception {
        LoginActivity login = signIn("S1", "asha", "asha@123");
        // The reply arrives asynchronously, so wait until login finishes before checking the saved
        // ID 101 and the Dashboard launch.
        await(login::isFinishing);
        assertEquals("101", Utilities.loadStringPreference(login, "ID"));
        assertStarted(login, Dashboard.class);
    }

    @Test
    public void wrongPasswordOrAnswerWithoutIdIsRefused() throws Exception {
        String server = Utilities.SERVER_URL;
        Utilities.SERVER_URL += "/page"; // the page holds no ID
        signIn("S1", "asha", "asha@123");
        // Restored at once so later requests and tests use the real server address.
        Utilities.SERVER_URL = server;
        await(() -> "Invalid Login Credentials !!".equals(dialogMessage()));
        LoginActivity login = signIn("S1", "asha", "wrong");
        // The stub answers ID 0 for a wrong password, and this must give the same dialog as a
        // reply with no ID.
        await(() -> "Invalid Login Credentials !!".equals(dialogMessage()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void dashboardLoadsServerAndCarriesAndroid() {
        WebView webView = (WebView) shadowOf(setupActivity(Dashboard.class)).getContentView();
        // Without a NOTIFICATION_URL extra, the server root is what gets loaded.
        assertEquals(Utilities.SERVER_URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("Android") instanceof WebAppInterface);
    }

    @Test
    public void retestStoresTextAndOpensDashboard() {
        Dashboard dashboard = setupActivity(Dashboard.class);
        // retest returns the string 1, stores its argument as a row in data, and starts a new
        // Dashboard.
        assertEquals("1", new WebAppInterface(dashboard).retest("homework"));
        // stringForQuery reads the first column of the first row, which here is the row just
        // inserted.
        assertEquals("homework", DatabaseUtils.stringForQuery(new DatabaseHelper(dashboard).getReadableDatabase(), "SELECT VALUE FROM data", null));
        assertStarted(dashboard, Dashboard.class);
    }

    @Test
    public void logOutOpensSplash() {
        Dashboard dashboard = setupActivity(Dashboard.class);
        new WebAppInterface(dashboard).logOut();
        // logOut sends the user back to Splash, which in turn opens login.
        assertStarted(dashboard, Splash.class);
    }

    static LoginActivity signIn(String schoolCode, String user, String password) {
        LoginActivity login = setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.SchoolCode)).setText(schoolCode);
        ((EditText) login.findViewById(R.id.email)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return login;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds, before giving up.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Robolectric holds tasks posted to the main thread until the looper is idled, so each
            // round runs them.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked again after the loop so that a timeout fails the test instead of passing
        // silently.
        assertTrue(done.getAsBoolean());
    }

    static String dialogMessage() {
        // String.valueOf turns the CharSequence message into a String for equals; a null message
        // becomes the text null.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static void assertStarted(Activity activity, Class<?> next) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each launch can be
        // checked only once.
        assertEquals(next.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
