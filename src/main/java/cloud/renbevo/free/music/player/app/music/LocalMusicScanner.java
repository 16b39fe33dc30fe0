/*
 * Keeps the app's database of local songs, artists, albums and folders in step with the device's
 * media store and its download folder. A scan loads every stored record into the static caches and
 * walks the media store rows and the download folder's files through a MusicScanVisitor. For each
 * new file, handlerResult builds a song record and raises or creates the counts of its artist,
 * album and folder. Paths still left in musicByPath after the walk belong to songs that are gone,
 * so their counts are released, empty entities are deleted, and updateMusicDb writes everything
 * before clearCaches empties the maps. deleteLocalMusic and addLocalMusic reuse the same pieces
 * for a list of paths or a single URI, and the static maps are shared by all calls with no
 * locking.
 */
package cloud.renbevo.free.music.player.app.music;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.LongSparseArray;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.data.AlbumRepository;
import cloud.renbevo.free.music.player.app.data.ArtistRepository;
import cloud.renbevo.free.music.player.app.data.FolderRepository;
import cloud.renbevo.free.music.player.app.data.LocalMusicQuery;
import cloud.renbevo.free.music.player.app.data.LocalMusicRepository;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.query.AlbumQuery;
import cloud.renbevo.free.music.player.app.greendao.query.ArtistQuery;
import cloud.renbevo.free.music.player.app.greendao.query.FolderQuery;
import cloud.renbevo.free.music.player.app.greendao.entity.AlbumInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.ArtistInfo2;
import cloud.renbevo.free.music.player.app.greendao.entity.FolderInfo;
import cloud.renbevo.free.music.player.app.greendao.entity.LocalMusicInfo;
import cloud.renbevo.free.music.player.app.greendao.gen.AlbumInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.ArtistInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.DaoSession;
import cloud.renbevo.free.music.player.app.greendao.gen.FolderInfoDao;
import cloud.renbevo.free.music.player.app.greendao.gen.LocalMusicInfoDao;
import cloud.renbevo.free.music.player.app.network.AlbumArtUtils;
import cloud.renbevo.free.music.player.app.network.DownloadUtils;
import cloud.renbevo.free.music.player.app.network.MusicConstants;
import cloud.renbevo.free.music.player.app.network.Pair;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.storage.DownloadMusicHelper;
import cloud.renbevo.free.music.player.app.storage.PlaylistManager;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalMusicScanner {

    /**
     * Stored songs keyed by file path, filled only by loadCachesFromDb. During a scan the
     * visitor's filter removes each path it meets, so whatever is left at complete() belongs to
     * songs no longer found on the device.
     */
    private static Map<String, LocalMusicInfo> musicByPath = new HashMap<>();
    /**
     * Artist entities by name, used by getOrCreateArtist when local is false; loaded from the
     * database for a scan and grown with each newly created artist.
     */
    private static Map<String, ArtistInfo2> artistByName = new HashMap<>();
    /**
     * Artist entities by id, read by collectArtistChange to find the stored entity of a removed
     * song; filled in both cacheEntities modes.
     */
    private static LongSparseArray<ArtistInfo2> artistById = new LongSparseArray<>();
    /**
     * Album entities by name, used by getOrCreateAlbum when local is false; loaded from the
     * database for a scan and grown with each newly created album.
     */
    private static Map<String, AlbumInfo> albumByName = new HashMap<>();
    /**
     * Album entities by id, read by collectAlbumChange to find the stored entity of a removed
     * song; filled in both cacheEntities modes.
     */
    private static LongSparseArray<AlbumInfo> albumById = new LongSparseArray<>();
    /**
     * Folder entities by folder path, used both to find folders while scanning and, in
     * collectFolderChange, for removed songs.
     */
    private static Map<String, FolderInfo> folderByRoot = new HashMap<>();

    /**
     * Supported extensions in lower case; getFileExtension lowercases before the lookup, so
     * "Song.MP3" matches "mp3".
     */
    public static final List<String> AUDIO_EXTENSIONS = Arrays.asList("aac", "flac", "mp3", "m4a", "mp4");

    /**
     * Looks up media store rows whose DATA column equals the given path exactly, passed as a
     * selection argument rather than pasted into the SQL.
     */
    private static Cursor queryByData(Context context, String data) {
        final String querySelection = MediaStore.Audio.Media.DATA + "=?";
        return queryMusic(context, querySelection, new String[]{data});
    }

    /**
     * Every query also requires a non-empty TITLE: with selection "_data=?" the final clause is
     * "title != '' AND _data=?", and with no selection it is the title test alone. Nine columns
     * come back from external storage in no set order, and the cursor may be null as
     * ContentResolver.query allows.
     */
    private static Cursor queryMusic(Context context, String selection, String[] selectionArgs) {
        String querySelection = selection;
        if (!TextUtils.isEmpty(selection)) {
            querySelection = MediaStore.Audio.Media.TITLE + " != ''" + " AND " + selection;
        } else {
            querySelection = MediaStore.Audio.Media.TITLE + " != ''";
        }

        return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE}, querySelection, selectionArgs, null);
    }

    /**
     * Returns the album for this name with its song count raised by one, or a new album with count
     * 1. With local true the name is looked up in the database through AlbumRepository; otherwise
     * only the in-memory albumByName cache is searched. The media store albumId is used only to
     * build the picture URI of a new album.
     */
    private static AlbumInfo getOrCreateAlbum(Context context, String album, long albumId, boolean local) {
        AlbumInfo info = null;
        if (local) {
            info = AlbumRepository.getAlbumByAlbumName(context, album);
        } else {
            info = albumByName.get(album);
        }

        if (info != null) {
            info.setMusicCount(info.getMusicCount() + 1);
        } else {
            // New ids continue from the last id kept in the settings, or from the highest stored
            // id when the settings hold -1. Example: settings -1 and stored last id 7 give 8; the
            // next new album then reads 8 from the settings and gets 9. When both sources give -1
            // the first id is 0.
            long lastId = SettingsPrefs.getInstance(context).getAlbumInfoDbLastAlbumId();
            if (lastId == -1) {
                lastId = AlbumQuery.getLastAlbumId(context);
            }

            if (lastId == -1) {
                lastId = 0;
            } else {
                lastId++;
            }
            info = new AlbumInfo(lastId, album, 1, AlbumArtUtils.getAlbumArtUri(albumId).toString());
            // Cached by name so later songs of the same album in this run reuse and count up this
            // instance, and the id is saved at once so the next new album starts after it.
            albumByName.put(album, info);
            SettingsPrefs.getInstance(context).setAlbumInfoDbLastAlbumId(info.getAlbumId());
        }
        return info;
    }

    /**
     * Same lookup, counting and id allocation as getOrCreateAlbum, for artists: a database lookup
     * through ArtistRepository when local, otherwise the artistByName cache; a new artist gets the
     * next id after the one held in the settings or in the table, starting at 0.
     */
    private static ArtistInfo2 getOrCreateArtist(Context context, String artist, boolean local) {
        ArtistInfo2 info = null;
        if (local) {
            info = ArtistRepository.getArtistByArtistName(context, artist);
        } else {
            info = artistByName.get(artist);
        }

        if (info != null) {
            info.setMusicCount(info.getMusicCount() + 1);
        } else {
            long lastId = SettingsPrefs.getInstance(context).getArtistInfoDbLastArtistId();
            if (lastId == -1) {
                lastId = ArtistQuery.getLastArtistId(context);
            }
            if (lastId == -1) {
                lastId = 0;
            } else {
                lastId++;
            }
            info = new ArtistInfo2(lastId, artist, 1);
            artistByName.put(artist, info);
            SettingsPrefs.getInstance(context).setArtistInfoDbLastArtistId(info.getArtistId());
        }
        return info;
    }

    /**
     * Strips the text after the last dot: "song.mp3" gives "song", ".mp3" gives an empty string,
     * and a name with no dot is returned unchanged.
     */
    private static String getFileNameWithoutExtension(File file) {
        String fileName = file.getName();
        if (fileName != null && fileName.length() > 0) {
            int dot = fileName.lastIndexOf('.');
            if (dot > -1 && dot < (fileName.length())) {
                return fileName.substring(0, dot);
            }
        }
        return fileName;
    }

    /**
     * Returns the lower-cased text after the last dot of the whole string, or an empty string when
     * there is no dot; "/music/Track.FLAC" gives "flac".
     */
    private static String getFileExtension(String fullName) {
        int dotIndex = fullName.lastIndexOf(".");
        return (dotIndex == -1) ? "" : fullName.substring(dotIndex + 1)
                .toLowerCase();
    }

    /**
     * Loads the stored song records for the given paths, then fetches just the artists, albums and
     * folders they point to, each id or folder path queried once. cacheEntities runs in its
     * non-database mode, so only the by-id artist and album maps and the folder map are filled,
     * which is what the collect methods read.
     */
    private static List<LocalMusicInfo> loadMusicInfos(Context context, List<String> paths) {

        List<LocalMusicInfo> musicInfos = LocalMusicRepository.getLocalMusicByData(context, paths);

        List<Long> artists = new ArrayList<>();
        List<Long> albums = new ArrayList<>();
        List<String> folders = new ArrayList<>();

        long artistId;
        long albumId;
        String folderRoot;
        // The lists keep first-seen order and drop repeats by a linear contains check, so ten
        // songs from one album produce a single album id.
        for (LocalMusicInfo info : musicInfos) {
            artistId = info.getArtistId();
            if (!artists.contains(artistId)) {
                artists.add(artistId);
            }

            albumId = info.getAlbumId();
            if (!albums.contains(albumId)) {
                albums.add(albumId);
            }

            folderRoot = info.getFolderRoot();
            if (!folders.contains(folderRoot)) {
                folders.add(folderRoot);
            }
        }
        List<ArtistInfo2> artistInfos = ArtistQuery.getArtistByArtistId(context, artists);
        List<AlbumInfo> albumInfos = AlbumQuery.getAlbumByAlbumId(context, albums);
        List<FolderInfo> folderInfos = FolderQuery.getFolderByFolderRoot(context, folders);

        cacheEntities(false, musicInfos, artistInfos, albumInfos, folderInfos);
        return musicInfos;
    }

    /**
     * Walks only the files directly inside the download folder, not its subfolders. Each file goes
     * through the visitor's filter first, so unsupported extensions and paths already stored are
     * skipped. listFiles gives null when the folder is missing or unreadable, and then nothing is
     * scanned.
     */
    private static void scanDownloadFolder(Context context, final MusicScanVisitor visitor) {
        String downloadFolderRoot = DownloadUtils.getDownloadFolderPathRoot();
        File file = new File(downloadFolderRoot);
        File[] files = file.listFiles();

        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isFile()) {
                    if (visitor.filter(f.getAbsolutePath())) {
                        continue;
                    }
                    scanFile(context, f, visitor);
                }
            }
        }
    }

    /**
     * Builds a song from a file alone, for files the media store rows do not cover. Title and
     * artist come from the file name, the duration from MediaPlayer, and the id is -2, which the
     * scan visitor later uses to tell these songs apart.
     */
    private static void scanFile(Context context, final File file, final MusicScanVisitor visitor) {
        String data = file.getAbsolutePath();

        String fileName = getFileNameWithoutExtension(file);

        String artistName = "<unknown>";
        String musicName = fileName;

        // Downloaded files are named "artist-title"
        int index = fileName.indexOf("-");
        // Split at the first hyphen: "Band-Song.mp3" gives artist "Band" and title "Song", and
        // fileName becomes "Song" so the album takes the title. "-Song" keeps the title with
        // artist "<unknown>"; "Band-" has an empty title part, so the whole name "Band-" stays as
        // both title and album.
        if (index != -1) {
            artistName = fileName.substring(0, index);
            if (TextUtils.isEmpty(artistName)) {
                artistName = "<unknown>";
            }
            musicName = fileName.substring(index + 1);
            if (TextUtils.isEmpty(musicName)) {
                musicName = fileName;
            } else {
                fileName = musicName;
            }

        }

        long fileSize = file.length();
        // getDuration opens the file with MediaPlayer and gives 0 when that fails.
        long duration = getDuration(context, data);

        // Everything before the last slash, for example "/sdcard/Download" for
        // "/sdcard/Download/a.mp3"; this is the key of the folder entity.
        String folderRoot = data.substring(0, data.lastIndexOf("/"));

        // Album id -1 goes only into the album picture URI; local false means artist, album and
        // folder are looked up in the in-memory caches.
        if (visitor != null)
            handlerResult(context, -2, musicName, artistName, fileName, data, folderRoot, duration, fileSize, -1, null, false, visitor);
    }

    /**
     * Each call raises the music count of the matching artist, album and folder by one, or creates
     * them with a count of 1. A non-null albumUrl replaces the album picture. Nothing is written
     * to the database here, only the visitor sees the result.
     */
    public static void handlerResult(Context context, long id, String musicName, String artistName, String albumName, String data, String folderRoot
            , long duration, long fileSize, long albumId, String albumUrl, boolean local, MusicScanVisitor visitor) {
        LocalMusicInfo musicInfo = new LocalMusicInfo();
        musicInfo.setMusicId(id);
        musicInfo.setTitle(musicName);
        musicInfo.setData(data);
        musicInfo.setDuration(duration);
        musicInfo.setMusicSize(fileSize);
        // The add time records when this scan or add saw the file, not the file's own date.
        musicInfo.setAddTime(System.currentTimeMillis());

        ArtistInfo2 currentArtistInfo = getOrCreateArtist(context, artistName, local);
        // The stored artist id is the app's own id from getOrCreateArtist, not the media store
        // ARTIST_ID.
        musicInfo.setArtistId(currentArtistInfo.getArtistId());

        AlbumInfo currentAlbumInfo = getOrCreateAlbum(context, albumName, albumId, local);
        if (albumUrl != null) {
            currentAlbumInfo.setAlbumPicUrl(albumUrl);
        }
        musicInfo.setAlbumId(currentAlbumInfo.getAlbumId());

        FolderInfo currentFolderInfo = getOrCreateFolder(context, folderRoot, local);
        // Songs link to folders by path only; the FolderInfo instance is still handed to the
        // visitor so its raised count can be saved.
        musicInfo.setFolderRoot(folderRoot);

        if (visitor != null) {
            visitor.foreach(musicInfo, currentArtistInfo, currentAlbumInfo, currentFolderInfo);
        }
    }

    /**
     * Receives the result of scanLocalMusic: every song still on the device (already stored plus
     * newly found), just the new songs, and a title and artist name pair for each new song.
     */
    public interface ScanListener {
        void scanFinish(List<LocalMusicInfo> totalList, List<LocalMusicInfo> addList, List<cloud.renbevo.free.music.player.app.network.Pair<String, String>> lessParamList);
    }

    /**
     * Runs the whole scan on the calling thread and reports through listener from complete(). The
     * lists below collect what the visitor sees so the database is written once, in updateMusicDb,
     * at the end; the AddCaches maps index the added entities by id or path so complete() can find
     * them again.
     */
    public static void scanLocalMusic(Context context, cloud.renbevo.free.music.player.app.music.LocalMusicScanner.ScanListener listener) {
        if (context == null) {
            return;
        }

        final List<LocalMusicInfo> totalList = new ArrayList<>();

        final List<String> deleteList = new ArrayList<>();

        final List<LocalMusicInfo> addList = new ArrayList<>();
        final List<ArtistInfo2> artistAddList = new ArrayList<>();
        final List<AlbumInfo> albumAddList = new ArrayList<>();
        final List<FolderInfo> folderAddList = new ArrayList<>();

        final LongSparseArray<ArtistInfo2> artistAddCaches = new LongSparseArray<>();
        final LongSparseArray<AlbumInfo> albumAddCaches = new LongSparseArray<>();
        final Map<String, FolderInfo> folderAddCaches = new HashMap<>();

        final List<LocalMusicInfo> musicDeleteList = new ArrayList<>();
        final List<ArtistInfo2> artistDeleteList = new ArrayList<>();
        final List<AlbumInfo> albumDeleteList = new ArrayList<>();
        final List<FolderInfo> folderDeleteList = new ArrayList<>();

        final List<Pair<String, String>> lessParamList = new ArrayList<>();

        scanMediaStore(context, new MusicScanVisitor() {
            @Override
            public void foreach(LocalMusicInfo musicInfo, ArtistInfo2 artistInfo, AlbumInfo albumInfo, FolderInfo folderInfo) {
                addList.add(musicInfo);

                // getOrCreateArtist hands back the cached instance for a name already met, so the
                // contains check keeps each artist once in the save list however many new songs it
                // has.
                if (!artistAddList.contains(artistInfo)) {
                    artistAddList.add(artistInfo);
                    artistAddCaches.put(artistInfo.getArtistId(), artistInfo);
                }


                String artistName = artistInfo.getArtistName();

                // Songs read from file names (id -2) get an empty artist name in the pair, since
                // their artist comes from the file name rather than from the media store.
                if (musicInfo.getMusicId() == -2) {
                    artistName = "";
                }

                lessParamList.add(new Pair<>(musicInfo.getTitle(), artistName));

                if (!albumAddList.contains(albumInfo)) {
                    albumAddList.add(albumInfo);
                    albumAddCaches.put(albumInfo.getAlbumId(), albumInfo);
                }

                if (!folderAddList.contains(folderInfo)) {
                    folderAddList.add(folderInfo);
                    folderAddCaches.put(folderInfo.getFolderRoot(), folderInfo);
                }

            }

            @Override
            public boolean filter(String path) {
                // Returning true skips the path; unsupported extensions are rejected before the
                // stored-path check.
                if (filterAudio(path)) {
                    return true;
                }
                // A path already stored is removed from musicByPath and kept as it is in
                // totalList; removing it is what marks the song as still present, so only missing
                // songs stay in the map for complete().
                boolean contains = musicByPath.containsKey(path);
                if (contains) {
                    // already stored: keep it and skip rescanning
                    LocalMusicInfo info = musicByPath.remove(path);
                    totalList.add(info);
                }
                return contains;
            }

            @Override
            public void cleanAllData() {
                // Called when the media store returns no rows, which wipes every stored song,
                // artist, album, folder and download record.
                clearAllMusicData(context);
            }

            @Override
            public void complete() {
                // Each entry left in musicByPath is a stored song whose file was not seen in this
                // scan, so it is deleted and its artist, album and folder each lose one from their
                // count.
                for (Map.Entry<String, LocalMusicInfo> item : musicByPath.entrySet()) {
                    LocalMusicInfo info = item.getValue();

                    musicDeleteList.add(info);
                    deleteList.add(info.getData());

                    collectArtistChange(info.getArtistId()
                            , artistAddCaches, artistAddList, artistDeleteList);

                    // collect album
                    collectAlbumChange(info.getAlbumId()
                            , albumAddCaches, albumAddList, albumDeleteList);

                    // collect folder
                    collectFolderChange(info.getFolderRoot(), folderAddCaches, folderAddList, folderDeleteList);

                }


                // Written after the loop so the counts lowered by the collect calls are saved
                // together with the new records.
                updateMusicDb(context, deleteList, addList, musicDeleteList, artistAddList, artistDeleteList, albumAddList, albumDeleteList, folderAddList, folderDeleteList);

                // Clearing here means the next scan reloads all caches from the updated database
                // instead of reusing these counts.
                clearCaches();

                // Added after the database write, so totalList holds the kept songs first and the
                // new ones after them.
                totalList.addAll(addList);

                if (listener != null) {
                    listener.scanFinish(totalList, addList, lessParamList);
                }
            }
        });
    }

    /**
     * Saves and deletes music, artist, album and folder records in the database.
     *
     * @param context application context
     */
    public static void updateMusicDb(Context context, List<String> deleteList, List<LocalMusicInfo> musicSaveList, List<LocalMusicInfo> musicDeleteList,
                                     List<ArtistInfo2> artistSaveList, List<ArtistInfo2> artistDeleteList, List<AlbumInfo> albumSaveList, List<AlbumInfo> albumDeleteList,
                                     List<FolderInfo> folderSaveList, List<FolderInfo> folderDeleteList) {
        if (context == null) {
            return;
        }

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession == null) {
            return;
        }
        LocalMusicInfoDao musicDao = daoSession.getLocalMusicInfoDao();
        // Each null list is skipped, so callers pass null for any kind of change they do not have.
        if (musicSaveList != null) {
            musicDao.insertOrReplaceInTx(musicSaveList);
        }

        if (musicDeleteList != null) {
            musicDao.deleteInTx(musicDeleteList);
        }

        ArtistInfoDao artistInfoDao = daoSession.getArtistInfoDao();
        if (artistSaveList != null) {
            artistInfoDao.insertOrReplaceInTx(artistSaveList);
        }

        if (artistDeleteList != null) {
            artistInfoDao.deleteInTx(artistDeleteList);
        }

        AlbumInfoDao albumInfoDao = daoSession.getAlbumInfoDao();
        if (albumSaveList != null) {
            albumInfoDao.insertOrReplaceInTx(albumSaveList);
        }

        if (albumDeleteList != null) {
            albumInfoDao.deleteInTx(albumDeleteList);
        }

        FolderInfoDao folderInfoDao = daoSession.getFolderInfoDao();
        if (folderSaveList != null) {
            folderInfoDao.insertOrReplaceInTx(folderSaveList);
        }

        if (folderDeleteList != null) {
            folderInfoDao.deleteInTx(folderDeleteList);
        }

        // Paths in deleteList are also dropped from the download records and from playlists, after
        // the music tables are updated.
        if (deleteList != null) {
            DownloadMusicHelper.deleteDownLoadMusicByData(context, deleteList);
            PlaylistManager.removeFailureMusicAtPlaylistByData(context, deleteList);
        }
    }

    /**
     * Same pattern for folders, but folders have no numeric id: a new folder is keyed by its path
     * and named after its last segment, so "/sdcard/Music/Rock" gives "Rock".
     */
    private static FolderInfo getOrCreateFolder(Context context, String folderRoot, boolean local) {
        FolderInfo info = null;
        if (local) {
            info = FolderRepository.getFolderByFolderRoot(context, folderRoot);
        } else {
            info = folderByRoot.get(folderRoot);
        }

        if (info != null) {
            info.setMusicCount(info.getMusicCount() + 1);
        } else {
            String folderName = folderRoot.substring(folderRoot.lastIndexOf("/") + 1);
            info = new FolderInfo(folderName, folderRoot, 1);
            folderByRoot.put(folderRoot, info);
        }
        return info;
    }

    /**
     * Loads all four tables in full and caches them in database mode, which also fills musicByPath
     * and the by-name maps the scan needs. A null session leaves the caches as they are.
     */
    private static void loadCachesFromDb(Context context) {
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
        if (daoSession == null) {
            return;
        }

        List<LocalMusicInfo> musicInfos = new ArrayList<>();
        List<ArtistInfo2> artistInfos = new ArrayList<>();
        List<AlbumInfo> albumInfos = new ArrayList<>();
        List<FolderInfo> folderInfos = new ArrayList<>();

        LocalMusicInfoDao musicDao = daoSession.getLocalMusicInfoDao();
        musicInfos.addAll(musicDao.loadAll());

        ArtistInfoDao artistInfoDao = daoSession.getArtistInfoDao();
        artistInfos.addAll(artistInfoDao.loadAll());

        AlbumInfoDao albumInfoDao = daoSession.getAlbumInfoDao();
        albumInfos.addAll(albumInfoDao.loadAll());

        FolderInfoDao folderInfoDao = daoSession.getFolderInfoDao();
        folderInfos.addAll(folderInfoDao.loadAll());

        cacheEntities(true, musicInfos, artistInfos, albumInfos, folderInfos);
    }

    /**
     * Drives the visitor: it loads the caches only when the media store has rows, feeds each row
     * outside the download folder through filter and handlerResult, then scans the download folder
     * by file name. complete() runs once at the end in both branches, after the cursor is closed.
     */
    private static void scanMediaStore(Context context, MusicScanVisitor visitor) {

        Cursor cursor = queryAllMusic(context);
        int count = cursor.getCount();

        if (count > 0) {
            loadCachesFromDb(context);
            for (int i = 0; i < count; i++) {
                // moveToNext comes before each read, so the first pass lands on the first row; the
                // loop is bounded by getCount.
                cursor.moveToNext();
                String folderRoot;
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                folderRoot = data.substring(0, data.lastIndexOf("/"));
                try {
                    // Rows in the download folder are skipped here because scanDownloadFolder
                    // handles those files from their names; if the folder lookup throws, the row
                    // is processed as a normal media store row.
                    if (DownloadUtils.getDownloadFolderPathRoot().equals(folderRoot)) {
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The filter call is where stored songs are marked as still present; a skipped row
                // is neither added nor counted.
                if (visitor != null && visitor.filter(data)) {
                    continue;
                }

                long id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String musicName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                String artistName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                long artistId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID));
                String albumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

                // local false: entities come from the caches loaded above rather than from one
                // database query per song.
                if (visitor != null)
                    handlerResult(context, id, musicName, artistName, albumName, data, folderRoot, duration, size, albumId, null, false, visitor);


            }

            scanDownloadFolder(context, visitor);
        } else {
            // With no rows the caches are not loaded and cleanAllData is asked to empty the
            // tables.
            if (visitor != null) {
                visitor.cleanAllData();
            }


        }

        cursor.close();

        if (visitor != null) {
            visitor.complete();
        }
    }

    /**
     * Works out what a removed song means for its folder. If the folder was touched in this scan
     * it is in srcMap; otherwise the cached stored folder is used, and a folder found in neither
     * map is ignored. releaseFolder lowers the count by one or reports that it would reach zero.
     */
    private static void collectFolderChange(String folderRoot, Map<String, FolderInfo> srcMap, List<FolderInfo> saveList, List<FolderInfo> deleteList) {
        FolderInfo temp = null;
        if (srcMap != null) {
            temp = srcMap.get(folderRoot);
        }
        if (temp == null) {
            // not added in this scan: release the cached entry
            temp = folderByRoot.get(folderRoot);
            if (temp != null) {
                // For a stored folder with count 3 and one missing song, count 2 goes to saveList
                // to be rewritten; with count 1 it goes to deleteList.
                if (releaseFolder(temp)) {
                    deleteList.add(temp);
                } else {
                    saveList.add(temp);
                }
            }
        } else {
            // A folder created or counted up in this scan loses the song again; at zero it leaves
            // the save list and is deleted instead.
            if (releaseFolder(temp)) {
                saveList.remove(temp);
                deleteList.add(temp);
            }
        }
    }

    /**
     * Empties every shared map; both a scan and a delete end with this, so no entity carries over
     * into the next call.
     */
    private static void clearCaches() {
        musicByPath.clear();
        artistByName.clear();
        artistById.clear();
        albumByName.clear();
        albumById.clear();
        folderByRoot.clear();
    }

    /**
     * Deletes all rows of the four music tables and the download table, then drops playlist
     * entries for the paths in musicByPath.
     */
    private static void clearAllMusicData(Context context) {
        if (context == null) {
            return;
        }
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            daoSession.getLocalMusicInfoDao().deleteAll();
            daoSession.getArtistInfoDao().deleteAll();
            daoSession.getAlbumInfoDao().deleteAll();
            daoSession.getFolderInfoDao().deleteAll();
            daoSession.getDownloadMusicInfoDao().deleteAll();
            PlaylistManager.removeFailureMusicAtPlaylist(context, musicByPath.keySet());
        }
    }

    /**
     * Only rows longer than MusicConstants.MIN_DURATION are fetched; the media store DURATION
     * column is in milliseconds.
     */
    private static Cursor queryAllMusic(Context context) {
        final String selection = MediaStore.Audio.Media.DURATION + ">" + MusicConstants.MIN_DURATION;
        return queryMusic(context, selection, null);
    }

    /**
     * Artist version of collectFolderChange, keyed by the artist id kept in the song record.
     */
    private static void collectArtistChange(long artistId, LongSparseArray<ArtistInfo2> artistAddCaches
            , List<ArtistInfo2> artistAddList, List<ArtistInfo2> artistDeleteList) {

        ArtistInfo2 temp = null;
        if (artistAddCaches != null) {
            temp = artistAddCaches.get(artistId);
        }

        if (temp == null) {
            // not added in this scan: release the cached entry
            temp = artistById.get(artistId);
            if (temp != null) {
                if (releaseArtist(temp)) {
                    artistDeleteList.add(temp);
                } else {
                    artistAddList.add(temp);
                }
            }
        } else {
            // An artist created or counted up in this scan loses the song again; at zero it is
            // taken back out of the save list and deleted instead.
            if (releaseArtist(temp)) {
                artistAddList.remove(temp);
                artistDeleteList.add(temp);
            }
        }
    }

    /**
     * Album version of collectFolderChange, keyed by the app's album id kept in the song record.
     */
    private static void collectAlbumChange(long albumId, LongSparseArray<AlbumInfo> albumAddCaches
            , List<AlbumInfo> albumAddlist, List<AlbumInfo> albumDeleteList) {
        AlbumInfo temp = null;
        if (albumAddCaches != null) {
            temp = albumAddCaches.get(albumId);
        }
        if (temp == null) {
            // not added in this scan: release the cached entry
            temp = albumById.get(albumId);
            if (temp != null) {
                if (releaseAlbum(temp)) {
                    albumDeleteList.add(temp);
                } else {
                    albumAddlist.add(temp);
                }
            }
        } else {
            if (releaseAlbum(temp)) {
                albumAddlist.remove(temp);
                albumDeleteList.add(temp);
            }
        }
    }


    /**
     * With fromDb true every map is filled, including musicByPath and the by-name maps; with false
     * only the by-id maps and the folder map are filled, which is all the collect methods read. A
     * later entry with the same key replaces an earlier one.
     */
    private static void cacheEntities(boolean fromDb, List<LocalMusicInfo> musicInfos, List<ArtistInfo2> artistInfos, List<AlbumInfo> albumInfos, List<cloud.renbevo.free.music.player.app.greendao.entity.FolderInfo> folderInfos) {
        if (fromDb) {
            for (LocalMusicInfo info : musicInfos) {
                musicByPath.put(info.getData(), info);
            }
        }

        for (ArtistInfo2 info : artistInfos) {
            if (fromDb) {
                artistByName.put(info.getArtistName(), info);
            }

            artistById.put(info.getArtistId(), info);
        }

        for (AlbumInfo info : albumInfos) {
            if (fromDb) {
                albumByName.put(info.getAlbumName(), info);
            }

            albumById.put(info.getAlbumId(), info);
        }

        for (FolderInfo info : folderInfos) {
            folderByRoot.put(info.getFolderRoot(), info);
        }
    }

    /**
     * Returns true when one fewer song would leave zero or fewer, and then leaves the count
     * untouched; otherwise stores the lowered count and returns false. Count 1 gives true; count 4
     * becomes 3 and gives false. A null folder gives false.
     */
    private static boolean releaseFolder(FolderInfo folderInfo) {
        boolean result = false;
        if (folderInfo != null) {
            int musicCount = folderInfo.getMusicCount();
            musicCount = musicCount - 1;
            if (musicCount <= 0) {
                result = true;
            } else {
                folderInfo.setMusicCount(musicCount);
            }
        }
        return result;
    }

    /**
     * Same rule as releaseFolder, for artists: true at zero with the count left alone, otherwise
     * the lowered count is stored.
     */
    private static boolean releaseArtist(ArtistInfo2 artistInfo) {
        boolean result = false;
        if (artistInfo != null) {
            int musicCount = artistInfo.getMusicCount();
            musicCount = musicCount - 1;
            if (musicCount <= 0) {
                result = true;
            } else {
                artistInfo.setMusicCount(musicCount);
            }
        }
        return result;
    }

    /**
     * Same rule as releaseFolder, for albums.
     */
    private static boolean releaseAlbum(AlbumInfo albumInfo) {
        boolean result = false;
        if (albumInfo != null) {

            int musicCount = albumInfo.getMusicCount();
            musicCount = musicCount - 1;
            if (musicCount <= 0) {
                // remove album
                result = true;
            } else {
                albumInfo.setMusicCount(musicCount);
            }

        }
        return result;
    }

    /**
     * Removes the stored songs at the given paths and adjusts their artists, albums and folders.
     * The collect calls get null add caches, so every entity is taken from the by-id caches that
     * loadMusicInfos just filled, and each is either rewritten with a lower count or deleted.
     */
    public static void deleteLocalMusic(Context context, List<String> datas) {
        List<LocalMusicInfo> musicInfos = loadMusicInfos(context, datas);

        List<ArtistInfo2> artistDeleteList = new ArrayList<>();
        List<AlbumInfo> albumDeleteList = new ArrayList<>();
        List<FolderInfo> folderDeleteList  = new ArrayList<>();

        List<ArtistInfo2> artistAddList = new ArrayList<>();
        List<AlbumInfo> albumAddlist = new ArrayList<>();
        List<FolderInfo> folderAddList = new ArrayList<>();

        for (LocalMusicInfo info : musicInfos) {
            collectArtistChange(info.getArtistId()
                    , null, artistAddList, artistDeleteList);

            // collect album
            collectAlbumChange(info.getAlbumId()
                    , null, albumAddlist, albumDeleteList);

            // collect folder
            collectFolderChange(info.getFolderRoot(), null, folderAddList, folderDeleteList);
        }

        // No songs are saved; the paths also go to the download and playlist cleanup in
        // updateMusicDb, even those with no stored song, and the caches are cleared afterwards.
        updateMusicDb(context, datas, null, musicInfos, artistAddList, artistDeleteList, albumAddlist, albumDeleteList, folderAddList, folderDeleteList);

        clearCaches();
    }

    /**
     * True means the path should be skipped: "a.wav" gives true, "a.MP3" gives false.
     */
    public static boolean filterAudio(String data) {
        String extension = getFileExtension(data);
        return !AUDIO_EXTENSIONS.contains(extension);
    }

    /**
     * Prepares the file synchronously with a fresh MediaPlayer, which is released in every case.
     * Any failure is logged and reported as 0 rather than -1.
     */
    public static long getDuration(Context context, String data) {
        long duration = -1;
        MediaPlayer player = null;

        try {
            if (duration == -1) {
                player = new MediaPlayer();
                player.setDataSource(data);
                player.prepare();
                duration = player.getDuration();

            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (player != null) {
                player.release();
            }
        }

        if (duration == -1) {
            duration = 0;
        }
        return duration;
    }

    /**
     * Callbacks of one scan: filter returns true to skip a path, cleanAllData runs when the media
     * store has no rows, foreach gets each accepted song with its counted entities, and complete
     * runs once at the end.
     */
    public interface MusicScanVisitor {
        boolean filter(String path);

        void cleanAllData();

        void foreach(LocalMusicInfo musicInfo, ArtistInfo2 artistInfo, AlbumInfo albumInfo, FolderInfo folderInfo);

        void complete();
    }

    /**
     * Adds one song given by a file or content URI and returns a status with the stored song. The
     * status is -1 when the extension is not supported and 0 otherwise, with a null song on bad
     * input, an empty path or a null database session. A song already stored is returned as it is,
     * without counting anything.
     */
    public static Pair<Integer, MusicInfo> addLocalMusic(Context context, Uri dataUri) {

        if (context == null || dataUri == null) {
            return new Pair<>(0, null);
        }

        String data = null;

        if (dataUri.getScheme().equalsIgnoreCase("file")) {
            data = dataUri.getPath();
        }
        Cursor cursor = null;
        String id = null;
        if (dataUri.getScheme().equalsIgnoreCase("content")) {
            data = dataUri.getPath();
            // For a content URI the last path segment is taken as the media store _ID, so a path
            // ending in "/media/42" gives "42", and that row's DATA column gives the file path.
            id = data.substring(data.lastIndexOf(File.separator) + 1, data.length());
            cursor = queryById(context, id);

            if (cursor != null && cursor.moveToFirst()) {
                data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            }
        }

        if (TextUtils.isEmpty(data)) {
            closeCursor(cursor);
            return new Pair<>(0, null);
        }

        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession == null) {
            closeCursor(cursor);
            return new Pair<>(0, null);
        }

        String finalData = data;
        // One-slot array so the anonymous Consumer can hand back a value; the trampoline scheduler
        // runs the query on this thread, so the slot is filled before the next line reads it.
        final MusicInfo[] result = new MusicInfo[1];
        LocalMusicQuery.getMusicByData(context, finalData)
                .subscribeOn(Schedulers.trampoline())
                .observeOn(Schedulers.trampoline())
                .subscribe(new Consumer<List<MusicInfo>>() {
                               @Override
                               public void accept(List<MusicInfo> musicInfos) throws Exception {
                                   if (musicInfos.size() > 0) {
                                       result[0] = musicInfos.get(0);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   result[0] = null;
                               }
                           }
                );
        if (result[0] != null) {
            closeCursor(cursor);
            return new Pair<>(0, result[0]);
        }

        if (filterAudio(finalData)) {
            closeCursor(cursor);
            return new Pair<>(-1, null);
        }

        // Unlike the scan visitor, this one writes each song and its artist, album and folder to
        // the database as soon as handlerResult builds them, with nothing deleted.
        MusicScanVisitor visitor = new MusicScanVisitor() {
            @Override
            public boolean filter(String path) {
                return false;
            }

            @Override
            public void cleanAllData() {

            }

            @Override
            public void foreach(final LocalMusicInfo musicInfo, final ArtistInfo2 artistInfo, final AlbumInfo albumInfo, final FolderInfo folderInfo) {
                updateMusicDb(ApplicationEx.getInstance().getApplicationContext(), null, new ArrayList<LocalMusicInfo>() {
                    {
                        add(musicInfo);
                    }
                }, null, new ArrayList<ArtistInfo2>() {
                    {
                        add(artistInfo);
                    }
                }, null, new ArrayList<AlbumInfo>() {
                    {
                        add(albumInfo);
                    }
                }, null, new ArrayList<FolderInfo>() {
                    {
                        add(folderInfo);
                    }
                }, null);

            }

            @Override
            public void complete() {

            }
        };
        // Files in the download folder go through scanFile and its file-name parsing; others are
        // read from the media store row, reusing the content URI cursor when there is one.
        String folderRoot;
        folderRoot = finalData.substring(0, finalData.lastIndexOf("/"));
        if (DownloadUtils.getDownloadFolderPathRoot().equals(folderRoot)) {
            File file = new File(finalData);
            scanFile(context, file, visitor);
        } else {
            if (cursor == null) {
                cursor = queryByData(context, finalData);
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long musicId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    String musicName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    String artistName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    long artistId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID));
                    String albumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                    long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                    int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

                    // local true looks artist, album and folder up in the database, since the
                    // caches are not loaded for a single add.
                    handlerResult(context, musicId, musicName, artistName, albumName, finalData, folderRoot, duration, size, albumId, null, true, visitor);

                }
            }
        }

        closeCursor(cursor);

        // The song is read back through the same query so the caller gets the stored MusicInfo; if
        // no stored row is found the result is 0 with a null song.
        LocalMusicQuery.getMusicByData(context, finalData)
                .subscribeOn(Schedulers.trampoline())
                .observeOn(Schedulers.trampoline())
                .subscribe(new Consumer<List<MusicInfo>>() {
                               @Override
                               public void accept(List<MusicInfo> musicInfos) throws Exception {
                                   if (musicInfos.size() > 0) {
                                       result[0] = musicInfos.get(0);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   result[0] = null;
                               }
                           }
                );
        if (result[0] != null) {
            return new Pair<>(0, result[0]);
        }

        return new Pair<>(0, null);
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Looks up the media store row with the given _ID, passing the id as a selection argument.
     */
    private static Cursor queryById(Context context, String id) {
        final String querySelection = MediaStore.Audio.Media._ID + "=?";
        return queryMusic(context, querySelection, new String[]{id});
    }
}
