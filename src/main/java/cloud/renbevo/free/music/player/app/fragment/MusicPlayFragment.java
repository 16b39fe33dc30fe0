/*
 * Shows the album art of one song for a page of the play screen's pager, loaded from the song's
 * album URL with Picasso. No argument, a missing song or an empty URL shows the default picture
 * directly.
 */
package cloud.renbevo.free.music.player.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.beans.MusicInfo;

import com.squareup.picasso.Picasso;

/**
 * One page of the play screen's song pager: the album art of the song passed as "musicPlayInfo".
 * A page without that argument shows the default art.
 */
public class MusicPlayFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_music_play, container, false);
        ImageView albumImage = (ImageView) rootView.findViewById(R.id.img_album);
        // Covers both a fragment created without arguments and arguments lacking the key.
        MusicInfo musicInfo = getArguments() == null ? null
                : (MusicInfo) getArguments().getSerializable("musicPlayInfo");
        if (musicInfo != null && !TextUtils.isEmpty(musicInfo.getAlbumUrl())) {
            // While the image loads and if loading fails, the default art is shown as well.
            Picasso.with(getActivity()).load(musicInfo.getAlbumUrl())
                    .placeholder(R.drawable.music_default)
                    .error(R.drawable.music_default)
                    .into(albumImage);
        } else {
            albumImage.setImageResource(R.drawable.music_default);
        }
        return rootView;
    }
}
