/*
 * Builds a search header with three horizontal carousels, for artists, albums and playlists, and
 * fills them from a HomeBean. The constructor inflates the layout and wires each RecyclerView to
 * its adapter through init, so getRoot returns a ready view. loadData posts its work to a Handler,
 * so the views are updated on the thread that created this object, and it hides each section whose
 * carousel is null.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.adapter.SearchAlbumAdapter;
import cloud.renbevo.free.music.player.app.adapter.SearchArtistAdapter;
import cloud.renbevo.free.music.player.app.adapter.SearchPlaylistAdapter;
import cloud.renbevo.free.music.player.app.beans.home.AlbumCarousel;
import cloud.renbevo.free.music.player.app.beans.home.ArtistCarousel;
import cloud.renbevo.free.music.player.app.beans.home.HomeBean;
import cloud.renbevo.free.music.player.app.beans.home.PlaylistCarousel;

public class SearchHeaderView {
    private View rootView;
    private RecyclerView artistList;
    private RecyclerView playlistList;
    private RecyclerView albumList;
    private View artistLayout;
    private View albumLayout;
    private View playlistLayout;
    private TextView artistTitle;
    private TextView albumTitle;
    private TextView playlistTitle;
    private SearchAlbumAdapter albumAdapter;
    private SearchArtistAdapter artistAdapter;
    private SearchPlaylistAdapter playlistAdapter;
    Context context;
    /**
     * Created with the constructing thread's looper, so that thread must have one; every update
     * from loadData runs there.
     */
    Handler handler = new Handler();

    public SearchHeaderView(Context context) {
        this.context = context;
        init();
    }

    public View getRoot() {
        return rootView;
    }

    public void init() {
        // Inflated with a null parent, so the caller attaches getRoot to its own container.
        rootView = LayoutInflater.from(context).inflate(R.layout.header_mixbox_search_listview, null);

        artistList = (RecyclerView) rootView.findViewById(R.id.artist_listview);
        albumList = (RecyclerView) rootView.findViewById(R.id.album_listview);
        playlistList = (RecyclerView) rootView.findViewById(R.id.playlist_listview);

        artistLayout = rootView.findViewById(R.id.artist_ll);
        albumLayout = rootView.findViewById(R.id.album_ll);
        playlistLayout = rootView.findViewById(R.id.playlist_ll);

        artistTitle = (TextView) rootView.findViewById(R.id.artist_tv);
        albumTitle = (TextView) rootView.findViewById(R.id.album_tv);
        playlistTitle = (TextView) rootView.findViewById(R.id.playlist_tv);

        // Each RecyclerView needs its own LayoutManager instance, since one cannot be attached to
        // two lists.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager albumManager = new LinearLayoutManager(context);
        albumManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager playlistLayoutManager = new LinearLayoutManager(context);
        playlistLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        artistList.setLayoutManager(layoutManager);
        albumList.setLayoutManager(albumManager);
        playlistList.setLayoutManager(playlistLayoutManager);

        artistAdapter = new SearchArtistAdapter(context);
        playlistAdapter = new SearchPlaylistAdapter(context);
        albumAdapter = new SearchAlbumAdapter(context);

        artistList.setAdapter(artistAdapter);
        albumList.setAdapter(albumAdapter);
        playlistList.setAdapter(playlistAdapter);
    }

    /**
     * Callable from any thread because the body is posted to handler; homeBean is read when the
     * posted task runs, not when loadData is called.
     */
    public void loadData(HomeBean homeBean) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArtistCarousel artistCarousel = homeBean.getArtistCarousel();
                AlbumCarousel albumCarousel = homeBean.getAlbumCarousel();
                PlaylistCarousel playlistCarousel = homeBean.getPlaylistCarousel();

                // A null carousel hides its section; otherwise the section is shown again and its
                // adapter gets the new list, so a reused header reflects only the latest HomeBean.
                if (artistCarousel == null) {
                    artistLayout.setVisibility(View.GONE);
                } else {
                    artistLayout.setVisibility(View.VISIBLE);
                    artistAdapter.setSearchBeanArrayList(artistCarousel.getCommonSearchBeans());
                    artistAdapter.notifyDataSetChanged();
                }
                if (albumCarousel == null) {
                    albumLayout.setVisibility(View.GONE);
                } else {
                    albumLayout.setVisibility(View.VISIBLE);
                    albumAdapter.setSearchBeanArrayList(albumCarousel.getCommonSearchBeans());
                    albumAdapter.notifyDataSetChanged();
                }

                if (playlistCarousel == null) {
                    playlistLayout.setVisibility(View.GONE);
                } else {
                    playlistLayout.setVisibility(View.VISIBLE);
                    playlistAdapter.setSearchBeanArrayList(playlistCarousel.getCommonSearchBeans());
                    playlistAdapter.notifyDataSetChanged();
                }
            }
        });
    }

}
