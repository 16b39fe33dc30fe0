package com.lantavan.tools.util;

import android.content.Context;

import cloud.renbevo.free.music.player.app.R;

import java.text.DecimalFormat;

public class FileSizeFormatter {

    public static DecimalFormat integerFormat = new DecimalFormat("0");
    public static DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
    public static DecimalFormat threeDecimalFormat = new DecimalFormat("0.000");


    public static String formatFileSize(Context context, long size, boolean isPrecise, String... unit) {
        String unitStr;
        String sizeStr = "";
        if (context == null) {
            return sizeStr;
        }
        if (size > 0) {
            float tmpSize = size;
            float divide = 1024;
            int unitId = R.string.byteShort;
            if (tmpSize > 900) {
                unitId = R.string.kilobyteShort;
                tmpSize = tmpSize / divide;
            }
            if (tmpSize > 900) {
                unitId = R.string.megabyteShort;
                tmpSize = tmpSize / divide;
            }
            if (tmpSize > 900) {
                unitId = R.string.gigabyteShort;
                tmpSize = tmpSize / divide;
            }
            if (tmpSize > 900) {
                unitId = R.string.terabyteShort;
                tmpSize = tmpSize / divide;
            }
            if (tmpSize > 900) {
                unitId = R.string.petabyteShort;
                tmpSize = tmpSize / divide;
            }

            if (tmpSize < 1) {
                sizeStr = String.format("%.2f", tmpSize);
            } else if (tmpSize < 10) {
                if (isPrecise) {
                    sizeStr = String.format("%.1f", tmpSize);
                } else {
                    sizeStr = String.format("%.2f", tmpSize);
                }
            } else if (tmpSize < 100) {
                if (isPrecise) {
                    sizeStr = String.format("%.1f", tmpSize);
                } else {
                    sizeStr = String.format("%.2f", tmpSize);
                }
            } else {
                sizeStr = String.format("%.0f", tmpSize);
            }
            unitStr = context.getString(unitId);
            return context.getResources().getString(R.string.fileSizeSuffix,sizeStr,unitStr);
        } else {
            sizeStr = String.format("%dB", 0);
        }
        return sizeStr;
    }

}
