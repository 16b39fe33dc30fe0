/*
 * Carries an int state and, optionally, a Pair of two LocalMusicInfo lists. The one-argument
 * constructor leaves the pair null, so getListListTwoTuple returns null for instances built that
 * way.
 */
package cloud.renbevo.free.music.player.app.event;

import cloud.renbevo.free.music.player.app.greendao.entity.LocalMusicInfo;
import cloud.renbevo.free.music.player.app.network.Pair;

import java.util.List;

public class ListState {
    /**
     * The zero initializer never survives, because both constructors assign state.
     */
    private int state = 0;
    private Pair<List<LocalMusicInfo>, List<LocalMusicInfo>> listTuple;

    public ListState(int state) {
        this.state = state;
    }

    public ListState(int state, Pair<List<LocalMusicInfo>, List<LocalMusicInfo>> listTuple) {
        this.state = state;
        this.listTuple = listTuple;
    }

    public Pair<List<LocalMusicInfo>, List<LocalMusicInfo>> getListListTwoTuple() {
        return listTuple;
    }

    public int getState() {
        return state;
    }
}
