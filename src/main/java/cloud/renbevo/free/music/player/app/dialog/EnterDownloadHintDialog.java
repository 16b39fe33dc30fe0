/*
 * Asks the user whether to open the download screen for one track, and logs a FlurryAgent event
 * when it appears and on each button. Confirm opens the download activity with the stored
 * MusicInfo and then dismisses; cancel only dismisses.
 */
package cloud.renbevo.free.music.player.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;

import com.flurry.android.FlurryAgent;

public class EnterDownloadHintDialog extends OutsideTouchDialog implements DialogInterface.OnShowListener, View.OnClickListener {

    private MusicInfo videoInfo;

    /**
     * Outside touches do not close it, and the dialog is its own show listener and click handler.
     */
    public EnterDownloadHintDialog(Context context, MusicInfo videoInfo) {
        super(context, R.style.alert_dialog);
        this.videoInfo = videoInfo;
        setCanceledOnTouchOutside(false);
        setOnShowListener(this);
        setContentView(R.layout.dialog_enter_dl_hint);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                FlurryAgent.logEvent("Dl视频广告对话框-点击取消");
                dismiss();
                break;
            case R.id.btn_confirm:
                ActivityNavigator.toDownloadActivityWithVideo(getContext(), videoInfo);
                FlurryAgent.logEvent("Dl视频广告对话框-点击观看");
                dismiss();
                break;
        }
    }

    /**
     * The buttons are wired here, once the layout set in the constructor is in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        FlurryAgent.logEvent("Dl视频广告对话框-展示");
    }
}
