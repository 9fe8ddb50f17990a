package raltaza.co.in;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

public class WebAppInterface {

    Context mContext;
    DatabaseHelper db;

    /** Instantiate the interface and set the context */
    WebAppInterface(Context c) {
        db = new DatabaseHelper(c);
        mContext = c;
    }

    /** Store the provided string and open the dashboard */
    @JavascriptInterface
    public String retest(String value) {
        db.InsertData(value);


        Intent intent = new Intent(mContext, Dashboard.class);
        mContext.startActivity(intent);


        return "1";
    }

    @JavascriptInterface
    public void logOut() {
        Intent intent = new Intent(mContext, Splash.class);
        mContext.startActivity(intent);

    }
}
