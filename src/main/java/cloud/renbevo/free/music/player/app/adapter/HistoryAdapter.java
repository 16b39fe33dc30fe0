/*
 * Shows search-history entries as list rows, each with a delete control. The caller fills the list
 * through setHistoryList or by mutating the list getHistoryList returns. A delete tap removes the
 * shown name from the database, reloads at most ten entries, and redraws. Every redraw through
 * notifyDataSetChanged, including the one after a delete, is also passed to the optional listener.
 * That lets the owning screen react, for example when the list becomes empty.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.greendao.entity.SearchHistoryInfo;
import cloud.renbevo.free.music.player.app.config.SearchHistoryHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount is 0 until a list is set. setHistoryList and the delete handler
     * replace the reference rather than copying.
     */
    private List<SearchHistoryInfo> historyList = new ArrayList<>();

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Empties the current list but does not notify, so the view changes only on the next
     * notifyDataSetChanged.
     */
    public void clearHistoryList() {
        historyList.clear();
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    /**
     * Returns the live list, so changes made through it alter the rows without any copy.
     */
    public List<SearchHistoryInfo> getHistoryList() {
        return historyList;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end yields null instead of an exception, for example position
        // 3 with 3 entries.
        return historyList.size() > position ? historyList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameText.setText(historyList.get(position).getSearchName());
        return convertView;
    }

    private class ViewHolder {
        TextView nameText;
        View deleteView;

        /**
         * The click listener is attached once per inflated row. It reads nameText at click time,
         * so a recycled row deletes the name it currently shows, not the one it was created for.
         */
        ViewHolder(View convertView) {
            nameText = (TextView) convertView.findViewById(R.id.history_name_tv);
            deleteView = convertView.findViewById(R.id.delete_history_view);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchHistoryHelper.deleteHistoryInfoFromDataBase(context, nameText.getText().toString());
                    // Reloads from storage with a limit of 10 instead of editing the list in
                    // place, so the rows match the database after the delete.
                    historyList = SearchHistoryHelper.getAllSearchHistory(context, 10);
                    notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (listener != null) {
            listener.dataSetChanged();
        }
    }

    public void setHistoryList(List<SearchHistoryInfo> list) {
        historyList = list;
    }

    private OnDataSetChangedListener listener;

    public void setOnDataSetChanged(OnDataSetChangedListener l) {
        listener = l;
    }

    public interface OnDataSetChangedListener {
        void dataSetChanged();
    }
}
