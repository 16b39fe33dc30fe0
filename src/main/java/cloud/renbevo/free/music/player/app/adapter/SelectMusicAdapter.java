/*
 * Shows tracks with a checkbox so the user can pick several. The checked state is stored on each
 * MusicInfo, so it survives row recycling and can be read back from the caller's list. Each change
 * is also reported to an optional listener with the row position.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.network.ImageLoader;
import cloud.renbevo.free.music.player.app.view.FontCheckBox;

import java.util.List;

public class SelectMusicAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; the checkbox handler checks before calling it.
     */
    private OnItemCheckChangeListener listener;
    private List<MusicInfo> musicList;

    public SelectMusicAdapter(Context context, List<MusicInfo> musicList, OnItemCheckChangeListener listener) {
        this.listener = listener;
        this.musicList = musicList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the MusicInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MusicInfo musicInfo = musicList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_music, null);
            holder = new ViewHolder();
            holder.checkBox = (FontCheckBox) convertView.findViewById(R.id.checkbox);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.cover_img);
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.describeText = (TextView) convertView.findViewById(R.id.describe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleText.setText(musicInfo.getTitle());
        holder.describeText.setText(musicInfo.getArtistName());
        // The box is set from the model on every bind, since a recycled checkbox still holds the
        // previous row's state.
        holder.checkBox.setChecked(musicInfo.isChecked());
        ImageLoader.loadImage(context, musicInfo, R.drawable.music_default, holder.coverImage);
        // A new listener is attached on every bind so it captures this row's musicInfo and
        // position. A listener kept from the first bind would update the wrong track after
        // recycling.
        holder.checkBox.setOnCheckedChangeListener(new FontCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(boolean isChecked) {
                // The model is updated before the listener runs, so the listener sees the new
                // state on the track at position.
                musicInfo.setChecked(isChecked);
                if (listener != null) {
                    listener.onItemCheckChange(isChecked, position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        FontCheckBox checkBox;
        ImageView coverImage;
        TextView titleText;
        TextView describeText;
    }

    /**
     * Receives the new checked state and the row position, for example true and 2 when the third
     * row is ticked.
     */
    public interface OnItemCheckChangeListener {
        void onItemCheckChange(boolean isChecked, int position);
    }
}
