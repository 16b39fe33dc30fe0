/*
 * Shows search suggestions as single-text rows, limited to the first ten entries. The list can be
 * swapped through setSuggestList, and the caller must then notify for the rows to redraw.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;

import java.util.ArrayList;

public class SearchSuggestAdapter extends BaseAdapter {
    /**
     * The empty default is replaced in the constructor, so this initial list is never read.
     */
    ArrayList<String> suggestions = new ArrayList<>();
    Context context;

    public SearchSuggestAdapter(Context context, ArrayList<String> suggestions) {
        this.context = context;
        this.suggestions = suggestions;
    }

    @Override
    public int getCount() {
        // Caps rows at 10: 15 suggestions show 10, and 4 show 4.
        return suggestions.size() >10?10:suggestions.size();
    }

    @Override
    public Object getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String candidate = suggestions.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_think, null);
            holder = new ViewHolder();
            holder.candidateText = (TextView) convertView.findViewById(R.id.candidate_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.candidateText.setText(candidate);
        return convertView;
    }

    private class ViewHolder {
        TextView candidateText;
    }

    /**
     * Replaces the reference only; no notifyDataSetChanged is called here.
     */
    public void setSuggestList(ArrayList<String> list) {
        suggestions = list;
    }
}
