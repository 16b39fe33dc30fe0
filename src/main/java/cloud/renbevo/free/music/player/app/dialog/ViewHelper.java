/*
 * Wraps a dialog's content view and sets texts, images, visibility and click listeners on child
 * views found by id. Lookups are cached per id through weak references, and each setter skips ids
 * that are not in the content without any error.
 */
package cloud.renbevo.free.music.player.app.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

class ViewHelper {
    private View contentView = null;
    /**
     * Weak references do not keep views alive; an entry whose view was collected is looked up
     * again.
     */
    private SparseArray<WeakReference<View>> viewCache = new SparseArray<>();

    public ViewHelper() {
    }

    public ViewHelper(Context context, int layoutResId) {
        this();
        // Inflated without a parent, so the content has no parent layout params until the dialog
        // attaches it.
        this.contentView = LayoutInflater.from(context).inflate(layoutResId, null);
    }

    public View getContentView() {
        return this.contentView;
    }

    /**
     * Requires a content view. The cast is unchecked, so if the id belongs to another view type,
     * the ClassCastException arises where the result is assigned, such as the ImageView in
     * setImage. Ids that are not found return null and are not cached, so a later call searches
     * again.
     */
    public <T extends View> T getView(int targetId) {
        View targetView = null;

        if (this.viewCache.get(targetId) != null) {
            targetView = this.viewCache.get(targetId).get();
        }

        if (targetView == null) {
            targetView = this.contentView.findViewById(targetId);
            if (targetView != null) {
                this.viewCache.put(targetId, new WeakReference<>(targetView));
            }
        }

        return (T) targetView;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setImage(int targetId, int imageResId) {
        ImageView targetImageView = getView(targetId);
        if (targetImageView != null) {
            targetImageView.setImageResource(imageResId);
        }
    }

    public void setOnClickListener(int targetId, View.OnClickListener clickListener) {
        View targetView = getView(targetId);
        if (targetView != null) {
            targetView.setOnClickListener(clickListener);
        }
    }

    /**
     * On each click, the wrapper passes the clicked view and the given dialog to the listener.
     */
    public void setOnClickListener(final int targetId, final AlertDialog2.OnDialogClickListener clickListener,
                                   final AlertDialog2 dialog) {
        View targetView = getView(targetId);
        if (targetView != null) {
            targetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(v, dialog);
                }
            });
        }
    }

    public void setText(int targetId, int stringResId) {
        TextView targetTextView = this.getView(targetId);
        if (targetTextView != null) {
            targetTextView.setText(stringResId);
        }
    }

    public void setText(int targetId, CharSequence charSequence) {
        TextView targetTextView = getView(targetId);
        if (targetTextView != null) {
            targetTextView.setText(charSequence);
        }
    }

    public void setTextColor(int targetId, int color) {
        TextView targetTextView = getView(targetId);
        if (targetTextView != null) {
            targetTextView.setTextColor(color);
        }
    }

    /**
     * The size is in scaled pixels, the unit TextView.setTextSize uses by default.
     */
    public void setTextSize(int targetId, int textSize) {
        TextView targetTextView = getView(targetId);
        if (targetTextView != null) {
            targetTextView.setTextSize(textSize);
        }
    }

    public void setVisibility(int targetId, int visibility) {
        View targetView = getView(targetId);
        if (targetView != null) {
            targetView.setVisibility(visibility);
        }
    }
}
