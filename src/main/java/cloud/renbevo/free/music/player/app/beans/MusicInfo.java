/*
 * Represents one song with its file data, artist and album metadata, and source and playlist
 * context, plus play and checked flags. Equality and hashing use only title, data, artist name and
 * album name, so two objects with different ids or flags can be equal. A static comparator orders
 * songs by the Hanyu pinyin of each title's first character, through pinyin4j, for alphabetical
 * lists.
 */
package cloud.renbevo.free.music.player.app.beans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 歌曲信息类
 */
public class MusicInfo implements Serializable {
    /**
     * Only the first character is compared, so "爱你" and "爱情" return 0 and keep their relative
     * order under a stable sort.
     */
    public final static Comparator<MusicInfo> pinyinTitleComparator = new Comparator<MusicInfo>() {
        @Override
        public int compare(MusicInfo o1, MusicInfo o2) {
            // Null songs sort before non-null ones; two nulls compare equal.
            if (o1 == null)
                return o2 == null ? 0 : -1;
            if (o2 == null)
                return 1;
            // Empty titles sort first and compare as equal to each other.
            if (!TextUtils.isEmpty(o1.getTitle()) && !TextUtils.isEmpty(o2.getTitle())) {
                // 取出汉字的拼音
                String[] py1 = PinyinHelper.toHanyuPinyinStringArray(o1.getTitle().charAt(0));
                // pinyin4j returns null for characters with no Chinese reading, such as Latin
                // letters or digits, so py1 or py2 is null for a title like "Apple".
                String[] py2 = PinyinHelper.toHanyuPinyinStringArray(o2.getTitle().charAt(0));
                // When neither first character has a reading, the whole titles are compared by
                // String.compareTo, which is case-sensitive: "Zoo" sorts before "apple" because
                // uppercase codes are lower.
                if (py1 == null && py2 == null)
                    return o1.getTitle().compareTo(o2.getTitle());
                // A title without a reading sorts before one with a reading, so "Apple" comes
                // before "苹果".
                if (py1 == null)
                    return -1;
                if (py2 == null)
                    return 1;
                // Uses only the first reading, including its tone digit, so "ai4" sorts before
                // "bo1"; for a character with several readings, the first one listed decides.
                return py1[0].compareTo(py2[0]);
            }
            return Boolean.compare(!TextUtils.isEmpty(o1.getTitle()), !TextUtils.isEmpty(o2.getTitle()));
        }
    };
    /**
     * fromKeyword starts empty, type starts at 0 and onlinePlaylist starts false; the play and
     * checked flags take no part in equals or hashCode.
     */
    private String downloadMusicAbsolutePath;
    private String albumName;
    private String albumUrl;
    private String artistName;
    private String artistPicUrl;
    private String artistBigPicUrl;
    private String data;
    private String fromKeyword = "";
    private long duration;
    private long size;
    private String title;
    private long id;
    private int type = 0;
    private boolean play;
    private boolean checked;
    private boolean onlinePlaylist = false;
    private String playlistId;
    private String pathRoot;
    private long artistId;
    private long albumId;
    private int musicSource;
    private String playlistName;

    public MusicInfo() {

    }

    /**
     * The short form sets the basic text fields, duration and source, and leaves pathRoot, the
     * artist and album ids, the picture URLs and size at their defaults; duration arrives as an
     * int and widens to long.
     */
    public MusicInfo(long id, String title, String artistName, String albumName, String data,
                     String albumUrl, int duration, int musicSource) {
        this.id = id;
        this.title = title;
        this.albumName = albumName;
        this.albumUrl = albumUrl;
        this.data = data;
        this.artistName = artistName;
        this.duration = duration;
        this.play = false;
        this.musicSource = musicSource;
    }

    /**
     * The full form also sets the path root, the artist and album ids, the picture URLs and size;
     * both constructors clear the play flag.
     */
    public MusicInfo(long id, String title, String pathRoot, String data,
                     int duration, long artistId, String artistName,
                     String artistPicUrl, String artistBigPicUrl, long albumId, String albumName, String albumUrl, long size,
                     int musicSource) {
        this.id = id;
        this.title = title;
        this.pathRoot = pathRoot;
        this.data = data;
        this.duration = duration;
        this.artistId = artistId;
        this.artistName = artistName;
        this.artistPicUrl = artistPicUrl;
        this.artistBigPicUrl = artistBigPicUrl;
        this.albumId = albumId;
        this.albumName = albumName;
        this.albumUrl = albumUrl;
        this.size = size;
        this.play = false;
        this.musicSource = musicSource;
    }

