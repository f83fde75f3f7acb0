package com.callemex.arjun.newappl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import shopapi.ShopApi;

// What the tests share: the app started as its launcher does, and, for the classes that extend this one,
// the shop API stand-in in stubs/ on port 3000, where src/test/hosts points the code's host names
public class ShopTestSupport {
    /**
     * List ids by tab, at index tab-1: tab 1's list is item_listview2, tab 2's is item_listview22.
     */
    static final int[] LISTS = {R.id.item_listview2, R.id.item_listview22, R.id.item_listview3, R.id.item_listview4, R.id.item_listview5};
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 3000 must match the port src/test/hosts maps the app's host names to.
        server = ShopApi.start(3000);
    }

    @AfterClass
    public static void stopServer() {
        // stop(0) closes at once, without waiting for open exchanges.
        server.stop(0);
    }

    // Installs Picasso's provider, as the host does for a real install, then starts the launcher activity
    static ActivityController<TabbedActivity> launch() {
        // Picasso.get() takes its context from this provider, which Robolectric does not create by
        // itself.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.callemex.arjun.newappl.com.squareup.picasso");
        return Robolectric.buildActivity(TabbedActivity.class).setup();
    }

    // Runs the main looper, where Volley delivers, and moves its clock, which Picasso's batched deliveries wait on,
    // until done or ten seconds have passed
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // On timeout this returns without failing, so callers assert the condition afterwards.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // idleFor advances the looper clock by 20 ms, and the sleep lets background threads
            // make real progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    // Shows tab (1-5) and waits until its list has an adapter other than the one given
    static ListView showTab(TabbedActivity activity, int tab, ListAdapter before) throws InterruptedException {
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(tab - 1, false);
        waitFor(() -> {
            ListView list = activity.findViewById(LISTS[tab - 1]);
            // A null list means the page isn't built yet, and a null adapter means the fetch
            // hasn't delivered.
            return list != null && list.getAdapter() != null && list.getAdapter() != before;
        });
        return activity.findViewById(LISTS[tab - 1]);
    }

    // The products of the stand-in's data file that a tab shows: tabs 1-4 their own, tab 5 all; none that lacks a field.
    // Columns: TAB, PRODUCTID, PRODUCTNAME, DESCRIPTION, ORIGINALPRICE, DISCOUNTPRICE, IMAGEURL
    static List<String[]> products(int tab) throws Exception {
        List<String[]> products = new ArrayList<>();
        List<String> lines = Files.readAllLines(Paths.get("stubs/products.tsv"));
        // The first line holds the column names.
        for (String line : lines.subList(1, lines.size())) {
            String[] product = line.split("\t");
            // split drops trailing empty fields, so a line missing its last columns has fewer than
            // 7 parts and is left out.
            if ((tab == 5 || product[0].equals(String.valueOf(tab))) && product.length == 7) {
                products.add(product);
            }
        }
        return products;
    }
}
