/*
 * Starts a mail composer; sendEmail fills it with the app name as subject and VersionHelper's
 * version line as body.
 */
package cn.zalrerix.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.zalrerix.R;

/**
 * Opens an e-mail composer.
 */
public class MailHelper {
    /**
     * Composer intent for any mail app, with the given subject and body.
     */
    public Intent createEmailIntent(String title, String text) {
        // A mailto: URI with no address keeps ACTION_SENDTO to mail apps and leaves the recipient
        // to the user.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Lets the composer start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Opens a composer titled with the app name, its body the app's version line.
     */
    public void sendEmail(Context context) {
        context.startActivity(createEmailIntent(context.getResources().getString(R.string.app_name),
                VersionHelper.getVersionInfo(context)));
    }
}
