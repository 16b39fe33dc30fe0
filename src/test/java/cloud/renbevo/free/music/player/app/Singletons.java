package cloud.renbevo.free.music.player.app;

import java.lang.reflect.Field;

/**
 * The app keeps its managers in static "instance" fields, which outlive one Robolectric test in the
 * JVM. Tests drop them before they start, as a new process would.
 */
public final class Singletons {

    private Singletons() {
    }

    /** Sets the static "instance" field of each type to null. */
    public static void drop(Class<?>... types) throws Exception {
        for (Class<?> type : types) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
