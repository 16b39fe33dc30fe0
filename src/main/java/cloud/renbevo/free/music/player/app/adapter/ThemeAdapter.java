/*
 * Shows ThemeEntity skins in a RecyclerView with a name, a cover and a state badge. The state
 * number picks the badge: 0 hides it, and 1 to 4 show downloading, downloaded, in use with a check
 * icon, and update. The theme with skin id "0" gets a bundled cover and the default name. Other
 * themes load cover_url through Picasso into a Target that writes only while the view's tag still
 * holds that theme's skin id. A click reports only its position to the MusicMenuListener, with
 * null as the item.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.greendao.entity.ThemeEntity;
import cloud.renbevo.free.music.player.app.callback.MusicMenuListener;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    private List<ThemeEntity> themes;
    private MusicMenuListener itemClickListener;
    private Context context;
    /**
     * Strong references to the Picasso targets, keyed by skin id, because Picasso holds targets
     * only weakly; a new load for the same skin id replaces the entry.
     */
    private Map<String, Target> targetMap = new HashMap<>();

    public ThemeAdapter(Context context,
                        List<ThemeEntity> themes) {
        this.context = context;
        this.themes = themes;
    }

    /**
     * The Target compares the view's tag with the skin id, so a result that arrives after the view
     * was rebound to another theme, whose tag differs, is dropped.
     */
    private void loadCover(final ImageView imageView, final ThemeEntity theme) {
        Target target = new Target() {
            @Override
            public void onBitmapFailed(Drawable drawable) {
                if (String.valueOf(theme.getSkin_id()).equals(imageView.getTag())) {
                    imageView.setImageDrawable(drawable);
                }
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                if (String.valueOf(theme.getSkin_id()).equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        };
        targetMap.put(theme.getSkin_id(), target);

        String coverUrl = theme.getCover_url();
        // With no cover URL the tag is cleared, so no pending target for an earlier theme matches
        // this view any more.
        if (TextUtils.isEmpty(coverUrl)) {
            imageView.setTag(null);
            imageView.setImageResource(-1);
        } else {
            // The tag is set before the load starts, since Picasso may deliver a memory-cached
            // bitmap at once inside into().
            imageView.setTag(theme.getSkin_id());
            Picasso.with(context)
                    .load(coverUrl)
                    .into(targetMap.get(theme.getSkin_id()));
        }
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        ThemeEntity theme = themes.get(position);
        // State values outside 0 to 4 leave the badge as the previous item of a recycled holder
        // set it.
        switch (theme.getState()) {
            case 0:
                holder.stateLayout.setVisibility(View.GONE);
                break;
            case 1:
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.stateView.setText(R.string.theme_downloading);
                holder.stateIconView.setText("");
                break;
            case 2:
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.stateView.setText(R.string.theme_downloaded);
                holder.stateIconView.setText("");
                break;
            case 3:
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.stateView.setText(R.string.theme_using);
                holder.stateIconView.setText(R.string.icon_playlist_manager_check);
                break;
            case 4:
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.stateView.setText(R.string.theme_Update);
                holder.stateIconView.setText("");
                break;
        }
        // The tag is cleared here too, so a pending cover load for a theme this holder showed
        // earlier cannot overwrite the bundled cover.
        if ("0".equals(theme.getSkin_id())) {
            holder.coverView.setTag(null);
            holder.coverView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_theme_default_cover));
            holder.nameView.setText(R.string.theme_name_default);
        } else {
            holder.nameView.setText(theme.getName());
            loadCover(holder.coverView, theme);
        }

    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false);
        return new ThemeViewHolder(view);
    }

    public void setOnItemClickListener(MusicMenuListener listener) {
        this.itemClickListener = listener;
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private ImageView coverView;
        private TextView stateView;
        private TextView stateIconView;
        private View stateLayout;

        ThemeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            stateView = (TextView) itemView.findViewById(R.id.state);
            coverView =  (ImageView) itemView.findViewById(R.id.img_album);
            stateIconView = (TextView) itemView.findViewById(R.id.state_icon);
            stateLayout = itemView.findViewById(R.id.state_layout);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped when no listener is set or the holder has no position; the item
            // argument is null, so the listener has to look up the theme by position.
            if (itemClickListener != null) {
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, pos, null);
                }
            }
        }
    }

}
