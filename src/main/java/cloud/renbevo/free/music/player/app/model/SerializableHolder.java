/*
 * Generic class that implements Serializable but declares no fields or methods.
 */
package cloud.renbevo.free.music.player.app.model;

import java.io.Serializable;

public class SerializableHolder<T> implements Serializable {

}
