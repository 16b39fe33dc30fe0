/*
 * Adapter that shows security scan results as list rows. The list is supplied through setList
 * before display. Each row shows an item's title and either a spinning progress bar, while the
 * item is not yet safe, or a "safe" status icon once it is.
 */
package com.lantavan.tools.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;

import com.lantavan.tools.view.ViewFinder;
import com.lantavan.tools.model.ScanResultItem;

import java.util.ArrayList;

public class ScanResultAdapter extends BaseAdapter {
    /**
     * Null until setList is called; getView reads it directly.
     */
    ArrayList<ScanResultItem> items;
    Context context;

    public ScanResultAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Always three rows whatever the list holds, so the list given to setList must have at
        // least three entries or getView throws.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed through the adapter; callers keep their own reference to the list
        // passed to setList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated rows are reused, so both branches below set the visibility of both the bar and
        // the icon. Otherwise a recycled row could show both views or neither.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_security_scan_item, parent, false);
        TextView desc = (TextView) ViewFinder.get(convertView, R.id.tvDesc);
        desc.setText(items.get(position).getTitle());
        if (items.get(position).isSafe()) {
            ProgressBar progressBar = (ProgressBar) ViewFinder.get(convertView, R.id.pb_scanning);
            progressBar.setVisibility(View.GONE);
            ImageView imageView = (ImageView) ViewFinder.get(convertView, R.id.iv_status);
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackground(context.getResources().getDrawable(R.drawable.ic_result_safe));
        } else {
            ProgressBar progressBar = (ProgressBar) ViewFinder.get(convertView, R.id.pb_scanning);
            progressBar.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) ViewFinder.get(convertView, R.id.iv_status);
            imageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setList(ArrayList<ScanResultItem> items) {
        this.items = items;
    }
}
