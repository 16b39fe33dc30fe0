/*
 * Shows a white, full-screen list of build and configuration facts: fixed identifiers, the cid
 * resource, the package version, the channel, an SDK version and a checkParam string built from
 * server-config flags. onCreate creates the ListView in code and fills it through fillInfoList
 * before making it the content view. buildCheckParam supplies the last entry and reads
 * ServerConfig and the PLK priority list.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.ads.PriorityListProvider;
import cloud.renbevo.free.music.player.app.network.ApiClient;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;

import com.mopub.test.manager.TestManager;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends Activity {

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is built in code rather than from a layout, and it must exist before
        // fillInfoList, which sets its adapter.
        listView = new ListView(this);
        listView.setBackgroundColor(Color.WHITE);
        fillInfoList();
        setContentView(listView);
    }

    private void fillInfoList() {
        ArrayList<String> infoList = new ArrayList<>();

        infoList.add("AID: cloud.renbevo.free.music.player.app");
        infoList.add("CID: " + getResources().getInteger(R.integer.cid));
        infoList.add("TYPE: release");
        infoList.add("FLAV: googleplay");
        infoList.add("VER: " + ApiClient.pkgVersion(this));
        infoList.add("API_TEST: false");
        infoList.add("R_FROM: true");
        infoList.add("FROM: " + ApiClient.getChannel(this));
        infoList.add("sdkVer: " + TestManager.getInstance(this).getVersion());
        String cp = buildCheckParam();
        // An empty result is shown as CLEAR. Otherwise every token in cp starts with a newline, so
        // the flags appear on their own lines under the label, all in one list row.
        infoList.add("checkParam: " + (TextUtils.isEmpty(cp) ? "CLEAR" : cp));

        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.layout_default_list_item, infoList);
        listView.setAdapter(adapter);
    }

    /**
     * Appends one newline-prefixed token for each condition that holds, in this fixed order. For
     * example, if only the play-detail ad and slide flags are on, the result is
     * "\nenable_play_an\nsld_enable". If no condition holds, the result is "".
     */
    private String buildCheckParam() {
        String checkParam = "";
        ServerConfig sc = ServerConfig.getInstance(this);
        if (sc.enablePlayDetailAd()) {
            checkParam += "\nenable_play_an";
        }
        if (sc.enableSoundCloudDL()) {
            checkParam += "\nenable_scdl";
        }
        if (sc.isSearchYtbEnable()) {
            checkParam += "\nenable_search_ytb";
        }
        // This check is inverted: its token appears when the blacklist is disabled.
        if (!sc.enableSearchBlackList()) {
            checkParam += "\ndisable_search_blist";
        }
        if (sc.enableSoundcloudPlaylist()) {
            checkParam += "\nenable_sc_plist";
        }
        if (sc.enableArtistSearch()) {
            checkParam += "\nenable_artist_search";
        }
        if (sc.enableYoutubeImport()) {
            checkParam += "\nenable_impytb";
        }
        if (sc.enableRcmdWM()) {
            checkParam += "\nrwm_enable";
        }
        if (sc.enableSlide()) {
            checkParam += "\nsld_enable";
        }
        if (sc.isSearchMB()) {
            checkParam += "\nmb_search_enable";
        }

        List<String> plks = PriorityListProvider.initInstance().getPriorityList(this, "PLK");
        if (plks != null) {
            // A null or empty list adds nothing, and so does ["none"]. Any list with two or more
            // entries adds the token, even if it contains "none", for example ["none", "x"].
            if (plks.size() > 1 || (plks.size() == 1 && !plks.contains("none"))) {
                checkParam += "\nenable_plkan";
            }
        }
        return checkParam;
    }
}
