/*
 * Part of the stand-in for the servers the app talks to (see StubServer): the small catalogue it
 * serves - a few artists, songs and playlists - and the media it makes for them in code: each
 * song's audio as a WAV tone of the song's length, and each picture as a small one-colour PNG.
 */
package cloud.renbevo.free.music.player.app.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Artists, songs and playlists, and the searches over them.
 */
class StubCatalogue {
    /** Words of titles the app server hands out as its filter list. */
    static final List<String> FILTER_WORDS = Collections.singletonList("karaoke");

    static final List<Artist> ARTISTS = new ArrayList<>();
    static final List<Song> SONGS = new ArrayList<>();
    static final List<Playlist> PLAYLISTS = new ArrayList<>();

    static {
        Artist aurora = artist("Aurora Lane", "pop");
        Artist owls = artist("The Night Owls", "rock");
        Artist tempo = artist("DJ Tempo", "dance");
        Artist marisol = artist("Marisol Vega", "latin");
        Song lights = song("Northern Lights", aurora, 34, 9800, "pop");
        Song boats = song("Paper Boats", aurora, 37, 4100, "chill");
        Song morning = song("Slow Morning (Karaoke Version)", aurora, 33, 700, "pop");
        Song drive = song("Midnight Drive", owls, 39, 8700, "rock");
        Song compass = song("Broken Compass", owls, 36, 3900, "rock");
        Song pulse = song("Neon Pulse", tempo, 32, 7600, "dance");
        Song night = song("Into the Night", tempo, 35, 5200, "dance");
        Song sol = song("Corazon de Sol", marisol, 38, 6400, "latin");
        Song sola = song("Bailando Sola", marisol, 31, 2500, "latin");
        Song rain = song("Summer Rain", marisol, 40, 3300, "chill");
        playlist("5001", "Night Drive Rock", "youtube", "rock", 12000, drive, compass, night);
        playlist("5002", "Chill Evening", "soundcloud", "chill", 8300, boats, rain, lights);
        playlist("5003", "Dance Floor", "youtube", "dance", 15100, pulse, night);
        playlist("5004", "Latin Heat", "soundcloud", "latin", 6900, sol, sola, rain);
        playlist("5005", "Pop Favourites", "youtube", "pop", 10400, lights, boats, morning);
        for (Artist artist : ARTISTS) {
            List<Song> songs = new ArrayList<>();
            for (Song song : SONGS) {
                if (song.artist == artist) {
                    songs.add(song);
                }
            }
            artist.playlist = playlist(String.valueOf(6001 + ARTISTS.indexOf(artist)), artist.name + " Essentials",
                    "youtube", artist.tag, 0, songs.toArray(new Song[0]));
        }
    }

    private static Artist artist(String name, String tag) {
        Artist artist = new Artist();
        artist.name = name;
        artist.tag = tag;
        artist.vectorId = "dj-" + slug(name);
        ARTISTS.add(artist);
        return artist;
    }

    private static Song song(String title, Artist artist, int seconds, int plays, String tag) {
        Song song = new Song();
        song.trackId = 1001 + SONGS.size();
        song.videoId = "stubVid" + song.trackId;
        song.title = title;
        song.artist = artist;
        song.seconds = seconds;
        song.plays = plays;
        song.tag = tag;
        SONGS.add(song);
        return song;
    }

    private static Playlist playlist(String id, String title, String source, String tag, int views, Song... songs) {
        Playlist playlist = new Playlist();
        playlist.id = id;
        playlist.title = title;
        playlist.source = source;
        playlist.tag = tag;
        playlist.views = views;
        playlist.songs = Arrays.asList(songs);
        // Each playlist is a day newer than the one before it.
        playlist.updateTime = 1546300800L + 86400L * PLAYLISTS.size();
        PLAYLISTS.add(playlist);
        return playlist;
    }

    /** Lower-case words of the text, split at anything that is no letter or digit. */
    static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    /** How many words of the query are part of the text (ignoring case). */
    static int matchingWords(String query, String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        int count = 0;
        for (String word : words(query)) {
            if (lower.contains(word)) {
                count++;
            }
        }
        return count;
    }

    /**
     * True when every word of the query is part of the text (ignoring case), with anyWord when one
     * of them is; false for no words.
     */
    static boolean matches(String query, String text, boolean anyWord) {
        int count = matchingWords(query, text);
        return count > 0 && (anyWord || count == words(query).size());
    }

    /** The songs whose title or artist matches the query, most played first. */
    static List<Song> searchSongs(String query) {
        return searchSongs(query, false);
    }

    /**
     * The songs whose title and artist hold the query's words (with anyWord: any of them, as a
     * video search answers), those that hold most of them first, then the most played.
     */
    static List<Song> searchSongs(String query, boolean anyWord) {
        List<Song> found = new ArrayList<>();
        for (Song song : SONGS) {
            if (matches(query, song.title + " " + song.artist.name, anyWord)) {
                found.add(song);
            }
        }
        Collections.sort(found, BY_PLAYS);
        Collections.sort(found, (a, b) -> matchingWords(query, b.title + " " + b.artist.name)
                - matchingWords(query, a.title + " " + a.artist.name));
        return found;
    }

    /** The artists whose name matches the query. */
    static List<Artist> searchArtists(String query) {
        List<Artist> found = new ArrayList<>();
        for (Artist artist : ARTISTS) {
            if (matches(query, artist.name, false)) {
                found.add(artist);
            }
        }
        return found;
    }

