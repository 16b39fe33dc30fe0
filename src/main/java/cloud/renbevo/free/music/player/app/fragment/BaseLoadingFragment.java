/*
 * Switches a fragment's content between three views: a loading indicator, a list, and an empty
 * placeholder. Subclasses call initLoadingData with their inflated root first, because it looks up
 * every view the other methods use. After that, startLoading shows only the indicator, and
 * endLoading hides it and shows either the list or the empty view.
 */
package cloud.renbevo.free.music.player.app.fragment;

import android.view.View;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.service.MusicDataService;
import cloud.renbevo.free.music.player.app.view.LoadingView;

public class BaseLoadingFragment extends BaseFragment {
    private LoadingView loadingView;                                            // 加载状态View
    private View listLayout;                                                    // 加载列表
    private View emptyView;                                                     // 空View
    protected View scanLibraryButton;                                                 // 扫描音乐库按钮
    protected TextView describeText;                                                 // 描述信息

    /**
     * Stops and hides the loading view, then shows the list when listExist is true or the empty
     * view when it is false, so exactly one of the two ends up visible.
     */
    protected void endLoading(boolean listExist) {

        if (listExist) {
            loadingView.setVisibility(View.GONE);
            loadingView.setState(LoadingView.STATE_STOPPED);
            listLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            loadingView.setState(LoadingView.STATE_STOPPED);
            listLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run before startLoading or endLoading, since those read the fields assigned here.
     * Subclasses may hide the scan button or change describeText afterwards.
     */
    protected void initLoadingData(View rootView) {
        listLayout = rootView.findViewById(R.id.list_layout);
        emptyView = rootView.findViewById(R.id.empty_music_view);
        scanLibraryButton = rootView.findViewById(R.id.scan_library_btn);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        describeText = (TextView) rootView.findViewById(R.id.loading_describe);

        scanLibraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Shows the loading state before asking MusicDataService to refresh local
                    // music, so the indicator is visible right after the click.
                    case R.id.scan_library_btn:
                        startLoading();
                        MusicDataService.updateLocalMusicByService();
                        break;
                    default:
                        break;
                }
            }
        });

        // 初始化为加载状态
        loadingView.setState(LoadingView.STATE_LOADING);
    }

    protected void startLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setState(LoadingView.STATE_LOADING);
        listLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }
}
