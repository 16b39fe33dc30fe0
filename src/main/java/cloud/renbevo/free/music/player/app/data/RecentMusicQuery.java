/*
 * Emits every local track in the reverse of the order the all-tracks query returns them. The title
 * sort is turned off, so the reversal acts on raw query order rather than on pinyin order.
 */
package cloud.renbevo.free.music.player.app.data;

import android.content.Context;

import cloud.renbevo.free.music.player.app.beans.MusicInfo;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.List;

public class RecentMusicQuery {
    public static Observable<List<MusicInfo>> getAllMusicRecentAdd(final Context context) {
        return LocalMusicQuery.toMusicObservable(LocalMusicQuery.queryAll(context), false, false)
                .map(new Function<List<MusicInfo>, List<MusicInfo>>() {
                    @Override
                    public List<MusicInfo> apply(List<MusicInfo> musicInfos) throws Exception {
                        // Reverses the emitted list in place and passes the same list on.
                        Collections.reverse(musicInfos);
                        return musicInfos;
                    }
                });
    }
}
