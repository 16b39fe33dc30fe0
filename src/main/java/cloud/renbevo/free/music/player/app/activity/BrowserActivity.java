/*
 * Shows a web page inside the app. onCreate loads the address from the "fromAboutUsURL" extra, the
 * chrome client drives a progress bar, and the view client loads followed links in the same
 * WebView. Back first walks the WebView history and only then leaves the activity, and goingBack
 * marks a back step until the next page finishes. Mail links are handed to an email app instead of
 * being loaded.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.content.Intent;
import android.net.MailTo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cloud.renbevo.free.music.player.app.R;

public class BrowserActivity extends BaseActivity {
    private WebView webView = null;
    ProgressBar progressBar;
    /**
     * Set by onBackPressed and cleared when a page finishes or a new link is followed.
     */
    boolean goingBack = false;

    String url = "";

    private class BrowserWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (goingBack && url != null && url.startsWith("")) {
                finish();
            } else {
                goingBack = false;
                progressBar.setProgress(0);
                if (url.startsWith("mailto:")) {
                    // The mailto address, subject, cc and body fill a plain-text ACTION_SEND
                    // intent, and the reload keeps the current page on screen.
                    MailTo mt = MailTo.parse(url);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[] {mt.getTo() });
                    i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                    i.putExtra(Intent.EXTRA_CC, new String[] {mt.getCc() });
                    i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                    startActivity(i);
                    view.reload();
                } else {
                    view.loadUrl(url);
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            goingBack = false;
            super.onPageFinished(view, url);
        }
    }

    private class BrowserChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is reset to 0 and hidden, so it starts from empty for the next page;
            // any lower value keeps it visible.
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    private void configureWebSettings() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, and only with no history left does the activity
        // close.
        if (webView.canGoBack()) {
            goingBack = true;
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_browser);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressBar.setMax(100);
        BrowserWebViewClient webViewClient = new BrowserWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new BrowserChromeClient());

        // Failures while configuring settings are only logged, so the page still loads with
        // whatever settings were applied.
        try {
            configureWebSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }

        url = "";
        if (getIntent().hasExtra("fromAboutUsURL")) {
            url = getIntent().getStringExtra("fromAboutUsURL");
        }
        webView.loadUrl(url);

    }
}
