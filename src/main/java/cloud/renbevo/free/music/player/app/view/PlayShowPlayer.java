/*
 * Wraps an IjkMediaPlayer that renders into this TextureView's surface, looping with volume 0.
 * setVideoPath releases any previous player, builds a new one that forwards each event to the
 * single listener, then prepares it asynchronously. The surface is attached either right then or
 * when the texture becomes available later. The prepared flag gates start, pause, seekTo and stop;
 * it is set when onPrepared fires and cleared by stop and release. Before preparation, these calls
 * only update paused. position records where the video was at the last pause or stop.
 */
package cloud.renbevo.free.music.player.app.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays the play-show video, silent and looping, behind the player screens. The listener hears
 * the player's events; it usually starts the video once it is prepared.
 */
public class PlayShowPlayer extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * The events of the video player.
     */
    public interface PlayShowListener extends IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener,
            IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
            IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {
    }

    private IjkMediaPlayer player;
    private PlayShowListener listener;
    private Surface surface;
    private String path;
    /**
     * True only between onPrepared and the next stop, release or setVideoPath.
     */
    private boolean prepared;
    /**
     * Starts true. It follows the last call to start, pause or stop, not the player's actual
     * state.
     */
    private boolean paused = true;
    private long position;

    public PlayShowPlayer(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public PlayShowPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public PlayShowPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    public void setListener(PlayShowListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the video file and prepares it; the listener hears onPrepared. A new file starts from
     * its beginning, the same file from where it stopped.
     */
    public void setVideoPath(String videoPath) {
        // videoPath must not be null. Only a different path resets position; the same path keeps
        // the saved value.
        if (!videoPath.equals(path)) {
            position = 0;
        }
        path = videoPath;
        // The old player is released before the new one replaces it, and release also clears
        // prepared.
        release();
        prepared = false;
        player = new IjkMediaPlayer();
        player.setLooping(true);
        player.setVolume(0f, 0f);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Set before forwarding, so a listener that calls start from onPrepared reaches
                // player.start.
                prepared = true;
                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // With no listener, info and error events return false, meaning not handled.
                return listener != null && listener.onInfo(mp, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                if (listener != null) {
                    listener.onBufferingUpdate(mp, percent);
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return listener != null && listener.onError(mp, what, extra);
            }
        });
        player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                if (listener != null) {
                    listener.onSeekComplete(mp);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                if (listener != null) {
                    listener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
                }
            }
        });
        // If the texture is not available yet, onSurfaceTextureAvailable attaches the surface once
        // it is.
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(videoPath);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        // If called before preparation, only paused changes; nothing in this class starts the
        // player later on its own.
        paused = false;
        if (player != null && prepared) {
            player.start();
        }
    }

    /**
     * Pauses the video, keeping where it was.
     */
    public void pause() {
        paused = true;
        if (player != null && prepared) {
            position = player.getCurrentPosition();
            player.pause();
        }
    }

    public boolean isPause() {
        return paused;
    }

    public void seekTo(long msec) {
        if (player != null && prepared) {
            player.seekTo(msec);
        }
    }

    /**
     * Where the video was when it was last paused or stopped, in ms.
     */
    public long getPosition() {
        return position;
    }

    public void stop() {
        paused = true;
        if (player != null && prepared) {
            position = player.getCurrentPosition();
            player.stop();
        }
        // After stop, setVideoPath must run again before start, pause or seekTo act on the player.
        prepared = false;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Wraps the new texture in a Surface, which is kept for players built later.
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            // The player lets go of the surface before the surface is released.
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
