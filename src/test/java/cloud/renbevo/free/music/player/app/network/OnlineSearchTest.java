/*
 * Runs the app's search paths against StubServer: SearchNewActivity for results, the empty view
 * and suggestions, YoutubeSearchResultActivity's two tabs, direct SearchApi calls, and
 * RecommendFlowLayout's row layout. The class also holds helpers that the other online tests
 * import: await, which alternates short sleeps with runs of the Robolectric main looper until a
 * condition holds or 20 seconds pass, and awaitClientId. Before any test runs, ApiClient's static
 * OkHttp client is cleared and rebuilt by reflection, so requests from this class use a client
 * built after StubServer started.
 */
package cloud.renbevo.free.music.player.app.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.Start;
import cloud.renbevo.free.music.player.app.activity.SearchNewActivity;
import cloud.renbevo.free.music.player.app.activity.YoutubeSearchResultActivity;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.config.ClientIdManager;
import cloud.renbevo.free.music.player.app.config.SearchApi;
import cloud.renbevo.free.music.player.app.greendao.entity.RecommendKeywordInfo;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.stub.StubServer;
import cloud.renbevo.free.music.player.app.ui.RecommendFlowLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online searches as the search screens run them against the server stand-in: the search
 * screen's results, suggestions and empty result, the YouTube song search and search screen and
 * the SoundCloud playlist search.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSearchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before ApiClient's client is rebuilt, so the new client is built once the server
        // is running.
        StubServer.start();
        // A test class run before in this JVM may have built the app's shared OkHttp client with
        // the trust it had then: build it again, trusting the stand-in.
        Class<?> apiClient = cloud.renbevo.free.music.player.app.api.ApiClient.class;
        // Reaches the private static field httpClient by reflection; renaming that field or
        // initClient makes the class setup fail with NoSuchFieldException or
        // NoSuchMethodException.
        Field client = apiClient.getDeclaredField("httpClient");
        client.setAccessible(true);
        // The receiver is null because the field is static; clearing it means initClient runs with
        // no client kept.
        client.set(null, null);
        Method init = apiClient.getDeclaredMethod("initClient");
        init.setAccessible(true);
        // A static method, so it is invoked with a null receiver.
        init.invoke(null);
    }

    @Test
    public void searchScreenListsTheMatchingSongs() throws Exception {
        // Starting the screen with a keyword makes it search at once.
        final Activity activity = searchScreen("night");
        final ListView list = activity.findViewById(R.id.list_view);
        // The list becomes visible once the results have arrived.
        await("search results", () -> list.getVisibility() == View.VISIBLE);
        // The list's adapter is a HeaderViewListAdapter, so the wrapped adapter is counted to
        // leave header and footer views out; "night" matches three songs.
        assertEquals(3, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void searchWithoutMatchShowsTheEmptyView() throws Exception {
        final Activity activity = searchScreen("zzz");
        // "zzz" matches nothing, so the empty view is shown and the list is hidden.
        await("empty view", () -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.list_view).getVisibility());
    }

    @Test
    public void typingShowsSuggestions() throws Exception {
        // A null keyword leaves the extra out, so the screen opens without searching.
        Activity activity = searchScreen(null);
        final ListView suggestions = activity.findViewById(R.id.search_think_listview);
        ((EditText) activity.findViewById(R.id.edit_text)).setText("nig");
        // Typing in the field starts a suggestion request, and the wait ends when the first
        // suggestions are listed.
        await("suggestions", () -> suggestions.getAdapter().getCount() > 0);
        // "nig" yields three suggestions.
        assertEquals(3, suggestions.getAdapter().getCount());
    }

    @Test
    public void tappedSuggestionThatArrivedWhileTheFieldWasUnfocusedIsTheOneShown() throws Exception {
        Activity activity = searchScreen(null);
        ListView suggestions = activity.findViewById(R.id.search_think_listview);
        EditText field = activity.findViewById(R.id.edit_text);
        // The field gets focus before typing, so the suggestions are laid out as three visible
        // rows.
        field.requestFocus();
        field.setText("nig");
        await("suggestions shown", () -> suggestions.getChildCount() == 3);
        // The field loses focus, then "n" brings more than three suggestions, which arrive while
        // it is unfocused.
        field.clearFocus();
        field.setText("n");
        await("more suggestions", () -> suggestions.getAdapter().getCount() > 3);
        // Runs the main looper for another 50 ms, so any pending layout is applied before the
        // first row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View first = suggestions.getChildAt(0);
        String shown = ((TextView) first.findViewById(R.id.candidate_tv)).getText().toString();
        // Taps the first row; the field must then hold the text that row showed.
        suggestions.performItemClick(first, 0, 0);
        assertEquals(shown, field.getText().toString());
    }

    @Test
    public void youtubeSongSearchFindsTheMatchingSongs() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // The YouTube key must be stored before the song search can run.
        awaitYoutubeKey(context);
        List<?> songs = (List<?>) search(callback -> SearchApi.getSearchMusicResult(context, 1, "night", "", new ArrayList<String>(), callback));
        assertEquals(3, songs.size());
        // The first song's data is the video id "stubVid1004".
        assertEquals("stubVid1004", ((MusicInfo) songs.get(0)).getData());
    }

    @Test
    public void youtubeSearchScreenListsVideosAndPlaylistsWithAWordOfTheQuery() throws Exception {
        awaitYoutubeKey(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeSearchResultActivity.class)
                .putExtra("title", "lights");
        FragmentActivity activity = Robolectric.buildActivity(YoutubeSearchResultActivity.class, intent).setup().get();
        // The screen's fragments are its tabs: index 0 lists songs and index 1 lists playlists.
        final List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        // the screen searches for "lights audio": the song and the YouTube playlist with it
        await("both tabs' results", () -> results(tabs.get(0)) > 0 && results(tabs.get(1)) > 0);
        // shown to its end, the song tab asks for the next page, which has nothing more
        View songs = tabs.get(0).getView().findViewById(R.id.list_view);
        // Twenty rounds of laying out the list, sleeping and running the looper, so the list is
        // shown to its end and the next-page request has time to finish.
        for (int i = 0; i < 20; i++) {
            Start.layOut(songs);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Still one row after the next page was requested, so that page added nothing.
        assertEquals(1, results(tabs.get(0)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void popularKeywordWiderThanTheScreenGetsARowOfItsOwn() throws Exception {
        Activity activity = searchScreen(null);
        // A title long enough to be wider than the screen.
        String title = "Ludwig van Beethoven - Symphony No. 9 in D minor, Op. 125 (Full Concert, Live Recording)";
        // the search screen's keyword rows, filled as its setKeyWordData fills them
        LinearLayout rows = new LinearLayout(activity);
        // RecommendFlowLayout fills rows, a detached LinearLayout that the test can inspect.
        final RecommendFlowLayout flow = new RecommendFlowLayout(activity, rows);
        flow.setData(Arrays.asList(new RecommendKeywordInfo(null, title, 0), new RecommendKeywordInfo(null, "Rain", 0)));
        // on a worker, so a sort that never ends fails the test instead of hanging the run
        FutureTask<Void> sort = new FutureTask<>(flow::sort, null);
        // The worker is a daemon thread, so a sort that never ends does not keep the JVM alive
        // after the test fails.
        Thread worker = new Thread(sort);
        worker.setDaemon(true);
        worker.start();
        try {
            // An exception thrown by sort comes back wrapped in ExecutionException and fails the
            // test.
            sort.get(20, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            fail("the keyword rows were never laid out");
        }
        // Two rows: the long title alone on the first, and "Rain" on the second.
        assertEquals(2, rows.getChildCount());
        assertEquals(title, ((TextView) ((LinearLayout) rows.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("Rain", ((TextView) ((LinearLayout) rows.getChildAt(1)).getChildAt(0)).getText().toString());
    }

    /** The rows a result tab lists. */
    private static int results(Fragment tab) {
        // Counts the wrapped adapter, leaving the list's header and footer views out.
        ListView list = tab.getView().findViewById(R.id.list_view);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void soundCloudPlaylistSearchFindsTheMatchingPlaylists() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        awaitClientId(context);
        // The client id is in place, and "rain" matches two SoundCloud playlists.
        List<?> playlists = (List<?>) search(callback -> SearchApi.getSearchPlaylistResult(context, 0, "rain", "0", new ArrayList<String>(), callback));
        assertEquals(2, playlists.size());
    }

    /** The search screen, with the keyword it is started with (as the app's links start it). */
    private static Activity searchScreen(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchNewActivity.class);
        // With a null keyword the extra is left out and the screen opens idle.
        if (keyword != null) intent.putExtra("search_keyword", keyword);
        return Robolectric.buildActivity(SearchNewActivity.class, intent).setup().get();
    }

    /**
     * Lets search take a lambda that calls any SearchApi method with the shared callback.
     */
    private interface Search {
        void run(SearchApi.SearchCallback callback);
    }

    /** Runs the search and returns what it hands to onSuccess; fails on onFailed. */
    private static Object search(Search search) throws Exception {
        // Holds the found object, or "failed <type>" from onFailed.
        final AtomicReference<Object> result = new AtomicReference<>();
        search.run(new SearchApi.SearchCallback() {
            @Override
            public void onFailed(int errorType) {
                result.set("failed " + errorType);
            }

            @Override
            public void onSuccess(Object found, String nextPageToken) {
                result.set(found);
            }
        });
        await("search answer", () -> result.get() != null);
        // A String result is taken as the failure text, so a search whose found value was itself a
        // String would also fail here.
        if (result.get() instanceof String) fail((String) result.get());
        return result.get();
    }

    /** Asks for a YouTube key as the app does and waits until it is kept. */
    private static void awaitYoutubeKey(final Context context) throws Exception {
        // Only starts the request; the key is stored once the answer arrives.
        OnlineApi.getYoutubeKeyFromLionServer(context);
        await("YouTube key", () -> !TextUtils.isEmpty(SettingsPrefs.getInstance(context).getYoutubeApiKeyNew()));
    }

    /** Asks for a SoundCloud client id as the app does and waits until one replaced the placeholder. */
    static void awaitClientId(final Context context) throws Exception {
        ClientIdManager.getInstance().getClientIdFromServer(context, true);
        // Waits until the stored client id differs from "YOUR_CLIENT_ID".
        await("client id", () -> !"YOUR_CLIENT_ID".equals(ClientIdManager.getClientId(context)));
    }

    /** Runs the main looper until done holds, for at most 20 s. */
    public static void await(String what, Callable<Boolean> done) throws Exception {
        // A wall-clock deadline of 20 seconds from now.
        long end = System.currentTimeMillis() + 20_000;
        // The condition is checked before the first sleep, so a condition that already holds
        // returns at once; any exception from done propagates to the caller.
        while (!done.call()) {
            // fail throws an AssertionError, which ends the loop.
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // The sleep lets background threads make progress, and idleFor then runs main-looper
            // tasks due within the next 50 ms of Robolectric time, so callbacks posted to the main
            // thread are delivered.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
