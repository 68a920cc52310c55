/*
 * Shows the keyboard's help page in a WebView under a toolbar, and hides the progress bar when a
 * page finishes loading.
 */
package com.lorrelix.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lorrelix.areatype.LorrelixToolbar;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.ime.theme.FontManager;
import com.lorrelix.softkeyboard.uzbekistan.R;

public class HelpActivity extends BaseActivity {

    private LorrelixToolbar toolbar;
    private ProgressBar progressBar;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event);
        toolbar  = findViewById(R.id.toolbar);
        toolbar.setTitleText(getString(R.string.ime_name));
        toolbar.setTitleTypeface(FontManager.getInstance().getFallbackTypeface());
        toolbar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = findViewById(R.id.progressbar);
        webView = findViewById(R.id.wv);
        webView.loadUrl("https://help.ime.example/help");
        webView = findViewById(R.id.wv);
        // JavaScript is enabled for every page loaded in this view, including pages reached
        // through links.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is only hidden, never shown again, so loads started from links show no
                // progress indicator.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
