/*
 * Generic ListView adapter base that holds a public item list and context; getView forwards every
 * row to the subclass's getItemView, and swapData reorders two items and redraws.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

public abstract class BaseDataAdapter<T> extends BaseAdapter {
    public List<T> items;
    public Context context;

    public BaseDataAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an item's id changes when swapData moves it.
        return position;
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public void swapData(int from, int to) {
        // Throws IndexOutOfBoundsException if either index is out of range; for example,
        // swapData(0, 2) on [a, b, c] gives [c, b, a] and then redraws the list.
        Collections.swap(items, from, to);
        notifyDataSetChanged();
    }
}
