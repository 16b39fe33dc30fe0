/*
 * Holds two static lookup tables for the built-in themes; the display names come from string
 * resources when the class is first loaded.
 */
package cloud.renbevo.free.music.player.app.skin;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;

/** Built-in theme display names and their skin file names, matched by index. */
public class SkinThemes {
    /**
     * Resolved once when the class is first loaded, so ApplicationEx must already exist, and a
     * later locale change does not update these names.
     */
    public static final String[] themeNames
            = {ApplicationEx.getInstance().getApplicationContext().getString(R.string.theme_name_default),
            ApplicationEx.getInstance().getApplicationContext().getString(R.string.theme_name_blue),
            ApplicationEx.getInstance().getApplicationContext().getString(R.string.theme_name_minecraft),
            ApplicationEx.getInstance().getApplicationContext().getString(R.string.theme_name_valentine),
            ApplicationEx.getInstance().getApplicationContext().getString(R.string.theme_name_bluewhite)};
    /**
     * Index 0 pairs the default theme with an empty file name, the same value resetSkin stores as
     * the skin name.
     */
    public static final String[] themeFiles                 = {"", "blue.skin", "minecraft.skin", "valentine.skin", "bluewhite.skin"};

}
