/*
 * Supplies a grid with cells made of a label and an icon, taken by position from two parallel
 * lists.
 */
package com.s1.rechargedemonew;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GridviewAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<String> listLabel;
	/**
	 * Drawable resource ids, one for each label; the count comes from listLabel, so this list must
	 * be at least as long.
	 */
	private ArrayList<Integer> listIcon;

	public GridviewAdapter(Activity activity, ArrayList<String> listLabel, ArrayList<Integer> listIcon) {
		this.activity = activity;
		this.listLabel = listLabel;
		this.listIcon = listIcon;
	}

	@Override
	public int getCount() {
		return listLabel.size();
	}

	@Override
	public String getItem(int position) {
		return listLabel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A row is inflated only when the grid has no view to reuse; a reused view gets both its
		// text and its image set again below.
		if (v == null) {
			v = activity.getLayoutInflater().inflate(R.layout.gridview_row, parent, false);
		}
		((TextView) v.findViewById(R.id.textView1)).setText(listLabel.get(position));
		((ImageView) v.findViewById(R.id.imageView1)).setImageResource(listIcon.get(position));
		return v;
	}
}
