/*
 * Shows a web page from the intent's url extra in a WebView that keeps link navigation inside
 * itself, and pauses music on entry if it is playing. The back key walks the page history before
 * leaving, the WebView is paused and resumed with the activity, and onDestroy tears it down.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.music.PlayerController;
import cloud.renbevo.free.music.player.app.music.utils.PlayStatusUtil;
import cloud.renbevo.free.music.player.app.network.CommonUtils;

public class YoutubeWebActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private View backButton;
    private WebView webView;
    private boolean pausedMusic = false;

    @Override
    public void onBackPressed() {
        // Back first steps through the page history; the activity closes only when no earlier page
        // is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.translucentStatusBar(this);
        setContentView(R.layout.activity_youtube_web);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.search_youtube);
        webView = (WebView) findViewById(R.id.web_view);
        webView.loadUrl(getIntent().getStringExtra("url"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        if (PlayStatusUtil.isMusicPlaying()) {
            PlayerController.getInstance().pause();
            pausedMusic = true;
        }
    }

    @Override
    protected void onPause() {
        webView.onPause();
        // pauseTimers applies to all WebViews in the process, so the resumeTimers call in onResume
        // must pair with it.
        webView.pauseTimers();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The page is cleared and blanked before destroy, and the field is then set to null so the
        // destroyed view is not reused.
        webView.clearHistory();
        webView.clearCache(true);
        webView.loadUrl("about:blank");
        webView.freeMemory();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

}
