/*
 * Backs a list of music styles, each cell showing the style name and a Picasso-loaded image. The
 * limit given to the constructor caps how many styles are shown.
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
import cloud.renbevo.free.music.player.app.beans.StyleBean;

import java.util.List;

public class MusicStyleAdapter extends BaseAdapter {
    private Context context;
    private List<StyleBean> styles;
    /**
     * Zero or less means no cap.
     */
    private int limit;
    public MusicStyleAdapter(Context context, List<StyleBean> styles,int limit) {
        this.context = context;
        this.styles = styles;
        this.limit=limit;
    }


    @Override
    public int getCount() {
        // With 10 styles: limit 6 gives 6, limit 20 gives 10, limit 0 gives 10.
        return limit>0?styles.size()>limit?limit:styles.size():styles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the StyleBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StyleBean styleBean = styles.get(position);
        MusicStyleHolder holder;
        // A view is inflated only when no recycled convertView is offered; the holder tag saves
        // the lookups on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_music_style, null);
            holder = new MusicStyleHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.image = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (MusicStyleHolder) convertView.getTag();
        }

        holder.name.setText(styleBean.getName());
        // Loads the StyleBean's URL as stored, without the getLargePicUrl step the other style and
        // artist adapters use.
        com.squareup.picasso.Picasso.with(context).load(styleBean.getImgUrl()).placeholder(R.drawable.music_default).into(holder.image);

        return convertView;
    }

    private class MusicStyleHolder {

        ImageView image;
        TextView name;
    }
}
