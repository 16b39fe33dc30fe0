/*
 * Builds the home screen as a ListView of category rows, each with a title, a "more" link, a "new"
 * tag and a nested RecyclerView. getView picks the row content from the HomeCategory's data_type:
 * 1 shows the first playlist, 2 rotates to a different playlist each day counted from first
 * launch, 3 shows styles and 4 shows local artists. Types 1 and 2 go through bindRecycler, which
 * picks RecentAdapter or RecommendAdapter from the orientation, while 3 and 4 set up StyleAdapter
 * and LocalArtistAdapter directly. "More" taps open the matching list screen through
 * ActivityNavigator.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.beans.HomeCategory;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;

import java.util.List;

public class HomeListAdapter extends BaseAdapter {

    private List<HomeCategory> items;
    private Context context;

    public HomeListAdapter(Context context, List<HomeCategory> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // items must not be null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the HomeCategory.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions past the end bind nothing and return convertView as given.
        if (position < items.size()) {
            final HomeCategory item = items.get(position);
            HomeListHolder holder;
            if (convertView == null) {
                holder = new HomeListHolder();
                // Inflating with a null parent means the row root's XML layout_ attributes are not
                // applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_home_list, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.more = (TextView) convertView.findViewById(R.id.more);
                holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
                holder.tagNew=convertView.findViewById(R.id.tag_new);
                // Storing the holder on the view lets a recycled convertView skip the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (HomeListHolder) convertView.getTag();
            }

            // Each branch sets tagNew and more visibility itself, because a recycled row may still
            // carry the state of another data_type.
            if (item.getData_type() == 1) {
                holder.tagNew.setVisibility(View.GONE);
                holder.more.setVisibility(View.GONE);
                holder.title.setText(item.getTitle());
                // list_type 2 gives a vertical list of RecommendAdapter cards; any other value
                // gives a horizontal strip of RecentAdapter cards.
                bindRecycler(item.getList().get(0).getHomeBeanList(), holder.recyclerView, item.getList_type() == 2 ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
            } else if (item.getData_type() == 2) {
                holder.tagNew.setVisibility(View.GONE);
                holder.more.setVisibility(View.VISIBLE);
                // rotate through the playlists, one per day since first launch
                int day = CommonUtils.getDurationDay(SettingsPrefs.getInstance(context).getFirstLaunchTime()) % item.getList().size();
                // Java's % keeps the dividend's sign, so a negative day count (e.g. -4 % 3 = -1)
                // is clamped to the first playlist; a count of 10 with 3 playlists gives 10 % 3 =
                // 1, the second one. getList() must be non-empty, or the modulo divides by zero.
                if (day < 0) {
                    day = 0;
                }
                // The title comes from the selected playlist, not from the category.
                holder.title.setText(item.getList().get(day).getPlaylist_name());
                bindRecycler(item.getList().get(day).getHomeBeanList(), holder.recyclerView, item.getList_type() == 2 ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
                // The listener is replaced on every bind so a recycled row opens its current item.
                holder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.toHomeMoreListActivity(context, item);
                    }
                });
            } else if (item.getData_type() == 3) {
                holder.tagNew.setVisibility(View.GONE);
                holder.more.setVisibility(View.VISIBLE);
                holder.title.setText(item.getTitle());
                // Unlike bindRecycler, styles always scroll horizontally whatever list_type says.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyclerView.setLayoutManager(layoutManager);
                // StyleAdapter shows at most three styles; the rest are reached through "more".
                holder.recyclerView.setAdapter(new StyleAdapter(context, item.getStyleBeans()));
                holder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.toHomeStyleListActivity(context, item);
                    }
                });
            } else if (item.getData_type() == 4) {
                // The "new" tag shows only while the getShowNewTag preference is on.
                if(SettingsPrefs.getInstance(context).getShowNewTag()){
                    holder.tagNew.setVisibility(View.VISIBLE);
                }else{
                    holder.tagNew.setVisibility(View.GONE);
                }
                holder.more.setVisibility(View.VISIBLE);
                holder.title.setText(item.getTitle());
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyclerView.setLayoutManager(layoutManager);
                // LocalArtistAdapter shows at most five artists.
                holder.recyclerView.setAdapter(new LocalArtistAdapter(context, item.getArtistBeans()));
                holder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.toLocalArtistListActivity(context);
                    }
                });
            }


        }
        return convertView;
    }

    /**
     * orientation is a LinearLayoutManager constant. HORIZONTAL gives RecentAdapter cards, and
     * VERTICAL gives RecommendAdapter cards.
     */
    private void bindRecycler(List<HomeBean> homeBeans, RecyclerView recyclerView, int orientation) {
        // A new LinearLayoutManager is built on every bind because a layout manager can belong to
        // only one RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(orientation);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(orientation == LinearLayoutManager.HORIZONTAL ? new RecentAdapter(context, homeBeans) : new RecommendAdapter(context, homeBeans));
    }

    /**
     * Caches a row's child views; it is kept on the row view as its tag.
     */
    private class HomeListHolder {

        TextView title;
        TextView more;
        RecyclerView recyclerView;
        View tagNew;
    }
}
