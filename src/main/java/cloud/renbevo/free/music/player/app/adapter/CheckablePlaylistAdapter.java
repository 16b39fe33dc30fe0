/*
 * Renders playlist categories as list rows showing a cover, name, song count and checkbox, and
 * keeps each category's check flag in step with its checkbox. Inflated rows cache their child
 * views in a holder stored in the row's tag, so recycled rows skip the lookups. Each bind attaches
 * a fresh checkbox listener that first writes the new state onto the category and then tells the
 * optional listener which row changed.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.view.FontCheckBox;

import com.squareup.picasso.Picasso;

import java.util.List;

public class CheckablePlaylistAdapter extends BaseDataAdapter<MusicPlaylistCategory> {

    /**
     * May be null; check changes are still stored on the category even when nobody is told.
     */
    private PlaylistCheckListener callback;

    public CheckablePlaylistAdapter(Context context, List<MusicPlaylistCategory> data, PlaylistCheckListener callback) {
        super(context, data);
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getItemView(int relativePosition, View convertView, ViewGroup parent) {
        // A holder is built only when no recycled view is passed in; otherwise the one saved in
        // the tag is reused, so the layout and its ids must stay paired.
        PlaylistItemViewHolder holder = null;
        final MusicPlaylistCategory category = items.get(relativePosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_playlist, null);
            holder = new PlaylistItemViewHolder();
            holder.checkBox = (FontCheckBox) convertView.findViewById(R.id.checkbox);
            holder.coverView = (ImageView) convertView.findViewById(R.id.cover_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.describeView = (TextView) convertView.findViewById(R.id.describe);
            convertView.setTag(holder);
        } else {
            holder = (PlaylistItemViewHolder) convertView.getTag();
        }

        holder.titleView.setText(category.getPlaylistName());
        // The count is turned into text by joining it with an empty string, e.g. 12 becomes "12".
        holder.describeView.setText(category.getMusicCount() + "");
        // The box takes its state from the model flag, so a recycled row shows its current
        // category's state rather than the one it last displayed.
        holder.checkBox.setChecked(category.isCheck());
        // With a cover path Picasso shows the default drawable until the image arrives; with none
        // the default is set directly.
        if (!TextUtils.isEmpty(category.getPlaylistCoverPicPath())) {
            Picasso.with(context).load(category.getPlaylistCoverPicPath()).placeholder(R.drawable.play_list_default)
                    .into(holder.coverView);
        } else {
            holder.coverView.setImageResource(R.drawable.play_list_default);
        }
        // The listener is rebuilt on every bind so it captures this row's category and index
        // rather than those of the view's earlier use.
        final int position = relativePosition;
        holder.checkBox.setOnCheckedChangeListener(new FontCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChange(boolean selected) {
                category.setCheck(selected);
                if (callback != null) {
                    callback.onItemCheckChange(selected, position);
                }
            }

        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class PlaylistItemViewHolder {
        FontCheckBox checkBox;
        ImageView coverView;
        TextView titleView;
        TextView describeView;
    }

    /**
     * The position passed back is the index into items given to getItemView.
     */
    public interface PlaylistCheckListener {
        void onItemCheckChange(boolean selected, int position);
    }


}
