/*
 * Drives the app's online screens and loaders against StubServer under Robolectric. Each test
 * starts a request or an activity, then polls with OnlineSearchTest.await, which runs the main
 * looper until the expected state appears or 20 seconds pass. The tests share process state that
 * outlives a single test: singletons such as MusicPlayerManager, DailyRecommendManager and
 * ThemeManager, SettingsPrefs values and the greenDAO session. For that reason the player state is
 * reset before a list screen opens, and the theme singletons are dropped when the class starts.
 */
package cloud.renbevo.free.music.player.app.network;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.remote.onlinethemes.api.ThemeSyncManager;
import com.remote.onlinethemes.theme.OnlineTheme;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.Singletons;
import cloud.renbevo.free.music.player.app.Start;
import cloud.renbevo.free.music.player.app.activity.OnlineArtistDetailActivity;
import cloud.renbevo.free.music.player.app.activity.OnlineMusicListDetailActivity;
import cloud.renbevo.free.music.player.app.activity.PlayShowActivity;
import cloud.renbevo.free.music.player.app.activity.PlayShowDetailActivity;
import cloud.renbevo.free.music.player.app.activity.ThemeActivity;
import cloud.renbevo.free.music.player.app.beans.HomeBean;
import cloud.renbevo.free.music.player.app.beans.HomeCategory;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;
import cloud.renbevo.free.music.player.app.beans.PlayState;
import cloud.renbevo.free.music.player.app.config.DailyRecommendManager;
import cloud.renbevo.free.music.player.app.config.MusicTagLoader;
import cloud.renbevo.free.music.player.app.config.OnlineThemeRepository;
import cloud.renbevo.free.music.player.app.config.RecommendKeywordLoader;
import cloud.renbevo.free.music.player.app.config.ThemeManager;
import cloud.renbevo.free.music.player.app.data.ThemeRepo;
import cloud.renbevo.free.music.player.app.greendao.DaoSessionFactory;
import cloud.renbevo.free.music.player.app.greendao.entity.RecommendKeywordInfo;
import cloud.renbevo.free.music.player.app.music.MusicPlayerManager;
import cloud.renbevo.free.music.player.app.prefs.SettingsPrefs;
import cloud.renbevo.free.music.player.app.stub.StubServer;
import skin.support.content.res.SkinCompatResources;

