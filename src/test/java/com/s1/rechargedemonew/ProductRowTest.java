/*
 * Checks one row built by MySimpleAdapter from a product map: its three texts and its two
 * pictures. product() builds the map with the "pro_" keys the row reads. Only pro_name is mapped
 * in the from/to arrays, yet price and description show too, so the adapter fills these itself.
 */
package com.s1.rechargedemonew;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProductRowTest extends AppTest {

    static HashMap<String, String> product(String name, String price, String picture, String select) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("pro_name", name);
        p.put("pro_price", price);
        p.put("pro_desc", name + " pack");
        p.put("pro_img", picture);
        p.put("pro_select", select);
        return p;
    }

    @Test
    public void aProductRowShowsItsTextsAndPictures() {
        // The activity only serves as a context for inflating rows; any started activity would do.
        Activity host = Robolectric.buildActivity(DisplayNotificationActivity.class).setup().get();
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        // The first product has an empty pro_select, so row 0 has no second picture to load.
        data.add(product("Coin 100", "100.00", "coin100.png", ""));
        data.add(product("Coin 500", "500.00", "coin500.png", "https://topupdesk.example/products/selected.png"));
        MySimpleAdapter adapter = new MySimpleAdapter(host, data, R.layout.coin_product_list_item,
                new String[] {"pro_name"}, new int[] {R.id.pro_name});
        ListView parent = new ListView(host);
        // Row 1 is built first with a null convertView, so it is inflated fresh rather than
        // reused.
        View row = adapter.getView(1, null, parent);
        // texts() joins the row's texts in order, each followed by "|".
        assertEquals("Coin 500|500.00|Coin 500 pack|", texts(row));
        final ImageView img = (ImageView) row.findViewById(R.id.pro_img);
        final ImageView select = (ImageView) row.findViewById(R.id.pro_select);
        // The pictures load in the background, so the test waits until both ImageViews have a
        // drawable.
        waitUntil(() -> img.getDrawable() != null && select.getDrawable() != null);
        // Pins the intrinsic width of the picture the row loaded, which shows it was decoded from
        // the fetched bytes.
        assertEquals(300, img.getDrawable().getIntrinsicWidth());
        // Row 0, built after row 1, shows its own texts, so building one row does not leave
        // another's values behind.
        assertEquals("Coin 100|100.00|Coin 100 pack|", texts(adapter.getView(0, null, parent)));
    }
}
