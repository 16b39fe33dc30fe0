package cloud.renbevo.free.music.player.app.greendao.entity;

import android.text.TextUtils;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * An artist of the local library. id is null until set_id is called; artistId is kept separately.
 */
public class ArtistInfo2 {

    private Long id = null;
    private long artistId;
    private String artistName;
    private int musicCount;
    private String artistPicUrl;
    private String artistBigPicUrl;

    public ArtistInfo2() {
    }

    /**
     * Leaves id and both picture URLs null.
     */
    public ArtistInfo2(long artistId, String artistName, int musicCount) {
        this.artistId = artistId;
        this.artistName = artistName;
        this.musicCount = musicCount;
    }

    public ArtistInfo2(Long id, long artistId, String artistName, int musicCount,
                       String artistPicUrl, String artistBigPicUrl) {
        this.id = id;
        this.artistId = artistId;
        this.artistName = artistName;
        this.musicCount = musicCount;
        this.artistPicUrl = artistPicUrl;
        this.artistBigPicUrl = artistBigPicUrl;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    public String getArtistPicUrl() {
        return artistPicUrl;
    }

    public void setArtistPicUrl(String artistPicUrl) {
        this.artistPicUrl = artistPicUrl;
    }

    public String getArtistBigPicUrl() {
        return artistBigPicUrl;
    }

    public void setArtistBigPicUrl(String artistBigPicUrl) {
        this.artistBigPicUrl = artistBigPicUrl;
    }

    /**
     * Sorts by the Hanyu Pinyin of the first character of the artist name, in the same way as
     * AlbumInfo.ALBUM_NAME_COMPARATOR: names starting with a non-Chinese character come first and
     * are compared as plain strings. A null item sorts first; an empty name sorts before any other.
     */
    public static final Comparator<ArtistInfo2> ARTIST_NAME_COMPARATOR = new Comparator<ArtistInfo2>() {
        @Override
        public int compare(ArtistInfo2 info1, ArtistInfo2 info2) {
            if (null == info1) {
                return -1;
            }
            if (null == info2) {
                return 1;
            }
            if (TextUtils.isEmpty(info1.getArtistName()) || TextUtils.isEmpty(info2.getArtistName())) {
                if (TextUtils.isEmpty(info1.getArtistName()) && TextUtils.isEmpty(info2.getArtistName())) {
                    return 0;
                }
                return TextUtils.isEmpty(info1.getArtistName()) ? -1 : 1;
            }
            String[] name1 = PinyinHelper.toHanyuPinyinStringArray(info1.getArtistName().charAt(0));
            String[] name2 = PinyinHelper.toHanyuPinyinStringArray(info2.getArtistName().charAt(0));
            if (null == name1 && null == name2) {
                return info1.getArtistName().compareTo(info2.getArtistName());
            }
            if (null == name1) {
                return -1;
            } else if (null == name2) {
                return 1;
            } else {
                return name1[0].compareTo(name2[0]);
            }
        }
    };
}
