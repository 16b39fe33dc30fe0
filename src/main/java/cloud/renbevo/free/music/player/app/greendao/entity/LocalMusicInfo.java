/*
 * Holds one local track's ids, title, file path, parent folder, duration, size, time added and a
 * source number, and can travel between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the same nine fields in the same order. id and source are left
 * out of that round trip, so a copy rebuilt from a parcel has id null and source 0 whatever the
 * original held.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMusicInfo implements Parcelable {
    /**
     * Null unless the full constructor or set_id sets it; it is not written to a parcel.
     */
    private Long id = null;
    private long musicId;//音乐的id
    private String title;//音乐标题
    private String folderRoot; //文件所属父文件夹的文件夹
    private String data;//文件路径
    private long duration;//时长
    private long musicSize;//文件大小
    private long artistId;//歌sid
    private long albumId;//专辑id
    private long addTime;
    /**
     * Defaults to 0, which is also what every copy rebuilt from a parcel gets, because this field
     * is not parceled.
     */
    private int source = 0;

    public LocalMusicInfo() {
    }

    public LocalMusicInfo(Long id, long musicId, String title, String folderRoot, String data,
                          long duration, long musicSize, long artistId, long albumId, long addTime,
                          int source) {
        this.id = id;
        this.musicId = musicId;
        this.title = title;
        this.folderRoot = folderRoot;
        this.data = data;
        this.duration = duration;
        this.musicSize = musicSize;
        this.artistId = artistId;
        this.albumId = albumId;
        this.addTime = addTime;
        this.source = source;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFolderRoot(String folderRoot) {
        this.folderRoot = folderRoot;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public void setMusicSize(long musicSize) {
        this.musicSize = musicSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void set_id(Long id) {
        this.id = id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getArtistId() {
        return artistId;
    }

    public String getData() {
        return data;
    }

    public long getDuration() {
        return duration;
    }

    public String getFolderRoot() {
        return folderRoot;
    }

    public long getMusicId() {
        return musicId;
    }

    public long getMusicSize() {
        return musicSize;
    }

    public String getTitle() {
        return title;
    }

    public Long get_id() {
        return id;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    protected LocalMusicInfo(Parcel in) {
        // Reads must follow writeToParcel exactly: one long, three strings, then five longs. A
        // swap in either method shifts every later field.
        musicId = in.readLong();
        // A null title written with writeString reads back as null.
        title = in.readString();
        folderRoot = in.readString();
        data = in.readString();
        duration = in.readLong();
        musicSize = in.readLong();
        artistId = in.readLong();
        albumId = in.readLong();
        addTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(musicId);
        dest.writeString(title);
        dest.writeString(folderRoot);
        dest.writeString(data);
        dest.writeLong(duration);
        dest.writeLong(musicSize);
        dest.writeLong(artistId);
        dest.writeLong(albumId);
        dest.writeLong(addTime);
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances, so it must stay public
     * static and keep that name.
     */
    public static final Creator<LocalMusicInfo> CREATOR = new Creator<LocalMusicInfo>() {
        @Override
        public LocalMusicInfo createFromParcel(Parcel in) {
            return new LocalMusicInfo(in);
        }

        @Override
        public LocalMusicInfo[] newArray(int size) {
            // Returns an array of nulls of the requested length, for the framework to fill.
            return new LocalMusicInfo[size];
        }
    };
}
