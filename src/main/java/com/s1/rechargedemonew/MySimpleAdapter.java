/*
 * Binds rows of product data, each a map of strings, into a list item showing name, price,
 * description, a product image and a selection marker image loaded with Picasso. getView reuses a
 * recycled row or inflates a new one, then fills it from the map at that position.
 */
package com.s1.rechargedemonew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class MySimpleAdapter extends SimpleAdapter {
	 private Context context;
	 /**
	  * Holds the same list handed to SimpleAdapter, so positions index both the same way.
	  */
	 private ArrayList<HashMap<String, String>> results;
		
         public MySimpleAdapter(Context context,ArrayList<HashMap<String, String>> data,int resource, String[] from, int[] to) {
             super(context, data, resource, from, to);
             results=data;
            
         }



         @Override
         public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;

         	 // Inflates only when there is no row to recycle; a reused row's text and images are
         	 // overwritten below.
         	 if (v == null) {
                 // inflate the layout
                 LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                 v = vi.inflate(R.layout.coin_product_list_item, null);
             }
     		 
             HashMap<String, String> ab = results.get(position);
             String pro_name = ab.get("pro_name");
             String pro_price = ab.get("pro_price");
             String pro_desc = ab.get("pro_desc");
             TextView t1 = (TextView) v.findViewById(R.id.pro_name);
             TextView t2 = (TextView) v.findViewById(R.id.pro_price);
             TextView t3 = (TextView) v.findViewById(R.id.pro_desc);
             t1.setText(pro_name);
             t2.setText(pro_price);
             t3.setText(pro_desc);
           
             // pro_img holds a file name that is appended to a fixed products base address, so
             // "x.jpg" becomes that base followed by "x.jpg".
             String url = ab.get("pro_img");
             String sel = ab.get("pro_select");
             // An empty pro_select falls back to a fixed placeholder image; the key must be
             // present, since a null value would throw on equals.
             if(sel.equals("")){
            	 sel="http://topupdesk.example/Android/blackwall.jpg";
             }
             url = "https://topupdesk.example/products/" + url;
             ImageView img =  (ImageView) v.findViewById(R.id.pro_img);
             ImageView pro_select =  (ImageView) v.findViewById(R.id.pro_select);
            
             // Picasso loads asynchronously and resizes the product image to 300 by 200 pixels
             // before setting it; the marker below is sized 40 by 39.
             Picasso.with(v.getContext())
             .load(url)
             .resize(300, 200)
             .into(img);
             
             Picasso.with(v.getContext())
             .load(sel)
             .resize(40, 39)
             .into(pro_select);
             
             return v;
         }

  }
