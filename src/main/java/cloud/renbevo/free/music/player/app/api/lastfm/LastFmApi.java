/*
 * Declares Last.fm GET calls in which each path fixes the method, key and JSON format, and artist
 * or track are added as query parameters. Each call returns an RxJava 2 Observable. Only
 * getArtistPicInfo is parsed, into ArtistWrapper, while the others yield the raw body.
 */
package cloud.renbevo.free.music.player.app.api.lastfm;

import okhttp3.ResponseBody;

import cloud.renbevo.free.music.player.app.model.ArtistWrapper;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LastFmApi {
    @GET("?method=track.search" + "&api_key=" + "YOUR_LASTFM_API_KEY" + "&format=json")
    io.reactivex.Observable<ResponseBody> searchTrack(@Query("track") String track);

    /*根据艺术家名字获取图片*/
    @GET("?method=artist.getinfo" + "&api_key=" + "YOUR_LASTFM_API_KEY" + "&format=json")
    io.reactivex.Observable<ArtistWrapper> getArtistPicInfo(@Query("artist") String artist);

    /*根据艺术家获取相关标签*/
    @GET("?method=artist.gettoptags" + "&api_key=" + "YOUR_LASTFM_API_KEY" + "&format=json")
    io.reactivex.Observable<ResponseBody> getTopTagsInfoByArtist(@Query("artist") String artist);

    /*根据音乐获取相关标签*/
    @GET("?method=track.gettoptags" + "&api_key=" + "YOUR_LASTFM_API_KEY" + "&format=json")
    io.reactivex.Observable<ResponseBody> getTopTagsInfoByMusic(@Query("artist") String artist, @Query("track") String track);
}
