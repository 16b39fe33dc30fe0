/*
 * Carries a connected flag that is set once at construction and read through isConnected.
 */
package cloud.renbevo.free.music.player.app.event;

public class ConnectionState {
    private boolean connected;

    public ConnectionState(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
