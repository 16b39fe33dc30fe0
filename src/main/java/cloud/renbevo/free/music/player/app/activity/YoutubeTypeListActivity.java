/*
 * Lists the MusicLinkBean entries passed in the intent's music_list extra under the intent's
 * title. A tapped entry's music URL opens in YoutubeWebActivity, with the entry's English name
 * passed as the title.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.YoutubeTypeAdapter;
import cloud.renbevo.free.music.player.app.beans.MusicLinkBean;
import cloud.renbevo.free.music.player.app.network.CommonUtils;

import java.util.List;

public class YoutubeTypeListActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private TextView titleView;
    private YoutubeTypeAdapter adapter;
    private List<MusicLinkBean> musicList;

    @Override
    public void onClick(View v) {
        // Only the back view is given this listener, so any click here closes the screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.translucentStatusBar(this);
        setContentView(R.layout.activity_youtube_list);
        listView = (ListView) findViewById(R.id.list_view);
        titleView = (TextView) findViewById(R.id.title);
        // Unchecked cast of a Serializable extra; the same list object backs the adapter and the
        // click lookup below.
        musicList = (List<MusicLinkBean>) getIntent().getSerializableExtra("music_list");
        titleView.setText(getIntent().getStringExtra("title"));
        adapter = new YoutubeTypeAdapter(this, musicList);
        listView.setAdapter(adapter);
        findViewById(R.id.back).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes musicList directly, so the adapter rows must follow
                // the list's order.
                ActivityNavigator.toYoutubeWebActivity(YoutubeTypeListActivity.this, musicList.get(position).getMusic_url(), musicList.get(position).getName_en());
            }
        });
    }
}
