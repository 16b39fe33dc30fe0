/*
 * Shows a list of folders, each row with the folder name and a song count, and forwards taps to a
 * MusicMenuListener. onCreateViewHolder hands the current listener to each new FolderViewHolder,
 * and the holder reads the adapter's folders list by position when clicked. A tap on the menu
 * button reports the folder root, and a tap anywhere else on the row reports the FolderInfo
 * itself.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.callback.MusicMenuListener;
import cloud.renbevo.free.music.player.app.greendao.entity.FolderInfo;

import java.util.List;

/**
 * 文件夹适配器
 */

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder>{
    /**
     * Copied into each holder when it is created, so it must be set before rows are first laid
     * out; holders made earlier keep the value they got then.
     */
    private MusicMenuListener listener;
    private List<FolderInfo> folders;
    private Context context;

    public FolderAdapter(Context context, List<FolderInfo> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return folders != null ? folders.size() : 0;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_folder, parent, false);
        return new FolderViewHolder(convertView,listener);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        FolderInfo folder=folders.get(position);
        holder.title.setText(folder.getFolderName());
        // song_args is a format string filled with the folder's music count.
        holder.description.setText(context.getString(R.string.song_args,folder.getMusicCount()));
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for rows to refresh.
     */
    public void setFolderInfoDataList(List<FolderInfo> dataList) {
        this.folders = dataList;
    }

    public void setOnItemClickListener(MusicMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Inner rather than static so onClick can index the adapter's current folders list.
     */
    class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MusicMenuListener listener;
        private TextView title;
        private TextView description;
        private View menuButton;



        public FolderViewHolder(View itemView, MusicMenuListener listener) {
            super(itemView);
            this.listener=listener;
            title= (TextView) itemView.findViewById(R.id.tv_title);
            description= (TextView) itemView.findViewById(R.id.tv_des);
            menuButton = itemView.findViewById(R.id.action_music_menu);
            // The menu button and the whole row share one onClick, which tells them apart by view
            // id.
            menuButton.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int pos=getAdapterPosition();
            // RecyclerView.NO_POSITION is returned while the row is being removed or the data
            // awaits a layout pass.
            if (pos==RecyclerView.NO_POSITION)return;

            switch (v.getId()){
                case R.id.action_music_menu:
                    if (listener!=null){
                        // Menu taps pass the folder root, not the FolderInfo.
                        listener.onMusicMenu(pos, folders.get(pos).getFolderRoot());
                    }
                    break;
                // Any view other than the menu button, in practice the row itself, reports an item
                // click with the FolderInfo.
                default:
                    if(listener!=null)
                        listener.onItemClick(v,pos,folders.get(pos));

            }



        }
    }
}
