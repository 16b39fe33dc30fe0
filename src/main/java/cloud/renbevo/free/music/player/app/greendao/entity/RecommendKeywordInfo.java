/*
 * Holds one keyword row of id, keyName and keyType with plain getters and setters. The one filled
 * constructor takes the id first, so a new row passes null for it.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

/**
 * A popular search keyword offered on the search screens.
 */
public class RecommendKeywordInfo {

    private Long id = null;
    private String keyName;
    /**
     * An int with no named values here. No range is checked, and an unset value reads 0.
     */
    private int keyType;

    public RecommendKeywordInfo() {
    }

    public RecommendKeywordInfo(Long id, String keyName, int keyType) {
        this.id = id;
        this.keyName = keyName;
        this.keyType = keyType;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }
}
