/*
 * Queries the LastFm API service from ApiClient through RxJava for an artist image, the top tags
 * of an artist or of a track, and a track search. Each response is parsed into a string, a list of
 * TagItem or a TrackInfo. Every request runs on the io scheduler and its result is handled on a
 * new thread, so callbacks arrive off the main thread. Results go through MusicTagCallback:
 * onSuccess receives an Object whose type depends on the method, and onFailed receives an error
 * code where 1 means an empty result and other codes mark parse or request failures.
 */
package cloud.renbevo.free.music.player.app.config;

import cloud.renbevo.free.music.player.app.api.ApiClient;
import cloud.renbevo.free.music.player.app.model.ArtistWrapper;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicTagLoader {
    /**
     * One tag and its count, as parsed from a toptags response; fields start empty or zero.
     */
    public static class TagItem {
        public String tagName;
        public int tagCount;

        public TagItem() {
            tagName = "";
            tagCount = 0;
        }
    }

    /**
     * Artist, track and image URL of one search match; imageUrl stays empty when the match has no
     * usable image.
     */
    public static class TrackInfo {
        public String artistName;
        public String trackName;
        public String imageUrl;

        public TrackInfo() {
            artistName = "";
            trackName = "";
            imageUrl = "";
        }
    }

    public interface MusicTagCallback {
        /**
         * Receives a String URL, a List of TagItem or a TrackInfo, depending on the method.
         */
        void onSuccess(Object object);

        void onFailed(int errorcode);
    }

    public static void loadArtistPic(String author, final MusicTagCallback callback) {
        ApiClient.getLastFmApiService().getArtistPicInfo(author).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                .subscribe(new Consumer<ArtistWrapper>() {
                    @Override
                    public void accept(ArtistWrapper artistWrapper) throws Exception {
                        int size = artistWrapper.artist.images.size();
                        if (size >= 0) {
                            String str = "";
                            // Uses the image at index 2 when there are more than two, otherwise
                            // the last one; e.g. five images give index 2 and two images give
                            // index 1.
                            if (size <= 2) {
                                str = artistWrapper.artist.images.get(size - 1).text;
                            } else {
                                str = artistWrapper.artist.images.get(2).text;
                            }
                            // Success calls the callback without a null check, so this method
                            // needs a non-null callback.
                            callback.onSuccess(str);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            // Any request error reports code 0.
                            callback.onFailed(0);
                        }
                    }
                });
    }

    public static void getTopTagsByArtist(String artist, int count, final MusicTagCallback callback) {
        ApiClient.getLastFmApiService().getTopTagsInfoByArtist(artist).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) {
                        try {
                            // The raw body is decoded as UTF-8 and walked as toptags.tag; a
                            // missing key throws and is reported as code 0.
                            JSONObject rootObject = new JSONObject(new String(body.bytes(), "utf-8"));
                            JSONObject jTopTags = rootObject.getJSONObject("toptags");
                            JSONArray array = jTopTags.getJSONArray("tag");
                            // An empty tag array reports code 1, kept apart from parse failures.
                            if (array.length() == 0) {
                                if (callback != null) {
                                    callback.onFailed(1);
                                }
                                return;
                            }
                            List<TagItem> topTagItemList = new ArrayList<>();
                            // Keeps at most count tags in response order; e.g. 10 tags with count
                            // 3 yield the first 3, and a count of 0 or less yields an empty list
                            // passed to onSuccess.
                            for (int i = 0; i < array.length() && i < count; i++) {
                                if (topTagItemList.size() < count) {
                                    TagItem item = new TagItem();
                                    item.tagName = array.getJSONObject(i).getString("name");
                                    item.tagCount = array.getJSONObject(i).getInt("count");
                                    topTagItemList.add(item);
                                }
                            }
                            if (callback != null) {
                                callback.onSuccess(topTagItemList);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFailed(0);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onFailed(0);
                        }
                    }
                });
    }

    public static void searchTrackInfo(String track, final MusicTagCallback callback) {
        ApiClient.getLastFmApiService().searchTrack(track).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) {
                        boolean trackFound = false;
                        try {
                            // Reads results.trackmatches.track; an empty array reports code 1.
                            JSONObject results = new JSONObject(new String(body.bytes(), "utf-8")).getJSONObject("results");
                            JSONObject trackmatches = results.getJSONObject("trackmatches");
                            JSONArray tracks = trackmatches.getJSONArray("track");
                            if (tracks.length() == 0) {
                                if (callback != null) {
                                    callback.onFailed(1);
                                }
                                return;
                            }
                            for (int i = 0; i < tracks.length(); i++) {
                                /*skip tracks whose artist is unknown*/
                                String artist = tracks.getJSONObject(i).getString("artist");
                                String track = tracks.getJSONObject(i).getString("name");
                                // Only the first match whose artist does not contain unknown, in
                                // any letter case, is returned; the break stops after a single
                                // onSuccess.
                                if (!artist.toLowerCase().contains("unknown")) {
                                    trackFound = true;
                                    TrackInfo info = new TrackInfo();
                                    info.artistName = artist;
                                    info.trackName = track;
                                    try {
                                        JSONArray image = tracks.getJSONObject(i).getJSONArray("image");
                                        if (image.length() != 0) {
                                            // Takes the first image and swaps the 34s size segment
                                            // of its path for 174s; any error here leaves imageUrl
                                            // empty without failing the match.
                                            info.imageUrl = image.getJSONObject(0).getString("#text").replace("/i/u/34s", "/i/u/174s");
                                        }
                                    } catch (Exception e) {
                                    }
                                    if (callback != null) {
                                        callback.onSuccess(info);
                                    }
                                    break;
                                }
                            }
                            // Reached with trackFound false only when every match had an unknown
                            // artist, which reports code 1.
                            if (!trackFound && callback != null) {
                                callback.onFailed(1);
                            }
                        } catch (Exception e) {
                            // Parse failures report code 0.
                            if (callback != null) {
                                callback.onFailed(0);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onFailed(0);
                        }
                    }
                });
    }

    /**
     * Same parsing as getTopTagsByArtist, but for one artist and track pair, and failures use
     * distinct codes: 2 for parse errors and 3 for request errors, instead of 0.
     */
    public static void getMusicTagByTrack(String artist, String track, int count, final MusicTagCallback callback) {
        ApiClient.getLastFmApiService().getTopTagsInfoByMusic(artist, track).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) {
                        try {
                            JSONObject rootObject = new JSONObject(new String(body.bytes(), "utf-8"));
                            JSONObject jTopTags = rootObject.getJSONObject("toptags");
                            JSONArray array = jTopTags.getJSONArray("tag");
                            if (array.length() == 0) {
                                if (callback != null) {
                                    callback.onFailed(1);
                                }
                                return;
                            }
                            List<TagItem> topTagItemList = new ArrayList<>();
                            for (int i = 0; i < array.length() && i < count; i++) {
                                if (topTagItemList.size() < count) {
                                    TagItem item = new TagItem();
                                    item.tagName = array.getJSONObject(i).getString("name");
                                    item.tagCount = array.getJSONObject(i).getInt("count");
                                    topTagItemList.add(item);
                                }
                            }
                            if (callback != null){
                                callback.onSuccess(topTagItemList);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFailed(2);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onFailed(3);
                        }
                    }
                });
    }
}
