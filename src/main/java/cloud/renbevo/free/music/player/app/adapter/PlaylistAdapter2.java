/*
 * Shows a ListView of home sections, each row a playlist title over a nested RecyclerView of that
 * section's HomeBean cards. One orientation, fixed at construction, applies to every row and
 * decides both the scroll direction and which card adapter is used. Rows reuse the item_home_list
 * layout with its "more" link hidden.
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
import cloud.renbevo.free.music.player.app.beans.HomeSection;

import java.util.List;

public class PlaylistAdapter2 extends BaseAdapter {

    private List<HomeSection> items;
    private Context context;
    /**
     * A LinearLayoutManager orientation constant shared by all rows.
     */
    private int orientation;

    public PlaylistAdapter2(Context context, List<HomeSection> items, int orientation) {
        this.items = items;
        this.context = context;
        this.orientation = orientation;
    }

    @Override
    public int getCount() {
        // items must not be null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the HomeSection.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeSection item = items.get(position);
        PlaylistHolder holder;
        if (convertView == null) {
            holder = new PlaylistHolder();
            // Inflated with no parent, so the row root's XML layout_ attributes are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_list, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.more = (TextView) convertView.findViewById(R.id.more);
            holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
            convertView.setTag(holder);
        } else {
            holder = (PlaylistHolder) convertView.getTag();
        }


        // Hidden on every bind, since this adapter gives "more" no action.
        holder.more.setVisibility(View.GONE);
        // The row title is the section's playlist name.
        holder.title.setText(item.getPlaylist_name());
        // A new layout manager and adapter are built per bind. HORIZONTAL uses RecentAdapter, and
        // VERTICAL uses RecommendAdapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(orientation);
        holder.recyclerView.setLayoutManager(layoutManager);
        RecyclerView.Adapter recyclerViewAdapter = orientation == LinearLayoutManager.HORIZONTAL ? new RecentAdapter(context, item.getHomeBeanList()) : new RecommendAdapter(context, item.getHomeBeanList());
        holder.recyclerView.setAdapter(recyclerViewAdapter);
        return convertView;
    }

    private class PlaylistHolder {

        TextView title;
        TextView more;
        RecyclerView recyclerView;
    }
}
