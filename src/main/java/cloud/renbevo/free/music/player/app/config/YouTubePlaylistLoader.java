/*
 * Lets the user pick a Google account and reads up to 25 playlists from that account's first
 * YouTube channel, using the Data API with read-only scope. chooseAccount checks Play services and
 * the GET_ACCOUNTS permission, then launches the account picker with request code 1000. The host
 * activity must forward onActivityResult and onRequestPermissionsResult here. Once an account is
 * set, getResultsFromApi runs ChannelFetchTask, which stores the client and channel in fields and
 * calls getPlaylistResult with the callback kept from chooseAccount. Failure codes: 0 no client or
 * channel, 1 playlist request failed, 2 cancelled without error, 3 other error, 4 no channel.
 */
package cloud.renbevo.free.music.player.app.config;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.network.Logger;
import com.lantavan.tools.util.SystemStateUtils;
import cloud.renbevo.free.music.player.app.network.ToastUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.YouTubeScopes;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class YouTubePlaylistLoader {

    private static final String[] scopes = {YouTubeScopes.YOUTUBE_READONLY};

    GoogleAccountCredential credential;
    ProgressDialog progressDialog;
    Activity activity = null;

    /**
     * Bound to the constructing thread's Looper; toasts raised from background work are posted
     * through it.
     */
    Handler handler = new Handler();
    /**
     * Set by chooseAccount and read later by ChannelFetchTask; while null, results are dropped.
     */
    ResultCallback callback;

    public YouTubePlaylistLoader(Activity activity) {
        this.activity = activity;
        initDialogAndCredential();
    }

    private void initDialogAndCredential() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.youtube_playlist_request_api));
        credential = GoogleAccountCredential.usingOAuth2(activity.getApplicationContext(), Arrays.asList(scopes))
                .setBackOff(new ExponentialBackOff());
    }

    /**
     * Request code 1002 returns to onActivityResult, where an OK result retries getResultsFromApi.
     */
    private void showPlayServicesErrorDialog(final int connectionStatusCode) {
        final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        Dialog dialog = apiAvailability.getErrorDialog(activity, connectionStatusCode, REQUEST_GOOGLE_PLAY_SERVICES);
        dialog.show();
    }

    private boolean isPlayServicesAvailable() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * Shows the resolution dialog only for user-resolvable errors; otherwise nothing is shown and
     * the flow stops.
     */
    private void resolvePlayServicesError() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showPlayServicesErrorDialog(connectionStatusCode);
        }
    }

    /**
     * The permission request uses code 1003. This class holds no handler that reruns chooseAccount
     * after the permission is granted, so the caller must call it again.
     */
    public void chooseAccount(ResultCallback callback) {
        this.callback = callback;
        if (!isPlayServicesAvailable()) {
            resolvePlayServicesError();
            Logger.d("qweq", "aquire api");
        } else if (EasyPermissions.hasPermissions(activity, Manifest.permission.GET_ACCOUNTS)) {
            activity.startActivityForResult(credential.newChooseAccountIntent(), 1000);
        } else {
            EasyPermissions.requestPermissions(
                    activity,
                    activity.getString(R.string.need_google_account),
                    1003,
                    Manifest.permission.GET_ACCOUNTS);
        }
    }

    /**
     * Needs youTube and channel set by ChannelFetchTask; otherwise onFailed(0) runs on the
     * caller's thread. If they are set, the query runs on a new thread, and onSuccess gets the
     * List<Playlist> or onFailed(1) follows an exception or missing items. A null callback does
     * nothing.
     */
    public void getPlaylistResult(final ResultCallback callback) {
        if (callback != null) {
            if(youTube!=null && channel!=null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only the first page is requested, so at most 25 playlists are
                            // returned.
                            PlaylistListResponse response = youTube.playlists()
                                    .list("snippet,contentDetails")
                                    .setChannelId(channel.getId())
                                    .setMaxResults(25L)
                                    .execute();
                            if (response != null) {
                                List<Playlist> playlists = response.getItems();
                                if (playlists != null) {
                                    callback.onSuccess(playlists);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callback.onFailed(1);
                    }
                }).start();
            }else{
                callback.onFailed(0);
            }
        }
    }

    /**
     * Checks run in order: Play services, then network, then the channel task, which authenticates
     * as the account chosen on credential.
     */
    public void getResultsFromApi() {
        if (!isPlayServicesAvailable()) {
            resolvePlayServicesError();
            Logger.d("qweq", "aquire api");
        } else if (!SystemStateUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getString(R.string.no_network));
        } else {
            Logger.d("qweq", "make request task");
            new ChannelFetchTask(credential).execute();
        }
    }

    /**
     * Request codes: 1000 is the account picker, 1001 the consent screen launched by onCancelled,
     * and 1002 the Play services dialog. Any other code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    // A null account name leaves the credential unchanged and nothing further
                    // happens.
                    if (accountName != null) {
                        credential.setSelectedAccountName(accountName);
                        getResultsFromApi();
                    }
                }
                break;
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    getResultsFromApi();
                }
                break;
            case 1002:
                if (resultCode != Activity.RESULT_OK) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(activity,
                                    activity.getString(R.string.install_google_play));
                        }
                    });
                } else {
                    getResultsFromApi();
                }
                break;
        }
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Written by ChannelFetchTask on its worker thread and read by getPlaylistResult.
     */
    Channel channel = null;
    private YouTube youTube = null;

    /**
     * Builds the YouTube client in its constructor on the caller's thread. Any exception in
     * doInBackground is stored and the task cancelled, so errors are handled in onCancelled, not
     * onPostExecute.
     */
    private class ChannelFetchTask extends AsyncTask<Void, Void, List<String>> {
        private Exception lastException = null;

        ChannelFetchTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            youTube = new YouTube.Builder(
                    transport, jsonFactory, credential)
                    .setApplicationName("YouTube Data API Android Quickstart")
                    .build();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            try {
                return fetchChannels();
            } catch (Exception e) {
                lastException = e;
                // Cancelling routes the outcome to onCancelled; the null return is then unused.
                cancel(true);
                return null;
            }
        }

        /**
         * Returns the first channel's id in a one-element list, or an empty list when there is
         * none. The playlist request starts from here, on the task's worker thread, before the
         * task completes.
         */
        private List<String> fetchChannels() throws IOException {
            List<String> names = new ArrayList<>();
            ChannelListResponse response = youTube.channels()
                    .list("snippet,contentDetails,statistics")
                    .setMine(true)
                    .execute();
            List<Channel> channels = response.getItems();
            // A null item list is treated like an empty one, which leads to the no-playlist toast
            // and onFailed(4).
            if (channels == null)
                channels = new ArrayList<>();
            if (channels.size() > 0) {
                channel = channels.get(0);
                names.add(channel.getId());
                getPlaylistResult(callback);
            } else
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(activity, activity.getString(R.string.account_no_playlist));
                        if (callback != null)
                            callback.onFailed(4);
                    }
                });
            return names;
        }

        @Override
        protected void onPostExecute(List<String> output) {
        }

        /**
         * Play services errors show the resolution dialog. Auth errors launch the consent intent
         * with 1001, and an OK result there retries getResultsFromApi. Other exceptions give
         * onFailed(3), and cancellation without an exception gives onFailed(2).
         */
        @Override
        protected void onCancelled() {
            if (lastException != null) {
                if (lastException instanceof GooglePlayServicesAvailabilityIOException) {
                    showPlayServicesErrorDialog(
                            ((GooglePlayServicesAvailabilityIOException) lastException)
                                    .getConnectionStatusCode());
                } else if (lastException instanceof UserRecoverableAuthIOException) {
                    activity.startActivityForResult(
                            ((UserRecoverableAuthIOException) lastException).getIntent(),
                            1001);
                } else {
                    if (callback != null)
                        callback.onFailed(3);
                }
            } else {
                if (callback != null)
                    callback.onFailed(2);
            }
        }
    }

    /**
     * onSuccess receives the List<Playlist> built by getPlaylistResult.
     */
    public interface ResultCallback {
        void onSuccess(Object object);

        void onFailed(int errorType);
    }



}
