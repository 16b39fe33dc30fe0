/*
 * Finds directories under Android/data and Android/obb of each scan directory that no installed
 * package claims, reports their total size, and deletes them when the user taps the action button.
 * onCreate builds the card and starts scan on the task queue; scan fills residualFiles and posts
 * the message and button state back to the UI thread. A tap hides the button and queues clean,
 * which measures, deletes and empties the same list, then reports the size. onShow records the
 * show time and hands adLayout to the callback, while onError reopens the popup as an activity
 * carrying the source package.
 */
package com.lantavan.tools.externalview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import cloud.renbevo.free.music.player.app.R;

import com.lantavan.tools.callback.ExternalViewCallBack;
import com.lantavan.tools.controller.StorageDirectories;
import com.lantavan.tools.externalactivity.ExternalPopupActivity;
import com.lantavan.tools.model.FileItem;
import com.lantavan.tools.monitor.CallBackRegistry;
import com.lantavan.tools.task.TaskScheduler;
import com.lantavan.tools.util.AppNameUtils;
import com.lantavan.tools.util.FileSizeFormatter;
import com.lantavan.tools.util.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shown after an app is installed, updated or removed: finds the residual folders that removed
 * apps left under Android/data and Android/obb of each storage, and deletes them on request.
 */
public class AutoCleanPopupView extends ExternalActivePopupView {

    /**
     * Paths relative to each scan directory; every pair of scan directory and entry is listed.
     */
    private static final String[] APP_DIRS = {"Android/data", "Android/obb"};

    private Context context;
    /** Package name of the app whose install or removal started the popup. */
    private String source;
    /**
     * Written by the queued scan and clean tasks and read on the UI thread; each item's id is its
     * list index when added, so ids run 0, 1, 2 in scan order.
     */
    private final List<FileItem> residualFiles = new ArrayList<>();

    public AutoCleanPopupView(Context context, String source) {
        super(context);
        this.context = context;
        this.source = source;
    }

    @Override
    protected String getPopupType() {
        // The same tag is passed to ExternalPopupActivity.start in toActivity, so both must change
        // together.
        return "AT_CN";
    }

    @Override
    protected void onCreate() {
        buildContent(0, context.getString(R.string.auto_clean_title), context.getString(R.string.auto_clean_scanning),
                context.getString(R.string.auto_clean_action));
        // buildContent shows the button because the action text is not null; it stays hidden until
        // scan finds at least one folder.
        actionButton.setVisibility(View.GONE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding first keeps a second tap from queuing another clean over the same list.
                actionButton.setVisibility(View.GONE);
                clean();
            }
        });
        // Started after buildContent because its result writes messageText and actionButton.
        scan();
    }

    /**
     * Runs on the task queue; shows the app's name and the size found when done.
     */
    private void scan() {
        TaskScheduler.scheduleInQueue(new Runnable() {
            @Override
            public void run() {
                PackageManager packageManager = context.getPackageManager();
                long total = 0;
                for (String scanDir : StorageDirectories.getInstance().getScanDirs()) {
                    for (String appDir : APP_DIRS) {
                        // listFiles returns null when the directory is missing or unreadable,
                        // which is skipped rather than treated as empty.
                        File[] children = new File(scanDir, appDir).listFiles();
                        if (children == null) {
                            continue;
                        }
                        for (File child : children) {
                            // Only directories count, and only when getPackageInfo fails for the
                            // directory's name; plain files here are ignored.
                            if (child.isDirectory() && !isInstalled(packageManager, child.getName())) {
                                FileItem item = new FileItem();
                                item.setId(residualFiles.size());
                                item.setPath(child.getAbsolutePath());
                                residualFiles.add(item);
                                total += sizeOf(child);
                            }
                        }
                    }
                }
                // A final copy is needed because total is reassigned and the anonymous Runnable
                // can only capture a final value.
                final long size = total;
                TaskScheduler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The message is shown even when nothing was found, with the size
                        // formatted from 0.
                        messageText.setText(context.getString(R.string.auto_clean_message,
                                AppNameUtils.getNameByPackage(context, source), FileSizeFormatter.formatFileSize(context, size, true)));
                        if (!residualFiles.isEmpty()) {
                            actionButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    private void clean() {
        TaskScheduler.scheduleInQueue(new Runnable() {
            @Override
            public void run() {
                // Each size is taken just before its delete, so the reported total is what existed
                // when cleaning started.
                long total = 0;
                for (FileItem item : residualFiles) {
                    File file = new File(item.getPath());
                    total += sizeOf(file);
                    delete(file);
                }
                // Emptied so the list no longer holds the deleted paths.
                residualFiles.clear();
                final long size = total;
                TaskScheduler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messageText.setText(context.getString(R.string.auto_clean_done,
                                FileSizeFormatter.formatFileSize(context, size, true)));
                    }
                });
            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package not on the device, which maps to
     * false.
     */
    private static boolean isInstalled(PackageManager packageManager, String packageName) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Recursion ends where listFiles returns null, as for a plain file, and uses its length; an
     * empty directory sums to 0. For a folder holding files of 100 and 250 bytes plus an empty
     * subfolder, the result is 350.
     */
    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * Children go first because File.delete removes a directory only once it is empty; failed
     * deletes are not reported.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Override
    protected void onShow() {
        // Stores the time this popup was last shown under its own key.
        PreferenceUtils.setLong(context, "LAST_TIME_AUTO_CLEAN", System.currentTimeMillis());
        ExternalViewCallBack externalViewCallBack = CallBackRegistry.getExternalViewCallBack();
        if (externalViewCallBack != null) {
            externalViewCallBack.onAutoCleanAdView(adLayout, this);
        }
    }

    @Override
    protected void onError() {
        toActivity(context, source);
    }

    /**
     * Used by onError when the overlay can't be added.
     */
    public static void toActivity(Context context, String source) {
        Bundle extras = new Bundle();
        extras.putString(ExternalPopupActivity.EXTRA_SOURCE, source);
        ExternalPopupActivity.start(context, "AT_CN", extras);
    }
}