    /** The playlists (artists' own excluded) whose title, tag or a song matches the query. */
    static List<Playlist> searchPlaylists(String query) {
        return searchPlaylists(query, false);
    }

    /** The same with anyWord as searchSongs has it, those whose title and tag hold most words first. */
    static List<Playlist> searchPlaylists(String query, boolean anyWord) {
        List<Song> songs = searchSongs(query, anyWord);
        List<Playlist> found = new ArrayList<>();
        for (Playlist playlist : PLAYLISTS) {
            if (playlist.views > 0 && (matches(query, playlist.title + " " + playlist.tag, anyWord)
                    || !Collections.disjoint(playlist.songs, songs))) {
                found.add(playlist);
            }
        }
        Collections.sort(found, (a, b) -> matchingWords(query, b.title + " " + b.tag)
                - matchingWords(query, a.title + " " + a.tag));
        return found;
    }

    static Song songByTrackId(String trackId) {
        for (Song song : SONGS) {
            if (String.valueOf(song.trackId).equals(trackId.trim())) {
                return song;
            }
        }
        return null;
    }

    static Song songByVideoId(String videoId) {
        for (Song song : SONGS) {
            if (song.videoId.equals(videoId)) {
                return song;
            }
        }
        return null;
    }

    static Playlist playlist(String id) {
        for (Playlist playlist : PLAYLISTS) {
            if (playlist.id.equals(id)) {
                return playlist;
            }
        }
        return null;
    }

    static Artist artistByVectorId(String vectorId) {
        for (Artist artist : ARTISTS) {
            if (artist.vectorId.equals(vectorId)) {
                return artist;
            }
        }
        return null;
    }

    /** The playlists (artists' own excluded) sorted by the comparator. */
    static List<Playlist> chartPlaylists(Comparator<Playlist> order) {
        List<Playlist> list = new ArrayList<>();
        for (Playlist playlist : PLAYLISTS) {
            if (playlist.views > 0) {
                list.add(playlist);
            }
        }
        Collections.sort(list, order);
        return list;
    }

    /** The tags of the playlists, in catalogue order, each once. */
    static List<String> tags() {
        List<String> tags = new ArrayList<>();
        for (Playlist playlist : chartPlaylists(BY_AGE)) {
            if (!tags.contains(playlist.tag)) {
                tags.add(playlist.tag);
            }
        }
        return tags;
    }

    static final Comparator<Song> BY_PLAYS = (a, b) -> b.plays - a.plays;
    static final Comparator<Playlist> BY_VIEWS = (a, b) -> b.views - a.views;
    static final Comparator<Playlist> BY_AGE = (a, b) -> Long.compare(a.updateTime, b.updateTime);
    static final Comparator<Playlist> NEWEST_FIRST = (a, b) -> Long.compare(b.updateTime, a.updateTime);

    /** "Aurora Lane" gives "aurora-lane". */
    static String slug(String text) {
        StringBuilder slug = new StringBuilder();
        for (String word : words(text)) {
            slug.append(slug.length() > 0 ? "-" : "").append(word);
        }
        return slug.toString();
    }

    /**
     * The song's audio: 8 kHz 8-bit mono PCM WAV of the song's length, a tone whose pitch is a
     * semitone higher for each song of the catalogue.
     */
    static byte[] wav(Song song) {
        int rate = 8000;
        int samples = rate * song.seconds;
        double frequency = 220 * Math.pow(2, SONGS.indexOf(song) / 12.0);
        byte[] wav = new byte[44 + samples];
        header(wav, 0, "RIFF", 36 + samples);
        header(wav, 8, "WAVE", -1);
        header(wav, 12, "fmt ", 16);
        littleEndian(wav, 20, 1, 2);
        littleEndian(wav, 22, 1, 2);
        littleEndian(wav, 24, rate, 4);
        littleEndian(wav, 28, rate, 4);
        littleEndian(wav, 32, 1, 2);
        littleEndian(wav, 34, 8, 2);
        header(wav, 36, "data", samples);
        for (int i = 0; i < samples; i++) {
            wav[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * frequency * i / rate));
        }
        return wav;
    }

    private static void header(byte[] bytes, int offset, String tag, int size) {
        for (int i = 0; i < 4; i++) {
            bytes[offset + i] = (byte) tag.charAt(i);
        }
        if (size >= 0) {
            littleEndian(bytes, offset + 4, size, 4);
        }
    }

    private static void littleEndian(byte[] bytes, int offset, int value, int length) {
        for (int i = 0; i < length; i++) {
            bytes[offset + i] = (byte) (value >> (8 * i));
        }
    }

    /** A 64 x 64 PNG in one colour taken from the key, so each picture has its own colour. */
    static byte[] png(String key) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int color = (key.hashCode() & 0x7f7f7f) | 0x404040;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static class Artist {
        String name;
        String tag;
        /** Its id on the music-index service (artist pages). */
        String vectorId;
        /** Its own playlist of all its songs. */
        Playlist playlist;
    }

    static class Song {
        /** Its SoundCloud track id. */
        int trackId;
        /** Its YouTube video id. */
        String videoId;
        String title;
        Artist artist;
        int seconds;
        int plays;
        String tag;
    }

    static class Playlist {
        /** Its id on every service. */
        String id;
        String title;
        /** "youtube" or "soundcloud". */
        String source;
        String tag;
        /** 0 for the artists' own playlists, which are not in charts and searches. */
        int views;
        /** Seconds since 1970. */
        long updateTime;
        List<Song> songs;
    }
}
