/*
 * Gson model that holds the object under the JSON key "artist" as an ImageSet.
 */
package cloud.renbevo.free.music.player.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArtistWrapper {

    @SerializedName("artist")
    @Expose
    public ImageSet artist;

}
