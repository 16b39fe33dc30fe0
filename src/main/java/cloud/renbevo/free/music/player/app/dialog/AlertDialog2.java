/*
 * Provides a builder-made dialog whose content, texts and listeners come from
 * AlertController.AlertParams, and tracks one current instance in a static field.
 * AlertDialogBuilder's setters record settings keyed by view id, and create builds the dialog,
 * applies them, and sets cancel behaviour and listeners. create, show and dismiss all update the
 * static field, which getAlertDialog exposes.
 */
package cloud.renbevo.free.music.player.app.dialog;

import android.content.Context;
import android.view.View;

import cloud.renbevo.free.music.player.app.R;

public class AlertDialog2 extends OutsideTouchDialog {
    /**
     * Created together with the dialog so the builder can apply params before returning it.
     */
    private AlertController controller;
    /**
     * The most recently created dialog.
     */
    private static AlertDialog2 currentAlertDialog;

    public AlertDialog2(Context context, int themeResId) {
        super(context, themeResId);
        this.controller = new AlertController(this, getWindow());
    }

    public static AlertDialog2 getAlertDialog() {
        return currentAlertDialog;
    }

    @Override
    public void show() {
        // Filled here only when empty, so showing a dialog while another is recorded keeps the
        // earlier one.
        if (currentAlertDialog == null) {
            currentAlertDialog = this;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Cleared only when this dialog is the recorded one; dismissing any other dialog leaves
        // the field as it is.
        if (currentAlertDialog == this) {
            currentAlertDialog = null;
        }
        super.dismiss();
    }

    public void setOnClickListener(int targetId, View.OnClickListener listener) {
        this.controller.setOnClickListener(targetId, listener);
    }

    public interface OnDialogClickListener {
        void onClick(View v, AlertDialog2 dialog);
    }

    public static class AlertDialogBuilder {
        private final AlertController.AlertParams params;

        public AlertDialogBuilder(Context context) {
            this(context, R.style.alert_dialog);
        }

        public AlertDialogBuilder(Context context, int themeResId) {
            this.params = new AlertController.AlertParams(context, themeResId);
        }

        /**
         * Each call builds a new dialog and records it as current, replacing any earlier one. The
         * outside-touch setting is changed only when cancelable is true. The cancel and dismiss
         * listeners are set even when null, while the key listener is set only when given.
         */
        public AlertDialog2 create() {
            currentAlertDialog = new AlertDialog2(this.params.context, this.params.themeResId);

            this.params.apply(currentAlertDialog.controller);
            currentAlertDialog.setCancelable(this.params.cancelable);
            if (this.params.cancelable) {
                currentAlertDialog.setCanceledOnTouchOutside(true);
            }

            currentAlertDialog.setOnCancelListener(this.params.onCancelListener);
            currentAlertDialog.setOnDismissListener(this.params.onDismissListener);
            if (this.params.onKeyListener != null) {
                currentAlertDialog.setOnKeyListener(this.params.onKeyListener);
            }
            return currentAlertDialog;
        }

        /**
         * Clears any custom view so that apply uses this layout id as the content.
         */
        public AlertDialogBuilder setContentView(int layoutResId) {
            this.params.customView = null;
            this.params.layoutResId = layoutResId;
            return this;
        }

        public AlertDialogBuilder setMarginLeftAndRight(int marginLeft, int marginRight) {
            this.params.marginLeft = marginLeft;
            this.params.marginRight = marginRight;
            return this;
        }

        public AlertDialogBuilder setOnOutSideListener(OutsideClickCallbacks.OnOutsideClickListener listener) {
            this.params.outsideClickListener = listener;
            return this;
        }

        /**
         * Like every setter here, this stores its value per view id, and a second call with the
         * same id replaces the first.
         */
        public AlertDialogBuilder setOnclickListener(int targetId, OnDialogClickListener clickListener) {
            this.params.clickDialogListeners.put(targetId, clickListener);
            return this;
        }

        public AlertDialogBuilder setText(int targetId, int stringResId) {
            this.params.textResIds.put(targetId, stringResId);
            return this;
        }

        public AlertDialogBuilder setText(int targetId, CharSequence charSequence) {
            this.params.texts.put(targetId, charSequence);
            return this;
        }

        public AlertDialogBuilder setTextSize(int targetId, int textSize) {
            this.params.textSizes.put(targetId, textSize);
            return this;
        }

        public AlertDialogBuilder setVisibility(int targetId, int visibility) {
            this.params.visibilities.put(targetId, visibility);
            return this;
        }
    }
}
