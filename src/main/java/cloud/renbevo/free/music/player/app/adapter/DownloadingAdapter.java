/*
 * Lists DownloadMusicInfo entries in a ListView and reports clicks on three parts of each row to a
 * DownloadListener by position. The adapter itself listens to clicks on every row. Each clickable
 * view carries its position as a tag that is rewritten on every bind, and onClick picks the
 * callback from the view id. The download type decides the subtitle: type 0 adds a downloading
 * label after the artist name and hides the state icon, while type 2 shows the artist name alone
 * with the icon.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.greendao.entity.DownloadMusicInfo;

import java.util.List;

public class DownloadingAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<DownloadMusicInfo> downloads;
    private DownloadListener listener;

    public DownloadingAdapter(Context context, List<DownloadMusicInfo> downloads) {
        this.context = context;
        this.downloads = downloads;
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return downloads.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DownloadMusicInfo info = downloads.get(position);

        DownloadingItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_downloading, null);
            holder = new DownloadingItemHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.artistView = (TextView) convertView.findViewById(R.id.tv_music_des);
            holder.stateView = (TextView) convertView.findViewById(R.id.icon_state);
            holder.downloadView = (TextView) convertView.findViewById(R.id.download);
            holder.menuView = (TextView) convertView.findViewById(R.id.action_music_menu);
            holder.contentLayout = convertView.findViewById(R.id.content_layout);
            // Listeners are attached once at inflation, which works because the shared onClick
            // reads the position from the tag instead of capturing it.
            holder.contentLayout.setOnClickListener(this);
            holder.downloadView.setOnClickListener(this);
            holder.menuView.setOnClickListener(this);
            convertView.setTag(holder);

        } else {
            holder = (DownloadingItemHolder) convertView.getTag();
        }
        // Tags are reset on every bind because a recycled row moves to a new position; a stale tag
        // would send callbacks for the old one.
        holder.contentLayout.setTag(position);
        holder.downloadView.setTag(position);
        holder.menuView.setTag(position);

        holder.nameView.setText(info.getMusicName());

        // For types other than 0 and 2, no view is changed, so a recycled row keeps the icon
        // visibility and subtitle of the item it showed before.
        switch (info.getDownloadType()) {
            case 0:
                holder.stateView.setVisibility(View.GONE);
                holder.artistView.setText(info.getArtistName()+" "+context.getResources().getString(R.string.download_downloading2));
                break;
            case 2:
                holder.stateView.setVisibility(View.VISIBLE);
                holder.artistView.setText(info.getArtistName());
                break;
        }

        return convertView;
    }

    public void setOnclickListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_music_menu:
                if (listener != null) {
                    // The tag is the Integer position written in getView; the menu view reports a
                    // delete, the download view a download click and the content layout an item
                    // click.
                    listener.onDeleteClick((Integer) v.getTag());
                }
                break;
            case R.id.download:
                if (listener != null) {
                    listener.onDownloadClick((Integer) v.getTag());
                }
                break;
            case R.id.content_layout:
                if (listener != null) {
                    listener.onItemClick((Integer) v.getTag());
                }
                break;
            default:
                break;
        }

    }

    private class DownloadingItemHolder {
        View contentLayout;
        TextView nameView;
        TextView artistView;
        TextView stateView;
        TextView downloadView;
        TextView menuView;
    }

    /**
     * Each callback receives the position written into the clicked view's tag at its last bind.
     */
    public interface DownloadListener {
        void onDownloadClick(int position);
        void onItemClick(int position);
        void onDeleteClick(int position);
    }

}
