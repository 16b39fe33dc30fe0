/*
 * Holds one playlist's ids, name, type number, song count, creation time, sort order, cover path
 * and optional YouTube playlist id, plus a check flag. Its natural order follows playlistOrder, so
 * sorting a list of them uses that field. As a Parcelable, writeToParcel and the Parcel
 * constructor move the same eight fields in the same order. id and check are not parceled, so a
 * rebuilt copy has id null and check false. PlaylistCategoryWriter stores name, count, order and
 * cover path, keyed by playlistId.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicPlaylistCategory implements Parcelable, Comparable<MusicPlaylistCategory> {

    /**
     * Null unless the nine-argument constructor or set_id sets it. It is separate from playlistId,
     * which is the key PlaylistCategoryWriter's SQL matches on.
     */
    private Long id = null;
    private long playlistId;
    private String playlistName;
    private int playlistType;
    private long musicCount;
    private long playlistCreateTime;//创建时间
    /**
     * The only field compareTo reads.
     */
    private long playlistOrder;
    private String playlistCoverPicPath;

    /**
     * Starts as an empty string, which the seven-argument constructor keeps; the nine-argument
     * constructor and the setter may replace it with null.
     */
    private String youtubePlaylistId = "";

    public MusicPlaylistCategory() {
    }

    /**
     * Leaves id null and youtubePlaylistId as the empty string.
     */
    public MusicPlaylistCategory(long playlistId, String playlistName, int playlistType, long musicCount, long playlistCreateTime, long playlistOrder, String playlistCoverPicPath) {
        this.playlistId = playlistId;
        this.playlistName = playlistName;
        this.playlistType = playlistType;
        this.musicCount = musicCount;
        this.playlistCreateTime = playlistCreateTime;
        this.playlistOrder = playlistOrder;
        this.playlistCoverPicPath = playlistCoverPicPath;
    }

    public MusicPlaylistCategory(Long id, long playlistId, String playlistName, int playlistType, long musicCount, long playlistCreateTime, long playlistOrder, String playlistCoverPicPath,
                          String youtubePlaylistId) {
        this.id = id;
        this.playlistId = playlistId;
        this.playlistName = playlistName;
        this.playlistType = playlistType;
        this.musicCount = musicCount;
        this.playlistCreateTime = playlistCreateTime;
        this.playlistOrder = playlistOrder;
        this.playlistCoverPicPath = playlistCoverPicPath;
        this.youtubePlaylistId = youtubePlaylistId;
    }

    public String getYoutubePlaylistId() {
        return youtubePlaylistId;
    }

    public void setYoutubePlaylistId(String youtubePlaylistId) {
        this.youtubePlaylistId = youtubePlaylistId;
    }

    public long getMusicCount() {
        return musicCount;
    }

    public String getPlaylistCoverPicPath() {
        return playlistCoverPicPath;
    }

    public long getPlaylistCreateTime() {
        return playlistCreateTime;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public long getPlaylistOrder() {
        return playlistOrder;
    }

    public int getPlaylistType() {
        return playlistType;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public void setPlaylistType(int playlistType) {
        this.playlistType = playlistType;
    }

    public void setPlaylistCreateTime(long playlistCreateTime) {
        this.playlistCreateTime = playlistCreateTime;
    }

    public void setMusicCount(long musicCount) {
        this.musicCount = musicCount;
    }

    public void setPlaylistCoverPicPath(String playlistCoverPicPath) {
        this.playlistCoverPicPath = playlistCoverPicPath;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public void setPlaylistOrder(long playlistOrder) {
        this.playlistOrder = playlistOrder;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }

    /**
     * Orders by playlistOrder ascending. For example, orders 3 and 5 give a negative value, so 3 sorts first.
     */
    @Override
    public int compareTo(MusicPlaylistCategory o) {
        // Long.compare keeps the sign right even when the orders are far apart, where casting
        // their difference to int could flip it. Equal orders give 0, so a stable sort keeps their
        // earlier relative order.
        return Long.compare(this.playlistOrder, o.playlistOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes eight fields in this order: a long, a string, an int, three longs, then two
        // strings. The Parcel constructor must read them back in the same order and with the same
        // types.
        dest.writeLong(playlistId);
        dest.writeString(playlistName);
        dest.writeInt(playlistType);
        dest.writeLong(musicCount);
        dest.writeLong(playlistCreateTime);
        dest.writeLong(playlistOrder);
        dest.writeString(playlistCoverPicPath);
        dest.writeString(youtubePlaylistId);
    }


    /**
     * Field initializers run before this body, so id is null and check is false in every copy
     * built here.
     */
    protected MusicPlaylistCategory(Parcel in) {
        playlistId = in.readLong();
        playlistName = in.readString();
        playlistType = in.readInt();
        musicCount = in.readLong();
        playlistCreateTime = in.readLong();
        playlistOrder = in.readLong();
        playlistCoverPicPath = in.readString();
        // A youtubePlaylistId that was written as null reads back as null, not as the empty-string
        // default.
        youtubePlaylistId = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances, so it must stay public
     * static and keep that name.
     */
    public static final Creator<MusicPlaylistCategory> CREATOR = new Creator<MusicPlaylistCategory>() {
        @Override
        public MusicPlaylistCategory createFromParcel(Parcel in) {
            return new MusicPlaylistCategory(in);
        }

        @Override
        public MusicPlaylistCategory[] newArray(int size) {
            return new MusicPlaylistCategory[size];
        }
    };


    /**
     * Changed only through setCheck. It is in neither constructor, nor in the parcel, nor in the
     * SQL update, so it starts false on every new object.
     */
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
