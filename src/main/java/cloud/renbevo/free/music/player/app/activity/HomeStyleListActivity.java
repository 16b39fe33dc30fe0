/*
 * Shows the styles of one HomeCategory, passed in the intent, as a grid. Tapping a cell hands the
 * StyleBean at that position to ActivityNavigator.toHomeMoreStyleListActivity. If the extra or its
 * style list is null, the title, adapter and click handler are all left unset, so the screen shows
 * an empty grid.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.MusicStyleAdapter;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.beans.HomeCategory;
import cloud.renbevo.free.music.player.app.beans.HomeSection;
import cloud.renbevo.free.music.player.app.network.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeStyleListActivity extends BaseActivity implements View.OnClickListener {
    private GridView gridView;
    private MusicStyleAdapter adapter;
    private TextView titleView;
    /**
     * Read from the "playlist_home_list_bean" extra; the grid and the click handler both read from
     * its getStyleBeans list.
     */
    private HomeCategory listBean;

    private void findViews() {
        gridView = (GridView) findViewById(R.id.grid_view);
        titleView = (TextView) findViewById(R.id.title);
    }

    private void initData() {
        findViewById(R.id.back).setOnClickListener(this);
        listBean = (HomeCategory)getIntent().getSerializableExtra("playlist_home_list_bean");
        // Both checks are needed: the adapter and the click handler each dereference
        // getStyleBeans.
        if (listBean != null && listBean.getStyleBeans() != null) {
            titleView.setText(listBean.getTitle());
            List<HomeBean> homeBeens = new ArrayList<>();
            for(HomeSection homeSection : listBean.getList()) {
                homeBeens.addAll(homeSection.getHomeBeanList());
            }
            // The grid is built straight from the category's style list, with the literal -1 as
            // the third argument.
            adapter = new MusicStyleAdapter(this, listBean.getStyleBeans(), -1);
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same list the adapter was built from, so the third
                    // cell opens getStyleBeans().get(2).
                    ActivityNavigator.toHomeMoreStyleListActivity(HomeStyleListActivity.this, listBean.getStyleBeans().get(position));
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view is routed here; any other id is ignored.
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.translucentStatusBar(this);
        // The layout must be set before findViews looks up the grid and title.
        setContentView(R.layout.activity_home_style_list);
        findViews();
        initData();
    }


}
