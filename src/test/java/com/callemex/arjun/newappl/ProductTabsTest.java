package com.callemex.arjun.newappl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopapi.ShopApi;

// The five tabs against the shop API stand-in in stubs/
@RunWith(RobolectricTestRunner.class)
public class ProductTabsTest {
    static final int[] LISTS = {R.id.item_listview2, R.id.item_listview22, R.id.item_listview3, R.id.item_listview4, R.id.item_listview5};
    static final String[] ID_SUFFIXES = {"", "2", "3", "4", "5"};
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopApi.start(3000);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    // The products of the stand-in's data file that a tab shows: tabs 1-4 their own, tab 5 all
    static List<String[]> products(int tab) throws Exception {
        List<String[]> products = new ArrayList<>();
        List<String> lines = Files.readAllLines(Paths.get("stubs/products.tsv"));
        for (String line : lines.subList(1, lines.size())) {
            String[] product = line.split("\t");
            if (tab == 5 || product[0].equals(String.valueOf(tab))) {
                products.add(product);
            }
        }
        return products;
    }

    // Shows tab (1-5) and waits until its list has an adapter other than the one given
    static ListView showTab(TabbedActivity activity, int tab, ListAdapter before) throws Exception {
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(tab - 1, false);
        ShopTestSupport.waitFor(() -> {
            ListView list = activity.findViewById(LISTS[tab - 1]);
            return list != null && list.getAdapter() != null && list.getAdapter() != before;
        });
        return activity.findViewById(LISTS[tab - 1]);
    }

    static TextView cardText(View row, String name, int card, int tab) {
        return row.findViewById(row.getResources().getIdentifier(name + card + ID_SUFFIXES[tab - 1], "id", "com.callemex.arjun.newappl"));
    }

    @Test
    public void eachTabShowsItsProductsTwoARow() throws Exception {
        TabbedActivity activity = ShopTestSupport.launch().get();
        for (int tab = 1; tab <= 5; tab++) {
            List<String[]> products = products(tab);
            ListView list = showTab(activity, tab, null);
            assertEquals(products.size() / 2, list.getAdapter().getCount());
            for (int row = 0; row < products.size() / 2; row++) {
                View view = list.getAdapter().getView(row, null, list);
                for (int card = 1; card <= 2; card++) {
                    String[] product = products.get(2 * row + card - 1);
                    int original = Integer.parseInt(product[4]);
                    int discount = Integer.parseInt(product[5]);
                    assertEquals(product[2], cardText(view, "itemName", card, tab).getText().toString());
                    assertEquals(product[3], cardText(view, "itemDescription", card, tab).getText().toString());
                    TextView price = cardText(view, "itemPrice", card, tab);
                    assertEquals("₹" + original, price.getText().toString());
                    assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
                    assertEquals("₹" + discount, cardText(view, "itemDiscount", card, tab).getText().toString());
                    assertEquals("-" + Math.round(100.0 * (original - discount) / original) + "%",
                            cardText(view, "disc", card, tab).getText().toString());
                }
            }
        }
    }

    @Test
    public void pullingDownFetchesAgainAndReplacesTheList() throws Exception {
        TabbedActivity activity = ShopTestSupport.launch().get();
        ListView list = showTab(activity, 1, null);
        ListAdapter before = list.getAdapter();
        SwipeRefreshLayout pullToRefresh = activity.findViewById(R.id.pullToRefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pullToRefresh)).onRefresh();
        list = showTab(activity, 1, before);
        assertNotSame(before, list.getAdapter());
        assertEquals(products(1).size() / 2, list.getAdapter().getCount());
    }

    @Test
    public void aTabShownAgainShowsEachProductOnce() throws Exception {
        TabbedActivity activity = ShopTestSupport.launch().get();
        showTab(activity, 2, null);
        showTab(activity, 4, null);
        ListView list = showTab(activity, 2, null);
        assertEquals(products(2).size() / 2, list.getAdapter().getCount());
    }
}
