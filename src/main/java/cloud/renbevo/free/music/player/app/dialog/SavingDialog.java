/*
 * Shows a saving screen that can't be cancelled, with a dot animation that starts at construction
 * and stops in dismiss. When the dialog appears, onShow waits for a delay and then dismisses,
 * opens the play-result screen, sets RESULT_OK on the host activity and finishes it. The delay is
 * a fixed two seconds when both the interstitial and the cached ad are ready; otherwise it comes
 * from ServerConfig and both ads are asked to load.
 */
package cloud.renbevo.free.music.player.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.config.CachedAdManager;
import cloud.renbevo.free.music.player.app.config.InterstitialAdManager;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;
import cloud.renbevo.free.music.player.app.view.LoadingPointView;

/**
 * 存储动画底壳
 */
public class SavingDialog extends OutsideTouchDialog implements DialogInterface.OnShowListener {

    private LoadingPointView loadingView;
    private final Activity activity;

    public SavingDialog(Activity context) {
        super(context, R.style.alert_dialog);
        activity = context;
        initDialog(context);
    }

    private void initDialog(Context context) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setOnShowListener(this);

        // Android requires window features to be requested before content is set, so this call has
        // to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The content is 16 dp narrower than the screen; for example, 1080 px at density 3 gives
        // 1080 - 48 = 1032 px.
        int screenWidth = (int) (metrics.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, metrics));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_show_save, null);
        setContentView(content, params);

        loadingView = (LoadingPointView) findViewById(R.id.load_point_view);
        loadingView.startLoading();
    }

    @Override
    public void dismiss() {
        // The animation is stopped before the window goes away.
        loadingView.endLoading();
        super.dismiss();
    }


    @Override
    public void onShow(DialogInterface dialog) {
        long savingTime = ServerConfig.getInstance(getContext()).getShowSavingTime();
        // Only when both ads are ready is the server delay replaced by 2000 ms; otherwise the
        // server value stays and both managers start loading with the host activity.
        if (InterstitialAdManager.getInstance().isReady2Show() && CachedAdManager.getInstance().isCachedAdValid()) {
            savingTime = 2000;
        } else {
            InterstitialAdManager.getInstance().startLoad(activity, null);
            CachedAdManager.getInstance().tryLoad(activity);
        }
        // The dialog is dismissed before the next screen opens and the host activity sets its
        // result and finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                ActivityNavigator.toPlayShowResult(activity);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }, savingTime);


    }

}
