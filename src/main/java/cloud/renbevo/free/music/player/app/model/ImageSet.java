/*
 * Gson model that maps the JSON "image" array to a list of TextValue entries.
 */
package cloud.renbevo.free.music.player.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageSet{

    @SerializedName("image")
    @Expose
    public List<TextValue> images;

}
