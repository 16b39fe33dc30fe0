/*
 * Shows MusicInfo rows, each with a checkbox, a cover, a title and an artist name. The checked
 * state is stored on each MusicInfo, so it survives view recycling, and every toggle is reported
 * to the optional listener with the row position.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.text.TextUtils;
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

/**
 * Adapter for selecting music list.
 */
public class SelectMusicAdapter2 extends BaseAdapter {

    private List<MusicInfo> musicList;
    private OnItemCheckChangeListener listener;

    private Context context;

    public interface OnItemCheckChangeListener {
        void onItemCheckChange(boolean checked, int position);
    }

    public SelectMusicAdapter2(Context context, List<MusicInfo> musicList,
            OnItemCheckChangeListener listener) {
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
        // Yields the position as an Integer rather than the MusicInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings({"ConstantConditions", "rawtypes"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final MusicInfo musicInfo = musicList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_music, null);
            holder = new ViewHolder();
            holder.checkBox = convertView.findViewById(R.id.checkbox);
            holder.coverImage = convertView.findViewById(R.id.cover_img);
            holder.titleView = convertView.findViewById(R.id.title);
            holder.describeView = convertView.findViewById(R.id.describe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText(musicInfo.getTitle());
        holder.describeView.setText(musicInfo.getArtistName());
        // The checked state comes from the model, so a recycled view shows this row's own state.
        holder.checkBox.setChecked(musicInfo.isChecked());

        // The cover loads only when the artist picture URL is non-empty. Otherwise the default
        // image is set, which also clears a recycled view's old cover.
        if (!TextUtils.isEmpty(musicInfo.getArtistPicUrl())) {
            ImageLoader.loadImage(context, musicInfo, R.drawable.music_default, holder.coverImage);
        } else {
            holder.coverImage.setImageResource(R.drawable.music_default);
        }
        // A fresh listener replaces the one left by the view's previous row, so each toggle
        // updates this row's MusicInfo and reports this position.
        holder.checkBox.setOnCheckedChangeListener(new FontCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(boolean isChecked) {
                musicInfo.setChecked(isChecked);
                // The listener is optional and may be null.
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
        TextView titleView;
        TextView describeView;
    }
}
