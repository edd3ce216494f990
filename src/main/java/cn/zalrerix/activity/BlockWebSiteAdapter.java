/*
 * List adapter over a raw list of website strings for the block-list screen. Each mutator changes
 * the list and then calls notifyDataSetChanged so the list view redraws, and item ids are simply
 * positions. Every row is a freshly inflated view whose delete button carries a
 * DeleteWebSiteClickListener bound to that row's position.
 */
package cn.zalrerix.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.zalrerix.R;

import java.util.List;

public class BlockWebSiteAdapter extends BaseAdapter {

    final FireWallWebSiteActivity activity;
    private List websites;

    public BlockWebSiteAdapter(FireWallWebSiteActivity activity, List websites) {
        this.activity = activity;
        this.websites = websites;
    }

    public void clear() {
        websites.clear();
        notifyDataSetChanged();
    }

    public void removeAt(int index) {
        websites.remove(index);
        notifyDataSetChanged();
    }

    public void addWebsite(String website) {
        websites.add(website);
        notifyDataSetChanged();
    }

    public String getWebsite(int position) {
        return (String) websites.get(position);
    }

    @Override
    public int getCount() {
        return websites.size();
    }

    @Override
    public Object getItem(int position) {
        return getWebsite(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated on every call, so the passed convertView is discarded.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = parent;
        if (websites != null) {
            String website = (String) websites.get(position);
            convertView = View.inflate(activity.getApplicationContext(), R.layout.block_website_item, null);
            TextView title = (TextView) convertView.findViewById(R.id.block_website_item);
            title.setText(website);

            ImageButton delImageButton = (ImageButton) convertView.findViewById(R.id.del_block_website_item);
            // The position is fixed when the row is built; after a removal the list redraws, so
            // rows get new listeners with current positions.
            delImageButton.setOnClickListener(new DeleteWebSiteClickListener(this, position));
        }
        return convertView;
    }
}
