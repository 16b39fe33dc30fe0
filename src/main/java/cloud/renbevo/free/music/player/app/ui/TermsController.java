/*
 * Drives the terms-of-service screen on the splash activity, showing agreement text with a
 * clickable terms link. When Start is tapped, it records the agreement, passes itself to
 * SplashCache as the listener for the first ad load and runs a timed progress bar. The bar
 * advances on a main-thread Handler every 100 ms and calls TermsListener.onInitialEnd on reaching
 * 100. An ad that loads early raises the step, so the bar finishes sooner.
 */
package cloud.renbevo.free.music.player.app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.ads.AdManager;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.config.SplashCache;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import com.flurry.android.FlurryAgent;

public class TermsController extends AdManager.AdEventListener implements View.OnClickListener {
    public interface TermsListener {
        void onInitialEnd();
    }

    final View rootView;
    final View loadingView;
    final ProgressBar progressBar;
    final View termsView;

    final Activity activity;
    private final TermsListener listener;

    private boolean started = false;

    private int progress = 0;
    private int progressStep = 1;
    private Handler progressHandler = null;

    public TermsController(Activity activity, TermsListener listener) {
        this.activity = activity;
        this.listener = listener;

        rootView = ((ViewStub) this.activity.findViewById(R.id.vstub_terms_of_serivce)).inflate();

        TextView tvTerms = rootView.findViewById(R.id.tv_terms_of_service);
        tvTerms.setText(buildTermsText(this.activity));
        // LinkMovementMethod is what lets the ClickableSpan below receive taps.
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());

        rootView.findViewById(R.id.btn_start).setOnClickListener(this);

        loadingView = rootView.findViewById(R.id.ll_init_progress);
        progressBar = rootView.findViewById(R.id.pb_init);
        termsView = rootView.findViewById(R.id.ll_terms);

        // Both panels start hidden; showTerms reveals the terms, and startInit swaps to the
        // progress panel.
        loadingView.setVisibility(View.GONE);

        termsView.setVisibility(View.GONE);

    }

    private SpannableString buildTermsText(Context context) {
        String terms = context.getString(R.string.splash_terms_of_service);
        String str = context.getString(R.string.splash_first_use_hint, terms);
        SpannableString ss = new SpannableString(str);

        // The spans cover the first occurrence of the terms text inside the formatted hint, so
        // underline, link and color all apply to the same range.
        int start = str.indexOf(terms);
        int end = start + terms.length();


        UnderlineSpan underlineSpan = new UnderlineSpan();
        ss.setSpan(underlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A failure to open the browser is printed rather than allowed to propagate out of
                // the click.
                try {
                    ActivityNavigator.toBrowser(context, context.getString(R.string.terms_link), terms);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int color = context.getResources().getColor(R.color.color_splash_Highlight);
        ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void startInit() {
        if (!started) {
            started = true;

            SplashCache.getInstance().tryLoadFirst(activity, this);

            progress = 0;
            progressBar.setProgress(progress);
            loadingView.setVisibility(View.VISIBLE);
            termsView.setVisibility(View.GONE);
            if (progressHandler == null) {
                progressHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // Pace with step 1: message k arrives at k×100 ms and sees progress k-1,
                        // so the 100 check passes on message 101, about 10.1 s after Start. No new
                        // message is sent on that tick, so onInitialEnd fires once.
                        if (progress >= 100) {
                            if (listener != null) {
                                listener.onInitialEnd();
                            }
                        } else {
                            sendEmptyMessageDelayed(0, 100);
                        }
                        progress += progressStep;
                        progressBar.setProgress(progress);
                    }
                };
            }
            progressHandler.sendEmptyMessageDelayed(0, 100);

        }

    }


    public void destroy() {
        if (progressHandler != null) {
            // Removes pending ticks so onInitialEnd is not called after teardown; started stays
            // true.
            progressHandler.removeMessages(0);
        }
    }

    public void showTerms() {
        loadingView.setVisibility(View.GONE);
        termsView.setVisibility(View.VISIBLE);
    }

    public boolean isBackable() {
        // Back is allowed before Start is tapped or while the terms are shown, but not during
        // progress.
        return termsView.getVisibility() == View.VISIBLE || !started;
    }

    public boolean isProgressStarted() {
        return started;
    }

    @Override
    public void onAdmobLoaded() {
        // Jumps to about a fifth of the remaining distance per tick and never lowers the step. At
        // progress 37, step = 63 / 5 = 12, giving 49, 61, 73, 85, 97 and 109, so 100 is passed
        // after six ticks and the next tick ends.
        int step = (100 - progress) / 5;
        if (step > progressStep) {
            progressStep = step;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                FlurryAgent.logEvent("启动页-点击Start");
                // The agreement is saved before init starts; repeated taps only save it again,
                // since startInit is guarded by started.
                SettingsPrefs.getInstance(activity).setTermsServiceAgree(true);
                startInit();
        }
    }
}
