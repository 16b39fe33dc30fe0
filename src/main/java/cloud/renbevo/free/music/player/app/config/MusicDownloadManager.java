/*
 * Downloads online tracks to external storage and keeps each download task under its MusicInfo
 * data string. downloadMusic starts a new DownloadTask or attaches a new listener to a running
 * one; loadProgress only attaches. A task saves a database record, resolves the real URL through
 * DownloadUtils and streams the body to a file on an OkHttp thread. It posts progress, cancel,
 * success and failure to its listener through the manager's Handler. On completion it marks the
 * record finished and posts EventBus updates. After three seconds it requests a media scan, adds
 * the track to local music, and, when a listener is set, clears the map entry, shows a toast and
 * fetches the album art. Finished, failed and cancelled keys end up mapped to null, so the next
 * request starts a new task.
 */
package cloud.renbevo.free.music.player.app.config;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.event.MusicInfoWrapper;
import cloud.renbevo.free.music.player.app.event.ProgressState;
import cloud.renbevo.free.music.player.app.network.DownloadUtils;
import cloud.renbevo.free.music.player.app.network.MiscUtils;
import cloud.renbevo.free.music.player.app.network.ToastUtils;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.service.MusicDataService;
import cloud.renbevo.free.music.player.app.storage.DownloadMusicHelper;
import cloud.renbevo.free.music.player.app.storage.OnlineMusicStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class MusicDownloadManager {

    private static MusicDownloadManager instance;
    private Application application;
    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance, and
     * every listener callback posted through it runs there.
     */
    private Handler handler;
    /**
     * Wrapped as a synchronized map because the OkHttp threads and the main thread both write it;
     * a null value means nothing is in flight for that key.
     */
    private Map<String, DownloadTask> downloadTasks;//存储下载task,用于缓存下载中的任务


    /**
     * mkdirs also returns false when the directory already exists; createNewFile is then tried and
     * its result ignored. The path comes back either way, so a missing directory only shows up
     * when the file is opened.
     */
    private String createExternalDir(String category) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), category);
        if (!dir.mkdirs()) {
            //noinspection ResultOfMethodCallIgnored
            dir.createNewFile();
        }
        return dir.getAbsolutePath();
    }

    private MusicDownloadManager(Application application) {
        this.application = application;
        this.handler = new Handler();
        this.downloadTasks = Collections.synchronizedMap(new HashMap<String, DownloadTask>());
    }

    /**
     * The Application from the first call is kept; later arguments are ignored.
     */
    public static MusicDownloadManager getInstance(final Application context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new MusicDownloadManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * Sets the flag that the read loop checks and maps the key to null. A new downloadMusic call
     * for the same track can therefore start a fresh task while the old one finishes its loop.
     */
    public void cancelDownload(MusicInfo musicInfo) {
        DownloadTask task = downloadTasks.get(musicInfo.getData() + "");
        if (task != null) {
            task.setCancelDownload(true);
            downloadTasks.put(musicInfo.getData() + "", null);
        }
    }

    /**
     * Example: a first call for a track starts the download and stores the task. A second call
     * while it runs only swaps in the new listener and immediately reports the current percent.
     */
    public DownloadTask downloadMusic(MusicInfo musicInfo, DownloadListener listener) {
        DownloadTask task = downloadTasks.get(musicInfo.getData() + "");
        if (task == null) {
            task = new DownloadTask();
            task.setMusicInfo(musicInfo);
            task.setDownloadMusicListener(listener);
            task.downloadMusic();
            downloadTasks.put(musicInfo.getData() + "", task);
        } else {
            // The previous listener gets no further callbacks once it is replaced.
            task.setDownloadMusicListener(listener);
            //主动更新当前进度
            task.updateProgress();
        }
        return task;
    }

    /**
     * Returns null when no download for this track is in flight.
     */
    public DownloadTask loadProgress(MusicInfo musicInfo, DownloadListener listener) {
        DownloadTask task = downloadTasks.get(musicInfo.getData() + "");
        if (task != null) {
            task.setDownloadMusicListener(listener);
            //主动更新当前进度
            task.updateProgress();
        }
        return task;
    }


    public class DownloadTask {

        private MusicInfo musicInfo;
        private DownloadListener listener;
        /**
         * Written only inside runnables on the handler thread; getPercent and updateProgress
         * return the last value posted.
         */
        private int percent;
        private DownloadState downloadState = DownloadState.STOP;
        /**
         * Volatile because cancelDownload sets it from the caller's thread while the OkHttp thread
         * reads it on every loop pass.
         */
        private volatile boolean cancelled = false;

        private void downloadAlbumArt(final MusicInfo musicInfo, final String name) {
            String strUrl = MiscUtils.getLargePicUrl(musicInfo.getAlbumUrl());
            if (!TextUtils.isEmpty(strUrl)) {
                Request request = new Request.Builder()
                        .url(strUrl)
                        .build();
                new OkHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) { //下载失败
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len;
                        FileOutputStream fos = null;
                        try {
                            String imageName = name + ".jpg";
                            // The cover goes to MusicZone/pic under the same artist-title base
                            // name as the track.
                            String savePath = createExternalDir("MusicZone/pic");
                            File file = new File(savePath, imageName);
                            is = response.body().byteStream();
                            fos = new FileOutputStream(file);
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                        } catch (Exception e) {
                        } finally {
                            if (is != null)
                                try {
                                    is.close();
                                } catch (IOException ignored) {
                                }
                            if (fos != null)
                                try {
                                    fos.close();
                                } catch (IOException ignored) {
                                }
                        }
                    }
                });
            }
        }

        public void downloadMusic() {
            // Nothing is saved or fetched for a track without a data string.
            if (this.musicInfo == null || TextUtils.isEmpty(musicInfo.getData())) {
                return;
            }
            String fileName = musicInfo.getArtistName() + "-" + musicInfo.getTitle();
            // Backslash, slash, double quote and single quote become underscores: artist "AC/DC"
            // and title "It's" give "AC_DC-It_s".
            fileName = fileName.replaceAll("[\\\\/\"']", "_");
            final String name = fileName;
            fileName = name + ".mp3";
            String path = DownloadUtils.getDownloadFolderPathRoot() + "/" + fileName;
            // The id is the path's hash, so two tracks with the same artist and title share both
            // the id and the file.
            final long id = path.hashCode();
            // The record is saved before URL resolution, so a failure at any later step can be
            // marked against this id.
            DownloadMusicHelper.saveDownLoadMusic(application, musicInfo, path, id);
            downloadState = DownloadState.DOWNLOADING;
            EventBus.getDefault().post(new ProgressState());
            OnlineMusicStore.insertOnlineMusic(application, musicInfo);
            DownloadUtils.getRealUrl(musicInfo.getMusicSource(), musicInfo.getData(), new DownloadUtils.UrlCallback() {
                @Override
                public void onBack(final String url, String code) {
                    // A null URL or the "track_deleted_error" marker counts as a failure; the code
                    // argument is not used.
                    if (url == null || url.equals("track_deleted_error")) {
                        notifyFailure(listener, id);
                        return;
                    }
                    final Request request = new Request.Builder().url(url).build();
                    musicInfo.setDownloadMusicAbsolutePath(path);
                    final SettingsPrefs appPreferences = SettingsPrefs.getInstance(application);
                    appPreferences.setDownloadMusicInfo(String.valueOf(id), musicInfo);
                    new OkHttpClient().newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) { //下载失败
                            notifyFailure(listener, id);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            InputStream is = null;
                            byte[] buf = new byte[2048];
                            int len;
                            FileOutputStream fos = null;
                            File partFile = null;
                            try {
                                // An error here is reported as a failure below.
                                String savePath = createExternalDir("MusicZone/download");
                                // A non-2xx status is thrown into the catch below and reported as
                                // a failure.
                                if (!response.isSuccessful()) {
                                    throw new IOException("HTTP " + response.code());
                                }
                                final File file = new File(savePath, name + ".mp3");
                                is = response.body().byteStream();
                                // contentLength is -1 when the server sends no length; the size is
                                // still stored, and no progress is posted in that case.
                                final long contentLength = response.body().contentLength();
                                musicInfo.setSize(contentLength);
                                partFile = file;
                                fos = new FileOutputStream(file);
                                long sum = 0;
                                // The cancel flag is checked before each 2048-byte read, so a
                                // cancel takes effect at the next chunk.
                                while (!cancelled && (len = is.read(buf)) != -1) {
                                    fos.write(buf, 0, len);
                                    sum += len;
                                    if (listener != null && contentLength > 0) {
                                        final long finalSum = sum;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Example: 512,000 of 2,048,000 bytes gives
                                                // (int)(0.25 * 100) = 25.
                                                percent = (int) ((finalSum * 1.0f / contentLength) * 100);
                                                listener.updateProgress(percent);
                                            }
                                        });
                                    }
                                }
                                fos.flush();

                                // On cancel the partial file is deleted and onCancel is posted;
                                // the map entry was already cleared by cancelDownload.
                                if (cancelled) {
                                    if (listener != null)
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                listener.onCancel();
                                            }
                                        });
                                    file.delete();
                                } else {
                                    //下载完成   更新数据库状态 3秒后更新下载状态
                                    DownloadMusicHelper.updateDownLoadMusicFinishType(application, id);
                                    EventBus.getDefault().post(new ProgressState());
                                    EventBus.getDefault().post(new MusicInfoWrapper(musicInfo));

                                    // Everything in this runnable waits 3000 ms on the handler
                                    // thread.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // From 4.4 on, only this file is scanned; older
                                                // versions get a mount broadcast for the whole
                                                // external storage.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                    Uri contentUri = Uri.fromFile(file);
                                                    mediaScanIntent.setData(contentUri);
                                                    application.sendBroadcast(mediaScanIntent);
                                                } else {
                                                    application.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                                                }
                                            } catch (Exception ingored) {
                                            }

                                            // DOWNLOADED is set only here, three seconds after the
                                            // last byte, so getDownloadState reports DOWNLOADING
                                            // until then.
                                            downloadState = DownloadState.DOWNLOADED;
                                            DownloadMusicHelper.updateDownLoadMusicFinishType(application, id);
                                            MusicDataService.addLocalMusic(id);
                                            EventBus.getDefault().post(new ProgressState());
                                            // Clearing the map entry, the toast and the album art
                                            // fetch happen only when a listener is attached.
                                            if (listener != null) {
                                                listener.onSuccess();
                                                downloadTasks.put(musicInfo.getData() + "", null);
                                                //发布提醒
                                                ToastUtils.showToast(application, String.format(application.getResources().getString(R.string.search_download_success), musicInfo.getTitle()));
                                                downloadAlbumArt(musicInfo, name);

                                            }
                                        }
                                    }, 3000);


                                }
                            } catch (Exception e) {
                                //写入失败时删除未完成的文件
                                if (partFile != null) {
                                    // partFile is still null if the failure came before the file
                                    // was opened, so nothing is deleted then.
                                    partFile.delete();
                                }
                                notifyFailure(listener, id);
                            } finally {
                                if (is != null)
                                    try {
                                        is.close();
                                    } catch (IOException ignored) {
                                    }
                                if (fos != null)
                                    try {
                                        fos.close();
                                    } catch (IOException ignored) {
                                    }
                                // Closing the response releases the connection even when the body
                                // was not fully read.
                                response.close();
                            }
                        }
                    });

                }
            });

        }

        /**
         * The failed mark, map removal and state reset always happen; the callback only when a
         * listener is set.
         */
        private void notifyFailure(final DownloadListener listener, long id) {
            DownloadMusicHelper.updateDownLoadMusicFailed(application, id);
            downloadTasks.put(musicInfo.getData(), null);
            // STOP puts the task back in its initial state, the same as before any download.
            downloadState = DownloadState.STOP;
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed();
                    }
                });
            }
        }

        public DownloadState getDownloadState() {
            return downloadState;
        }

        public int getPercent() {
            return percent;
        }

        public void setCancelDownload(boolean cancelled) {
            this.cancelled = cancelled;
        }

        public void setDownloadMusicListener(DownloadListener listener) {
            this.listener = listener;
        }

        public void setMusicInfo(MusicInfo musicInfo) {
            this.musicInfo = musicInfo;
        }

        /**
         * Runs on the caller's thread, not through the handler, and reports the last posted
         * percent.
         */
        public void updateProgress() {
            if (listener != null)
                listener.updateProgress(percent);
        }
    }

    /**
     * Task callbacks arrive on the manager's handler thread, except updateProgress from
     * DownloadTask.updateProgress, which runs on the caller's thread.
     */
    public interface DownloadListener {

        void updateProgress(int percent);

        void onCancel();

        void onSuccess();

        void onFailed();
    }

    public enum DownloadState {
        /**
         * STOP is the initial and post-failure state, DOWNLOADING is set when a download starts,
         * and DOWNLOADED is set only after the delayed finish step.
         */
        STOP, DOWNLOADING, DOWNLOADED
    }
}
