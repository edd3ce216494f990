/*
 * Manages the blocked website list. The header row holds an edit box and an add button, and the
 * rows below come from WebsiteBlackListStore. The list is read once in onCreate and passed to
 * BlockWebSiteAdapter. The clear action calls the adapter's clear and then replaces the stored
 * websites with blockedSites.
 */
package cn.zalrerix.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.zalrerix.R;
import cn.zalrerix.database.WebsiteBlackListStore;

import java.util.List;

/**
 * Iptables的网址屏蔽管理.
 */
public class FireWallWebSiteActivity extends Activity {

    /** 黑名单列表. */
    List blockedSites;

    /** 黑名单列表的适配器. */
    BlockWebSiteAdapter websiteAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置AcitonBar样式
        this.getWindow().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
        this.getActionBar().setSubtitle(R.string.blockwebsite_activity_subtitle);
        // 读取所有的黑名单网站
        WebsiteBlackListStore websiteDb = new WebsiteBlackListStore(this);
        // The store is opened only for this read and closed right after; the list then stays in
        // memory for the life of the screen.
        blockedSites = websiteDb.getWebsites();
        websiteDb.close();
        websiteAdapter = new BlockWebSiteAdapter(this, blockedSites);
        // 准备标题
        View headerView = View.inflate(this.getApplicationContext(),
                R.layout.block_website_item_header, null);
        EditText editBox = (EditText) headerView.findViewById(R.id.block_website_edit_item);
        ImageButton addButton = (ImageButton) headerView.findViewById(R.id.add_block_website_item);
        // The listener is given the edit box itself, so it can read the typed text when the button
        // is pressed.
        addButton.setOnClickListener(new AddWebSiteClickListener(this, editBox));
        // 创建ListView
        ListView listView = new ListView(this);
        // 加入HeaderView
        listView.addHeaderView(headerView);
        // 设置适配器
        listView.setAdapter(websiteAdapter);
        // 设置Content视图
        this.setContentView(listView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_list_menu_webblock, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // A new store connection is opened just for this write and closed once replaceWebsites
            // returns.
            case R.id.action_clear_all_website: {
                WebsiteBlackListStore websiteDb = new WebsiteBlackListStore(this);
                websiteAdapter.clear();
                websiteDb.replaceWebsites(this.blockedSites);
                websiteDb.close();
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
