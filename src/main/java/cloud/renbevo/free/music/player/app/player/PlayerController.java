/*
 * Wraps one IjkMediaPlayer at a time and forwards its events, and the outcome of each control
 * call, to a single PlayerCallback. play() tears down the current player and builds a fresh one,
 * so every listener and the reconnect option are applied again before the new source is prepared
 * asynchronously. Nothing here calls start() after preparation, so a caller must do so, for
 * example from onPrepared. After releasePlayer the player field is null: seekTo, setVolume and
 * start do nothing and getPlayPosition returns -1 until play runs again.
 */
package cloud.renbevo.free.music.player.app.player;

import android.media.AudioManager;
import android.os.Bundle;

import cloud.renbevo.free.music.player.app.ApplicationEx;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerController {

    /**
     * Only one callback is held, and addCallBack replaces any earlier one.
     */
    private PlayerCallback callback;
    /**
     * Null after destroyPlayer or releasePlayer, so every public method except getMediaPlayer and
     * play checks it before use.
     */
    private IjkMediaPlayer player;

    public PlayerController(){
        initPlayer();
    }

    /**
     * Looping is off, so onCompletion fires at the end of each track instead of the track
     * restarting.
     */
    private void initPlayer(){
        player = new IjkMediaPlayer();
        player.setLooping(false);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(preparedListener);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        player.setOnSeekCompleteListener(seekCompleteListener);
        player.setOnBufferingUpdateListener(bufferingListener);
        player.setOnNativeInvokeListener(nativeInvokeListener);
        // Passes reconnect=1 to the format layer, asking it to reconnect dropped network streams.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,"reconnect",1l);
    }
    /**
     * Exceptions are printed and swallowed so that play() still goes on to initPlayer even if
     * teardown fails partway.
     */
    private void destroyPlayer() {
        try {
            if(player != null){
                if(player.isPlaying())
                    player.stop();
                player.reset();
                player.resetListeners();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void addCallBack(PlayerCallback callback){
        this.callback = callback;
    }
    /**
     * Returns -1 when no player exists, so that case cannot be mistaken for a real position of 0.
     */
    public long getPlayPosition(){
        return player != null ? player.getCurrentPosition() : -1;
    }
    public IjkMediaPlayer getMediaPlayer() {
        return player;
    }
    /**
     * The callback gets onPause even when nothing was playing, no player exists, or pause threw.
     */
    public void pause() {
        try {
            if(player != null){
                if(player.isPlaying())
                    player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(callback != null)
            callback.onPause();
    }
    /**
     * onStartPrepare is sent before teardown, and any exception during setup is reported as
     * onError(0), the same code the error listener uses.
     */
    public void play(String url,int playType){
        try {
            if(callback != null)
                callback.onStartPrepare(playType);
            destroyPlayer();
            initPlayer();
            // play type 2 is streamed through the application's proxy
            if(playType == 2){
                String proxyUrl = ApplicationEx.getInstance().cache.getProxyUrl(url);
                // For example, playType 2 loads the cache's proxy address with the ijkhttphook:
                // prefix instead of the original URL.
                player.setDataSource("ijkhttphook:" + proxyUrl);
            }else
                player.setDataSource(url);
            // Returns at once, and onPrepared later reports the duration; playback waits for
            // start().
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if(callback != null)
                callback.onError(0);
        }
    }
    /**
     * Performs the same teardown as destroyPlayer and then requests garbage collection, leaving
     * play() as the only way to get a working player again.
     */
    public void releasePlayer(){
        try {
            if(player != null){
                if(player.isPlaying())
                    player.stop();
                player.reset();
                player.resetListeners();
                player.release();
                player = null;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Negative positions are ignored without notifying the callback; otherwise startSeekTo fires
     * first and onSeekComplete arrives later through the listener.
     */
    public void seekTo(long msec) {
        if(player != null && msec >= 0){
            if (callback != null)
                callback.startSeekTo(msec);
            player.seekTo(msec);
        }
    }
    /**
     * Applies the same gain to the left and right channels.
     */
    public void setVolume(float volume){
        if(player != null)
            player.setVolume(volume,volume);
    }
    /**
     * If start throws, the callback gets onPause instead of onPlay, so listeners treat the player
     * as not playing.
     */
    public void start() {
        try {
            if(player != null){
                player.start();
                if(callback != null)
                    callback.onPlay();
            }
        } catch (Exception e) {
            if(callback != null)
                callback.onPause();
        }
    }
    /**
     * As with pause, onStop is sent whether or not anything was playing.
     */
    public void stop() {
        try {
            if(player != null){
                if(player.isPlaying())
                    player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(callback != null)
            callback.onStop();
    }


    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if(callback != null)
                callback.onPrepared(mp.getDuration());
        }
    };
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if(callback != null)
                callback.onCompletion();
        }
    };
    /**
     * Every native error becomes code 0, and what and extra are dropped; returning true marks the
     * error handled, so the player does not also raise onCompletion.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if(callback != null)
                callback.onError(0);
            return true;
        }
    };
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            if (callback != null)
                callback.onSeekComplete();
        }
    };
    /**
     * Duration falls back to 0 if reading it throws, and the buffered percent is passed as the
     * position argument of onBuffering.
     */
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if (callback != null){
                long duration = 0L;
                try {
                    duration = mp.getDuration();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onBuffering(duration,percent);
            }
        }
    };

    /**
     * Returns true for every native invoke request without looking at the event or the bundle.
     */
    private IjkMediaPlayer.OnNativeInvokeListener nativeInvokeListener = new IjkMediaPlayer.OnNativeInvokeListener() {
        @Override
        public boolean onNativeInvoke(int i, Bundle bundle) {
            return true;
        }
    };




}
