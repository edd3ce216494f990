/*
 * Formats a byte count as a localized, human-readable size string through the platform Formatter.
 */
package cn.zalrerix.util;

import android.content.Context;
import android.text.format.Formatter;

public class FileSizeFormatter {

    public static String formatFileSize(Context context, long size) {

        return Formatter.formatFileSize(context, size);
    }
}
