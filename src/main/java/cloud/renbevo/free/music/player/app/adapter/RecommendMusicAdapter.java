/*
 * Shows up to the first three tracks of a recommendation list as numbered rows with title and
 * artist. Later elements of the list are never bound.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;

import java.util.List;

public class RecommendMusicAdapter extends BaseAdapter {
    Context context;
    List<MusicInfo> musicList;

    public RecommendMusicAdapter(Context context, List<MusicInfo> musicList) {
        this.context = context;
        this.musicList = musicList;
    }

    @Override
    public int getCount() {

        // Caps the row count at 3: a list of 5 gives 3 rows, a list of 2 gives 2, and an empty
        // list gives none.
        return musicList.size()>3?3:musicList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the MusicInfo at that position. Only positions below the capped count are
        // requested by the list.
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicInfo music =musicList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_music, null);
            holder = new ViewHolder();
            holder.numText = (TextView) convertView.findViewById(R.id.num_text);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.desText = (TextView) convertView.findViewById(R.id.tv_music_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows are numbered from 1: position 0 shows "1". The "" turns the number into text so
        // setText does not treat it as a resource id.
        holder.numText.setText((position+1) + "");
        holder.nameText.setText(music.getTitle());
        holder.desText.setText(music.getArtistName());
        return convertView;
    }

    class ViewHolder {
        TextView numText;
        TextView nameText;
        TextView desText;
    }
}
