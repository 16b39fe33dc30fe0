/*
 * Drives a bottom play bar: onCreate binds the child views under the given root, sizes the
 * background image, shows the current track from MusicPlayerManager and registers with EventBus,
 * and onDestroy must be called later to unregister. After that, three MAIN-thread event handlers
 * keep the bar's visibility and play/pause icon in step. Clicks either open the full-screen player
 * or go to PlayerController, each first logging a Flurry event chosen by the hosting activity's
 * class. An optional PlayBarCallback hears every click, and after a PlaybackQueue event it
 * receives the extra height the background needs.
 */
package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.activity.MainActivity;
import cloud.renbevo.free.music.player.app.activity.OnlineMusicListDetailActivity;
import cloud.renbevo.free.music.player.app.activity.SearchNewActivity;
import cloud.renbevo.free.music.player.app.activity.SoundCloudActivity;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.beans.PlayState;
import cloud.renbevo.free.music.player.app.event.NullCheck;
import cloud.renbevo.free.music.player.app.event.InitState;
import cloud.renbevo.free.music.player.app.event.PlaybackQueue;
import cloud.renbevo.free.music.player.app.music.MusicPlayerManager;
import cloud.renbevo.free.music.player.app.music.PlayerController;
import cloud.renbevo.free.music.player.app.music.utils.PlayStatusUtil;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.Logger;

import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 播放工具条
 */

public class PlayBarView implements View.OnClickListener {

    private Context context;
    private View rootView;

    private TextView musicInfoText;
    private TextView playPauseButton;
    private TextView nextButton;
    private ImageView bgImage;
    private View playBarRealView;
    //皮肤适配 底部高度调整
    private int heightOffset = 0;
    /**
     * Null until setPlayBarCallBack is called; every use checks for null first.
     */
    private PlayBarCallback callback;

