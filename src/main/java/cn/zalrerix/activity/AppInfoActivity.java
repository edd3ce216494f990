/*
 * Lists apps that request the INTERNET permission, with their upload and download traffic, and
 * lets the user re-sort them from the action bar. Each onResume shows a progress dialog and starts
 * AppInfoLoadThread. That thread calls getInternetAppList off the main thread and stores the list
 * and a new adapter in the static fields appList and adapter. AppInfoHandler then attaches that
 * adapter on the main thread and cancels the dialog. The menu handlers and the item click listener
 * read those static fields, so they rely on a load having completed.
 */
package cn.zalrerix.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import cn.zalrerix.R;
import cn.zalrerix.model.AppTrafficInfo;
import cn.zalrerix.model.AppTrafficList;
import cn.zalrerix.util.SmartBarChecker;

/**
 * 展示应用的流量使用情况.
 */
public class AppInfoActivity extends Activity {

    /** 应用的流量使用. */
    static AppTrafficList appList;

    /** ListView的适配器. */
    static AppInfoAdapter adapter;

    /** ListView 的控件. */
    protected ListView listView;

    /** 等待对话框. */
    private ProgressDialog progressDialog;

    /** Handler. */
    AppInfoHandler handler;

    /**
     * 读取具有访问INTERNET权限的app信息.
     * 
     * @return 具有访问INTERNET权限的app信息.
     */
    public AppTrafficList getInternetAppList() {
        // 准备一个存储结构
        AppTrafficList result = new AppTrafficList();
        PackageManager pm = this.getPackageManager();
        java.util.List<PackageInfo> packs;
        String sdcardStatus = Environment.getExternalStorageState();
        if (sdcardStatus.equals(Environment.MEDIA_MOUNTED)) {
            // With external storage mounted, GET_UNINSTALLED_PACKAGES also returns apps that were
            // uninstalled but kept their data. Otherwise GET_INSTRUMENTATION is used. Both include
            // GET_PERMISSIONS, which fills in requestedPermissions.
            packs = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES
                    | PackageManager.GET_PERMISSIONS);
        } else {
            packs = pm.getInstalledPackages(PackageManager.GET_INSTRUMENTATION
                    | PackageManager.GET_PERMISSIONS);
        }
        for (PackageInfo pack : packs) {
            String[] premissions = pack.requestedPermissions;
            // A package that requests no permissions has a null or empty array and is skipped.
            if (premissions == null || premissions.length <= 0) {
                continue;
            }
            for (String premission : premissions) {
                if (premission.isEmpty()) {
                    continue;
                }
                // An app is added on its first INTERNET match. The break stops the scan of its
                // remaining permissions, so a repeated entry cannot add the app twice.
                if (Manifest.permission.INTERNET.equals(premission)) {
                    result.add(new AppTrafficInfo(this, pack));
                    break;
                }
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On devices with a SmartBar, the action bar is split to the bottom on narrow screens.
        // Elsewhere the options are set to 0, which means no UI options and no split.
        if (SmartBarChecker.hasSmartBar()) {
            this.getWindow().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
        } else {
            this.getWindow().setUiOptions(0x0);
        }
        this.getActionBar().setSubtitle(R.string.appinfo_activity_subtitle);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.appinfo_loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        listView = new ListView(this);
        listView.setDivider(null);
        // 设置Content视图
        this.setContentView(listView);
        // 设置点击监听
        listView.setOnItemClickListener(new AppInfoItemClickListener(this));
        // The handler is created on the main thread, so the load thread's message is handled
        // there, where the ListView may be touched.
        handler = new AppInfoHandler(listView, progressDialog);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_list_menu_app, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Each sort option reorders the shared appList in place and then notifies the adapter,
            // which reads that same list object, so the rows redraw in the new order.
            case R.id.action_sortbydownload: {
                appList.sortByRx();
                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.action_sortbyupload: {
                appList.sortByTx();
                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.action_sortbytotal: {
                appList.sortByTotal();
                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.action_sortbyuid: {
                appList.sortByUid();
                adapter.notifyDataSetChanged();
                break;
            }
            case R.id.action_sortbypinyin: {
                appList.sortByName();
                adapter.notifyDataSetChanged();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // 重新加载数据.
        super.onResume();
        // The list is reloaded on every resume, not only at creation, so coming back from the app
        // details screen shows fresh traffic numbers. The dialog cannot be cancelled by the user
        // and stays up until the handler cancels it.
        progressDialog.show();
        new AppInfoLoadThread(this).start();
    }

}
