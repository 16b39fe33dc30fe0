/*
 * Turns a user's pick (album, artist, folder, playlist, favourites or a single track) into a
 * change to the play queue. Each loader runs a reactive query on the io scheduler and passes the
 * resulting list to a DataCallback on the main thread. Errors are swallowed silently. Three modes
 * share addToQueue. "play" inserts at offset 0 and then calls PlayerController.next(), "play next"
 * inserts at offset 0 without advancing, and "queue" inserts at offset 1. Album, artist and folder
 * lists are tagged with source type 0, while favourites, playlists and single tracks use 2. The
 * helper keeps no state of its own.
 */
package cloud.renbevo.free.music.player.app.music;

import android.annotation.SuppressLint;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.data.FavouriteRepository;
import cloud.renbevo.free.music.player.app.data.LocalMusicQuery;
import cloud.renbevo.free.music.player.app.data.PlaylistDetailQuery;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayHelper {

    private void loadByAlbumId(long albumId, final DataCallback callback) {
        // The query runs on an io thread and its result is posted to the main thread, so callbacks
        // may touch the player directly.
        LocalMusicQuery.getMusicByAlbumId(ApplicationEx.getInstance(), albumId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> musicInfos) throws Exception {
                        // With a null callback the query still runs, but its result is dropped.
                        if (callback != null) {
                            callback.getData(musicInfos);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // An empty error consumer means a failed query produces no callback and no
                    // message. Supplying it at all keeps RxJava from routing the error to its
                    // global handler.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * The returned Disposable is not kept, so the load cannot be cancelled and runs to completion.
     */
    @SuppressLint("CheckResult")
    private void loadByArtistId(long artistId, final DataCallback callback) {
        LocalMusicQuery.getMusicByArtistId(ApplicationEx.getInstance(), artistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> musicInfos) throws Exception {
                        if (callback != null) {
                            callback.getData(musicInfos);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void loadByPlaylist(MusicPlaylistCategory playlistCategory, final DataCallback callback) {
        // Unlike the other loaders, this query is keyed by the whole playlist category object
        // rather than by an id.
        PlaylistDetailQuery.
                getMusicPlaylistDetailByPlaylistId(ApplicationEx.getInstance(), playlistCategory)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> musicInfos) throws Exception {
                        if (callback != null) {
                            callback.getData(musicInfos);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });

    }

    @SuppressLint("CheckResult")
    private void loadByFolderRoot(String folderRoot, final DataCallback callback) {
        LocalMusicQuery.getMusicByFolderRoot(ApplicationEx.getInstance(), folderRoot)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> musicInfos) throws Exception {
                        if (callback != null) {
                            callback.getData(musicInfos);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void loadFavourites(final DataCallback callback) {
        // Takes no key; the query returns every favourite track.
        FavouriteRepository.
                getAllFavouriteMusic(ApplicationEx.getInstance())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> musicInfos) throws Exception {
                        if (callback != null) {
                            callback.getData(musicInfos);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Interface for callback
     */
    private interface DataCallback {
        /**
         * Receives the loaded list on the main thread; null or empty lists are filtered out later
         * by addToQueue.
         */
        void getData(final List<MusicInfo> musicInfos);
    }

    private void playNextList(List<MusicInfo> musicInfos, int sourceType) {
        // Inserts at offset 0 and leaves the current track playing.
        addToQueue(musicInfos, sourceType, 0, false);
    }

    private void queueList(List<MusicInfo> musicInfos, int sourceType) {
        // Offset 1 is the only difference from playNextList; there is no advance either.
        addToQueue(musicInfos, sourceType, 1, false);
    }

    private void enqueueAtEnd(List<MusicInfo> musicInfos, int sourceType) {
        // Same insertion as playNextList; the only difference is the next() call that follows.
        addToQueue(musicInfos, sourceType, 0, true);
    }

    private void addToQueue(List<MusicInfo> musicInfos, int sourceType, int offset, boolean isNext) {
        // Returns before touching the queue or the player, so an empty album or folder neither
        // changes the queue nor skips the current track.
        if (musicInfos == null || musicInfos.size() <= 0) {
            return;
        }
        // A fresh manager is created for every call, so nothing carries over between additions
        // through this helper.
        PlayQueueManager queueManager = new PlayQueueManager();
        queueManager.addMusicToQueue(musicInfos, sourceType, offset);
        if (isNext) {
            // Runs after the insertion, so next() already sees the added tracks.
            PlayerController.getInstance().next();
        }
    }

    // ----------------------play music-----------------------

    public void playByAlbumId(long id) {
        loadByAlbumId(id, new DataCallback() {
            @Override
            public void getData(List<MusicInfo> musicInfos) {
                // Album results are tagged with source type 0, the same as artist and folder
                // results.
                enqueueAtEnd(musicInfos, 0);
            }
        });
    }

    public void playByArtistId(long id) {
        loadByArtistId(id, new DataCallback() {
            @Override
            public void getData(List<MusicInfo> musicInfos) {
                enqueueAtEnd(musicInfos, 0);
            }
        });
    }

    public void playByFavourite() {
        loadFavourites(new DataCallback() {
            @Override
            public void getData(List<MusicInfo> musicInfos) {
                // Favourites use source type 2, the same as playlists and single tracks.
                enqueueAtEnd(musicInfos, 2);
            }
        });
    }

    public void playByFolderRoot(String folderRoot) {
        loadByFolderRoot(folderRoot, new DataCallback() {
            @Override
            public void getData(List<MusicInfo> musicInfos) {
                enqueueAtEnd(musicInfos, 0);
            }
        });
    }

    public void playByMusicInfo(final MusicInfo musicInfo) {
        // The double-brace list is a one-element anonymous ArrayList. A null musicInfo still gives
        // size 1, so addToQueue's size check does not stop it.
        enqueueAtEnd(new ArrayList<MusicInfo>() {{
            add(musicInfo);
        }}, 2);
    }

    public void playByPlaylistId(MusicPlaylistCategory playlistCategory) {
        loadByPlaylist(playlistCategory, new DataCallback() {
            @Override
            public void getData(List<MusicInfo> musicInfos) {
                // Playlist results use source type 2 and go through the same insertion plus next()
                // path as the other play methods.
                enqueueAtEnd(musicInfos, 2);
            }
        });
    }

    // ----------------------play next-----------------------

    public void playNextByAlbumId(long id) {
        loadByAlbumId(id, new DataCallback() {
            @Override
            public void getData(List<MusicInfo> musicInfos) {
                // Album tracks go in at offset 0 with no skip, so the current track keeps playing.
                playNextList(musicInfos, 0);
            }
        });
    }

    public void playNextByArtistId(long id) {
        loadByArtistId(id, new DataCallback() {
            @Override
            public void getData(List<MusicInfo> musicInfos) {
                playNextList(musicInfos, 0);
            }
        });
    }

    public void playNextByFavourite() {
        loadFavourites(new DataCallback() {
            @Override
            public void getData(List<MusicInfo> musicInfos) {
                // Favourites keep source type 2 in play-next mode as well.
                playNextList(musicInfos, 2);
            }
        });
    }

    public void playNextByFolderRoot(String folderRoot) {
        loadByFolderRoot(folderRoot, new DataCallback() {
            @Override
            public void getData(List<MusicInfo> musicInfos) {
                playNextList(musicInfos, 0);
            }
        });
    }

    public void playNextByMusicInfo(final MusicInfo musicInfo) {
        // A single track needs no query, so the queue changes synchronously on the caller's
        // thread.
        playNextList(new ArrayList<MusicInfo>() {{
            add(musicInfo);
        }}, 2);
    }

    public void playNextByPlaylistId(MusicPlaylistCategory playlistCategory) {
        loadByPlaylist(playlistCategory, new DataCallback() {
            @Override
            public void getData(List<MusicInfo> musicInfos) {
                playNextList(musicInfos, 2);
            }
        });
    }

    // ----------------------queue-----------------------

    public void queueByAlbumId(long id) {
        loadByAlbumId(id, new DataCallback() {
            @Override
            public void getData(List<MusicInfo> musicInfos) {
                // Queue mode uses offset 1 and never calls next().
                queueList(musicInfos, 0);
            }
        });
    }

    public void queueByArtistId(long id) {
        loadByArtistId(id, new DataCallback() {
            @Override
            public void getData(List<MusicInfo> musicInfos) {
                queueList(musicInfos, 0);
            }
        });
    }

    public void queueByFavourite() {
        loadFavourites(new DataCallback() {
            @Override
            public void getData(List<MusicInfo> musicInfos) {
                queueList(musicInfos, 2);
            }
        });
    }

    public void queueByFolderRoot(String folderRoot) {
        loadByFolderRoot(folderRoot, new DataCallback() {
            @Override
            public void getData(List<MusicInfo> musicInfos) {
                queueList(musicInfos, 0);
            }
        });
    }

    public void queueByMusicInfo(final MusicInfo musicInfo) {
        // A single track is queued synchronously, with no io round trip.
        queueList(new ArrayList<MusicInfo>() {{
            add(musicInfo);
        }}, 2);
    }

    public void queueByPlaylistId(MusicPlaylistCategory playlistCategory) {
        loadByPlaylist(playlistCategory, new DataCallback() {
            @Override
            public void getData(List<MusicInfo> musicInfos) {
                // Playlist tracks are queued at offset 1 with source type 2.
                queueList(musicInfos, 2);
            }
        });
    }
}