import static cloud.renbevo.free.music.player.app.activity.SettingsScreenTest.dropSkins;
import static cloud.renbevo.free.music.player.app.activity.SettingsScreenTest.startSkins;
import static cloud.renbevo.free.music.player.app.network.OnlineSearchTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online pages against the server stand-in: the home sections, a playlist opening with its
 * songs (and without network), the daily recommendation, the artist page, the hot keywords, the
 * online themes, the online skins and the Last.fm artist picture.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlinePagesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for every test in the class; each request below reaches it through the
        // app's own network code.
        StubServer.start();
        // A test class run before in this JVM may have built the theme client with the trust it
        // had then: the themes are fetched over https, so build it again, trusting the stand-in.
        Singletons.drop(ThemeSyncManager.class, OnlineThemeRepository.class);
    }

    @Test
    public void homeListHasTheServerSections() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final AtomicReference<String> json = new AtomicReference<>();
        // answer(json) stores the raw body, or "error" on failure, so the wait ends on either
        // outcome and an error surfaces in the parsing or in the title check.
        OnlineApi.getNewHomeList(context, answer(json));
        await("home list", () -> json.get() != null);
        List<String> titles = new ArrayList<>();
        // jsonToHomeListBeanList turns the body into categories, and their titles are collected in
        // the order they were parsed.
        for (HomeCategory category : OnlineApi.jsonToHomeListBeanList(context, json.get())) {
            titles.add(category.getTitle());
        }
        // Comparing the list's toString checks the count and the order of the sections in one
        // assertion.
        assertEquals("[New, Top, Moods, Styles]", titles.toString());
    }

    @Test
    public void playlistOpensWithItsSongs() throws Exception {
        // playlistScreen resets the player state and opens the detail screen for playlist id 5001.
        final Activity activity = playlistScreen("5001");
        final TextView count = activity.findViewById(R.id.songs_num);
        // The wait itself is the assertion: the count text reads "3" only once the songs have
        // arrived, and a timeout fails the test.
        await("playlist songs", () -> "3".equals(count.getText().toString()));
    }

    @Test
    public void playlistWithoutNetworkOffersReload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the active network info makes the connectivity manager report no network while
        // the screen loads.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        playlistScreen("5001");
        // String.valueOf turns a missing toast into the text "null", so the check stays false
        // rather than throwing until the load-error toast appears.
        await("load error", () -> context.getString(R.string.online_list_load_error).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void dailyRecommendIsStoredAtStartAndPlaysOnALaterDay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SettingsPrefs prefs = SettingsPrefs.getInstance(context);
        // Opening the main screen starts the daily recommendation request, and the wait ends when
        // its stored request time falls on today.
        Start.toMainScreen(false);
        await("daily rows", () -> CommonUtils.isSameDay(prefs.getLastRequestDailyRecommendTime()));
        assertEquals(5, DailyRecommendManager.getDailyRecommendBeanArrayList(context).size());

        // a later day: the daily list comes from the stored rows
        prefs.setFirstLaunchTime(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        // Resets the player state here as well, since the daily list screen is opened directly
        // rather than through playlistScreen.
        MusicPlayerManager.getInstance().setMusicPlayMessage(new PlayState());
        // Only the type extra is set, with no HomeBean, so the screen must build its list from the
        // rows stored above.
        Intent intent = new Intent(context, OnlineMusicListDetailActivity.class).putExtra("online_music_home_bean_type", 9);
        Activity daily = Robolectric.buildActivity(OnlineMusicListDetailActivity.class, intent).setup().get();
        // The count is read straight after setup(), without a wait, so the five stored rows must
        // already be in place when the screen is created.
        assertEquals("5", ((TextView) daily.findViewById(R.id.songs_num)).getText().toString());
        RecyclerView list = daily.findViewById(R.id.recycler_view);
        // Start.layOut gives the RecyclerView a size so its view holders exist; without it
        // findViewHolderForAdapterPosition would return null.
        Start.layOut(list);
        // Tapping the row at adapter position 1 starts the player, which Robolectric records as a
        // started activity.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity on the
        // next line can still take it.
        await("player", () -> shadowOf(daily).peekNextStartedActivity() != null);
        MusicInfo song = (MusicInfo) shadowOf(daily).getNextStartedActivity().getSerializableExtra("data_music_info");
        // The song handed to the player carries a SoundCloud track URL as its data.
        assertTrue(song.getData().startsWith("http://api.soundcloud.com/tracks/"));

        // a failed request keeps the rows and the time
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With the time at 0 a new request is due, but the network was cleared above, so the
        // request fails.
        prefs.setLastRequestDailyRecommendTime(0);
        DailyRecommendManager.getInstance().startRecomend();
        // After the failed request the five stored rows remain and the request time is still 0.
        assertEquals(5, DailyRecommendManager.getDailyRecommendBeanArrayList(context).size());
        assertEquals(0, prefs.getLastRequestDailyRecommendTime());
    }

    @Test
    public void artistPageShowsTheArtist() throws Exception {
        // The screen gets the artist id and name through these two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineArtistDetailActivity.class)
                .putExtra("artist_vid", "dj-the-night-owls").putExtra("artist_keyword", "The Night Owls");
        final Activity activity = Robolectric.buildActivity(OnlineArtistDetailActivity.class, intent).setup().get();
        final TextView name = activity.findViewById(R.id.artist_name);
        await("artist page", () -> "The Night Owls".equals(name.getText().toString()));
        // This check runs only after the name has appeared, so the artist's list is expected to be
        // filled by then.
        assertTrue(((ListView) activity.findViewById(R.id.grid_view)).getAdapter().getCount() > 0);
    }

    @Test
    public void hotKeywordsAreStored() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final AtomicReference<Boolean> done = new AtomicReference<>();
        // The Application's own fetch at start stamps today once it has stored its keywords.
        await("the fetch at start", () -> CommonUtils.isSameDay(SettingsPrefs.getInstance(context).getKeyLastRequestKeywordTime()));
        // Waiting first means the start-up fetch has finished; the time is then cleared so the
        // fetch below runs from a state with no request recorded for today.
        SettingsPrefs.getInstance(context).setKeyLastRequestKeywordTime(0);
        RecommendKeywordLoader.getKeywordFromServer(context, new RecommendKeywordLoader.KeywordCallback() {
            @Override
            public void onSuccess() {
                done.set(true);
            }

            @Override
            public void onFailed() {
                done.set(false);
            }
        });
        await("keywords", () -> done.get() != null);
        // Unboxes the Boolean: false means onFailed was called.
        assertTrue(done.get());
        List<RecommendKeywordInfo> keywords = DaoSessionFactory.createDaoSession(context, true).getRecommendKeywordInfoDao().loadAll();
        // The server's ten keywords are stored, the first being "Northern Lights".
        assertEquals(10, keywords.size());
        assertEquals("Northern Lights", keywords.get(0).getKeyName());
    }

    @Test
    public void onlineThemesFollowTheDefaultTheme() throws Exception {
        final AtomicReference<List<OnlineTheme>> themes = new AtomicReference<>();
        // themes::set is the callback, so the wait ends as soon as the repository hands over its
        // list.
        OnlineThemeRepository.getInstance((Application) RuntimeEnvironment.getApplication()).getAllPlayShowList(themes::set);
        await("themes", () -> themes.get() != null);
        // The default theme comes first, followed by the server's themes: six entries in all.
        assertEquals("default_play_show_id", themes.get().get(0).id);
        assertEquals(6, themes.get().size());
        // The entry at index 1 has a URL ending in .mp4, so that theme points to a video file.
        assertTrue(themes.get().get(1).url.endsWith(".mp4"));
    }

    @Test
    public void playShowKeepsOfferingItsDownloadWhenAnotherThemeFinishes() throws Exception {
        // PlayShowActivity lists the same six themes in a grid; the wait below confirms that they
        // have loaded.
        final Activity list = Robolectric.buildActivity(PlayShowActivity.class).setup().get();
        final RecyclerView grid = list.findViewById(R.id.recycler_view);
        await("themes", () -> grid.getAdapter().getItemCount() == 6);
        Start.layOut(grid);
        // one theme's download is started from its page, then another theme's page is opened
        Activity other = playShowDetail(list, grid, 2);
        // Starts the download of the theme at position 2 from its own detail page.
        other.findViewById(R.id.progress_button).performClick();
        // Opens the theme at position 1 while the download of the theme at position 2 is still
        // running.
        Activity shown = playShowDetail(list, grid, 1);
        final TextView otherText = other.findViewById(R.id.progress_text);
        // When its download finishes, the other theme's button reads theme_use.
        await("the other theme's download", () -> other.getString(R.string.theme_use).equals(otherText.getText().toString()));
        // The theme on screen was never downloaded, so it must still offer the download after the
        // other theme's completion.
        assertEquals(shown.getString(R.string.download), ((TextView) shown.findViewById(R.id.progress_text)).getText().toString());
    }

    @Test
    public void themeScreenListsTheOnlineSkinsAndAppliesOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // startSkins from SettingsScreenTest prepares skin loading, and dropSkins at the end of
        // this test undoes it.
        startSkins(app);
        // The screen asks the server again as it opens, but reloads only on an answer that comes
        // after it has registered for it: the list is fetched first, as on an earlier visit.
        ThemeManager.getInstance(app).updateFromServer();
        // Waits until the four skins from the server are stored.
        await("stored online skins", () -> ThemeRepo.getThemeList(app).size() == 4);
        final Activity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // The grid shows one item more than the four stored skins.
        await("online skins", () -> grid.getAdapter().getItemCount() == 5);
        Start.layOut(grid);
        // The item at position 1 is the Blue skin; the assertion below checks its name.
        View blue = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Blue", ((TextView) blue.findViewById(R.id.name)).getText().toString());

        blue.performClick();
        // Tapping the skin opens a dialog, and its use button applies the skin.
        ShadowDialog.getLatestDialog().findViewById(R.id.use).performClick();
        // SkinCompatResources resolves the color through the active skin, so the highlight color
        // changes only once the Blue skin is applied.
        await("the blue skin", () -> SkinCompatResources.getColor(activity, R.color.theme_colorMainHighlight) == Color.parseColor("#283593"));
        // The applied skin's id, "1", is saved as the current theme.
        assertEquals("1", SettingsPrefs.getInstance(activity).getCurrentThemeId());
        dropSkins();
    }

    @Test
    public void lastFmGivesTheArtistPictureOrFails() throws Exception {
        // A known artist yields its picture URL, while "zzz" ends in onFailed with error code 0.
        assertEquals("http://ws.audioscrobbler.com/i/u/174s/aurora-lane.png", artistPicture("Aurora Lane"));
        assertEquals("failed 0", artistPicture("zzz"));
    }

    private static String artistPicture(String artist) throws Exception {
        // Holds the URL or "failed <code>", so the wait ends on either outcome and the caller
        // compares one string.
        final AtomicReference<String> picture = new AtomicReference<>();
        MusicTagLoader.loadArtistPic(artist, new MusicTagLoader.MusicTagCallback() {
            @Override
            public void onSuccess(Object url) {
                picture.set((String) url);
            }

            @Override
            public void onFailed(int errorcode) {
                picture.set("failed " + errorcode);
            }
        });
        await("artist picture", () -> picture.get() != null);
        return picture.get();
    }

    private static Activity playShowDetail(Activity list, RecyclerView grid, int position) {
        // The tap starts the detail activity with an intent that Robolectric records rather than
        // launches, and that recorded intent is used to build the activity here.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(PlayShowDetailActivity.class, next).setup().get();
    }

    private static Activity playlistScreen(String id) {
        // The player's state as a new process has it (an earlier test in this JVM may have cleared it).
        MusicPlayerManager.getInstance().setMusicPlayMessage(new PlayState());
        // Only the id and the title are set; the screen loads the songs by that id.
        HomeBean playlist = new HomeBean();
        playlist.setPlaylistId(id);
        playlist.setTitle("Night Drive Rock");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineMusicListDetailActivity.class)
                .putExtra("online_music_home_bean", playlist);
        return Robolectric.buildActivity(OnlineMusicListDetailActivity.class, intent).setup().get();
    }

    /**
     * Maps both callbacks onto the one reference, so a wait on it ends whether the request
     * succeeds or fails.
     */
    private static OnlineApi.ResultCallback answer(final AtomicReference<String> json) {
        return new OnlineApi.ResultCallback() {
            @Override
            public void onBack(String res) {
                json.set(res);
            }

            @Override
            public void onError() {
                json.set("error");
            }
        };
    }
}
