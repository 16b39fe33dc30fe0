/*
 * Shows a lock-screen card with the current time and date and a recommended playlist's cover and
 * title, and hands taps back to the host activity. The public bitmap and playlist fields are read
 * only when the view is created, so the host must set them before that. After creation a Handler
 * tick refreshes the clock every minute until onDestroy removes it. Tapping the card opens the
 * playlist detail screen, and the more button opens a settings dialog; both cast the host to
 * RecommendLockActivity, so the fragment must be hosted there.
 */
package cloud.renbevo.free.music.player.app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.activity.RecommendLockActivity;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.callback.SettingClickListener;
import cloud.renbevo.free.music.player.app.config.DialogHelper;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.Pair;
import cloud.renbevo.free.music.player.app.view.CustomTextView;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;

public class RecommendLockFragment extends BaseFragment {


    View rootView;
    CustomTextView timeText;
    CustomTextView dateText;
    CustomTextView titleText;
    View clickArea;
    View moreButton;
    /**
     * Created with the creating thread's Looper; timeTicker is posted here so clock updates run on
     * that thread.
     */
    Handler handler = new Handler();
    ImageView coverImage;
    /**
     * Read once by refreshViews; a null bitmap leaves the cover image empty.
     */
    public Bitmap bitmap = null;
    public HomeBean playlist = new HomeBean();

    private void bindViews() {
        timeText = rootView.findViewById(R.id.lock_time_tv);
        dateText = rootView.findViewById(R.id.lock_date_tv);
        coverImage = rootView.findViewById(R.id.music_img);
        clickArea = rootView.findViewById(R.id.click_area);
        titleText = rootView.findViewById(R.id.title);
        moreButton = rootView.findViewById(R.id.lock_more);
    }

    /**
     * Fills the views from bitmap and playlist, then starts the clock cycle; a null playlist
     * leaves the title as the layout set it.
     */
    private void refreshViews() {
        coverImage.setImageBitmap(bitmap);
        if (playlist != null) {
            titleText.setText(playlist.getTitle());
        }

        updateDate();
        scheduleTimeUpdate();
    }

    private void setListeners() {
        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps with no playlist or after the fragment has been detached from its
                // activity.
                if (playlist == null || getActivity() == null) {
                    return;
                }
                Intent intent = ActivityNavigator.getOnlineMusicListDetailActivityIntent(getActivity(), playlist, true);
                intent.putExtra("NOTIFICATION_FLAG", "click_lock_recommend");

                // Starts the detail screen first, then hands control to the host activity's own
                // lock-screen handling.
                getActivity().startActivity(intent);
                ((RecommendLockActivity) getActivity()).dealWithScreenLockActivity();
                FlurryAgent.logEvent("点击推荐锁屏歌单");
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's settings action goes through the host activity, which must be a
                // RecommendLockActivity.
                DialogHelper.createLockSettingDialog(getActivity(), 2, new SettingClickListener() {
                    @Override
                    public void onSettingClick() {
                        FlurryAgent.logEvent("RecommendLock-去设置界面");
                        ((RecommendLockActivity) getActivity()).onSettingClick();
                    }
                }).show();

            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recommend_lock, null);
        bindViews();
        refreshViews();
        setListeners();

        return rootView;
    }

    private void updateDate() {
        // The first value of the pair is shown as the date and the second as the time.
        Pair<String, String> date = CommonUtils.getCurrentDate();
        dateText.setText(date.first);
        timeText.setText(date.second);
    }

    // Waits until the next full minute, then refreshes the clock every minute
    private void scheduleTimeUpdate() {
        long time = System.currentTimeMillis();
        Calendar Cal = Calendar.getInstance();
        Cal.setTimeInMillis(time);
        // Seconds left in the current minute, e.g. at 10:15:42 this gives 60 - 42 = 18, so the
        // first tick comes after 18000 ms.
        int timeInt = 60 - Cal.get(Calendar.SECOND);
        timeInt = timeInt * 1000;
        if (timeInt <= 0) {
            timeInt = 0;
        }

        handler.postDelayed(timeTicker, timeInt);
    }

    /**
     * Reposts itself every 60000 ms after the first aligned tick, so the clock stays close to the
     * minute boundary.
     */
    Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            updateDate();
            handler.postDelayed(this, 60 * 1000);
        }
    };

    @Override
    public void onDestroy() {
        // Without this removal the ticker would keep reposting itself and writing to views after
        // the fragment is gone.
        handler.removeCallbacks(timeTicker);
        super.onDestroy();
    }
}
