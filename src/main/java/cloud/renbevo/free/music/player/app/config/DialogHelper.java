/*
 * Builds the app's AlertDialog2 dialogs: creating, renaming and deleting playlists, deleting local
 * songs by id list, album, artist or folder, lock screen and download notices, mobile data hints,
 * loading and theme. Each method inflates a layout, sets texts and dp margins through the builder,
 * and wires click listeners that act and then dismiss. The song deletion variants share
 * createDeleteMusicDialog, which binds only cancel, and each one attaches its own delete action.
 * After a deletion, a TypeHolder is posted on the default EventBus with a code for its source: 0
 * for an id list, 2 album, 1 artist, 3 folder.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.activity.AddMusicToPlaylistActivity;
import cloud.renbevo.free.music.player.app.activity.MainActivity;
import cloud.renbevo.free.music.player.app.storage.PlaylistManager;
import cloud.renbevo.free.music.player.app.dialog.AlertDialog2;
import cloud.renbevo.free.music.player.app.dialog.OutsideClickCallbacks;
import cloud.renbevo.free.music.player.app.event.TypeHolder;
import cloud.renbevo.free.music.player.app.greendao.entity.MusicPlaylistCategory;
import cloud.renbevo.free.music.player.app.callback.DialogCallback;
import cloud.renbevo.free.music.player.app.callback.SettingClickListener;
import cloud.renbevo.free.music.player.app.data.LocalMusicQuery;
import cloud.renbevo.free.music.player.app.service.MusicDataService;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.ToastUtils;
import cloud.renbevo.free.music.player.app.view.LoadingView;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Static builders for AlertDialog2 dialogs. The void show* methods and
 * showMobileDataDownloadHintDialog display their dialog. createLockSettingDialog, getLoadingDialog,
 * stopDownloadDialog and getUseThemeDialog return it unshown, and the caller must call show().
 */
public class DialogHelper {


    /**
     * 创建播放列表dialog
     */

