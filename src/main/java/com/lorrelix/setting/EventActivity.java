/*
 * Opens a fixed events page in a WebView with JavaScript enabled, keeps link navigation inside
 * that view and hides the progress bar once a page finishes loading.
 */
package com.lorrelix.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.softkeyboard.uzbekistan.R;

public class EventActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private LorrelixToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event);
        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progressbar);
        // The webView field is read when the button is clicked, so it is already assigned even
        // though that happens below. The WebView is destroyed before the activity finishes.
        toolbar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.destroy();
                finish();
            }
        });
        webView = findViewById(R.id.wv);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in the same WebView, and returning true keeps the system from
                // handing the link to another app.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.loadUrl("https://events.ime.example/activity");
    }
}
