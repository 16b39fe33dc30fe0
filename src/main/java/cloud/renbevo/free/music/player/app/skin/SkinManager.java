/*
 * Runs a one-time migration of stored skin settings. init reads the saved skin manager version
 * code. If it is 4 or lower, the code stores 5 and resets to the default skin. The reset deletes
 * the current skin file, clears all stored themes, blanks the skin name and sets the theme id to
 * "0". Later calls see 5 and do nothing.
 */
package cloud.renbevo.free.music.player.app.skin;

import android.content.Context;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.storage.ThemeStore;

import skin.support.SkinCompatManager;
import skin.support.utils.SkinPreference;

public class SkinManager {
    private static volatile SkinManager instance;
    /**
     * Both values are read when the singleton is built, so ApplicationEx must already be
     * initialized before the first getInstance call.
     */
    private Context context = ApplicationEx.getInstance().getApplicationContext();
    private SettingsPrefs settings = SettingsPrefs.getInstance(context);

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                instance = new SkinManager();
            }
        }
        return instance;
    }

    public void init(){
        int skinManagerVersioncode = settings.getSkinManagerVersioncode();

        migrate(skinManagerVersioncode, 5);
    }

    private void migrate(int srcVersionCode, int desVersionCode){

        if(srcVersionCode<= 4){
            // 旧版本的皮肤数据统一重置为默认状态
            settings.setSkinManagerVersioncode(5);
            resetSkin();
        }
    }

    private void resetSkin(){


        // 删除皮肤文件
        String skinName = SkinCompatManager.getInstance().getCurSkinName();
        // When no skin is active the name is empty, and deleteSkinFile returns without touching
        // the disk.
        SkinFiles.deleteSkinFile(context, skinName);

        // 清除主题数据
        ThemeStore.deleteAll(context);

        // 清除当前记录
        SkinPreference.getInstance().setSkinName("");
        settings.setCurrentThemeId("0");

    }
}
