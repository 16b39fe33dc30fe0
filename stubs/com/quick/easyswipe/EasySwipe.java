/*
 * Stand-in for the makers' EasySwipe SDK class com.quick.easyswipe.EasySwipe, which is not served.
 * A small working replacement: while it is switched on (kept in shared preferences) and the app
 * may draw over other apps, a thin strip on the right screen edge waits for a swipe towards the
 * middle; the swipe opens the swipe view, a full-screen overlay with the app's container (handed
 * to EasySwipeViewCallback) and the quick switches (settings, and the flashlight when the app
 * enables it). The "service" is that edge strip; no Android Service is needed. The swipe view is
 * a window, not an activity, so it never shows in the recent tasks.
 */
package com.quick.easyswipe;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quick.easyswipe.callback.EasySwipeViewCallback;
import com.quick.easyswipe.callback.QuickSwitchCallback;
import com.quick.easyswipe.callback.QuickSwitchResult;
import com.quick.easyswipe.callback.ServerConfigCallback;

/**
 * The edge swipe launcher.
 */
public final class EasySwipe {
    private static final String PREFS = "easy_swipe";
    private static final String KEY_ON = "on";

    private static Context context;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static QuickSwitchCallback quickSwitchCallback;
    private static EasySwipeViewCallback viewCallback;
    private static ServerConfigCallback serverConfigCallback;

    private static View edgeView;
    private static FrameLayout swipeView;
    private static FrameLayout container;
    private static boolean swipeShown;
    private static boolean torchOn;

    private EasySwipe() {
    }

    /** Keeps the application context; needed before the other calls do anything. */
    public static void init(Context context) {
        EasySwipe.context = context.getApplicationContext();
    }

    public static void setQuickSwitchCallback(QuickSwitchCallback callback) {
        quickSwitchCallback = callback;
    }

    public static void setEasySwipeViewCallback(EasySwipeViewCallback callback) {
        viewCallback = callback;
    }

    public static void setServerConfigCallback(ServerConfigCallback callback) {
        serverConfigCallback = callback;
    }

    /** Stores the user's switch. */
    public static void toggleEasySwipe(boolean on) {
        if (context != null) {
            prefs().edit().putBoolean(KEY_ON, on).apply();
        }
    }

    /** The user's switch, or the app's default while the user has not switched. */
    public static boolean isEasySwipeOn() {
        if (context == null) {
            return false;
        }
        boolean byDefault = serverConfigCallback != null && serverConfigCallback.defaultEasySwipeOn();
        return prefs().getBoolean(KEY_ON, byDefault);
    }

    /** Puts the edge strip up when EasySwipe is on and drawing over other apps is allowed. */
    public static void tryStartService() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (edgeView == null && isEasySwipeOn() && canDrawOverlays()) {
                    edgeView = createEdgeView();
                    int width = dp(12);
                    WindowManager.LayoutParams params = overlayParams(width,
                            context.getResources().getDisplayMetrics().heightPixels / 3);
                    params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                    params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    windowManager().addView(edgeView, params);
                }
            }
        });
    }

    /** Takes the edge strip and any shown swipe view down. */
    public static void stopService() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                hide();
                if (edgeView != null) {
                    windowManager().removeView(edgeView);
                    edgeView = null;
                }
            }
        });
    }

    /** Closes the swipe view if it is shown. */
    public static void hideSwipeView() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    private static void hide() {
        if (swipeShown) {
            swipeShown = false;
            windowManager().removeView(swipeView);
            if (viewCallback != null) {
                viewCallback.swipeViewHidden();
            }
        }
    }

    private static void show() {
        if (swipeShown || context == null) {
            return;
        }
        if (serverConfigCallback != null && !serverConfigCallback.needDisplaySelf() && isAppInFront()) {
            return;
        }
        if (swipeView == null) {
            swipeView = createSwipeView();
        }
        windowManager().addView(swipeView, overlayParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT));
        swipeShown = true;
        if (viewCallback != null) {
            viewCallback.swipeViewShown(container);
        }
        long closeDelay = serverConfigCallback == null ? 0 : serverConfigCallback.delayedCloseSwipeViewTimeMillis();
        if (closeDelay > 0) {
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            }, closeDelay);
        }
    }

    /** The edge strip: a swipe from it towards the middle opens the swipe view. */
    private static View createEdgeView() {
        View view = new View(context);
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                } else if (event.getAction() == MotionEvent.ACTION_UP && downX - event.getRawX() > dp(24)) {
                    show();
                }
                return true;
            }
        });
        return view;
    }

    /**
     * The swipe view: a dimmed screen holding the quick switches and the app's container. A tap
     * on the dimmed part closes it when the app allows that.
     */
    private static FrameLayout createSwipeView() {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x99000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serverConfigCallback == null || serverConfigCallback.blankClickCancelable()) {
                    hide();
                }
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        LinearLayout switches = new LinearLayout(context);
        switches.setOrientation(LinearLayout.HORIZONTAL);
        Button settings = new Button(context);
        settings.setText("Settings");
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quickSwitchCallback != null) {
                    quickSwitchCallback.openSettingActivity(closingResult());
                }
            }
        });
        switches.addView(settings);
        if (serverConfigCallback != null && serverConfigCallback.enableFlashLight()) {
            Button flashlight = new Button(context);
            flashlight.setText("Flashlight");
            flashlight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuickSwitchResult result = new QuickSwitchResult() {
                        @Override
                        public void isUseExternal(boolean useExternal) {
                            if (!useExternal) {
                                toggleTorch();
                            }
                        }
                    };
                    if (quickSwitchCallback != null) {
                        quickSwitchCallback.openFlashlight(result);
                    } else {
                        result.isUseExternal(false);
                    }
                }
            });
            switches.addView(flashlight);
        }
        panel.addView(switches);
        container = new FrameLayout(context);
        panel.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(panel, panelParams);
        return root;
    }

    /** A result that closes the swipe view when the app handled the switch itself. */
    private static QuickSwitchResult closingResult() {
        return new QuickSwitchResult() {
            @Override
            public void isUseExternal(boolean useExternal) {
                if (useExternal) {
                    hideSwipeView();
                }
            }
        };
    }

    /** Turns the torch of the first camera that has one on or off. */
    private static void toggleTorch() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] ids = cameras.getCameraIdList();
            if (ids.length > 0) {
                cameras.setTorchMode(ids[0], !torchOn);
                torchOn = !torchOn;
            }
        } catch (CameraAccessException | IllegalArgumentException ignored) {
            // No torch to switch.
        }
    }

    private static boolean isAppInFront() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == android.os.Process.myPid()) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    private static boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    @SuppressWarnings("deprecation")
    private static WindowManager.LayoutParams overlayParams(int width, int height) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        return new WindowManager.LayoutParams(width, height, type, 0, PixelFormat.TRANSLUCENT);
    }

    private static WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private static void runOnMain(Runnable runnable) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            main.post(runnable);
        }
    }
}
