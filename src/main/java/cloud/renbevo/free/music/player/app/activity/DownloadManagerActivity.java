/*
 * Hosts two pages in a ViewPager, downloaded tracks at index 0 and the downloading list at index
 * 1, with two tab labels and a SlipView indicator kept in step with the pager. Tapping a tab
 * selects its page. Scrolling moves the indicator continuously, and selecting a page swaps the two
 * tabs between the title and content theme colours. A PlayBarView is created alongside the pager
 * and destroyed in onDestroy. Going back opens the main screen when AppStateTracker.isLessOne() is
 * true.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.config.AppStateTracker;
import cloud.renbevo.free.music.player.app.fragment.BaseLoadingFragment;
import cloud.renbevo.free.music.player.app.fragment.DownloadManagerFragment;
import cloud.renbevo.free.music.player.app.fragment.LocalDownloadedFragment;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.view.PlayBarView;
import cloud.renbevo.free.music.player.app.view.SlipView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class DownloadManagerActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView downloadedTab, downloadingTab;
    /**
     * The order here fixes the indices that onClick and onPageSelected rely on: 0 is downloaded
     * and 1 is downloading. Reordering the pages means changing all three places.
     */
    private List<BaseLoadingFragment> pages = new ArrayList<>();
    private SlipView slipView;
    private PlayBarView playBarView;

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.local_music_viewPager);
        slipView = (SlipView) findViewById(R.id.slip_view);
        downloadedTab = (TextView) findViewById(R.id.downloaded);
        downloadingTab = (TextView) findViewById(R.id.downloading);
    }

    private void initPager() {
        pages.add(new LocalDownloadedFragment());
        pages.add(new DownloadManagerFragment());

        playBarView = new PlayBarView();
        playBarView.onCreate(this, findViewById(R.id.play_bar_layout));

        // The indicator is sized from the same list the adapter uses, so it always has one slot
        // per page.
        slipView.setPageCount(pages.size());
        // Returns the same fragment instances from pages every time, instead of creating new ones
        // per position.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    private void bindListeners() {
        findViewById(R.id.back_press_font_view).setOnClickListener(this);
        downloadingTab.setOnClickListener(this);
        downloadedTab.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes a fractional page index; halfway from page 0 to page 1 gives 0.5, so the
                // indicator follows the finger.
                slipView.setState(position + positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Any page other than 0 highlights the downloading tab.
                if (position == 0) {
                    downloadedTab.setTextColor(skin.support.content.res.SkinCompatResources.getColor(DownloadManagerActivity.this, R.color.theme_txtTitleDark));
                    downloadingTab.setTextColor(skin.support.content.res.SkinCompatResources.getColor(DownloadManagerActivity.this, R.color.theme_txtContentDark));
                } else {
                    downloadedTab.setTextColor(skin.support.content.res.SkinCompatResources.getColor(DownloadManagerActivity.this, R.color.theme_txtContentDark));
                    downloadingTab.setTextColor(skin.support.content.res.SkinCompatResources.getColor(DownloadManagerActivity.this, R.color.theme_txtTitleDark));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        CommonUtils.translucentStatusBar(this);
        findViews();
        initPager();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // playBarView was created in initPager during onCreate, so it is set here. It is torn down
        // before super.onDestroy.
        playBarView.onDestroy();
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_press_font_view:
                onBackPressed();
                break;
            case R.id.downloaded:
                viewPager.setCurrentItem(0);
                break;
            case R.id.downloading:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, so this activity is already finishing before the main screen is
        // opened.
        super.onBackPressed();
        // 只剩下一个界面时跳转到主页
        if (AppStateTracker.isLessOne()) {
            ActivityNavigator.toMain(this, true);
        }
    }

    @Override
    protected void onResume() {
        FlurryAgent.logEvent("下载管理-展示");
        super.onResume();
    }
}
