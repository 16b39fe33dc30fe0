/*
 * Carries one theme's server metadata (ids, name, size, description, skin and cover urls, server
 * and local version strings) alongside local bookkeeping (save time, download state, new flag) as
 * a mutable record. Every field is set by the full constructor or its setter and read back
 * unchanged, with no validation. The only behaviour is compareTo, which parses sort_number on
 * every call, so sorting a list of these with Collections.sort or a sorted collection needs each
 * compared sort_number to hold a decimal integer.
 */
package cloud.renbevo.free.music.player.app.greendao.entity;

/**
 * A skin theme offered by the theme server. Instances sort by sort_number.
 */
public class ThemeEntity implements Comparable<ThemeEntity> {

    private Long id = null;
    private String server_id;
    private String skin_id;
    private int type;
    private String name;
    private long size;
    private String describe;
    private String skin_url;
    private String cover_url;
    /**
     * Both versions are kept as strings; nothing here compares or parses them.
     */
    private String server_version;
    private String local_version;
    /**
     * Kept as a string although it is ordered numerically; see compareTo.
     */
    private String sort_number;
    private long save_time;
    private int state;    // 0 not downloaded, 1 downloading, 2 downloaded, 3 in use, 4 update available
    private boolean is_new;

    public ThemeEntity() {
    }

    /**
     * Assigns all fifteen fields in parameter order with no checks; server_id and skin_id are
     * separate strings and neither is the database id.
     */
    public ThemeEntity(Long id, String server_id, String skin_id, int type, String name, long size,
                       String describe, String skin_url, String cover_url, String server_version,
                       String local_version, String sort_number, long save_time, int state,
                       boolean is_new) {
        this.id = id;
        this.server_id = server_id;
        this.skin_id = skin_id;
        this.type = type;
        this.name = name;
        this.size = size;
        this.describe = describe;
        this.skin_url = skin_url;
        this.cover_url = cover_url;
        this.server_version = server_version;
        this.local_version = local_version;
        this.sort_number = sort_number;
        this.save_time = save_time;
        this.state = state;
        this.is_new = is_new;
    }

    public Long get_id() {
        return id;
    }

    public void set_id(Long id) {
        this.id = id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getSkin_id() {
        return skin_id;
    }

    public void setSkin_id(String skin_id) {
        this.skin_id = skin_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getSkin_url() {
        return skin_url;
    }

    public void setSkin_url(String skin_url) {
        this.skin_url = skin_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getServer_version() {
        return server_version;
    }

    public void setServer_version(String server_version) {
        this.server_version = server_version;
    }

    public String getLocal_version() {
        return local_version;
    }

    public void setLocal_version(String local_version) {
        this.local_version = local_version;
    }

    public String getSort_number() {
        return sort_number;
    }

    public void setSort_number(String sort_number) {
        this.sort_number = sort_number;
    }

    public long getSave_time() {
        return save_time;
    }

    public void setSave_time(long save_time) {
        this.save_time = save_time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean getIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    /**
     * Orders by sort_number read as a number, the lowest first. For example "2" sorts before "10".
     */
    @Override
    public int compareTo(ThemeEntity o) {
        // Parses both strings on every call, so a null or non-numeric sort_number, or one outside
        // the long range, throws NumberFormatException and aborts any sort in progress; a null o
        // throws NullPointerException. Long.compare gives a negative, zero or positive result
        // without subtracting, so extreme values cannot overflow. Texts that parse to the same
        // number, such as "07" and "7", compare as equal.
        return Long.compare(Long.parseLong(sort_number), Long.parseLong(o.sort_number));
    }
}