    /**
     * Hides the whole bar when either the PlayState or its current track is null. Otherwise it
     * shows the bar, fills in the text, and shows the pause icon while music is playing or the
     * play icon otherwise.
     */
    private void updatePlayState() {
        PlayState playState = MusicPlayerManager.getInstance().getMusicPlayMessage();
        if (playState != null) {
            MusicInfo musicInfo = playState.getCurrentPlayMusicInfo();
            if (musicInfo != null) {
                rootView.setVisibility(View.VISIBLE);
                updateMusicText(musicInfo);
                if (PlayStatusUtil.isMusicPlaying()) {
                    playPauseButton.setText(R.string.icon_pause);
                } else {
                    playPauseButton.setText(R.string.icon_play);
                }
            } else {
                rootView.setVisibility(View.GONE);
            }
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * TextUtils.isEmpty is true for null or zero-length artists, which show the title alone; title
     * A with artist B shows "A - B".
     */
    private void updateMusicText(MusicInfo info) {
        if (TextUtils.isEmpty(info.getArtistName())) {
            musicInfoText.setText(info.getTitle());
        } else {
            musicInfoText.setText(info.getTitle() + " - " + info.getArtistName());
        }
    }

    /**
     * Sizes the background image to the intrinsic height of the skin's play_bar_bg drawable and
     * records how far it exceeds the visible bar. heightOffset only changes when the drawable is
     * taller: a 60 px drawable against a 48 px bar sets it to 12, but a 40 px drawable leaves the
     * earlier value in place.
     */
    private void updateBarHeight() {
        if (bgImage != null) {
            int height = skin.support.content.res.SkinCompatResources.getDrawable(context, R.drawable.play_bar_bg).getIntrinsicHeight();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bgImage.getLayoutParams();
            layoutParams.height = height;
            int barHeight = playBarRealView.getHeight();
            if (height > barHeight) {
                heightOffset = height - barHeight;
            }
            Logger.d("TAG_VALUE",height + "---" + CommonUtils.px2Dp(height));
        }
    }

    @Override
    public void onClick(View view) {

        // The callback fires for every click before the view id is checked, so it also runs for
        // ids the switch does not handle.
        if (callback != null) {
            callback.playBarActionClick();
        }

        // Analytics labels depend on the hosting context's class. A context of any other class
        // logs nothing but still performs the action below.
        String activityName = context.getClass().getName();
        switch (view.getId()) {
            case R.id.play_bar_layout:

                if (SoundCloudActivity.class.getName().equals(activityName) || SearchNewActivity.class.getName().equals(activityName)) {
                    FlurryAgent.logEvent("Search-点击工具条");
                } else if (OnlineMusicListDetailActivity.class.getName().equals(activityName)) {
                    FlurryAgent.logEvent("OnlineList-点击工具条");
                } else if (MainActivity.class.getName().equals(activityName)){
                    FlurryAgent.logEvent("主页-点击播放条");
                }

                //打开全屏播放界面
                ActivityNavigator.toMusicPlayDetailActivity(context);
                break;
            case R.id.music_action_play:

                if (SoundCloudActivity.class.getName().equals(activityName) || SearchNewActivity.class.getName().equals(activityName)) {
                    FlurryAgent.logEvent("Search-点击工具条播放/暂停");
                } else if (OnlineMusicListDetailActivity.class.getName().equals(activityName)) {
                    FlurryAgent.logEvent("OnlineList-点击工具条播放/暂停");
                } else if (MainActivity.class.getName().equals(activityName)){
                    FlurryAgent.logEvent("主页-点击播放/暂停");
                }
                //播放/暂停
                PlayerController.getInstance().playOrPause(true);
                break;
            case R.id.music_action_next:
                if (SoundCloudActivity.class.getName().equals(activityName) || SearchNewActivity.class.getName().equals(activityName)) {
                    FlurryAgent.logEvent("Search-playNext");
                } else if (OnlineMusicListDetailActivity.class.getName().equals(activityName)) {
                    FlurryAgent.logEvent("OnlineList-playNext");
                } else if (MainActivity.class.getName().equals(activityName)){
                    FlurryAgent.logEvent("主页-点击下一首");
                }
                //播放下一首
                PlayerController.getInstance().next();
                break;
        }
    }

    /**
     * Each field is bound before updateBarHeight and updatePlayState dereference it. EventBus
     * registration comes last because the handlers use rootView and playPauseButton. Every lookup
     * assumes its id exists in rootView's layout; a missing id fails with a NullPointerException
     * at first use.
     */
    public void onCreate(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        musicInfoText = (TextView) rootView.findViewById(R.id.music_info);
        musicInfoText.requestFocus();

        playPauseButton = (TextView) rootView.findViewById(R.id.music_action_play);
        nextButton = (TextView) rootView.findViewById(R.id.music_action_next);
        bgImage = (ImageView) rootView.findViewById(R.id.iv_playBar_bg);
        playBarRealView = rootView.findViewById(R.id.playBar_realView);
        updateBarHeight();

        updatePlayState();

        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The root view and both buttons share this listener; onClick tells them apart by view id.
        rootView.setOnClickListener(this);

        EventBus.getDefault().register(this);
    }

    /**
     * Must be paired with onCreate; until it runs, EventBus keeps a reference to this object and
     * so to its views.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only toggles visibility as the NullCheck event reports; the text and icon are left as they
     * were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NullCheck nullCheck) {
        if (nullCheck.isNull()) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An init event shows the bar and refreshes everything from MusicPlayerManager. Otherwise the
     * numeric state only switches the icon: 0 and 3 show pause, 1 and 2 show play, 4 hides the
     * bar, and any other value changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlayStatusEvent(InitState initState) {
        if (initState.isInit()) {
            rootView.setVisibility(View.VISIBLE);
            updatePlayState();
        } else {
            switch (initState.getState()) {
                case 0:
                case 3:
                    playPauseButton.setText(R.string.icon_pause);
                    break;
                case 1:
                case 2:
                    playPauseButton.setText(R.string.icon_play);
                    break;
                case 4:
                    rootView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Re-measures the background, then passes the current heightOffset to the callback if one is
     * set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChangeEvent(PlaybackQueue event){
        updateBarHeight();
        if(callback != null){
            callback.playBarHeightChange(heightOffset);
        }
    }

    public void setPlayBarCallBack(PlayBarCallback callBack){
        this.callback = callBack;
    }


    /**
     * playBarActionClick runs on each click of the bar or its buttons; playBarHeightChange
     * receives heightOffset in pixels.
     */
    public interface PlayBarCallback{
        void playBarActionClick();
        void playBarHeightChange(int height);
    }


}
