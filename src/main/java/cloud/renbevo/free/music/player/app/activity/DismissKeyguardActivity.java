/*
 * Shows a blank, full-screen, translucent screen that asks the system to dismiss the keyguard. It
 * closes itself when the user unlocks the device (the user-present broadcast) or taps the screen.
 * The static instance lets other code reach the live activity between onCreate and onDestroy.
 */
package cloud.renbevo.free.music.player.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cloud.renbevo.free.music.player.app.R;

public class DismissKeyguardActivity extends Activity {

    /**
     * Points at the running activity only between onCreate and onDestroy, and is null otherwise.
     */
    public static DismissKeyguardActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_blank);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.flags |= android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        win.setAttributes(params);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.setPriority(Integer.MAX_VALUE);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(userPresentReceiver, intentFilter);
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private BroadcastReceiver userPresentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(userPresentReceiver);
        userPresentReceiver = null;
        instance = null;
    }
}
