/*
 * A skin loader that maps a skin name to a file of that name in the app's skins directory.
 */
package cloud.renbevo.free.music.player.app.skin;

import android.content.Context;

import java.io.File;

import skin.support.load.SkinSDCardLoader;

public class SkinPathProvider extends SkinSDCardLoader {
    @Override
    protected String getSkinPath(Context context, String skinName) {
        return new File(SkinFiles.getSkinDir(context), skinName).getAbsolutePath();
    }

    @Override
    public int getType() {
        // Integer.MAX_VALUE is the type key this loader is registered under.
        return Integer.MAX_VALUE;
    }
}
