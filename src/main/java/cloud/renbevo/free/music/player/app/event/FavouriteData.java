/*
 * Pairs a string with a favourite flag, which are set only by the two-argument constructor; the
 * empty constructor leaves them null and false.
 */
package cloud.renbevo.free.music.player.app.event;

public class FavouriteData {
    private String data;
    private boolean favourite;

    public FavouriteData() {

    }

    public FavouriteData(String data, boolean favourite) {
        this.data = data;
        this.favourite = favourite;
    }

    public String getData() {
        return data;
    }

    public boolean isFavourite() {
        return favourite;
    }
}
