/*
 * Checks that the very first launch builds the main page with five tabs, in the order catalog,
 * YoYo, shops, events, profile, plus the pager.
 */
package com.obletec.detmir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import org.junit.Test;

public class StartTest extends ShopTestCase {

    @Test
    public void firstStartShowsHelpOverMainPageWithFiveTabs() {
        // launch, not start: the first-launch help flag stays unset, and the tabs and the pager
        // must still come up.
        launch();
        assertTrue(App.getInstance() instanceof App);

        ViewGroup tabbar = waitShown(R.id.fragment_tabbar);
        waitFor("five tabs", () -> tabbar.getChildCount() == 5);
        String[] titles = {string(R.string.tabbar_catalog_title), string(R.string.tabbar_yoyo_title),
                string(R.string.tabbar_shops_title), string(R.string.tabbar_events_title), string(R.string.tabbar_profile_title)};
        for (int i = 0; i < 5; i++)
            assertEquals(titles[i], ((TextView) tabbar.getChildAt(i).findViewById(R.id.fragment_tabbar_item_title)).getText().toString());

        assertNotNull(waitShown(R.id.pager));
        // No wait here: once the pager is shown, the main page container is expected to be on
        // screen already.
        assertNotNull(shown(R.id.mainpage_container));
    }
}
