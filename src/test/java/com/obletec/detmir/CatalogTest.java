/*
 * Robolectric tests that drive the shop app's catalogue through its screens: the root grid,
 * subsections, the special sections, search, the products filter, and the product page with its
 * image, share and buy buttons. Each test begins with start, either directly or through openFilter
 * or openProduct. Views are waited on through helpers inherited from ShopTestCase. Lists are read
 * through their adapters by titles, so expectations name every item in order. The filter tests
 * share openFilter, apply and drag, which turns range values into touch coordinates.
 */
package com.obletec.detmir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import com.belvifen.detmir.App;
import com.belvifen.detmir.R;
import com.obletec.detmir.data.CartProduct;
import com.obletec.detmir.views.RangeSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CatalogTest extends ShopTestCase {

    /** The titles of the items the list or grid with this id shows, in order. */
    private List<String> titles(int id) {
        // Each row is built by adapter.getView with no recycled view, so every item counts,
        // including rows scrolled off screen. A missing adapter yields an empty list.
        AbsListView list = waitShown(id);
        List<String> titles = new ArrayList<String>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // A row whose views hold no TextView adds null here.
            titles.add(firstText(row));
        }
        return titles;
    }

    /**
     * Depth-first search in child order that returns the first TextView's text, or null when the
     * tree holds none. The view itself is checked before its children.
     */
    private static String firstText(View v) {
        if (v instanceof TextView)
            return ((TextView) v).getText().toString();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String text = firstText(((ViewGroup) v).getChildAt(i));
            if (text != null)
                return text;
        }
        return null;
    }

    /** Waits until the list with this id shows these titles. */
    private void waitTitles(int id, String... expected) {
        // The whole ordered list must match, so a missing, extra or reordered item keeps the wait
        // going. The wait's description is the expected titles printed as one string.
        waitFor(Arrays.toString(expected), () -> titles(id).equals(Arrays.asList(expected)));
    }

    /** Scrolls the list to the row with this text and taps it. */
    private void tapRow(int id, String text) {
        AbsListView list = waitShown(id);
        waitFor("row " + text, () -> titles(id).contains(text));
        // The position comes from the adapter order that titles reads, so selecting it scrolls
        // that row into the list before clickText looks it up by its text.
        list.setSelection(titles(id).indexOf(text));
        idle();
        clickText(text);
    }

    private String productsTitle() {
        TextView title = waitShown(R.id.products_title);
        return title.getText().toString();
    }

    @Test
    public void catalogueShowsRootSectionsOpensSubsectionsAndLeafProducts() {
        start();
        tab(0);
        waitTitles(R.id.catalog_gridview, "Игрушки", "Одежда", "Книги", "Коляски", "Распродажа", "Новинки", "Бренды", "Коллекции");
        ViewGroup grid = waitShown(R.id.catalog_gridview);
        ImageView image = grid.getChildAt(0).findViewById(R.id.blocksection_image);
        // Polled rather than asserted, since the image may arrive after the grid is shown.
        waitFor("section image", () -> loaded(image));

        // Tapping a root section opens its subsections, with the section name shown above them.
        clickText("Игрушки");
        TextView parent = waitShown(R.id.catalog_parenttitle);
        assertEquals("Игрушки", parent.getText().toString());
        waitTitles(R.id.catalog_listview, "Конструкторы", "Куклы", "Машинки");

        // A leaf subsection opens its products page directly, titled with the subsection name;
        // 1290 руб. is one price from that list.
        clickText("Куклы");
        waitTitles(R.id.products_listview, "Кукла «Маша»", "Кукольный домик");
        assertEquals("Куклы", productsTitle());
        waitText("1290 руб.");
    }

    @Test
    public void specialSectionsOpenSaleNewBrandsAndCollections() {
        start();
        tab(0);
        // tapRow scrolls the grid to each of these later cells before tapping it.
        tapRow(R.id.catalog_gridview, "Распродажа");
        waitTitles(R.id.products_listview, "Конструктор «Космос»", "Кукольный домик", "Платье для девочки");
        // Sale and new products take their page title from string resources, not from the tapped
        // item's text.
        assertEquals(string(R.string.products_issale), productsTitle());
        // Back returns to the root grid before the next section is tried.
        activity.onBackPressed();
        idle();

        tapRow(R.id.catalog_gridview, "Новинки");
        waitTitles(R.id.products_listview, "Конструктор «Городок»", "Кукла «Маша»", "Куртка для мальчика", "Коляска прогулочная");
        assertEquals(string(R.string.products_isnew), productsTitle());
        activity.onBackPressed();
        idle();

        tapRow(R.id.catalog_gridview, "Бренды");
        // Brands and collections open their own list first, and picking an entry opens the
        // products with that entry's name as title.
        waitTitles(R.id.brands_listview, "Кубик", "Мишка", "Ромашка");
        clickText("Мишка");
        waitTitles(R.id.products_listview, "Куртка для мальчика", "Платье для девочки", "Коляска прогулочная");
        assertEquals("Мишка", productsTitle());
        // Two backs are needed, one for the products page and one for the brands list, to reach
        // the grid.
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        idle();

        tapRow(R.id.catalog_gridview, "Коллекции");
        waitTitles(R.id.collections_listview, "Весенняя прогулка", "Снова в школу");
        clickText("Снова в школу");
        waitTitles(R.id.products_listview, "Конструктор «Космос»", "Книга «Сказки на ночь»");
        assertEquals("Снова в школу", productsTitle());
    }

    @Test
    public void searchWithNothingFoundShowsTheEmptyMessage() {
        start();
        EditText search = waitShown(R.id.mainpage_search);
        // This query matches nothing. The page still opens, titled with the query, and shows the
        // empty message with no rows.
        search.setText("самолёт");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        waitShown(R.id.emptymessage);
        assertEquals("самолёт", productsTitle());
        assertEquals(string(R.string.products_empty), ((TextView) shown(R.id.emptymessage)).getText().toString());
        assertEquals(0, titles(R.id.products_listview).size());
    }

    /** Opens the products of a catalogue root item, then the filter page. */
    private void openFilter(String section) {
        start();
        tab(0);
        tapRow(R.id.catalog_gridview, section);
        // The filter button is tapped only after rows arrive, so the filter opens over a loaded
        // list.
        waitShown(R.id.products_listview);
        waitFor("products", () -> titles(R.id.products_listview).size() > 0);
        click(R.id.pagefragment_filterbutton);
        waitShown(R.id.filter_buttonset);
    }

    /** Taps the header of the filter section with this title, opening it. */
    private void openSection(int title) {
        clickText(string(title));
    }

    /** Applies the filter and waits until the rebuilt products page shows its list again. */
    private void apply() {
        click(R.id.filter_buttonset);
        // Two waits: first until the filter page is gone and the products list is back, then until
        // the list has rows or shows the empty message, because an empty result never gets rows.
        waitFor("products page", () -> shown(R.id.filter_buttonset) == null && shown(R.id.products_listview) != null);
        waitFor("filtered list", () -> titles(R.id.products_listview).size() > 0 || shown(R.id.emptymessage) != null);
    }

    @Test
    public void filterBySexShowsOnlyMatchingProductsAndSticks() {
        openFilter("Новинки");
        openSection(R.string.filter_title_sex);
        // Among new products, only these two remain once the boy option is chosen.
        click(R.id.filter_sex_boy);
        apply();
        waitTitles(R.id.products_listview, "Кукла «Маша»", "Коляска прогулочная");

        // Opening a product and coming back must keep the filtered list rather than show the
        // unfiltered section.
        clickText("Кукла «Маша»");
        waitShown(R.id.pageproduct_title);
        activity.onBackPressed();
        idle();
        waitShown(R.id.products_listview);
        waitFor("list", () -> titles(R.id.products_listview).size() > 0);
        assertEquals(Arrays.asList("Кукла «Маша»", "Коляска прогулочная"), titles(R.id.products_listview));
    }

    /** The range bar of the filter section whose header has this title. */
    @SuppressWarnings("unchecked")
    private RangeSeekBar<Integer> bar(int title) {
        // From the title text, climbs parents up to the view with id header, then searches that
        // header's parent for the seeker container.
        View header = withText(string(title));
        while (header.getId() != R.id.header)
            header = (View) header.getParent();
        ViewGroup seeker = ((View) header.getParent()).findViewById(R.id.seeker);
        // drag computes positions from the bar's width, so the bar (the seeker's first child) must
        // be laid out first.
        waitFor("bar laid out", () -> seeker.getChildAt(0).getWidth() > 0);
        return (RangeSeekBar<Integer>) seeker.getChildAt(0);
    }

    /** Drags a thumb of the bar from one value to another; min..max is the bar's range. */
    private void drag(RangeSeekBar<Integer> bar, int min, int max, int from, int to) {
        // Thumb centres are taken to be inset by 12 dp at each end, converted here to pixels.
        float r = 12 * activity.getResources().getDisplayMetrics().density;
        // Each value maps linearly onto the width minus both insets. Example at width 600 px and
        // density 2: r = 24 and the span is 552. Price 3490 in the range 1290..8990 gives 24 +
        // 2200/7700 × 552 ≈ 181.7, while 8990 gives 24 + 552 = 576.
        float fromX = r + (from - min) / (float) (max - min) * (bar.getWidth() - 2 * r);
        float toX = r + (to - min) / (float) (max - min) * (bar.getWidth() - 2 * r);
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Sends down at the start value, one move halfway, and up at the target, 10 ms apart at
        // the bar's vertical centre. The idle that follows lets the app handle the drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    @Test
    public void priceAndAgeRangesKeepProductsInsideAndStayWhenTheFilterOpensAgain() {
        // New products: 1290..8990 roubles, ages 6..96 months.
        openFilter("Новинки");
        openSection(R.string.filter_title_price);
        waitText("от 1290 руб.");
        // The upper thumb moves from the top price 8990 down to 3490, leaving the lower bound at
        // 1290.
        drag(bar(R.string.filter_title_price), 1290, 8990, 8990, 3490);
        waitText("до 3490 руб.");
        apply();
        waitTitles(R.id.products_listview, "Конструктор «Городок»", "Кукла «Маша»", "Куртка для мальчика");

        // Reopening the filter must show the kept upper price.
        click(R.id.pagefragment_filterbutton);
        waitText("до 3490 руб.");
        openSection(R.string.filter_title_age);
        // 96 months shows as 8 years. Dragging the upper age thumb to 24 months shows 2 years,
        // with the lower bound staying at 6 months.
        waitText("до 8 лет");
        drag(bar(R.string.filter_title_age), 6, 96, 96, 24);
        waitText("до 2 лет");
        waitText("от 6 месяцев");
        apply();
        // Kept: ages overlapping 6..24 months at a price up to 3490.
        waitTitles(R.id.products_listview, "Кукла «Маша»");
    }

    @Test
    public void brandChoiceNarrowsTheListAndNothingLeftShowsTheEmptyMessage() {
        openFilter("Новинки");
        openSection(R.string.filter_title_brand);
        clickText("Мишка");
        apply();
        // Only two new products carry this brand, and the list is not empty.
        waitTitles(R.id.products_listview, "Конструктор «Городок»", "Кукла «Маша»");
        assertNull(shown(R.id.emptymessage));

        click(R.id.pagefragment_filterbutton);
        View mishka = waitText("Мишка");
        // After the filter is reopened, the check view of the Мишка row is expected to be hidden.
        assertEquals(View.GONE, ((View) mishka.getParent()).findViewById(R.id.check).getVisibility());
        // Ромашка combined with the boy option matches nothing, so only the empty message appears.
        clickText("Ромашка");
        openSection(R.string.filter_title_sex);
        click(R.id.filter_sex_boy);
        apply();
        waitShown(R.id.emptymessage);
        assertEquals(0, titles(R.id.products_listview).size());
    }

    @Test
    public void theFilterKeepsAProductWhoseBrandIsNotInTheBrandList() {
        openFilter("Книги");
        // Applying with nothing changed must keep both books, including the one whose brand is not
        // offered in the brand list.
        apply();
        waitTitles(R.id.products_listview, "Книга «Сказки на ночь»", "Раскраска «Лето»");
    }

    /** Opens the page of this product of the section Игрушки / subsection. */
    private void openProduct(String subsection, String product) {
        start();
        tab(0);
        clickText("Игрушки");
        clickText(subsection);
        clickText(product);
        // Waits on the title's text, not only on the view, so the page's data is filled in before
        // the test goes on.
        waitFor("product page", () -> text(R.id.pageproduct_title).equals(product));
    }

    private String text(int id) {
        TextView v = waitShown(id);
        return v.getText().toString();
    }

    /** True when the image view shows the stand-in's 64-pixel placeholder image. */
    private static boolean loaded(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64;
    }

    @Test
    public void productPageShowsItsDataCommentsAndOpensRecommendedProducts() {
        openProduct("Конструкторы", "Конструктор «Городок»");
        // Price, bonus points and presence are read from the page. The description is compared
        // after trim.
        assertEquals("2590 руб.", text(R.id.pageproduct_price));
        assertEquals("+26 баллов", text(R.id.pageproduct_yoyo));
        assertEquals(string(R.string.presence_yes), text(R.id.pageproduct_presence));
        waitFor("description", () -> text(R.id.pageproduct_description).trim().equals("Набор из 420 деталей: дома, деревья и машины."));
        ImageView image = waitShown(R.id.pageproduct_image);
        waitFor("image", () -> loaded(image));
        // Before the comments tab is chosen, the comments list is not shown.
        assertNull(shown(R.id.productcomments_list));

        // The comments tab hides the description and lists the four comments, with no not-found
        // note.
        click(R.id.pageproduct_selector_comments);
        assertNull(shown(R.id.pageproduct_description));
        waitText("Ольга");
        assertNotNull(withText("Сын в восторге"));
        assertNotNull(withText("Много деталей"));
        assertNotNull(withText("Коробка мятая"));
        assertNotNull(withText("Хороший набор"));
        assertNull(shown(R.id.productcomments_notfound));

        // Recommended products show on the page. Opening one replaces the page, and that product's
        // comments tab shows the not-found text.
        waitText("Машинка «Гонщик»");
        clickText("Конструктор «Космос»");
        waitFor("recommended page", () -> text(R.id.pageproduct_title).equals("Конструктор «Космос»"));
        waitFor("its price", () -> text(R.id.pageproduct_price).equals("3990 руб."));
        click(R.id.pageproduct_selector_comments);
        assertEquals(string(R.string.comments_notfound), text(R.id.productcomments_notfound));

        // Back returns to the first product's page.
        activity.onBackPressed();
        idle();
        waitFor("back", () -> text(R.id.pageproduct_title).equals("Конструктор «Городок»"));
    }

    @Test
    public void tapOnTheProductImageOpensTheFullImageAndATapClosesIt() {
        openProduct("Конструкторы", "Конструктор «Городок»");
        click(R.id.pageproduct_image);
        // Robolectric records started activities without launching them, so the intent is read
        // here and ImageActivity is built from it by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("IMAGEPATH");
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/images/p101-big.png"));

        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        ImageView view = image.findViewById(R.id.imageview);
        // Waits until the image is loaded and the pwl view is gone. A tap on the image then
        // finishes the activity.
        waitFor("full image", () -> loaded(view) && image.findViewById(R.id.pwl).getVisibility() == View.GONE);
        view.performClick();
        assertTrue(image.isFinishing());

        // A product without a full image opens nothing.
        activity.onBackPressed();
        // Two backs leave the product page and the Конструкторы list for the subsection list,
        // where Куклы can be tapped.
        idle();
        activity.onBackPressed();
        idle();
        clickText("Куклы");
        clickText("Кукольный домик");
        waitFor("product page", () -> text(R.id.pageproduct_title).equals("Кукольный домик"));
        click(R.id.pageproduct_image);
        // No activity is started for a product without a full image.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareButtonsOpenTheWebPageWithTheShareUrl() {
        openProduct("Машинки", "Машинка «Гонщик»");
        // The product's page address, URL-encoded, which is appended to each share prefix.
        String item = "http%3A%2F%2Fwww.shop.example%2Fproduct%2Findex%2Fid%2F105%2F";
        int[] buttons = {R.id.pageproduct_social_vk, R.id.pageproduct_social_facebook, R.id.pageproduct_social_twitter,
                R.id.pageproduct_social_od, R.id.pageproduct_social_gp};
        String[] urls = {"http://vkontakte.ru/share.php?url=", "http://www.facebook.com/sharer.php?u=", "http://twitter.com/share?url=",
                "http://www.odnoklassniki.ru/dk?st.cmd=addShare&st.s=1&st._surl=", "https://plus.google.com/share?url="};
        Intent intent = null;
        // Each of the five buttons must start WebActivity with its own prefix plus the encoded
        // address. The last intent is kept to build the activity afterwards.
        for (int i = 0; i < 5; i++) {
            click(buttons[i]);
            intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(urls[i] + item, intent.getStringExtra("URL"));
        }
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.webview);
        // The web view is expected to load exactly the URL passed in the intent.
        assertEquals(urls[4] + item, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void buyPutsTheProductInTheCartOnceAndOkOpensTheCart() throws Exception {
        openProduct("Конструкторы", "Конструктор «Городок»");
        click(R.id.pageproduct_buy);
        assertEquals(string(R.string.alert_cart_insertok), waitAlert());
        // The cart table holds one row for product 101, with count 1 and price 2590.
        List<CartProduct> cart = App.getDB().getTableCartProduct().getAll();
        assertEquals(1, cart.size());
        assertEquals(101, cart.get(0).getId());
        assertEquals("Конструктор «Городок»", cart.get(0).getTitle());
        assertEquals(1, cart.get(0).getCount());
        assertEquals(2590, cart.get(0).getPrice());

        // The first button of the alert opens the cart.
        alertButton(0);
        waitShown(R.id.pagefragment_cartedit);
        waitText("Конструктор «Городок»");

        activity.onBackPressed();
        idle();
        waitFor("product page", () -> shown(R.id.pageproduct_buy) != null);
        // Buying the same product again still leaves one row with count 1, not a second row or a
        // count of two.
        click(R.id.pageproduct_buy);
        assertEquals(string(R.string.alert_cart_insertok), waitAlert());
        cart = App.getDB().getTableCartProduct().getAll();
        assertEquals(1, cart.size());
        assertEquals(1, cart.get(0).getCount());
    }
}
