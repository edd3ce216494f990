/*
 * Adapts a list of maps to rows. Each row is inflated from one layout, and for every index i the
 * map's value under fromKeys[i] is shown as text in the view with id toIds[i].
 */
package cn.zalrerix.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Binds the values of map items to TextViews by key.
 */
public class SimpleMapAdapter extends BaseAdapter {
	private List data;
	private int layoutResId;
	private LayoutInflater inflater;
	private String[] fromKeys;
	private int[] toIds;

	public SimpleMapAdapter(Context context, List data, int layoutResId,
			String[] fromKeys, int[] toIds) {
		this.data = data;
		this.layoutResId = layoutResId;
		this.fromKeys = fromKeys;
		this.toIds = toIds;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int index) {
		return data.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		// A fresh row is inflated on every call and the passed-in view is not reused; the row is
		// tagged with its index.
		View v = inflater.inflate(layoutResId, null);
		Map raw = (Map) data.get(index);

		// The loop runs over toIds.length entries, so fromKeys needs at least as many.
		int size = toIds.length;
		for (int i = 0; i < size; i++) {
			View dataView = v.findViewById(toIds[i]);
			bindView(dataView, raw, fromKeys[i]);
		}

		v.setTag(index);
		return v;
	}

	/**
	 * A null value shows as empty text. Views that are not TextViews, including the null returned
	 * for a missing id, fail the instanceof check and are left unchanged.
	 */
	private void bindView(View dataView, Map raw, String fromKey) {
		Object dataValue = raw.get(fromKey);
		if (dataView instanceof TextView) {
			((TextView) dataView)
					.setText((dataValue == null ? "" : dataValue.toString()));
		}
	}
}
