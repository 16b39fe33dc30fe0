package cloud.renbevo.free.music.player.app.beans;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * One entry per JSON key: the pr id and its timeout in milliseconds.
 */
public class PrIdTimeout {

    /**
     * key：pr名称  value：timeout
     */
    private String prId;
    /**
     * 30000 ms applies only to instances not filled by parseJson.
     */
    private long timeout = 30000;

    public String getPrId() {
        return prId;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * parse json whose keys are pr ids and whose values are timeouts in seconds
     *
     * @return List<PrIdTimeout>, or null if json is null
     */
    public static List<PrIdTimeout> parseJson(JSONObject json) throws Exception {
        if (json == null) return null;

        // An empty object yields an empty list. Order follows the JSONObject key iterator, which
        // is not guaranteed.
        List<PrIdTimeout> prIdTimeouts = new ArrayList<>();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            PrIdTimeout prIdTimeout = new PrIdTimeout();
            prIdTimeout.prId = iterator.next().toString();
            // Seconds to milliseconds, e.g. 15 gives 15000. A value that is not a number throws.
            prIdTimeout.timeout = json.getInt(prIdTimeout.prId) * 1000;
            prIdTimeouts.add(prIdTimeout);
        }

        return prIdTimeouts;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
