/*
 * Shows every app that requests INTERNET together with its mobile and Wi-Fi firewall choices,
 * under a header row with two select-all boxes. The action bar offers the website block list and
 * applying the rules. onCreate starts FireWallLoadThread, which fills installedApps, dataLoaded
 * and rooted and then signals RootCheckHandler. Each onResume shows a dialog the user cannot
 * cancel and starts FireWallAppLoadThread. The registry, adapter and both select-all boxes are
 * static fields read by the select-all click listeners, and the boxes are reassigned in every
 * onCreate.
 */
package cn.zalrerix.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import cn.zalrerix.R;
import cn.zalrerix.database.IptablesStore;
import cn.zalrerix.model.AppRegistry;
import cn.zalrerix.model.MonitoredApp;
import cn.zalrerix.util.DialogDismissHandler;
import cn.zalrerix.widget.Mz3StateCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示app防火墙的详细数据.
 */
public class FireWallAppActivity extends Activity {

    /** 应用的流量使用. */
    static AppRegistry appRegistry;

    /** ListView 的控件. */
    ListView listView;

    /** ListView 的适配器. */
    static FireWallAppAdapter adapter;

    /** 移动数据.全部选中checkbox. */
    static Mz3StateCheckBox mobileSelectAll;

    /** WIFI.全部选中checkbox. */
    static Mz3StateCheckBox wifiSelectAll;

    /** 等待对话框. */
    private ProgressDialog progressDialog;

    /** 等待对话框的handler. */
    FireWallAppHandler handler;

    /** 数据是否加载完成. */
    boolean dataLoaded = false;

    /** 用户手机的ROOT权限. */
    boolean rooted;

    /** 后台线程读取的列表. */
    List installedApps = new ArrayList<>();

    /**
     * 读取有INTERNET权限的应用列表.
     * 
     * @param mobileAllowed 新建应用项的初始值
     * @param wifiAllowed 新建应用项的初始值
     * @return AppRegistry 数据
     */
    public AppRegistry buildFireWallAppList(boolean mobileAllowed, boolean wifiAllowed) {
        // 准备一个存储结构
        AppRegistry result = new AppRegistry();
        // 上次的存储信息
        IptablesStore db = new IptablesStore(this);
        // The previously saved choices are read first, so an app keeps its stored mobile and Wi-Fi
        // settings across reloads. The store is closed as soon as the names have been taken from
        // it.
        AppRegistry lastList = db.loadAppTrafficList();
        String packageNames = lastList.getPackageNamesText();
        db.close();
        // 加载PackageManager
        PackageManager pm = this.getPackageManager();
        List<PackageInfo> packs;
        String sdcardStatus = Environment.getExternalStorageState();
        // This is the same package query as in AppInfoActivity: GET_UNINSTALLED_PACKAGES when
        // storage is mounted, otherwise GET_INSTRUMENTATION, and GET_PERMISSIONS in both cases.
        if (sdcardStatus.equals(Environment.MEDIA_MOUNTED)) {
            packs = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES
                    | PackageManager.GET_PERMISSIONS);
        } else {
            packs = pm.getInstalledPackages(PackageManager.GET_INSTRUMENTATION
                    | PackageManager.GET_PERMISSIONS);
        }
        for (PackageInfo pack : packs) {
            String[] premissions = pack.requestedPermissions;
            if (premissions == null || premissions.length <= 0) {
                continue;
            }
            for (String premission : premissions) {
                if ((premission != null) && Manifest.permission.INTERNET.equals(premission)) {
                    // The membership test adds a newline before the stored text and wraps the name
                    // in newlines, so only whole lines match. With stored text "a.b\na.bc\n", the
                    // name "a.b" matches "\na.b\n", while "a" matches nothing. The test relies on
                    // every stored name, including the last one, ending with a newline.
                    String packageName = pack.packageName;
                    // A package found in the stored list keeps its stored entry. Only packages not
                    // found there get a new MonitoredApp built from mobileAllowed and wifiAllowed.
                    if (("\n" + packageNames).contains("\n" + packageName + "\n")) {
                        result.addApp(lastList.getAppByPackage(packageName));
                    } else {
                        result.addApp(new MonitoredApp(this, pack, mobileAllowed, wifiAllowed));
                    }
                    // The break adds each package at most once, however often INTERNET appears in
                    // its permissions.
                    break;
                }
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 创建子线程读取信息
        RootCheckHandler rootCheckHandler = new RootCheckHandler(this);
        // The load thread starts before the views exist. It only writes fields and posts to
        // rootCheckHandler, which was created on the main thread, so the handler runs there and
        // never while onCreate is still executing.
        Thread loadThread = new FireWallLoadThread(this, rootCheckHandler);
        loadThread.start();
        this.getWindow().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
        this.getActionBar().setSubtitle(R.string.iptables_activity_subtitle);
        // 创建ListView
        listView = new ListView(this);
        // 设置Content视图
        this.setContentView(listView);
        // 准备标题
        View headerView = View.inflate(this.getApplicationContext(),
                R.layout.iptables_info_item_header, null);
        // 初始化移动数据全选框
        mobileSelectAll = (Mz3StateCheckBox) headerView.findViewById(R.id.check_mobile_all);
        // The select-all boxes live in the header, which addHeaderView places at list position 0
        // before any adapter is set, as older platform versions require. Row positions in ListView
        // callbacks are therefore one higher than adapter positions.
        mobileSelectAll.setOnClickListener(new MobileAllClickListener(this));
        // 初始化Wifi全选框
        wifiSelectAll = (Mz3StateCheckBox) headerView.findViewById(R.id.check_wifi_all);
        wifiSelectAll.setOnClickListener(new WifiAllClickListener(this));
        // 加入HeaderView
        listView.addHeaderView(headerView);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.appinfo_loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // The handler is created on the main thread so its messages arrive where the list and
        // dialog may be touched.
        handler = new FireWallAppHandler(this, listView, progressDialog);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_list_menu_iptables, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_website_block: {
                // 跳转页面.显示网站封锁列表
                Intent blockAction = new Intent(this, FireWallWebSiteActivity.class);
                startActivity(blockAction);
                break;
            }
            // Applying the rules runs on FireWallRuleApplyThread behind its own dialog that the
            // user cannot cancel. That dialog is a new local one, separate from the loading dialog
            // field, and DialogDismissHandler is given it along with the thread.
            case R.id.action_apply_iptables: {
                // 创建等待Diloag
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.iptables_running));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                DialogDismissHandler handler = new DialogDismissHandler(progressDialog);
                // 显示等待对话框
                progressDialog.show();
                // 执行设置过程
                Thread setThread = new FireWallRuleApplyThread(this, handler);
                setThread.start();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // 重新加载数据.
        super.onResume();
        // Every resume reloads the list. This is the same dialog that was passed to
        // FireWallAppHandler in onCreate.
        progressDialog.show();
        // 读取数据
        Thread fireWallLoadThread = new FireWallAppLoadThread(this);
        fireWallLoadThread.start();
    }
}
