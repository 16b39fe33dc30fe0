package cloud.renbevo.free.music.player.app.greendao.entity;

import android.text.TextUtils;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * A folder holding local songs. id is null until set_id is called.
 */
public class FolderInfo {

    private Long id = null;
    private String folderName;
    private String folderRoot;
    private int musicCount;

    public FolderInfo() {
    }

    /**
     * Leaves id null.
     */
    public FolderInfo(String folderName, String folderRoot, int musicCount) {
        this.folderName = folderName;
        this.folderRoot = folderRoot;
        this.musicCount = musicCount;
    }

    public FolderInfo(Long id, String folderName, String folderRoot, int musicCount) {
        this.id = id;
        this.folderName = folderName;
        this.folderRoot = folderRoot;
        this.musicCount = musicCount;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderRoot() {
        return folderRoot;
    }

    public void setFolderRoot(String folderRoot) {
        this.folderRoot = folderRoot;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    /**
     * Sorts by the Hanyu Pinyin of the first character of the folder name, in the same way as
     * AlbumInfo.ALBUM_NAME_COMPARATOR: names starting with a non-Chinese character come first and
     * are compared as plain strings. A null item sorts first; an empty name sorts before any other.
     */
    public static final Comparator<FolderInfo> COMPARATOR = new Comparator<FolderInfo>() {
        @Override
        public int compare(FolderInfo info1, FolderInfo info2) {
            if (null == info1) {
                return -1;
            }
            if (null == info2) {
                return 1;
            }
            if (TextUtils.isEmpty(info1.getFolderName()) || TextUtils.isEmpty(info2.getFolderName())) {
                if (TextUtils.isEmpty(info1.getFolderName()) && TextUtils.isEmpty(info2.getFolderName())) {
                    return 0;
                }
                return TextUtils.isEmpty(info1.getFolderName()) ? -1 : 1;
            }
            String[] name1 = PinyinHelper.toHanyuPinyinStringArray(info1.getFolderName().charAt(0));
            String[] name2 = PinyinHelper.toHanyuPinyinStringArray(info2.getFolderName().charAt(0));
            if (null == name1 && null == name2) {
                return info1.getFolderName().compareTo(info2.getFolderName());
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
