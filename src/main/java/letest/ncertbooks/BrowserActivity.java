/*
 * Shows a full-screen WebView that loads the "url" extra, or the app host address from preferences
 * when the extra is absent.
 */
package letest.ncertbooks;

import android.os.Bundle;
import android.webkit.WebView;

import letest.ncertbooks.result.utils.SharedPrefUtil;

public class BrowserActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url != null ? url : SharedPrefUtil.getAppHostName());
    }
}
