/*
 * Turns a mixed list of artist-page items into ListView rows, using each item's type string to
 * decide which of four sections in one shared row layout is shown: divider, playlist or song row,
 * "more" footer, or a horizontal carousel fed by CarouselAdapter. Rows are reused through a tagged
 * view holder, so each type branch sets every section's visibility again. Song rows build a
 * MusicInfo that is shared by the play, download and menu click targets. The footer opens a
 * top-tracks playlist built from artistId and the image set through setImgUrl. The album tag on
 * playlists depends on lastCarouselPosition, which carousel binds update.
 */
package cloud.renbevo.free.music.player.app.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.ActivityNavigator;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.beans.OnlineArtistBean;
import cloud.renbevo.free.music.player.app.config.DialogHelper;
import cloud.renbevo.free.music.player.app.data.DownloadRepository;
import cloud.renbevo.free.music.player.app.music.PlayerController;
import cloud.renbevo.free.music.player.app.music.utils.MusicMenuUtil;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OnlineArtistAdapter extends BaseAdapter {

    private Activity activity;
    private List<OnlineArtistBean.ItemsBeanX> items;
    /**
     * Read only by createTopTracksPlaylist. It stays null until setImgUrl is called, and it is
     * read when the footer is tapped, not when the row is bound.
     */
    private String imgUrl;
    /**
     * Starts high so that no playlist gets the album tag until a carousel row has been bound.
     * getView lowers it to the position of the earliest carousel row bound so far. The tag
     * therefore depends on which rows have been bound so far, not only on list order.
     */
    private int lastCarouselPosition = 1000;
    /**
     * Fixed for the adapter's lifetime. It decides on every song bind whether the download control
     * shows.
     */
    private final boolean canDownload;
    /**
     * Used as both the playlist id and the title prefix of the top-tracks playlist.
     */
    private String artistId;

    public OnlineArtistAdapter(Activity activity, List<OnlineArtistBean.ItemsBeanX> items, String artistId) {
        this.activity = activity;
        this.items = items;
        this.canDownload = ServerConfig.isCanDownload(activity);
        this.artistId = artistId;
    }

    /**
     * Builds the playlist opened from the "more" footer. For artistId "abc" the title is "abc Top
     * Tracks", and imgUrl fills both the big and small image slots.
     */
    private HomeBean createTopTracksPlaylist() {
        HomeBean homeBean = new HomeBean();
        homeBean.setPlaylistId(artistId);
        homeBean.setTitle(artistId + " Top Tracks");
        homeBean.setPlaylistSource(9);
        ArrayList<HomeBean.HomeBeanImage> imageList = new ArrayList<>();
        HomeBean.HomeBeanImage image = new HomeBean.HomeBeanImage();
        image.setSrc_big(imgUrl);
        image.setSrc_small(imgUrl);
        imageList.add(image);
        homeBean.setSrc(imageList);
        return homeBean;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the holder stored in the row's tag when Android passes back a recycled view, and
     * inflates and caches one otherwise. It then fills the row according to the item's type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OnlineArtistViewHolder viewHolder;
        OnlineArtistBean.ItemsBeanX item = items.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_online_artist, null);

            viewHolder = new OnlineArtistViewHolder();
            viewHolder.dividerLayout = convertView.findViewById(R.id.layout_divider);
            viewHolder.dividerText = (TextView) convertView.findViewById(R.id.text_divider);

            viewHolder.itemLayout = convertView.findViewById(R.id.layout_item);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image_view);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.describe = (TextView) convertView.findViewById(R.id.describe);
            viewHolder.download = (TextView) convertView.findViewById(R.id.download);
            viewHolder.actionMusicMenu = (TextView) convertView.findViewById(R.id.action_music_menu);
            viewHolder.albumTag = convertView.findViewById(R.id.album_tag);

            viewHolder.layoutMore = convertView.findViewById(R.id.layout_more);
            viewHolder.textMore = (TextView) convertView.findViewById(R.id.text_more);

            viewHolder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
            viewHolder.textCarousel = (TextView) convertView.findViewById(R.id.text_carousel);

            viewHolder.layoutCarousel = convertView.findViewById(R.id.layout_carousel);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OnlineArtistViewHolder) convertView.getTag();
        }

        // A recycled row may last have shown a different type, so each case hides or shows all
        // four sections rather than relying on the previous state.
        switch (item.getType()) {
            case "divider":
                viewHolder.dividerLayout.setVisibility(View.VISIBLE);
                viewHolder.itemLayout.setVisibility(View.GONE);
                viewHolder.layoutMore.setVisibility(View.GONE);
                viewHolder.layoutCarousel.setVisibility(View.GONE);

                viewHolder.dividerText.setText(item.getDivider().getTitle());
                break;
            case "playlist":
                viewHolder.dividerLayout.setVisibility(View.GONE);
                viewHolder.itemLayout.setVisibility(View.VISIBLE);
                viewHolder.layoutMore.setVisibility(View.GONE);
                viewHolder.layoutCarousel.setVisibility(View.GONE);
                // Playlist rows have no download or menu actions. Both are hidden explicitly
                // because the row may have been a song row before.
                viewHolder.download.setVisibility(View.GONE);
                viewHolder.actionMusicMenu.setVisibility(View.GONE);

                Picasso.with(activity).load(item.getPlaylist().getThumbnail())
                        .placeholder(R.drawable.artist_default)
                        .error(R.drawable.artist_default)
                        .into(viewHolder.image);

                viewHolder.title.setText(item.getPlaylist().getTitle());

                // The song count is turned into a string and placed into the localized format
                // resource.
                viewHolder.describe.setText(String.format(activity.getResources().getString(R.string.online_list_songs), "" + item.getPlaylist().getSize()));

                // Playlists placed after the carousel get the album tag
                if (position > lastCarouselPosition) {
                    // For example, once a carousel at position 5 has been bound, a playlist at
                    // position 7 shows the tag and one at position 3 does not. Before any carousel
                    // is bound, the threshold of 1000 keeps the tag hidden.
                    viewHolder.albumTag.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.albumTag.setVisibility(View.GONE);
                }

                // A new listener is set on each bind so it captures this position's item,
                // replacing the listener from the row's earlier use.
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The playlist handed to the detail screen uses the high-quality thumbnail
                        // as its big image and the normal one as its small image.
                        HomeBean homeBean = new HomeBean();
                        homeBean.setPlaylistId(item.getPlaylist().getRef());
                        homeBean.setTitle(item.getPlaylist().getTitle());
                        homeBean.setPlaylistSource(8);
                        ArrayList<HomeBean.HomeBeanImage> imageList = new ArrayList<>();
                        HomeBean.HomeBeanImage image = new HomeBean.HomeBeanImage();
                        image.setSrc_big(item.getPlaylist().getThumbnailHQ());
                        image.setSrc_small(item.getPlaylist().getThumbnail());
                        imageList.add(image);
                        homeBean.setSrc(imageList);

                        ActivityNavigator.toOnlineMusicListDetailActivity(activity, homeBean, false);
                        FlurryAgent.logEvent("OnlineArtist-点击歌单");
                    }
                });
                break;
            case "music":
                viewHolder.dividerLayout.setVisibility(View.GONE);
                viewHolder.itemLayout.setVisibility(View.VISIBLE);
                viewHolder.layoutMore.setVisibility(View.GONE);
                viewHolder.layoutCarousel.setVisibility(View.GONE);
                viewHolder.actionMusicMenu.setVisibility(View.VISIBLE);
                // Song rows never show the album tag, whatever the row showed before.
                viewHolder.albumTag.setVisibility(View.GONE);

                viewHolder.title.setText(item.getMusic().getTt());
                viewHolder.describe.setText(item.getMusic().getTmStr());

                // The thumbnail address is built from the song's F value, and the same address is
                // later stored as the album URL.
                String url = "http://i.ytimg.com/vi/" + item.getMusic().getF() + "/hqdefault.jpg";
                Picasso.with(activity).load(url)
                        .placeholder(R.drawable.artist_default)
                        .error(R.drawable.artist_default)
                        .into(viewHolder.image);

                // A fresh MusicInfo is built on every bind and captured by the listener below, so
                // play, download and menu all act on the same object.
                final MusicInfo musicInfo = new MusicInfo();
                musicInfo.setId(-1L);
                musicInfo.setType(2);
                musicInfo.setPlaylistId("-1");
                musicInfo.setPlaylistName(activity.getString(R.string.local_artist_artist));
                musicInfo.setTitle(item.getMusic().getTt());
                musicInfo.setData(item.getMusic().getF());
                try {
                    // Duration text is "minutes:seconds"
                    String[] mmss = item.getMusic().getTmStr().split(":");
                    Integer m = Integer.valueOf(mmss[0]);
                    Integer s = Integer.valueOf(mmss[1]);
                    musicInfo.setDuration((m * 60 + s) * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                musicInfo.setArtistName("");
                musicInfo.setMusicSource(3);
                musicInfo.setAlbumUrl(url);

                // The download state is checked once per bind and captured. The icon and the click
                // behavior reflect that snapshot until the row is bound again.
                final boolean downloaded = DownloadRepository.isDownloaded(activity, musicInfo);
                if (canDownload) {
                    if (downloaded) {
                        viewHolder.download.setText(R.string.icon_hook3);
                    } else {
                        viewHolder.download.setText(R.string.icon_download);
                    }
                    viewHolder.download.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.download.setVisibility(View.GONE);
                }

                // One listener serves three views and branches on the id of the tapped view. The
                // download branch either reports that the song is already downloaded or opens the
                // download screen.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.download:
                                if (downloaded) {
                                    DialogHelper.showDownloadDialog(activity, musicInfo.getTitle(), R.string.search_downloaded);
                                } else {
                                    ActivityNavigator.toDownloadActivity(activity, musicInfo);

                                    FlurryAgent.logEvent("OnlineArtist-歌曲-下载");
                                }
                                break;
                            case R.id.layout_item:
                                PlayerController.getInstance().play(activity, musicInfo);

                                FlurryAgent.logEvent("OnlineArtist-歌曲-播放");
                                break;
                            case R.id.action_music_menu:
                                MusicMenuUtil.showMusicMenuByOnline(activity.getFragmentManager(),
                                        musicInfo);
                                break;
                        }
                    }
                };
                viewHolder.itemLayout.setOnClickListener(listener);
                viewHolder.download.setOnClickListener(listener);
                viewHolder.actionMusicMenu.setOnClickListener(listener);

                break;
            case "carousel":
                viewHolder.dividerLayout.setVisibility(View.GONE);
                viewHolder.itemLayout.setVisibility(View.GONE);
                viewHolder.layoutMore.setVisibility(View.GONE);

                // A carousel with a null or empty item list hides its section, but the row still
                // counts as a carousel for lastCarouselPosition below.
                if (item.getCarousel().getItems() != null && item.getCarousel().getItems().size() > 0) {
                    viewHolder.layoutCarousel.setVisibility(View.VISIBLE);

                    viewHolder.textCarousel.setText(item.getCarousel().getTitle());

                    // A new horizontal layout manager and a new CarouselAdapter are set on every
                    // bind, so a reused row never keeps a previous carousel's items.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    viewHolder.recyclerView.setLayoutManager(linearLayoutManager);

                    viewHolder.recyclerView.setAdapter(new CarouselAdapter(activity, item.getCarousel().getItems()));
                } else {
                    viewHolder.layoutCarousel.setVisibility(View.GONE);
                }

                // Math.min keeps the earliest carousel position seen. Binding a later carousel
                // cannot push the album-tag threshold back up.
                lastCarouselPosition = Math.min(lastCarouselPosition, position);
                break;
            case "general":
                viewHolder.dividerLayout.setVisibility(View.GONE);
                viewHolder.itemLayout.setVisibility(View.GONE);
                // General rows leave itemLayout hidden and show only the footer.
                viewHolder.layoutCarousel.setVisibility(View.GONE);

                viewHolder.layoutMore.setVisibility(View.VISIBLE);

                // The footer text comes from the first footer link, so this item type needs at
                // least one link. An empty links list throws here.
                viewHolder.textMore.setText(item.getGeneral().getViews().getFooter().getLinks().get(0).getTitle());

                viewHolder.layoutMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The playlist is built at click time, so it picks up whatever imgUrl
                        // holds at that moment.
                        ActivityNavigator.toOnlineMusicListDetailActivity(activity, createTopTracksPlaylist(), false);
                        FlurryAgent.logEvent("OnlineArtist-点击更多歌曲");
                    }
                });
                break;
            // Unknown type strings hide all four sections, which leaves an empty row in place.
            default:
                viewHolder.dividerLayout.setVisibility(View.GONE);
                viewHolder.itemLayout.setVisibility(View.GONE);
                viewHolder.layoutMore.setVisibility(View.GONE);
                viewHolder.layoutCarousel.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    /**
     * Sets the image used by the top-tracks playlist. It does not rebind rows, and it only has an
     * effect on footer taps made after it is set.
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Caches every view that any row type may need, because all types share one inflated layout.
     */
    public class OnlineArtistViewHolder {
        public View dividerLayout;
        public TextView dividerText;

        public View itemLayout;
        public ImageView image;
        public TextView title;
        public TextView describe;
        public TextView download;
        public TextView actionMusicMenu;
        public View albumTag;

        public View layoutMore;
        public TextView textMore;

        public View layoutCarousel;
        public TextView textCarousel;
        public RecyclerView recyclerView;
    }
}
