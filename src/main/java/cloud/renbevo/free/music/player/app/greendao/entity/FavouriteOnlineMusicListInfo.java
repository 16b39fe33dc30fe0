/*
 * Stores the eleven fields of a favourited online playlist, with a getter and setter each: ids,
 * source markers, text, counts and an update time. The one filled constructor takes the id first
 * and then the fields in declaration order, so a new record passes null for id.
 * RecentPlayOnlineMusicListInfo has the same field names and types. Copying between the two is
 * therefore a field-by-field transfer through their accessors.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

/**
 * A favourited online playlist. Its cover images and tags are kept in OnlineMusicListSrcInfo and
 * OnlineMusicListTagInfo under the same playlistId.
 */
public class FavouriteOnlineMusicListInfo {

    private Long id = null;
    /**
     * A String here, while MusicPlaylistDetailInfo keeps its playlistId as a long, so the two
     * cannot be compared directly.
     */
    private String playlistId;
    /**
     * A String, while playlist_source below is an int. The two are separate fields, and neither is
     * derived from the other here.
     */
    private String list_source;
    private String sub;
    private String title;
    private long update_time;
    private int view_count;
    private int type;
    private String artistName;
    private int playlist_source;
    /**
     * A count kept as text, so it cannot be summed or sorted numerically without parsing. A null
     * or non-numeric value is stored as given.
     */
    private String music_count;

    public FavouriteOnlineMusicListInfo() {
    }

    /**
     * Stores every argument unchanged. Passing null for id gives the same id state as the
     * no-argument constructor.
     */
    public FavouriteOnlineMusicListInfo(Long id, String playlistId, String list_source, String sub,
                                        String title, long update_time, int view_count, int type,
                                        String artistName, int playlist_source, String music_count) {
        this.id = id;
        this.playlistId = playlistId;
        this.list_source = list_source;
        this.sub = sub;
        this.title = title;
        this.update_time = update_time;
        this.view_count = view_count;
        this.type = type;
        this.artistName = artistName;
        this.playlist_source = playlist_source;
        this.music_count = music_count;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getList_source() {
        return list_source;
    }

    public void setList_source(String list_source) {
        this.list_source = list_source;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public int getPlaylist_source() {
        return playlist_source;
    }

    public void setPlaylist_source(int playlist_source) {
        this.playlist_source = playlist_source;
    }

    public String getMusic_count() {
        return music_count;
    }

    public void setMusic_count(String music_count) {
        this.music_count = music_count;
    }
}
