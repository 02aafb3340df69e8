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
	private ArrayList<String> listCountry;
	private ArrayList<Integer> listFlag;

	public GridviewAdapter(Activity activity, ArrayList<String> listCountry, ArrayList<Integer> listFlag) {
		this.activity = activity;
		this.listCountry = listCountry;
		this.listFlag = listFlag;
	}

	@Override
	public int getCount() {
		return listCountry.size();
	}

	@Override
	public String getItem(int position) {
		return listCountry.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = activity.getLayoutInflater().inflate(R.layout.gridview_row, parent, false);
		}
		((TextView) v.findViewById(R.id.textView1)).setText(listCountry.get(position));
		((ImageView) v.findViewById(R.id.imageView1)).setImageResource(listFlag.get(position));
		return v;
	}
}
