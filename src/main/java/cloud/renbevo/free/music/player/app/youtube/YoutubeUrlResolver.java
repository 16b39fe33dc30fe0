package cloud.renbevo.free.music.player.app.youtube;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.network.ApiClient;

import com.lantavan.tools.util.SystemStateUtils;

import java.net.URLDecoder;

/**
 * Finds a playable stream URL for a YouTube video id from the video's watch page, whose
 * "url_encoded_fmt_stream_map" lists the streams as comma-separated, form-encoded entries
 * (url, itag, type, and sig when the stream needs a signature).
 */
public class YoutubeUrlResolver {
    private final Context context;

    public YoutubeUrlResolver(Context context) {
        this.context = context;
    }

    /**
     * Blocks on the network. Returns the URL of the first MP4 stream, else of the first stream,
     * or null without a network connection or when the page lists no usable stream.
     */
    public String getPlayableMusic(String videoId) throws Exception {
        if (!SystemStateUtils.isNetworkAvailable(context)) {
            return null;
        }
        String line = ApiClient.sendGetFromYoutubeWebWesite("https://www.youtube.com/watch?v=" + videoId);
        String marker = "\"url_encoded_fmt_stream_map\":\"";
        int start = line.indexOf(marker);
        if (start < 0) {
            return null;
        }
        start += marker.length();
        int end = line.indexOf('"', start);
        String streamMap = end < 0 ? line.substring(start) : line.substring(start, end);

        String firstUrl = null;
        for (String stream : streamMap.split(",")) {
            String url = null;
            String type = "";
            String sig = null;
            for (String field : stream.split("&")) {
                int eq = field.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String name = field.substring(0, eq);
                String value = URLDecoder.decode(field.substring(eq + 1), "UTF-8");
                if ("url".equals(name)) {
                    url = value;
                } else if ("type".equals(name)) {
                    type = value;
                } else if ("sig".equals(name)) {
                    sig = value;
                }
            }
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (sig != null) {
                url = url + "&signature=" + sig;
            }
            if (type.startsWith("video/mp4")) {
                return url;
            }
            if (firstUrl == null) {
                firstUrl = url;
            }
        }
        return firstUrl;
    }

    /**
     * The stream's expiry time in ms, from its "expire" parameter (seconds since 1970), or 0
     * when the URL has none.
     */
    public static long getExpireTimeByUrl(String url) {
        try {
            String expire = Uri.parse(url).getQueryParameter("expire");
            if (!TextUtils.isEmpty(expire)) {
                return Long.parseLong(expire) * 1000L;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
