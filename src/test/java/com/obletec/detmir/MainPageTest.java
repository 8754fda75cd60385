/*
 * Checks the main page: loading the sections at start, the four main-page parts (banners, event
 * slider, brand grid, top products), the first-run help slides, navigation from each part, search,
 * and the exit prompt. waitLoaded is the shared gate; it waits until every part holds the item
 * count the test server supplies. Keys in the app's shared preferences serve as proof that the
 * reply for a given request tag has arrived. A test may hold the server's monitor, so that no
 * reply arrives until the block ends.
 */
package com.obletec.detmir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import org.junit.Test;

public class MainPageTest extends ShopTestCase {

    private ViewPager pager(int id) {
        return waitShown(id);
    }

    @Test
    public void startLoadsTheSectionsWithoutAlertAndFillsTheMainPage() {
        start();
        // The API keeps the time of each tag's last reply.
        waitFor("the sections reply", () -> App.getInstance().getSharedPreferences()
                .contains("com.obletec.detmir.api.API.com.obletec.detmir.api.apirequest.dictionaries"));
        // The reply arriving in preferences does not mean the views are filled, so waitLoaded
        // still waits for each part.
        waitLoaded();
        waitText("Скидка 20% на конструкторы");
        waitText("Коляска прогулочная");
        // A null alert shows that no error dialog appeared while loading.
        assertNull(alertText());
    }

    /** Waits until the four parts of the main page have their data. */
    private void waitLoaded() {
        ViewPager banners = pager(R.id.adbannerslider_pager);
        waitFor("banners", () -> banners.getAdapter().getCount() == 3);
        ViewPager events = pager(R.id.eventslider_pager);
        waitFor("events", () -> events.getAdapter().getCount() == 4);
        GridView brands = waitShown(R.id.brandindex_grid);
        waitFor("brands", () -> brands.getAdapter().getCount() == 4);
        ViewGroup top = waitShown(R.id.topproducts_list);
        // Top products are checked as direct child views of the container rather than through an
        // adapter count.
        waitFor("top products", () -> top.getChildCount() == 4);
    }

    @Test
    public void closingBeforeTheTopProductsArriveDropsThemAndANewStartShowsThem() {
        // The stand-in answers nothing while it is held, so every reply comes after the close.
        synchronized (server) {
            start();
            // The activity is destroyed while the server is still held, so every reply reaches an
            // activity that is already gone.
            controller.pause().stop().destroy();
        }
        // A preference key for tag "2" shows that the top products reply came in after the close.
        waitFor("the top products reply", () -> App.getInstance().getSharedPreferences()
                .contains("com.obletec.detmir.api.API.com.obletec.detmir.api.apirequest.2"));
        long end = System.currentTimeMillis() + 1500;
        // waitFor is used here only as a 1.5-second timed pause, giving the late reply time to be
        // handled on the destroyed activity.
        waitFor("the reply to be handled", () -> System.currentTimeMillis() > end);

        start();
        // A fresh start must still fill all four parts despite the dropped earlier replies.
        waitLoaded();
    }

    @Test
    public void firstStartShowsEightHelpSlidesThenTheMainPageAndNotAgain() {
        launch();
        ViewPager pager = pager(R.id.pager);
        waitFor("slides", () -> pager.getAdapter().getCount() == 8);
        ViewGroup dots = waitShown(R.id.pageindicator_container);
        // There is one indicator dot per slide.
        assertEquals(8, dots.getChildCount());
        assertNull(shown(R.id.mainpage_search));

        // Seven taps move from slide 0 to slide 7, and the position is checked after each tap.
        for (int i = 1; i < 8; i++) {
            click(R.id.button_next);
            assertEquals(i, pager.getCurrentItem());
        }
        // On the last slide the next button is hidden, and back leaves the help for the main page.
        assertNull(shown(R.id.button_next));
        click(R.id.button_back);
        waitShown(R.id.mainpage_search);
        assertNull(shown(R.id.pager));
        waitLoaded();

        controller.pause().stop().destroy();
        // Launching again after the activity is destroyed goes straight to the main page, so the
        // help is remembered as already seen.
        launch();
        waitShown(R.id.mainpage_search);
        assertNull(shown(R.id.pager));
    }

    @Test
    public void eventBrandAndTopProductOpenTheirPagesAndBackReturns() {
        start();
        clickText("Скидка 20% на конструкторы");
        waitShown(R.id.pageevent_webview);
        activity.onBackPressed();
        idle();
        waitShown(R.id.mainpage_search);

        GridView brands = waitShown(R.id.brandindex_grid);
        // The test waits for four laid-out cells because click needs an actual child view; an
        // adapter count alone is not enough.
        waitFor("brand cells", () -> brands.getChildCount() == 4);
        click(brands.getChildAt(0));
        TextView title = waitShown(R.id.products_title);
        waitText("Конструктор «Космос»");
        assertTrue(title.getText().toString().contains("Кубик"));
        activity.onBackPressed();
        idle();
        waitShown(R.id.mainpage_search);

        clickText("Коляска прогулочная");
        TextView product = waitShown(R.id.pageproduct_title);
        waitFor("product title", () -> product.getText().toString().equals("Коляска прогулочная"));
        activity.onBackPressed();
        idle();
        waitShown(R.id.mainpage_search);
    }

    @Test
    public void searchOpensTheProductsFoundForTheText() {
        start();
        EditText search = waitShown(R.id.mainpage_search);
        search.setText("кук");
        // The IME search action starts the search, not the text change.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        idle();
        waitText("Кукла «Маша»");
        waitText("Кукольный домик");
        // Only products whose names contain the typed text are listed.
        assertNull(withText("Машинка"));
    }

    @Test
    public void bannerOpensTheSectionOfItsPosition() {
        start();
        // Banner 0 opens a section, and banner 2 opens a section whose list contains the book
        // checked below.
        click(banner(0));
        waitText("Конструкторы");
        activity.onBackPressed();
        idle();
        waitShown(R.id.mainpage_search);

        click(banner(2));
        waitText("Книга «Сказки на ночь»");
    }

    /** The page of the banner slider at this position, scrolled to. */
    private View banner(int position) {
        ViewPager banners = pager(R.id.adbannerslider_pager);
        waitFor("banners", () -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);
        // Passing false jumps without animation, so the scroll position is final after idle.
        banners.setCurrentItem(position, false);
        idle();
        for (int i = 0; i < banners.getChildCount(); i++) {
            // ViewPager child order need not follow page positions. The visible page is the child
            // whose left edge equals the pager's scroll offset.
            if (banners.getChildAt(i).getLeft() == banners.getScrollX())
                return banners.getChildAt(i);
        }
        throw new AssertionError("no banner at " + position);
    }

    @Test
    public void tabShowsItsRootBackShowsMainPageAndBackOnMainPageAsksToExit() {
        start();
        tab(0);
        waitShown(R.id.catalog_gridview);
        assertNull(shown(R.id.mainpage_search));
        activity.onBackPressed();
        idle();
        waitShown(R.id.mainpage_search);

        activity.onBackPressed();
        idle();
        // Back on the main page asks for confirmation instead of closing.
        assertEquals(string(R.string.alert_exit_message), waitAlert());
        // Button 0 confirms the exit, which finishes the activity.
        alertButton(0);
        assertTrue(activity.isFinishing());
    }
}
