package cloud.renbevo.free.music.player.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import cloud.renbevo.free.music.player.app.activity.SplashActivity;
import cloud.renbevo.free.music.player.app.stub.StubServer;

/**
 * Starts the program in Robolectric the way Android would: the Application from the manifest,
 * then the launcher activity, through the terms screen to the main screen. Each screen it reaches
 * is saved as target/screen-N-Name.png and the texts on it are printed. The servers the app asks
 * are answered by the local stand-in (StubServer), started before the app.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static int shots = 0;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        Activity main = toMainScreen(true);
        System.out.println("Reached " + main.getClass().getSimpleName());
    }

    /** Launches the app to its main screen; with show set, saves and prints each screen. */
    public static Activity toMainScreen(boolean show) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        if (show) show(splash);
        View startButton = splash.findViewById(R.id.btn_start);
        if (startButton != null && startButton.isShown()) {
            startButton.performClick();
        }
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("the splash screen opened no next screen");
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(type, next).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        if (show) show(main);
        return main;
    }

    /** Saves a PNG of the activity's window under target/ and prints the texts it shows. */
    public static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        layOut(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", "screen-" + (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        printTexts(root);
    }

    /** Measures and lays the view out on a 480 x 800 screen, as a window would. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
