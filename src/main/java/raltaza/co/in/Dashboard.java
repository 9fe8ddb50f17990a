/*
 * Shows the app's web content in a full-screen WebView with JavaScript enabled and a
 * WebAppInterface exposed to page scripts under the name Android.
 */
package raltaza.co.in;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class Dashboard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        setContentView(webView);

        String url = getIntent().getStringExtra("NOTIFICATION_URL");
        // A missing or empty NOTIFICATION_URL extra falls back to SERVER_URL, which is read on
        // each onCreate.
        webView.loadUrl(url == null || url.isEmpty() ? Utilities.SERVER_URL : url);
    }
}
