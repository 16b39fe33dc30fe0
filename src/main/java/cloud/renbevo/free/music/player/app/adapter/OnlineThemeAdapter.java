/*
 * Shows online themes with a cover image, a name and a badge for downloaded or in-use state.
 * Covers load through Picasso into Targets kept in a map by theme id, and each ImageView is tagged
 * with the id it is waiting for, so a late result arriving after the view was rebound is dropped.
 * The theme with the default id uses a bundled image and name instead of a download. Taps pass the
 * adapter position to an optional listener.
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
import cloud.renbevo.free.music.player.app.callback.MusicMenuListener;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.remote.onlinethemes.theme.OnlineTheme;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineThemeAdapter extends RecyclerView.Adapter<OnlineThemeAdapter.ThemeViewHolder> {

    private Context context;
    private List<OnlineTheme> themes;

    private MusicMenuListener itemClickListener;

    /**
     * Keeps each Target reachable while its load is pending, since Picasso holds targets only
     * weakly; one entry per theme id, replaced on each bind.
     */
    private Map<String, Target> imageTargets = new HashMap<>();

    public OnlineThemeAdapter(Context context, List<OnlineTheme> themes) {
        this.context = context;
        this.themes = themes;
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_play_show, parent, false);
        ThemeViewHolder holder = new ThemeViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        OnlineTheme theme = themes.get(position);
        // STATE_DOWNLOADED shows the downloaded label with no icon, and STATE_IN_USE shows the
        // in-use label with a check. Any other state hides the badge.
        switch (theme.getOnlineThemeState(context)) {
            case OnlineTheme.STATE_DOWNLOADED:
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.stateView.setText(R.string.theme_downloaded);
                holder.stateIconView.setText("");
                break;
            case OnlineTheme.STATE_IN_USE:
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.stateView.setText(R.string.theme_using);
                holder.stateIconView.setText(R.string.icon_playlist_manager_check);
                break;
            default:
                holder.stateLayout.setVisibility(View.GONE);
                break;
        }
        // Clearing the tag makes any pending load for this view fail the id check, so it cannot
        // cover the bundled image.
        if ("default_play_show_id".equals(theme.id)) {
            holder.coverView.setTag(null);
            holder.coverView.setImageResource(R.drawable.play_show_list_default);
            holder.nameView.setText(R.string.theme_name_default);
        } else {
            loadThemeImage(holder.coverView, theme);
            // Downloaded themes show no name text.
            holder.nameView.setText("");
        }
    }

    private void loadThemeImage(ImageView imageView, OnlineTheme theme) {
        // The view tag guards against recycled views receiving another theme's image
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The bitmap is applied only while the view still carries this theme's id; after a
                // rebind to another theme, or a cleared tag, it is discarded.
                if (String.valueOf(theme.id).equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // The same id check guards the failure path, so an error image never lands on a
                // view now showing another theme.
                if (String.valueOf(theme.id).equals(imageView.getTag())) {
                    imageView.setImageDrawable(errorDrawable);
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Stored before the load starts and replaces the Target from this theme's previous bind.
        imageTargets.put(theme.id, target);
        String url = theme.img_v;
        // An empty URL shows the bundled background, starts no load and clears the view's tag.
        if (TextUtils.isEmpty(url)) {
            imageView.setTag(null);
            imageView.setImageResource(R.drawable.play_show_default_bg);
        } else {
            // The tag is set before the request so a result delivered during the into call already
            // passes the id check.
            imageView.setTag(theme.id);
            Picasso.with(context)
                    .load(url)
                    .into(imageTargets.get(theme.id));
        }
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public void setOnItemClickListener(MusicMenuListener listener) {
        this.itemClickListener = listener;
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView stateView;
        private TextView stateIconView;
        private ImageView coverView;
        private View stateLayout;

        ThemeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            stateView = (TextView) itemView.findViewById(R.id.state);
            coverView = (ImageView) itemView.findViewById(R.id.img_album);
            stateIconView = (TextView) itemView.findViewById(R.id.state_icon);
            stateLayout = itemView.findViewById(R.id.state_layout);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Only the position is reported; the third argument is null.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                } else {
                    itemClickListener.onItemClick(v, position, null);
                }
            }
        }
    }
}
