package cloud.renbevo.free.music.player.app.api.lastfm;

import e.ad;

import cloud.renbevo.free.music.player.app.model.ArtistWrapper;

import g.c.f_2;
import g.c.t;

/**
 * Each path fixes the method name, key and JSON format; the annotated parameters supply the rest
 * per call.
 */
public interface LastFmApi {
    /**
     * The path starts with '?', so it attaches to the base URL's 2.0/ path unchanged.
     */
    @f_2("?method=track.search" + "&api_key=" + "YOUR_LASTFM_API_KEY" + "&format=json")
    d.a.f_2<ad> getProbaMusicInfo(@t("track") String track);

    /*根据艺术家名字获取图片*/
    @f_2("?method=artist.getinfo" + "&api_key=" + "YOUR_LASTFM_API_KEY" + "&format=json")
    d.a.f_2<ArtistWrapper> getArtistPicInfo(@t("artist") String artist);

    /*根据艺术家获取相关标签*/
    @f_2("?method=artist.gettoptags" + "&api_key=" + "YOUR_LASTFM_API_KEY" + "&format=json")
    d.a.f_2<ad> getTopTagsInfoByArtist(@t("artist") String artist);

    /*根据音乐获取相关标签*/
    @f_2("?method=track.gettoptags" + "&api_key=" + "YOUR_LASTFM_API_KEY" + "&format=json")
    d.a.f_2<ad> getTopTagsInfoByMusic(@t("artist") String artist, @t("track") String track);
}
