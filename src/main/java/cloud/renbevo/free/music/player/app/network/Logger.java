/*
 * Static logging entry points: logObjects, debug and error only forward their arguments to js, d
 * and e, so either naming reaches the same method.
 */
package cloud.renbevo.free.music.player.app.network;

public class Logger {
    public static void js(Object... objects) {
    }

    public static void logObjects(Object... objects) {
        js(objects);
    }

    public static void e(String tag, String message) {
    }

    public static void d(String tag, String message) {
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }
}
