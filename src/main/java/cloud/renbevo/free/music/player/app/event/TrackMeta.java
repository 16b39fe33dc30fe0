/*
 * Declares an empty class with no fields, constructors or methods.
 */
package cloud.renbevo.free.music.player.app.event;

public class TrackMeta {
}