    public static void showCreateDialog(Context context, int playListType) {
        // dp2Px turns the 16 dp side margins into pixels for the current screen.
        final AlertDialog2 dialog = new AlertDialog2.AlertDialogBuilder(context)
                .setContentView(R.layout.dialog_create_play_list)
                .setMarginLeftAndRight(CommonUtils.dp2Px(16), CommonUtils.dp2Px(16))
                .create();
        View view = dialog.findViewById(R.id.close);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final EditText editText = (EditText) dialog.findViewById(R.id.edit_text);
        final TextView button = (TextView) dialog.findViewById(R.id.button);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Button styling follows the raw text. An empty field gets dark text on the gray
                // rounded shape. Any text switches to white on the skin-aware common_btn_bg
                // drawable, so theme changes reach the button. Spaces alone count as text here.
                if (TextUtils.isEmpty(s)) {
                    button.setTextColor(context.getResources().getColor(R.color.txtContentDark));
                    button.setBackgroundResource(R.drawable.shape_gray_fillet_3dp);
                } else {
                    button.setTextColor(context.getResources().getColor(R.color.white));
                    Drawable drawable = skin.support.content.res.SkinCompatResources.getDrawable(context, R.drawable.common_btn_bg);
                    button.setBackground(drawable);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming before the empty check means input of only spaces shows the name prompt
                // toast instead of creating a playlist.
                String text = editText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(context, context.getResources().getString(R.string.dialog_create_play_input_name), Toast.LENGTH_SHORT).show();
                } else {
                    // Creates the playlist with the chosen type plus 0L, "" and "" as the
                    // remaining arguments. Nothing in this handler checks for an existing playlist
                    // with the same name.
                    PlaylistManager.createPlaylist(context, text.trim(), playListType, 0L, "", "");
                    Map<String, String> strStrMap = new HashMap<>();
                    // The analytics event records the caller by comparing the context's class
                    // name. Any other context sends the event with an empty map.
                    if (context.getClass().getName().equals(MainActivity.class.getName())) {
                        strStrMap.put("from", "MainActivity");
                    } else if (context.getClass().getName().equals(AddMusicToPlaylistActivity.class.getName())) {
                        strStrMap.put("from", "AddMusicToPlaylistActivity");
                    }
                    CommonUtils.flurry(context, "Playlist- 创建歌单成功", strStrMap);
                    Toast.makeText(context, context.getResources().getString(R.string.dialog_create_play_create_success), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        };
        // With IME_NULL and an action listener that always calls the same handler and returns
        // true, the keyboard's enter or action key submits exactly as the button does, and the
        // event is consumed.
        editText.setImeOptions(EditorInfo.IME_NULL);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                listener.onClick(v);
                return true;
            }
        });
        button.setOnClickListener(listener);
        dialog.show();
    }

    /**
     * The dialog is shown before its delete listener is bound. On click, the id list goes straight
     * to MusicDataService.deleteLocalMusic, then code 0 is posted on the click thread.
     */
    public static void showDeleteMusicDialog(Context context, ArrayList<String> idList) {
        final AlertDialog2 dialog = createDeleteMusicDialog(context);
        if (dialog != null) {
            dialog.show();
            dialog.setOnClickListener(R.id.action_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicDataService.deleteLocalMusic(idList);
                    EventBus.getDefault().post(new TypeHolder(0));
                    dialog.dismiss();
                }
            });
        }
    }

    public static void showPlaylistRenameDialog(Context context, final MusicPlaylistCategory
            category) {
        // The edit field starts with the current playlist name.
        AlertDialog2 dialog = new AlertDialog2.AlertDialogBuilder(context)
                .setContentView(R.layout.dialog_rename_playlist)
                .setMarginLeftAndRight(CommonUtils.dp2Px(24), CommonUtils.dp2Px(24))
                .setText(R.id.tv_title, R.string.dialog_rename_playlist)
                .setText(R.id.edit_value, category.getPlaylistName())
                .create();

        dialog.findViewById(R.id.action_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final EditText editText = (EditText) dialog.findViewById(R.id.edit_value);
        editText.requestFocus();
        // Puts the cursor after the existing name, so typing appends to it.
        editText.setSelection(category.getPlaylistName().length());

        dialog.findViewById(R.id.action_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike creation, the input is not trimmed, so a name of only spaces is accepted.
                // Empty input keeps the dialog open with no message.
                String input = editText.getText().toString();
                if (!TextUtils.isEmpty(input)) {
                    // The category object is changed in place before it is saved, so any caller
                    // holding the same object sees the new name.
                    category.setPlaylistName(input);
                    PlaylistManager.updatePlaylistCategory(context, category);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    public static void showDeletePlaylistDialog(Context context, final
    MusicPlaylistCategory category) {
        // Reuses the song deletion layout, with both title and content taken from
        // dialog_delete_playlist.
        final AlertDialog2 dialog = new AlertDialog2.AlertDialogBuilder(context)
                .setContentView(R.layout.dialog_delete_music)
                .setText(R.id.tv_title, R.string.dialog_delete_playlist)
                .setText(R.id.tv_content, R.string.dialog_delete_playlist)
                .setMarginLeftAndRight(CommonUtils.dp2Px(16), CommonUtils.dp2Px(16))
                .create();

        dialog.setOnClickListener(R.id.action_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnClickListener(R.id.action_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null category, the dialog is only dismissed: no delete and no toast.
                if (category != null) {
                    PlaylistManager.deletePlaylistCategory(context, category);
                    ToastUtils.showToast(context, R.string.toast_playlist_removed);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 锁屏设置弹框
     */

    public static AlertDialog2 createLockSettingDialog(final Context context, final int lockType, final SettingClickListener listener) {
        String title = "";
        String content = "";
        // lockType 1 picks the music play texts and 2 the recommend texts. Any other value leaves
        // title and content as empty strings.
        switch (lockType) {
            case 1:
                content = context.getResources().getString(R.string.music_play_lock_content_advice_not_close);
                title = context.getResources().getString(R.string.music_play_lock_title);
                break;
            case 2:
                content = context.getResources().getString(R.string.music_recommend_lock_content_advice_not_close);
                title = context.getResources().getString(R.string.recommend_lock_title);
                break;
        }

        String cancel = context.getResources().getString(R.string.cancel);
        String setting = context.getResources().getString(R.string.settings);

        // The two buttons are relabelled: action_cancel shows cancel and action_delete shows
        // settings.
        final AlertDialog2 dialog = new AlertDialog2.AlertDialogBuilder(context)
                .setContentView(R.layout.dialog_delete_music)
                .setMarginLeftAndRight(CommonUtils.dp2Px(16), CommonUtils.dp2Px(16))
                .setText(R.id.tv_title, title)
                .setText(R.id.tv_content, content)
                .setText(R.id.action_cancel, cancel)
                .setText(R.id.action_delete, setting)
                .create();

        dialog.setOnClickListener(R.id.action_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnClickListener(R.id.action_delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; when it is null, the settings button just dismisses.
                if (listener != null) {
                    listener.onSettingClick();
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }


    public static void showDownloadDialog(Context context, String name, int id) {
        // id must name a string resource whose format takes name as its single argument.
        // String.format fills the placeholder before the text is set.
        String content = String.format(context.getString(id), name);
        // A single-button variant: cancel is hidden, and the delete button is relabelled as close
        // at text size 16 and only dismisses.
        final AlertDialog2 dialog = new AlertDialog2.AlertDialogBuilder(context)
                .setContentView(R.layout.dialog_delete_music)
                .setMarginLeftAndRight(CommonUtils.dp2Px(16), CommonUtils.dp2Px(16))
                .setText(R.id.tv_title, R.string.app_name)
                .setText(R.id.tv_content, content)
                .setText(R.id.action_delete, R.string.search_close)
                .setVisibility(R.id.action_cancel, View.GONE)
                .setTextSize(R.id.action_delete, 16)
                .create();
        dialog.setOnClickListener(R.id.action_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showDeleteMusicDialogByAlbumId(final Context context,
                                                      final long albumId) {
        final AlertDialog2 dialog = createDeleteMusicDialog(context);
        if (dialog != null) {
            dialog.show();
            dialog.setOnClickListener(R.id.action_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ids are queried on the io scheduler and deleted on a new thread. The
                    // event is posted and the dialog dismissed right after subscribing, before the
                    // deletion finishes. Errors from the query or the deletion reach the empty
                    // error consumer and are not reported.
                    LocalMusicQuery
                            .getMusicListIdByAlbumId(context, albumId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.newThread())
                            .subscribe(new Consumer<ArrayList<String>>() {
                                @Override
                                public void accept(ArrayList<String> idList) throws Exception {
                                    MusicDataService.deleteLocalMusic(idList);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                    EventBus.getDefault().post(new TypeHolder(2));
                    dialog.dismiss();
                }
            });
        }
    }

    public static void showDeleteMusicDialogByArtistId(final Context context,
                                                       final long artistId) {
        final AlertDialog2 dialog = createDeleteMusicDialog(context);
        if (dialog != null) {
            dialog.show();
            dialog.setOnClickListener(R.id.action_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same asynchronous flow as the album variant, keyed on the artist id and
                    // posting code 1.
                    LocalMusicQuery
                            .getMusicListIdArtistId(context, artistId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.newThread())
                            .subscribe(new Consumer<ArrayList<String>>() {
                                @Override
                                public void accept(ArrayList<String> idList) throws Exception {
                                    MusicDataService.deleteLocalMusic(idList);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                    EventBus.getDefault().post(new TypeHolder(1));
                    dialog.dismiss();
                }
            });
        }
    }

    public static void showDeleteMusicDialogByFolderRoot(final Context context, final String
            folderRoot) {
        final AlertDialog2 dialog = createDeleteMusicDialog(context);
        if (dialog != null) {
            dialog.show();
            dialog.setOnClickListener(R.id.action_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same asynchronous flow, keyed on the folder root and posting code 3.
                    LocalMusicQuery
                            .getMusicListIdByFolderRoot(context, folderRoot)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.newThread())
                            .subscribe(new Consumer<ArrayList<String>>() {
                                @Override
                                public void accept(ArrayList<String> idList) throws Exception {
                                    MusicDataService.deleteLocalMusic(idList);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                    EventBus.getDefault().post(new TypeHolder(3));
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 删除音乐的弹框
     */
    private static AlertDialog2 createDeleteMusicDialog(Context context) {
        // Binds only the cancel button. Each caller must bind action_delete itself after this
        // returns.
        final AlertDialog2 dialog = new AlertDialog2.AlertDialogBuilder(context)
                .setContentView(R.layout.dialog_delete_music)
                .setMarginLeftAndRight(CommonUtils.dp2Px(16), CommonUtils.dp2Px(16))
                .setText(R.id.tv_title, R.string.delete_song_title)
                .setText(R.id.tv_content, R.string.delete_song_content)
                .create();
        dialog.setOnClickListener(R.id.action_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static AlertDialog2 showMobileDataDownloadHintDialog(Context context, final DialogCallback
            callback) {
        // Passes the download hint strings. createMobileDataHintDialog shows the dialog and also
        // returns it, so the caller can dismiss it later.
        return createMobileDataHintDialog(context, R.string.dialog_mobile_data_download_hint_title,
                R.string.dialog_mobile_data_download_hint_content,
                R.string.dialog_mobile_data_download_hint_action, callback);
    }

    private static AlertDialog2 createMobileDataHintDialog(final Context context, int title_id, int content_id,
                                                           int action_id,
                                                           final DialogCallback callback) {
        // callback is used without a null check by both buttons and by outside taps, so it must be
        // non-null. The outside tap handler calls outSideClick and does not dismiss the dialog
        // itself.
        final AlertDialog2 dialog = new AlertDialog2.AlertDialogBuilder(context)
                .setContentView(R.layout.dialog_mobile_data_hint_handle)
                .setMarginLeftAndRight(CommonUtils.dp2Px(16), CommonUtils.dp2Px(16))
                .setText(R.id.tv_title, title_id)
                .setText(R.id.tv_content, content_id)
                .setText(R.id.action_handle, action_id)
                .setOnclickListener(R.id.action_cancel, new AlertDialog2.OnDialogClickListener() {
                    @Override
                    public void onClick(View v, AlertDialog2 alertDialog) {
                        callback.cancel();
                        alertDialog.dismiss();
                    }
                })
                .setOnclickListener(R.id.action_handle, new AlertDialog2.OnDialogClickListener() {
                    @Override
                    public void onClick(View v, AlertDialog2 alertDialog) {
                        callback.continueHandle();
                        alertDialog.dismiss();
                    }
                })
                .setOnOutSideListener(new OutsideClickCallbacks.OnOutsideClickListener() {
                    @Override
                    public void onOutSideClick() {
                        callback.outSideClick();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog2 getLoadingDialog(Context context) {
        AlertDialog2 dialog = new AlertDialog2.AlertDialogBuilder(context)
                .setContentView(R.layout.dialog_loading)
                .setMarginLeftAndRight(CommonUtils.dp2Px(32), CommonUtils.dp2Px(32))
                .create();
        // The loading view is coloured and put into its loading state before the dialog is
        // returned for the caller to show.
        LoadingView loadingView = (LoadingView) dialog.findViewById(R.id.loading_view);
        loadingView.setColor(R.color.theme_colorMainHighlight);
        loadingView.setState(LoadingView.STATE_LOADING);
        return dialog;
    }
    public static AlertDialog2 stopDownloadDialog(Context context) {
        AlertDialog2 dialog = new AlertDialog2.AlertDialogBuilder(context)
                .setContentView(R.layout.dialog_delete_music)
                .setMarginLeftAndRight(CommonUtils.dp2Px(24), CommonUtils.dp2Px(24))
                .setText(R.id.tv_title, R.string.download_dialog_title)
                .setText(R.id.tv_content, R.string.download_dialog_describe)
                .setText(R.id.action_delete, R.string.download_dialog_cancel)
                .setText(R.id.action_cancel, R.string.download_dialog_close)
                .create();
        // Only the close button is bound. action_delete, labelled download_dialog_cancel, is left
        // for the caller to wire.
        dialog.setOnClickListener(R.id.action_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
    public static AlertDialog2 getUseThemeDialog(Context context) {
        // No views are bound here; any controls in dialog_use_theme must be wired by the caller.
        AlertDialog2 dialog = new AlertDialog2.AlertDialogBuilder(context)
                .setContentView(R.layout.dialog_use_theme)
                .setMarginLeftAndRight(CommonUtils.dp2Px(16), CommonUtils.dp2Px(16))
                .create();
        return dialog;
    }
}
