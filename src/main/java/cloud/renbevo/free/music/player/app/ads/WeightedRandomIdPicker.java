/*
 * Picks an id at random from percentage ranges read from a RandomIdSource, falling back to the
 * source's default id.
 */
package cloud.renbevo.free.music.player.app.ads;

import cloud.renbevo.free.music.player.app.beans.RandomIdEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class WeightedRandomIdPicker {

    public interface RandomIdSource {
        JSONObject getRandomJson();
        String getDefaultId();
    }

    List<RandomIdEntry> entries = null;
    String cachedKey = null;
    private final RandomIdSource source;

    public WeightedRandomIdPicker(RandomIdSource source) {
        this.source = source;
    }

    private void loadEntries(String key) {
        // Entries are rebuilt when none are cached or when key is not the same String object as
        // cachedKey; key itself is never passed to the source.
        if (entries == null || cachedKey == null || cachedKey != key) {
            cachedKey = key;
            JSONObject json = source == null ? null : source.getRandomJson();

            entries = new ArrayList<>();
            if (json != null) {
                try {
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        // key format: "from,to"
                        String indexText = it.next().toString();
                        int splitPos = indexText.indexOf(",");
                        // A key "10,40" gives from 10 and to 40; a key without a comma or with a
                        // non-number throws, and the catch then drops every entry.
                        int from = Integer.parseInt(indexText.substring(0, splitPos));
                        int to = Integer.parseInt(indexText.substring(splitPos + 1, indexText.length()));
                        RandomIdEntry item = new RandomIdEntry(from, to, json.getString(indexText));
                        entries.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    entries = null;
                }
            }
        }
    }

    public String nextRandomId(String key) {
        loadEntries(key);

        if (entries != null && entries.size() > 0) {
            Random random = new Random();
            // The draw is 0 to 99 and the first entry whose isInLimited accepts it wins, so
            // numbers no range covers send that draw to the default id.
            int index = random.nextInt(100);
            for (RandomIdEntry item : entries) {
                if (item.isInLimited(index)) {
                    return item.getId();
                }
            }
        }
        return source == null ? null : source.getDefaultId();
    }

}
