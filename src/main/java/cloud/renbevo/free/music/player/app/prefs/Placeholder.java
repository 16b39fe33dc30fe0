/*
 * Empty class in the prefs package with no fields or methods.
 */
package cloud.renbevo.free.music.player.app.prefs;

public class Placeholder {
}
