/*
 * Robolectric tests of the product tabs. Each tab must list its products two to a row, with the
 * name, description, struck-through original price, discount price, discount percent and picture.
 * A pull to refresh must fetch the products again and swap in a new adapter. Showing a tab a
 * second time must not repeat its rows.
 */
package com.callemex.arjun.newappl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The five tabs against the shop API stand-in in stubs/
@RunWith(RobolectricTestRunner.class)
public class ProductTabsTest extends ShopTestSupport {
    /**
     * Tab 1's ids carry no suffix; tabs 2 to 5 append their own number.
     */
    static final String[] ID_SUFFIXES = {"", "2", "3", "4", "5"};

    static TextView cardText(View row, String name, int card, int tab) {
        return (TextView) cardView(row, name, card, tab);
    }

    static View cardView(View row, String name, int card, int tab) {
        // For example, name "itemName", card 2 and tab 3 give the id name "itemName23". An unknown
        // name makes getIdentifier return 0, and the lookup then finds no view.
        return row.findViewById(row.getResources().getIdentifier(name + card + ID_SUFFIXES[tab - 1], "id", "com.callemex.arjun.newappl"));
    }

    @Test
    public void eachTabShowsItsProductsTwoARow() throws Exception {
        TabbedActivity activity = launch().get();
        List<ImageView> images = new ArrayList<>();
        for (int tab = 1; tab <= 5; tab++) {
            List<String[]> products = products(tab);
            ListView list = showTab(activity, tab, null);
            // Rows are n/2 rounded up, so 5 products make 3 rows.
            assertEquals((products.size() + 1) / 2, list.getAdapter().getCount());
            for (int row = 0; row < (products.size() + 1) / 2; row++) {
                // A null convertView makes the adapter inflate a fresh row.
                View view = list.getAdapter().getView(row, null, list);
                for (int card = 1; card <= 2; card++) {
                    // With 5 products, row 2 and card 2 give 2*2+2 = 6, which is more than 5, so
                    // that card must be hidden.
                    if (2 * row + card > products.size()) {
                        // an odd count's last product is shown alone
                        assertEquals(View.INVISIBLE, cardView(view, "card_view", card, tab).getVisibility());
                        continue;
                    }
                    // Products fill the rows in order: row 1 and card 1 give index 2*1+1-1 = 2.
                    String[] product = products.get(2 * row + card - 1);
                    int original = Integer.parseInt(product[4]);
                    int discount = Integer.parseInt(product[5]);
                    assertEquals(product[2], cardText(view, "itemName", card, tab).getText().toString());
                    assertEquals(product[3], cardText(view, "itemDescription", card, tab).getText().toString());
                    TextView price = cardText(view, "itemPrice", card, tab);
                    assertEquals("₹" + original, price.getText().toString());
                    assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
                    assertEquals("₹" + discount, cardText(view, "itemDiscount", card, tab).getText().toString());
                    // The percent is rounded: an original of 1000 and a discount of 600 give -40%.
                    assertEquals("-" + Math.round(100.0 * (original - discount) / original) + "%",
                            cardText(view, "disc", card, tab).getText().toString());
                    images.add((ImageView) cardView(view, "itemImage", card, tab));
                }
            }
        }
        // The pictures of all tabs are awaited together, once every card has been checked.
        waitFor(() -> images.stream().allMatch(image -> image.getDrawable() != null));
        for (ImageView image : images) {
            assertNotNull(image.getDrawable());
        }
    }

    @Test
    public void pullingDownFetchesAgainAndReplacesTheList() throws Exception {
        TabbedActivity activity = launch().get();
        ListView list = showTab(activity, 2, null);
        ListAdapter before = list.getAdapter();
        SwipeRefreshLayout pullToRefresh = activity.findViewById(R.id.pullToRefresh2);
        // SwipeRefreshLayout has no getter for its listener, so reflection reads the private
        // field, whose name depends on the support library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pullToRefresh)).onRefresh();
        // Passing the old adapter makes showTab wait until a different one is set.
        list = showTab(activity, 2, before);
        assertNotSame(before, list.getAdapter());
        List<String[]> products = products(2);
        assertEquals((products.size() + 1) / 2, list.getAdapter().getCount());
        for (int i = 0; i < products.size(); i++) {
            // Product i sits in row i/2 and card i%2+1, so i = 3 is row 1, card 2.
            View row = list.getAdapter().getView(i / 2, null, list);
            assertEquals(products.get(i)[2] + " ₹" + products.get(i)[4],
                    cardText(row, "itemName", i % 2 + 1, 2).getText() + " " + cardText(row, "itemPrice", i % 2 + 1, 2).getText());
        }
    }

    @Test
    public void aTabShownAgainShowsEachProductOnce() throws Exception {
        TabbedActivity activity = launch().get();
        showTab(activity, 2, null);
        showTab(activity, 4, null);
        // Coming back to tab 2 must still give n/2 rows rounded up, so the products are not
        // appended a second time.
        ListView list = showTab(activity, 2, null);
        assertEquals((products(2).size() + 1) / 2, list.getAdapter().getCount());
    }
}
