/*
 * Lists playlists as rows with a title and a checkbox for choosing which ones to take. The checked
 * state lives in the caller's map keyed by Playlist. The adapter reads the map when it binds a row
 * and writes to it whenever a row is tapped. After each tap, the optional listener gets the new
 * state and the row position.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.view.FontCheckBox;

import com.google.api.services.youtube.model.Playlist;

import java.util.List;
import java.util.Map;

public class ImportPlaylistAdapter extends BaseAdapter {

    private Context context;
    private List<Playlist> playlists;
    private Map<Playlist, Boolean> checkedMap;
    private OnItemCheckChangeListener listener;

    public ImportPlaylistAdapter(Context context, List<Playlist> playlists, Map<Playlist, Boolean> checkedMap, OnItemCheckChangeListener listener) {
        this.context = context;
        this.playlists = playlists;
        this.checkedMap = checkedMap;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final Playlist playlist = playlists.get(position);
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_import_youtube_playlist, viewGroup, false);
            holder = new ViewHolder();
            holder.checkBox = (FontCheckBox) view.findViewById(R.id.checkbox);
            // The checkbox ignores its own clicks so the whole row is the only toggle. If the box
            // were clickable, it would consume the tap and change state without the row listener
            // updating checkedMap.
            holder.checkBox.setClickable(false);
            holder.titleView = (TextView) view.findViewById(R.id.playlist_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.titleView.setText(playlist.getSnippet().getTitle());
        // The map needs an entry for every playlist, because the Boolean is unboxed here and a
        // missing key throws instead of showing the row unchecked.
        holder.checkBox.setChecked(checkedMap.get(playlist));

        final ViewHolder finalHolder = holder;
        // The listener is set again on every bind so it captures this row's current playlist and
        // position, not those of the row the view was first inflated for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is flipped first. Its new state is then written to checkedMap and passed
                // to the listener, so the view, the map and the caller agree.
                finalHolder.checkBox.setChecked(!finalHolder.checkBox.isChecked());
                checkedMap.put(playlist, finalHolder.checkBox.isChecked());
                if (listener != null) {
                    listener.onItemCheckChange(finalHolder.checkBox.isChecked(), position);
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        TextView titleView;
        FontCheckBox checkBox;
    }

    public interface OnItemCheckChangeListener {
        void onItemCheckChange(boolean isChecked, int position);
    }
}