    /**
     * Compares title, data and artist name with the receiver's values on the left, so those three
     * must be non-null on this object. A null album name on this object makes the result false
     * even when the other's is also null. The id, duration, source and flags take no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof MusicInfo) {
            MusicInfo musicInfo = (MusicInfo) obj;
            return getTitle().equals(musicInfo.getTitle())
                    && getData().equals(musicInfo.getData())
                    && getArtistName().equals(musicInfo.getArtistName())
                    && getAlbumName() != null && getAlbumName().equals(musicInfo.getAlbumName());
        }
        return false;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumUrl() {
        return albumUrl;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getArtistPicUrl() {
        return artistPicUrl;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDownloadMusicAbsolutePath() {
        return downloadMusicAbsolutePath;
    }

    public long getDuration() {
        return duration;
    }

    public String getFromKeyword() {
        return fromKeyword;
    }

    public long getId() {
        return id;
    }

    public int getMusicSource() {
        return musicSource;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * Combines the same four fields as equals, in the order title, data, artist, album, with the
     * usual 31 multiplier, so equal songs hash equally; all four must be non-null here.
     */
    @Override
    public int hashCode() {
        int result = getTitle().hashCode();
        result = 31 * result + getData().hashCode();
        result = 31 * result + getArtistName().hashCode();
        result = 31 * result + getAlbumName().hashCode();
        return result;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isOnlinePlaylist() {
        return onlinePlaylist;
    }

    public void setOnlinePlaylist(boolean onlinePlaylist) {
        this.onlinePlaylist = onlinePlaylist;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumUrl(String albumUrl) {
        this.albumUrl = albumUrl;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setDownloadMusicAbsolutePath(String downloadMusicAbsolutePath) {
        this.downloadMusicAbsolutePath = downloadMusicAbsolutePath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFromKeyword(String fromKeyword) {
        this.fromKeyword = fromKeyword;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMusicSource(int musicSource) {
        this.musicSource = musicSource;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Builds a multi-line dump with one field per line, covering ids, paths, metadata, size and
     * both flags; fromKeyword, the playlist fields, musicSource and onlinePlaylist are not
     * included.
     */
    @Override
    public String toString() {
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("MusicInfo{\n");
        stringBuffer.append("type=");
        stringBuffer.append(type);
        stringBuffer.append("\n, id=");
        stringBuffer.append(id);
        stringBuffer.append("\n, title='");
        stringBuffer.append(title);
        stringBuffer.append("\'\n, pathRoot='");
        stringBuffer.append(pathRoot);
        stringBuffer.append("\'\n, data='");
        stringBuffer.append(data);
        stringBuffer.append("\'\n, duration=");
        stringBuffer.append(duration);
        stringBuffer.append("\n, artistId=");
        stringBuffer.append(artistId);
        stringBuffer.append("\n, artistName='");
        stringBuffer.append(artistName);
        stringBuffer.append("\'\n, artistPicUrl='");
        stringBuffer.append(artistPicUrl);
        stringBuffer.append("\'\n, artistBigPicUrl='");
        stringBuffer.append(artistBigPicUrl);
        stringBuffer.append("\'\n, albumId=");
        stringBuffer.append(albumId);
        stringBuffer.append("\n, albumName='");
        stringBuffer.append(albumName);
        stringBuffer.append("\'\n, albumUrl='");
        stringBuffer.append(albumUrl);
        stringBuffer.append("\'\n, size=");
        stringBuffer.append(size);
        stringBuffer.append("\n, downloadMusicAbsolutePtah='");
        stringBuffer.append(downloadMusicAbsolutePath);
        stringBuffer.append("\'\n, isPlay=");
        stringBuffer.append(play);
        stringBuffer.append("\n, isChecked=");
        stringBuffer.append(checked);
        stringBuffer.append("}");
        return stringBuffer.toString();
    }
}
