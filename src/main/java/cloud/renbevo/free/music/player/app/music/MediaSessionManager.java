/*
 * Keeps one process-wide media session for the playback service and hands every media button
 * intent it receives to a shared MediaButtonReceiver. On Lollipop and later it uses the framework
 * MediaSession, and on older versions it uses MediaSessionCompat, so only one of the two fields is
 * ever set. initMediaSession builds the session lazily and makes it active. onDestroy deactivates
 * and releases it and nulls the field, so the next init call starts again from scratch.
 */
package cloud.renbevo.free.music.player.app.music;

import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.receiver.MediaButtonReceiver;
import cloud.renbevo.free.music.player.app.service.MusicPlayService;

public class MediaSessionManager {
    private MediaSession mediaSession;
    private MediaSessionCompat compatSession;
    private static MediaSessionManager instance;
    /**
     * One receiver serves both session kinds; it is created on the first init and survives
     * onDestroy.
     */
    private MediaButtonReceiver buttonReceiver;

    public static MediaSessionManager getInstance() {
        if (instance == null) {
            synchronized (MediaSessionManager.class) {
                instance = new MediaSessionManager();
            }

        }
        return instance;
    }

    /**
     * Deactivates and releases the session, so a later initMediaSession call builds a new
     * session.
     */
    public void onDestroy() {
        if (compatSession != null) {
            compatSession.setActive(false);
            compatSession.release();
            compatSession = null;
        }
        // The framework session class exists only from Lollipop, hence the version guard on its
        // release.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP&& mediaSession !=null){
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }
    }

    public void initMediaSession(final MusicPlayService musicPlayService) {
        if (musicPlayService == null) {
            // A null service leaves every field untouched, so no session or receiver is created.
            return;
        }
        if (buttonReceiver == null) {
            buttonReceiver = new MediaButtonReceiver();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Built once per service; later calls just reactivate it.
            if (mediaSession == null) {
                // The app name string doubles as the session tag.
                mediaSession = new MediaSession(musicPlayService, musicPlayService.getString(R.string.app_name));
                mediaSession.setCallback(new MediaSession.Callback() {
                    @Override
                    public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                        if (buttonReceiver != null) {
                            buttonReceiver.onReceive(musicPlayService, mediaButtonIntent);
                        }
                        // Returning true marks the event as handled, so the session's default
                        // media-button handling does not run and the receiver alone decides what
                        // the button does.
                        return true;
                    }
                });
                mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
            }
            // Checked so that repeated init calls on a live session do not activate it again.
            if (!mediaSession.isActive()) {
                mediaSession.setActive(true);
            }
        } else {

            if (compatSession == null) {
                compatSession = new MediaSessionCompat(musicPlayService, musicPlayService.getString(R.string.app_name));

                compatSession.setCallback(new MediaSessionCompat.Callback() {
                    @Override
                    public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                        if (buttonReceiver != null) {
                            buttonReceiver.onReceive(musicPlayService, mediaButtonEvent);
                        }
                        return true;
                    }
                }, new Handler());
                compatSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            }

            if (!compatSession.isActive()) {
                compatSession.setActive(true);
            }
        }
    }

}
