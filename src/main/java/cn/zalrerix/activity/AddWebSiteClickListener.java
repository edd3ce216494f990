/*
 * Handles the add button for the website block list. It reads the typed text and ignores empty
 * input. It rejects an entry already in activity.blockedSites with a toast, and otherwise adds it
 * to the adapter and clears the field. It then shows a non-cancelable progress dialog and starts
 * AddWebSiteThread, which writes the list to the store off the UI thread. The DialogDismissHandler
 * built here gets that thread's message, cancels the dialog and closes the store.
 */
package cn.zalrerix.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import cn.zalrerix.R;
import cn.zalrerix.database.WebsiteBlackListStore;

import java.util.Iterator;

class AddWebSiteClickListener implements OnClickListener {

    final EditText inputText;
    final FireWallWebSiteActivity activity;

    AddWebSiteClickListener(FireWallWebSiteActivity activity, EditText inputText) {
        this.activity = activity;
        this.inputText = inputText;
    }

    @Override
    public void onClick(View v) {
        String website = inputText.getText().toString();
        // Empty text does nothing; text of only spaces is not trimmed and is added as typed.
        if (!"".equals(website)) {
            if (activity.blockedSites.size() > 0) {
                for (Iterator i = activity.blockedSites.iterator(); i.hasNext(); ) {
                    String w = (String) i.next();
                    if (w.equals(website)) {
                        Toast.makeText(activity, R.string.blockwebsite_activity_already_exist, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }

            activity.websiteAdapter.addWebsite(website);
            inputText.setText("");

            WebsiteBlackListStore db = new WebsiteBlackListStore(activity);
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage(activity.getResources().getString(R.string.website_block_loading));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            DialogDismissHandler handler = new DialogDismissHandler(dialog, db);
            Thread updater = new AddWebSiteThread(this, db, handler);
            updater.start();
        }
    }
}
