/*
 * Stand-in for the ijkplayer class tv.danmaku.ijk.media.player.IjkMediaPlayer, which is not
 * served (its native FFmpeg libraries can't be had). Every call is handed on to
 * android.media.MediaPlayer, so preparing, playing, pausing, seeking and the completion and error
 * callbacks really happen (under Robolectric through its MediaPlayer shadow). The ijk-only parts
 * have no MediaPlayer counterpart: FFmpeg options are kept but not applied, the native library
 * calls do nothing, and the "ijkhttphook:" protocol prefix is taken off the data source, as
 * MediaPlayer reads http itself. MediaPlayer sends buffering updates for streams only; a source it
 * reads whole (a local file) is reported fully buffered once it is prepared, as ijkplayer does.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A media player on top of android.media.MediaPlayer.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    /** Option category of the FFmpeg format (demuxer and protocol) options. */
    public static final int OPT_CATEGORY_FORMAT = 1;

    private static final String HTTP_HOOK_PREFIX = "ijkhttphook:";

    private final MediaPlayer player = new MediaPlayer();
    private final Map<String, Long> options = new HashMap<>();

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnNativeInvokeListener onNativeInvokeListener;
    /** True while the data source is a stream, which MediaPlayer reports the buffering of. */
    private boolean streamed;

    /**
     * Told of requests from the native layer; there is none here, so it is never called.
     */
    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    public IjkMediaPlayer() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
                if (!streamed && onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, percent);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (onVideoSizeChangedListener != null) {
                    // MediaPlayer reports square pixels.
                    onVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return onErrorListener != null && onErrorListener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    /** Nothing to load: playback needs no native library here. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /** Profiling of the native library; there is none here. */
    public static void native_profileBegin(String libName) {
    }

    /** Profiling of the native library; there is none here. */
    public static void native_profileEnd() {
    }

    /**
     * Keeps an FFmpeg option. MediaPlayer has no such options, so it is not applied.
     */
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    /**
     * A path, file or http(s) URL; an "ijkhttphook:" prefix is taken off first.
     */
    @Override
    public void setDataSource(String path) throws IOException {
        if (path != null && path.startsWith(HTTP_HOOK_PREFIX)) {
            path = path.substring(HTTP_HOOK_PREFIX.length());
        }
        streamed = path != null && path.matches("(?i)(https?|rtsp)://.*");
        player.setDataSource(path);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        player.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        player.start();
    }

    @Override
    public void pause() throws IllegalStateException {
        player.pause();
    }

    @Override
    public void stop() throws IllegalStateException {
        player.stop();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        player.seekTo((int) msec);
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    /** The audio session of the playback, e.g. for a Visualizer. */
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        onNativeInvokeListener = listener;
    }

    /** Drops every listener, so a released player tells nobody anything. */
    public void resetListeners() {
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onNativeInvokeListener = null;
    }
}
