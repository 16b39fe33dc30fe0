/*
 * Holds one album's id, name, song count and cover picture URL, plus a Long id that stays null
 * unless the five-argument constructor or set_id sets it. ALBUM_NAME_COMPARATOR orders albums by
 * the first character of the name. It uses pinyin4j to turn a Chinese first character into its
 * romanized reading, and falls back to plain string order when neither name starts with one.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

import android.text.TextUtils;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

public class AlbumInfo {

    /**
     * Null unless the five-argument constructor or set_id gives it a value; the other two
     * constructors leave it null.
     */
    private Long id = null;
    private long albumId;        //系统专辑id
    private String albumName;    //专辑名称
    private int musicCount; //专辑歌曲数量
    private String albumPicUrl;

    public AlbumInfo() {
    }

    public AlbumInfo(long albumId, String albumName, int musicCount, String albumPicUrl) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.musicCount = musicCount;
        this.albumPicUrl = albumPicUrl;
    }

    public AlbumInfo(Long id, long albumId, String albumName, int musicCount, String albumPicUrl) {
        this.id = id;
        this.albumId = albumId;
        this.albumName = albumName;
        this.musicCount = musicCount;
        this.albumPicUrl = albumPicUrl;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumPicUrl() {
        return albumPicUrl;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumPicUrl(String albumPicUrl) {
        this.albumPicUrl = albumPicUrl;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }

    /**
     * Sorts by the Hanyu Pinyin of the first character only. A null item sorts first. An empty
     * name sorts before any non-empty name.
     */
    public static final Comparator<AlbumInfo> ALBUM_NAME_COMPARATOR = new Comparator<AlbumInfo>() {
        @Override
        public int compare(AlbumInfo info1, AlbumInfo info2) {
            if (null == info1) {
                return -1;
            }

            if (null == info2) {
                return 1;
            }

            if (TextUtils.isEmpty(info1.getAlbumName()) || TextUtils.isEmpty(info2.getAlbumName())) {
                if (TextUtils.isEmpty(info1.getAlbumName()) && TextUtils.isEmpty(info2.getAlbumName())) {
                    return 0;
                }
                return TextUtils.isEmpty(info1.getAlbumName()) ? -1 : 1;
            }

            // pinyin4j returns each reading of the character as a romanized string ending in a
            // tone digit, for example zhong1. It returns null when the character is not a Chinese
            // character, such as a Latin letter or a digit.
            String[] name1 = PinyinHelper.toHanyuPinyinStringArray(info1.getAlbumName().charAt(0));
            String[] name2 = PinyinHelper.toHanyuPinyinStringArray(info2.getAlbumName().charAt(0));

            // Neither name starts with a Chinese character, so whole names are compared by UTF-16
            // code unit. Blue against Abbey gives a positive value, and an uppercase ASCII letter
            // sorts before its lowercase form.
            if (null == name1 && null == name2) {
                return info1.getAlbumName().compareTo(info2.getAlbumName());
            }

            // Exactly one name lacks a reading, and that one sorts first, so Abbey comes before a
            // name that starts with a Chinese character.
            if (null == name1) {
                return -1;
            } else if (null == name2) {
                return 1;
            } else {
                // Only the first reading of the first character is used, so two names whose first
                // characters share a reading, tone included, compare as 0 whatever follows. For
                // example, an1 against bai2 gives a negative value.
                return name1[0].compareTo(name2[0]);
            }
        }
    };
}
