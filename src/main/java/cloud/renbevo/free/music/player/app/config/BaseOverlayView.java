/*
 * Builds an overlay window from a subclass's layout, adds it through the WindowManager as a
 * system-alert window, and removes it again. showView first checks the ROM popup permission, then
 * inflates the layout, sets up key handling and window parameters, registers with EventBus, adds
 * the view, and calls initView and then onShow. Any exception on that path undoes the registration
 * and the added view and goes to onError. The showing flag blocks a second add while shown, and
 * removeView calls onClose, detaches the window, clears the flag and unregisters. While shown,
 * SyncRecord events reach onHomePress, and the back key or a view with id back reach
 * onBackPressed.
 */
package cloud.renbevo.free.music.player.app.config;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.event.SyncRecord;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.network.RomUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * onShow() : 由子类覆写实现需要进展的操作
 *
 */
public abstract class BaseOverlayView implements View.OnKeyListener {

	/**
	 * Set only after addView and initView succeed, and cleared in removeView's finally block, so a
	 * failed show can be retried.
	 */
	private AtomicBoolean showing = new AtomicBoolean(false);

	private int layoutId;

	private boolean removed;

	protected static String addViewTag = "ADD_VIEW";

	protected ViewGroup rootView;

	private WindowManager windowManager;

	protected Context context = ApplicationEx.getInstance();

	private boolean useMiui = false;
	private boolean useHuaweiCheck = false;
	/**
	 * On MIUI only the MIUI popup check counts and on Huawei ROMs the float-window check; every
	 * other ROM is allowed. MIUI wins when both flags are set.
	 */
	private boolean isPopupPermitted(){
		return useMiui ? RomUtils.isMiuiPopupAllowed(ApplicationEx.getInstance()) : useHuaweiCheck ? RomUtils.checkHuaWeiFloatWindowPermission(ApplicationEx.getInstance()) : true;
	}


	protected final View findViewById(final int id) {
		return rootView.findViewById(id);
	}


	protected abstract int getLayoutId();

	/**
	 * Inflates with a null parent, so the root's own layout_ attributes are ignored and the
	 * WindowManager params built in showView size the window instead.
	 */
	protected ViewGroup getLayoutView(Context context) {
		return (ViewGroup) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(getLayoutId(), null);
	}

	protected abstract void initView();

	protected abstract void onBackPressed(boolean isClick);

	protected abstract void onClose();

	protected abstract void onError(Throwable e);

	protected abstract void onHomePress();

	protected abstract void onShow();


	/**
	 * Any SyncRecord posted to the default EventBus while this overlay is registered is delivered
	 * on the main thread and turned into onHomePress.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SyncRecord keyEvent){
		Logger.error("RedTube","on EventOnHomeClick");
		onHomePress();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the release of the back key calls onBackPressed(false), and it returns false so
		// that event is not consumed; every other key event, including back key down, returns true
		// and is swallowed.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
			onBackPressed(false);
			return false;
		}
		return true;
	}


	/**
	 * Remove float view from screen
	 */
	public final void removeView() {
		// onClose runs before the window is detached, so subclasses still see a live rootView
		// there.
		removed = true;
		onClose();
		// Removal errors are swallowed and the finally block still clears showing, so the overlay
		// counts as hidden even if detaching failed.
		try {
			if(rootView.getParent() != null) {
				windowManager.removeViewImmediate(rootView);
				rootView.removeAllViews();
				rootView = null;
			}
		} catch (Exception e) {
		} finally {
			showing.set(false);
		}
		if(EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
	}

	protected boolean isFloatWindow(){
		return false;
	}

	protected boolean needSetStatusBarMargin(){
		return true;
	}

	protected boolean removeViewAnimation(){
		return true;
	}

	/**
	 * Add float view to screen
	 */
	public final void showView() {

		if (!showing.get()) {

			try {
				useMiui = RomUtils.isMiui();
				useHuaweiCheck = RomUtils.checkIsHuaweiRom();
				if(!isPopupPermitted()){
					onError(new Exception("add view is disable by system compatibility."));
					return;
				}

				layoutId = getLayoutId();
				rootView = getLayoutView(context);

				// The root must be focusable in touch mode to receive key events; without focus
				// onKey never fires and back presses are lost.
				rootView.setOnKeyListener(this);
				rootView.setFocusableInTouchMode(true);
				rootView.setFocusable(true);
				// Requires R.id.layout_root inside a FrameLayout parent; if it is missing or its
				// parent is another layout, the cast or null access throws and the catch below
				// routes it to onError. It pushes that view down by 24 dp.
				if(needSetStatusBarMargin()) {
					View layout = rootView.findViewById(R.id.layout_root);
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
					params.topMargin = CommonUtils.dp2Px(24);
				}


				WindowManager.LayoutParams lp;
				// Floating mode wraps its content and uses FLAG_NOT_TOUCH_MODAL so touches outside
				// it reach the windows behind; the default is a full-screen, translucent window
				// laid out over the whole screen.
				if(isFloatWindow()){
					lp = new WindowManager.LayoutParams();
					lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
					lp.format = PixelFormat.RGBA_8888;
					lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
					lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}else {
					lp = new WindowManager.LayoutParams(
							WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
							WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
							PixelFormat.TRANSLUCENT);
				}

				lp.gravity = Gravity.TOP;
				lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				if(removeViewAnimation()){
					lp.windowAnimations = R.style.page_anim;
				}

				// Registered before addView; if anything later throws, the catch unregisters again
				// so no events reach a view that was never shown.
				if(!EventBus.getDefault().isRegistered(this))
					EventBus.getDefault().register(this);

				windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				windowManager.addView(rootView, lp);

				initView();
				showing.set(true);
			} catch (Exception e) {
				if(EventBus.getDefault().isRegistered(this))
					EventBus.getDefault().unregister(this);
				// Detaches a view that was already added when a later step failed; its own errors
				// are ignored so onError always runs.
				try {
					if(rootView != null && rootView.getParent() != null)
						windowManager.removeViewImmediate(rootView);
				} catch (Exception ignored) {
				}
				onError(e);
				return;
			}
			// These steps sit outside the try, so exceptions from the back-button lookup or onShow
			// go to the caller, and showing is already true by then.
			if(findViewById(R.id.back) != null)
			findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed(true);
				}
			});

			onShow();
		}
	}

}
