/*
 * Robolectric tests of buying a product. The first test follows a card on tab 1 to its details
 * screen, then Buy to the address screen, checking the extras passed at each step. The other tests
 * fill the address form: without a phone number they expect a refusal with nothing saved or sent.
 * With all fields filled they expect the values to be saved to preferences, posted to /createUser
 * and shown again on the next address screen.
 */
package com.callemex.arjun.newappl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApi;

// A product card, its details, the address screen and the order, against the shop API stand-in in stubs/
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ShopTestSupport {
    /**
     * KEYS, FIELDS and VALUES are parallel arrays: index i joins a preference and JSON key, its
     * EditText id and the value typed into it. The loops index all three by KEYS.length, so the
     * three must keep the same length and order.
     */
    static final String[] KEYS = {"firstname", "lastname", "address1", "address2", "country", "state", "city", "code", "phone"};
    static final int[] FIELDS = {R.id.address_first_name, R.id.address_last_name, R.id.address_line1, R.id.address_line2,
            R.id.address_country, R.id.address_state, R.id.address_city, R.id.address_code, R.id.address_phone};
    static final String[] VALUES = {"Asha", "Rao", "12 MG Road", "Flat 4", "India", "Karnataka", "Bengaluru", "560001", "+91 9876543210"};

    /**
     * EditText extends TextView, so this reads the address form's fields as well as plain labels.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds the address screen with the two extras productDetails passes. setup() runs the
     * activity through create, start and resume.
     */
    static chooseAddress addressScreen() {
        Intent intent = new Intent().putExtra("ITEMID", "102").putExtra("DISCOUNTPRICE", "₹600");
        return Robolectric.buildActivity(chooseAddress.class, intent).setup().get();
    }

    @Test
    public void aCardOpensItsDetailsAndBuyOpensTheAddressScreen() throws Exception {
        TabbedActivity activity = launch().get();
        ListView list = showTab(activity, 1, null);
        // Idling lays the list out, so getChildAt(0) is its first row.
        shadowOf(Looper.getMainLooper()).idle();
        // On tab 1 the card ids carry no suffix, so card_view2 is the first row's second card.
        // That is product index 1, hence products(1).get(1).
        list.getChildAt(0).findViewById(R.id.card_view2).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        String[] product = products(1).get(1);
        assertEquals(productDetails.class.getName(), details.getComponent().getClassName());
        // Columns 4 and 5 hold the original and discount prices. The details screen receives them
        // prefixed with ₹.
        assertEquals("₹" + product[4], details.getStringExtra("ORIGINALPRICE"));
        assertEquals("₹" + product[5], details.getStringExtra("DISCOUNTPRICE"));
        assertEquals(product[2], details.getStringExtra("ITEMNAME"));
        assertEquals(product[1], details.getStringExtra("ITEMID"));
        assertEquals(product[3], details.getStringExtra("ITEMDESCRIPTION"));
        assertEquals(product[6], details.getStringExtra("ITEMIMAGE"));

        // Robolectric records started activities but does not start them, so the captured intent
        // is fed to a new productDetails here.
        productDetails screen = Robolectric.buildActivity(productDetails.class, details).setup().get();
        assertEquals(product[2], text(screen, R.id.details_name));
        assertEquals(product[3], text(screen, R.id.details_description));
        assertEquals("₹" + product[4], text(screen, R.id.details_original_price));
        assertEquals("₹" + product[5], text(screen, R.id.details_discount_price));
        ImageView image = screen.findViewById(R.id.details_image);
        // The picture arrives asynchronously; waitFor drives the main looper for up to ten seconds
        // while it loads.
        waitFor(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        screen.findViewById(R.id.details_buy_button).performClick();
        Intent address = shadowOf(screen).getNextStartedActivity();
        assertEquals(chooseAddress.class.getName(), address.getComponent().getClassName());
        assertEquals(product[1], address.getStringExtra("ITEMID"));
        assertEquals("₹" + product[5], address.getStringExtra("DISCOUNTPRICE"));
        // The home item reaches onSupportNavigateUp, which calls onBackPressed and so finishes the
        // screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void continueWithoutAPhoneNumberIsRefused() throws Exception {
        // The server runs in this JVM, so clearing its list lets the final check see only what
        // this test sends.
        ShopApi.USERS.clear();
        chooseAddress screen = addressScreen();
        ((EditText) screen.findViewById(R.id.address_first_name)).setText(VALUES[0]);
        screen.findViewById(R.id.address_continue_button).performClick();
        assertEquals("Please enter a phone number", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).contains("firstname"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // This gives any background request time to reach the server before the test asserts that
        // none arrived.
        Thread.sleep(300);
        assertTrue(ShopApi.USERS.isEmpty());
    }

    @Test
    public void anOrderSavesTheAddressSendsItAndOpensTheOrderPage() throws Exception {
        ShopApi.USERS.clear();
        chooseAddress screen = addressScreen();
        for (int i = 0; i < KEYS.length; i++) {
            ((EditText) screen.findViewById(FIELDS[i])).setText(VALUES[i]);
        }
        screen.findViewById(R.id.address_continue_button).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The phone number is URL-encoded here, '+' becoming %2B and the space %20, while itemID
        // and price appear as they were passed.
        assertEquals("http://shop-api.example:8085?senderID=%2B91%209876543210&itemID=102&price=₹600", page.getDataString());
        // The POST arrives asynchronously, after the order page has already been started.
        waitFor(() -> !ShopApi.USERS.isEmpty());
        JSONObject user = new JSONObject(ShopApi.USERS.get(0));
        SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(screen);
        for (int i = 0; i < KEYS.length; i++) {
            assertEquals(VALUES[i], user.getString(KEYS[i]));
            assertEquals(VALUES[i], saved.getString(KEYS[i], null));
        }

        // A new screen must read the saved preferences back into its fields.
        chooseAddress again = addressScreen();
        for (int i = 0; i < KEYS.length; i++) {
            assertEquals(VALUES[i], text(again, FIELDS[i]));
        }
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
    }
}
