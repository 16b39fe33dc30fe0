/*
 * Represents one search result row, either an artist or a music entry as told by ItemType,
 * carrying an artist card, an online playlist, an artist name and a music name.
 */
package cloud.renbevo.free.music.player.app.beans;

import cloud.renbevo.free.music.player.app.greendao.entity.OnlinePlaylist;

public class SearchItemBean {
    private HomeBean artistHomeBean;
    private OnlinePlaylist artistDnaChat;
    private ItemType type;
    private String musicName;

    /**
     * New items default to ARTIST, so a music row needs setType(ItemType.MUSIC).
     */
    public SearchItemBean() {
        type = ItemType.ARTIST;
    }

    private String artistName;

    public OnlinePlaylist getArtistDNAChat() {
        return artistDnaChat;
    }

    public HomeBean getArtistHomeBean() {
        return artistHomeBean;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getMusicName() {
        return musicName;
    }

    public ItemType getType() {
        return type;
    }

    public void setArtistDNAChat(OnlinePlaylist artistDnaChat) {
        this.artistDnaChat = artistDnaChat;
    }

    public void setArtistHomeBean(HomeBean artistHomeBean) {
        this.artistHomeBean = artistHomeBean;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    public enum ItemType {ARTIST, MUSIC}
}
