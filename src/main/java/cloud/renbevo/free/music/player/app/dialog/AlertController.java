/*
 * Builds and configures AlertDialog2 instances from a set of settings. AlertParams collects the
 * content layout or view, plus per-view texts, sizes, colors, images, visibilities and click
 * listeners keyed by view id. It also holds window gravity, animation, size and offset, and apply
 * pushes all of them onto a controller's dialog and window. The controller keeps the ViewHelper
 * made during apply, which later setOnClickListener calls reuse.
 */
package cloud.renbevo.free.music.player.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Pairs one dialog with its window and, once AlertParams.apply has run, with the ViewHelper
 * wrapping the dialog's content.
 */
class AlertController {
    private ViewHelper viewHelper;
    private AlertDialog2 dialog;
    private Window window;

    public AlertController(AlertDialog2 alertDialog2, Window window) {
        this.dialog = alertDialog2;
        this.window = window;
    }

    public AlertDialog2 getDialog() {
        return this.dialog;
    }

    public Window getWindow() {
        return this.window;
    }

    /**
     * Relies on the ViewHelper set by apply, so it must be called after the dialog is built; ids
     * not in the content are ignored.
     */
    public void setOnClickListener(int targetId, View.OnClickListener listener) {
        this.viewHelper.setOnClickListener(targetId, listener);
    }

    public void setViewHelper(ViewHelper viewHelper) {
        this.viewHelper = viewHelper;
    }

    /**
     * Mutable settings read by apply; each SparseArray maps a view id to the value for that view.
     */
    public static class AlertParams {
        public Context context;
        public int themeResId;
        public boolean cancelable = true;

        public int layoutResId;
        public View customView;

        public int marginLeft;
        public int marginRight;

        public OutsideClickCallbacks.OnOutsideClickListener outsideClickListener;

        public DialogInterface.OnKeyListener onKeyListener;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;

        public SparseArray<CharSequence> texts = new SparseArray<>();
        /**
         * Values are string resource ids, applied after texts, so a resource text wins when both
         * are set for one id.
         */
        public SparseArray<Integer> textResIds = new SparseArray<>();
        public SparseArray<Integer> textSizes = new SparseArray<>();
        /**
         * Values are color resource ids, resolved through the context's resources when applied.
         */
        public SparseArray<Integer> textColors = new SparseArray<>();
        public SparseArray<View.OnClickListener> clickListeners = new SparseArray<>();
        public SparseArray<AlertDialog2.OnDialogClickListener> clickDialogListeners = new SparseArray<>();
        public SparseArray<Integer> imageResIds = new SparseArray<>();
        public SparseArray<Integer> visibilities = new SparseArray<>();

        /**
         * -2 is WindowManager.LayoutParams.WRAP_CONTENT, so the window sizes to its content unless
         * changed.
         */
        public int width = -2;
        public int height = -2;
        /**
         * Zero means no cap on the width.
         */
        public int maxWidth = 0;
        public int animationsResId = 0;
        /**
         * 17 equals Gravity.CENTER, which centres the window.
         */
        public int gravity = 17;
        public int yOffset;

        public AlertParams(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        /**
         * Content comes from customView when set, otherwise from layoutResId. With neither, an
         * IllegalArgumentException is thrown before the dialog is touched. The content view is set
         * and the ViewHelper stored first, because every per-view setting below looks up views
         * inside that content.
         */
        public void apply(AlertController controller) {
            ViewHelper viewHelper = null;
            if (this.layoutResId != 0) {
                viewHelper = new ViewHelper(this.context, this.layoutResId);
            }
            if (this.customView != null) {
                viewHelper = new ViewHelper();
                viewHelper.setContentView(this.customView);
            }
            if (viewHelper == null) {
                throw new IllegalArgumentException("not setContentView()");
            }

            controller.getDialog().setContentView(viewHelper.getContentView());
            controller.setViewHelper(viewHelper);

            if (this.outsideClickListener != null) {
                controller.getDialog().setOutSideClickListener(this.outsideClickListener);
            }

            int arrSize;
            int i;

            arrSize = this.texts.size();
            for (i = 0; i < arrSize; ++i) {
                viewHelper.setText(this.texts.keyAt(i), this.texts.valueAt(i));
            }

            arrSize = this.textResIds.size();
            for (i = 0; i < arrSize; ++i) {
                viewHelper.setText(this.textResIds.keyAt(i), this.textResIds.valueAt(i)
                        .intValue());
            }

            arrSize = this.textSizes.size();
            for (i = 0; i < arrSize; ++i) {
                viewHelper.setTextSize(this.textSizes.keyAt(i), this.textSizes.valueAt(i)
                        .intValue());
            }

            arrSize = this.textColors.size();
            for (i = 0; i < arrSize; ++i) {
                viewHelper.setTextColor(this.textColors.keyAt(i), this.context.getResources()
                        .getColor(this.textColors.valueAt(i).intValue()));
            }

            arrSize = this.imageResIds.size();
            for (i = 0; i < arrSize; ++i) {
                viewHelper.setImage(this.imageResIds.keyAt(i), this.imageResIds.valueAt(i)
                        .intValue());
            }

            arrSize = this.visibilities.size();
            for (i = 0; i < arrSize; ++i) {
                viewHelper.setVisibility(this.visibilities.keyAt(i), this.visibilities.valueAt(i)
                        .intValue());
            }

            arrSize = this.clickListeners.size();
            for (i = 0; i < arrSize; ++i) {
                viewHelper.setOnClickListener(this.clickListeners.keyAt(i), this.clickListeners
                        .valueAt(i));
            }

            // These listeners are wrapped so they also receive the dialog, which lets a button
            // close it.
            arrSize = this.clickDialogListeners.size();
            for (i = 0; i < arrSize; ++i) {
                viewHelper.setOnClickListener(this.clickDialogListeners.keyAt(i), this.clickDialogListeners
                        .valueAt(i), controller.getDialog());
            }

            Window dialogWindow = controller.getWindow();

            dialogWindow.setGravity(this.gravity);
            if (this.animationsResId != 0) {
                dialogWindow.setWindowAnimations(this.animationsResId);
            }

            // Any nonzero margin replaces width with the display width minus both margins, for
            // example 1080 - 40 - 40 = 1000 pixels. This also overwrites the field itself.
            if (this.marginLeft != 0 || this.marginRight != 0) {
                this.width = this.context.getResources().getDisplayMetrics().widthPixels - this.marginLeft - this.marginRight;
            }

            // Keeps the smaller of width and maxWidth: a width of 1000 with a maxWidth of 900
            // becomes 900. A WRAP_CONTENT width of -2 stays -2, because it is already the smaller
            // value.
            if (this.maxWidth != 0) {
                this.width = this.maxWidth > this.width ? this.width : this.maxWidth;
            }

            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            attributes.width = this.width;
            attributes.height = this.height;
            // Shifts the window from the position chosen by gravity.
            attributes.y = this.yOffset;

            dialogWindow.setAttributes(attributes);
        }
    }
}
