/*
 * Gson model that reads the string stored under the JSON key "#text".
 */
package cloud.renbevo.free.music.player.app.model;

import com.google.gson.annotations.SerializedName;

public class TextValue {

    @SerializedName("#text")
    public String text;

}
