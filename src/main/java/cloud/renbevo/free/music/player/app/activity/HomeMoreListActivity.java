/*
 * Shows the full list for one home category, passed as the serialized "playlist_home_list_bean"
 * extra, with the category title in the header and a PlaylistAdapter2 in a ListView. The back
 * button closes the page. When the extra is missing, the title and list stay empty.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.PlaylistAdapter2;
import cloud.renbevo.free.music.player.app.beans.HomeCategory;
import cloud.renbevo.free.music.player.app.network.CommonUtils;

public class HomeMoreListActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ListView listView;
    private HomeCategory playlistBean;
    private PlaylistAdapter2 adapter;

    private void findViews() {
        // The back listener is bound here together with the view lookups, so it works even when
        // initData finds no category.
        findViewById(R.id.back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.list_view);
    }

    private void initData() {
        playlistBean = (HomeCategory) getIntent().getSerializableExtra("playlist_home_list_bean");
        if (playlistBean != null) {
            titleView.setText(playlistBean.getTitle());
            // List type 2 maps to a vertical list, and every other type to a horizontal one.
            adapter = new PlaylistAdapter2(HomeMoreListActivity.this, playlistBean.getList(), playlistBean.getList_type() == 2 ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
            listView.setAdapter(adapter);

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.translucentStatusBar(this);
        setContentView(R.layout.activity_home_more_list);
        findViews();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
