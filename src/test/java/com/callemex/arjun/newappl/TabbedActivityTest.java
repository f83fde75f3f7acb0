/*
 * Robolectric tests that run with nothing listening for the app's requests. The launch must show
 * five tabs with BlankFragment1 resumed and visible. The first tab's failed request must be logged
 * under requestError1 and its list left without an adapter.
 */
package com.callemex.arjun.newappl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The start, with no shop API server answering
@RunWith(RobolectricTestRunner.class)
public class TabbedActivityTest {

    @Test
    public void startShowsFiveTabsAndTheFirstTabsFragment() {
        TabbedActivity activity = ShopTestSupport.launch().get();
        assertEquals(5, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        // The first fragment added to the support FragmentManager is the one for page 0.
        Fragment visible = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(visible instanceof BlankFragment1);
        assertTrue(visible.isResumed() && visible.getView().isShown());
    }

    @Test
    public void aTabStaysEmptyWhenTheServerDoesNotAnswer() throws Exception {
        TabbedActivity activity = ShopTestSupport.launch().get();
        // The wait lasts until the error is logged or ten seconds pass; the next line fails if it
        // never came.
        ShopTestSupport.waitFor(() -> !ShadowLog.getLogsForTag("requestError1").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("requestError1").isEmpty());
        // item_listview2 is the first tab's list, the first entry of ShopTestSupport.LISTS.
        assertNull(((ListView) activity.findViewById(R.id.item_listview2)).getAdapter());
    }
}
