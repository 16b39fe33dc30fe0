/*
 * Pairs a name with a File in two public, mutable fields.
 */
package cloud.renbevo.free.music.player.app.event;

import java.io.File;

public class FileEntry {
    public String name;
    public File file;

    public FileEntry(String name, File file) {
        this.name = name;
        this.file = file;
    }
}
