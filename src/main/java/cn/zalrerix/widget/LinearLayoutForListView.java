/*
 * Shows a SimpleMapAdapter's items as child rows of a LinearLayout, built all at once when the
 * adapter is set, with each row wired to the shared click listener.
 */
package cn.zalrerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {
    private SimpleMapAdapter adapter;
    private Context context;
    private OnClickListener itemClickListener = null;
    public LinearLayoutForListView(Context context) {
        super(context);
        this.context = context;
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Requires an adapter to be set. Builds every row without a recycled view and inserts row i at
     * child index i, ahead of any children already present; only an empty adapter clears the
     * layout.
     */
    public void refreshViews() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View v = adapter.getView(i, null, null);
            v.setOnClickListener(itemClickListener);
            addView(v, i);
        }
        if (count == 0) {
            removeAllViews();
        }
    }

    public SimpleMapAdapter getAdapter() {
        return this.adapter;

    }

    public OnClickListener getItemClickListener() {
        return this.itemClickListener;

    }

    public void setAdapter(SimpleMapAdapter adapter) {
        this.adapter = adapter;
        refreshViews();
    }

    /**
     * Only rows built by later refreshViews calls get this listener.
     */
    public void setItemClickListener(OnClickListener listener) {
        this.itemClickListener = listener;
    }

}
