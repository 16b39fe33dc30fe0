package com.lantavan.tools.externalview;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;

import com.lantavan.tools.callback.ExternalViewCallBack;
import com.lantavan.tools.controller.ScanResultAdapter;
import com.lantavan.tools.externalactivity.WifiSecurityActivity;
import com.lantavan.tools.model.ScanResultItem;
import com.lantavan.tools.monitor.CallBackRegistry;
import com.lantavan.tools.task.TaskScheduler;
import com.lantavan.tools.util.DeviceInfoUtils;
import com.lantavan.tools.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Random;

public class WifiSecurityPopuView extends ExternalActivePopupView implements View.OnClickListener {


    private ArrayList<ScanResultItem> scanItems;
    private Context context;
    private ScanResultAdapter adapter;
    private ImageView lineImage;
    private Animation rotateAnimation;
    private TextView speedText;

    private ListView safeListView;
    private LinearLayout speedLayout;
    private RelativeLayout moreLayout;


    public WifiSecurityPopuView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_wifi_close:
                dismiss();
                break;
        }
    }

    private void startSpeedTest() {
        final Random random = new Random();
        new CountDownTimer(3000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                final int speed = random.nextInt(400) + 100;
                TaskScheduler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        speedText.setText(" " + speed + " kb/s");
                    }
                });

            }

            @Override
            public void onFinish() {
                speedText.setVisibility(View.GONE);
                rotateAnimation.cancel();
                findViewById(TextView.class, R.id.internet_speed).setText(context.getResources().getString(R.string.your_network_security));
                findViewById(ImageView.class, R.id.iv_wifi_identifier).setBackground(context.getResources().getDrawable(R.drawable.ico_clean_done));
            }
        }.start();

    }

    @Override
    protected String getPopupType() {
        return "WF_SC";
    }

    @Override
    protected void onError() {
        toActivity(context);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_wifi_security);
        adapter = new ScanResultAdapter(context);
        initViews();
        getList();
        setupCloseButton();
        startRotateAnimation();
        refreshList();
        TaskScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaskScheduler.scheduleTaskOnUiThread(1500, new Runnable() {
                    @Override
                    public void run() {
                        scanItems.set(0, new ScanResultItem(context.getResources().getString(R.string.wifi_encrypt_scan_finish), true));
                        refreshList();
                        scrollToItem(1);
                    }
                });
                TaskScheduler.scheduleTaskOnUiThread(3500, new Runnable() {
                    @Override
                    public void run() {
                        scanItems.set(1, new ScanResultItem(context.getResources().getString(R.string.dns_safe_scan_finish), true));
                        refreshList();
                        scrollToItem(2);
                    }
                });
                TaskScheduler.scheduleTaskOnUiThread(5500, new Runnable() {
                    @Override
                    public void run() {
                        scanItems.set(2, new ScanResultItem(context.getResources().getString(R.string.arp_attack_scan_finish), true));
                        refreshList();
                    }
                });
                TaskScheduler.scheduleTaskOnUiThread(6000, new Runnable() {
                    @Override
                    public void run() {
                        safeListView.setVisibility(View.INVISIBLE);
                        speedLayout.setVisibility(View.VISIBLE);
                        findViewById(ImageView.class, R.id.iv_wifi_identifier).setBackground(context.getResources().getDrawable(R.drawable.ico_speed_test));
                        startSpeedTest();
                    }
                });
            }
        });
    }

    @Override
    public void onShow() {
        PreferenceUtils.setLong(context, "LAST_WIFI_CHECK_POPUED_UP", System.currentTimeMillis());
        loadAd();
    }

    protected void loadAd() {
        ExternalViewCallBack externalViewCallBack = CallBackRegistry.getExternalViewCallBack();
        if (externalViewCallBack != null) {
            externalViewCallBack.onWifiSecurityAdView((LinearLayout) findViewById(R.id.layout_ad_root), this);
        }
    }


    private void scrollToItem(final int position) {
        TaskScheduler.scheduleTaskOnUiThread(500, new Runnable() {
            @Override
            public void run() {
                safeListView.smoothScrollToPosition(position);
            }
        });
    }

    private void refreshList() {
        adapter.setList(scanItems);
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        findViewById(R.id.rl_wifi_close).setOnClickListener(this);
        speedText = findViewById(TextView.class, R.id.tv_wifi_internet_speed);
        safeListView = findViewById(ListView.class, R.id.wifi_safe_listview);
        speedLayout = findViewById(LinearLayout.class, R.id.wifi_gone_speed);
        lineImage = findViewById(ImageView.class, R.id.iv_wifi_line);
        safeListView.setAdapter(adapter);

        //set show more menu item
        moreLayout = findViewById(RelativeLayout.class, R.id.layout_wifi_more);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(LinearLayout.class, R.id.layout_menu_wifi_disable).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.layout_menu_wifi_disable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceUtils.getBoolean(context, "WIFI_SECURITY_SWITCH", true)) {
                    PreferenceUtils.setBoolean(context, "WIFI_SECURITY_SWITCH", false);
                    findViewById(TextView.class, R.id.tv_menu_quick_charging_disable).setText(context.getResources().getString(R.string.enable));
                    PreferenceUtils.setLong(context, "LAST_CLOSE_WIFI_SECURITY_SCENE_TIME", System.currentTimeMillis());
                } else {
                    findViewById(TextView.class, R.id.tv_menu_quick_charging_disable).setText(context.getResources().getString(R.string.disable));
                    PreferenceUtils.setBoolean(context, "WIFI_SECURITY_SWITCH", true);
                }
                findViewById(R.id.layout_menu_wifi_disable).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.ll_wifi_close_disable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.layout_menu_wifi_disable).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.layout_menu_wifi_disable).setVisibility(View.GONE);
                }
            }
        });

    }

    private void startRotateAnimation() {
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.save_rotate_anim);
        rotateAnimation.setInterpolator(interpolator);
        lineImage.startAnimation(rotateAnimation);
    }

    private void setupCloseButton() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.ll_wifi_layout).getLayoutParams();
        layoutParams.topMargin = DeviceInfoUtils.getStatusBarHeight(context);
        findViewById(R.id.ll_wifi_layout).setLayoutParams(layoutParams);

        int delay = CallBackRegistry.getServerParameterCallBack().onCloseButtonShowTime();
        int percent = CallBackRegistry.getServerParameterCallBack().onCloseButtonShowRate();

        if (Math.random() * 100 < percent) {
            findViewById(R.id.rl_wifi_close).setVisibility(View.GONE);
            TaskScheduler.scheduleTaskOnUiThread(delay, new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.rl_wifi_close).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void getList() {
        scanItems = new ArrayList<>();
        scanItems.add(new ScanResultItem(context.getResources().getString(R.string.wifi_encrypt_scan_start), false));
        scanItems.add(new ScanResultItem(context.getResources().getString(R.string.dns_safe_scan_start), false));
        scanItems.add(new ScanResultItem(context.getResources().getString(R.string.arp_attack_scan_start), false));
    }

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, WifiSecurityActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
