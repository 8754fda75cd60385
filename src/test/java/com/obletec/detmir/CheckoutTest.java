/*
 * Robolectric tests of the shop's buying flow: the cart, the login offer before ordering, the
 * preorder form, placing an order and the signed-in order history. Each test puts at least one
 * product in the cart through buy, which searches from the main page and accepts the alert's first
 * button to land in the cart. backToMainPage and row help the tests move between pages and find
 * cart rows. Sums and messages are compared as exact strings, including the double space before
 * the currency in the cart sum.
 */
package com.obletec.detmir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckoutTest extends ShopTestCase {

    /** Finds a product with the main page's search, opens it, buys it and opens the cart. */
    private void buy(String search, String title) {
        // The search results open from the main page, and there the product is tapped by its
        // title.
        EditText field = waitShown(R.id.mainpage_search);
        field.setText(search);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        clickText(title);
        TextView name = waitShown(R.id.pageproduct_title);
        waitFor("product " + title, () -> name.getText().toString().equals(title));
        click(R.id.pageproduct_buy);
        assertEquals(string(R.string.alert_cart_insertok), waitAlert());
        // The first button of the insert alert goes straight to the cart.
        alertButton(0);
        waitShown(R.id.pagefragment_cartedit);
    }

    /** Leaves the cart and the product pages for the main page. */
    private void backToMainPage() {
        // Presses back and lets the app settle, repeating until the search field shows again.
        while (shown(R.id.mainpage_search) == null) {
            activity.onBackPressed();
            idle();
        }
    }

    /** The cart row showing this title. */
    private View row(String title) {
        // Climbs from the title text to its enclosing blocksection view, the cart row holding the
        // count spinner, check and stock label.
        View v = waitText(title);
        while (v.getId() != R.id.blocksection)
            v = (View) v.getParent();
        return v;
    }

    private String sum() {
        return ((TextView) waitShown(R.id.block_sum)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) waitShown(id)).setText(text);
    }

    /** Opens the preorder from the cart, unsigned ("not now"). */
    private void preorderNotNow() {
        // While unsigned, the order button first asks about login.
        click(R.id.block_buttonorder);
        assertEquals(string(R.string.alert_cartpreorder_login), waitAlert());
        // The message shows all its lines at a readable width.
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.alert_text);
        waitFor("the alert laid out", () -> text.getLayout() != null && text.getWidth() > 0);
        // The alert text must be at least 200 dp wide and tall enough for its whole layout plus
        // padding, so no line is cut off.
        assertTrue(text.getWidth() >= 200 * activity.getResources().getDisplayMetrics().density);
        assertTrue(text.getHeight() >= text.getLayout().getHeight() + text.getTotalPaddingTop() + text.getTotalPaddingBottom());
        // The second button goes straight on to the preorder form without login.
        alertButton(1);
        waitShown(R.id.preorder_firstname);
    }

    private void fillRequired() {
        // These are the fields the preorder requires before it will go on.
        type(R.id.preorder_firstname, "Пётр");
        type(R.id.preorder_lastname, "Петров");
        type(R.id.preorder_phone, "+7 900 111-22-33");
        type(R.id.preorder_street, "ул. Ленина");
        type(R.id.preorder_house, "1");
    }

    @Test
    public void cartListsRowsCountChangesSumEditRemovesAndEmptyCartSaysSo() {
        start();
        tab(0);
        // With an empty cart, the cart button shows a not-found alert instead of the cart.
        click(R.id.pagefragment_cartbutton);
        assertEquals(string(R.string.alert_cart_notfound), waitAlert());
        alertButton(0);
        activity.onBackPressed();
        idle();

        buy("Городок", "Конструктор «Городок»");
        backToMainPage();
        buy("Космос", "Конструктор «Космос»");
        row("Конструктор «Городок»");
        assertNotNull(withText("3990 руб."));
        // The sum is 2590 + 3990 = 6580, and its text has two spaces before the currency.
        assertEquals("6580  руб.", sum());
        // The app goes to the background and comes back to the open cart.
        controller.pause().stop();
        controller.start().resume();
        idle();

        Spinner count = row("Конструктор «Городок»").findViewById(R.id.block_count);
        // Spinner position 1 means a count of two, giving 2 × 2590 + 3990 = 9170.
        count.setSelection(1);
        waitFor("sum for two", () -> sum().equals("9170  руб."));

        // Edit mode shows the row checks. Deleting Космос leaves 2 × 2590 = 5180.
        click(R.id.pagefragment_cartedit);
        click(row("Конструктор «Космос»").findViewById(R.id.block_check));
        click(R.id.block_buttondelete);
        waitFor("row removed", () -> withText("Конструктор «Космос»") == null);
        assertEquals("5180  руб.", sum());

        click(R.id.pagefragment_cartedit);
        click(row("Конструктор «Городок»").findViewById(R.id.block_check));
        click(R.id.block_buttondelete);
        // Removing the last row shows the not-found block, hides the order button and brings the
        // stored cart count to zero.
        waitShown(R.id.block_notfound);
        assertNull(shown(R.id.block_buttonorder));
        assertEquals(0, App.getCartCount());
    }

    @Test
    public void profileHeaderOpensTheCartAndARowOpensItsProduct() {
        start();
        buy("Машинка", "Машинка «Гонщик»");
        backToMainPage();
        // The profile tab shows one item in the cart. Its order button opens the cart, and tapping
        // a row's parent opens that product.
        tab(4);
        assertEquals("1", ((TextView) waitShown(R.id.cart_count)).getText().toString());
        click(R.id.block_buttonorder);
        click((View) row("Машинка «Гонщик»").getParent());
        TextView name = waitShown(R.id.pageproduct_title);
        waitFor("product", () -> name.getText().toString().equals("Машинка «Гонщик»"));
        // Back returns to the cart with the row still there.
        activity.onBackPressed();
        idle();
        row("Машинка «Гонщик»");
    }

    @Test
    public void orderUnsignedOffersLoginThenThePreorderFilledFromTheProfile() {
        start();
        buy("Сказки", "Книга «Сказки на ночь»");
        click(R.id.block_buttonorder);
        assertEquals(string(R.string.alert_cartpreorder_login), waitAlert());
        // The first button leads to login, and signing in opens the preorder filled from the
        // profile.
        alertButton(0);
        type(R.id.login_login, "anna");
        type(R.id.login_password, "secret");
        click(R.id.login_buttonlogin);
        EditText firstName = waitShown(R.id.preorder_firstname);
        waitFor("profile", () -> firstName.getText().toString().equals("Анна"));
        assertEquals("ул. Тверская", ((EditText) shown(R.id.preorder_street)).getText().toString());
        assertEquals("anna@mail.example", ((EditText) shown(R.id.preorder_email)).getText().toString());
        // The login page popped itself before going on, so back returns to the cart.
        assertNull(shown(R.id.login_login));
        activity.onBackPressed();
        idle();
        waitShown(R.id.pagefragment_cartedit);

        // Signed in, the preorder opens at once.
        backToMainPage();
        tab(0);
        click(R.id.pagefragment_cartbutton);
        click(R.id.block_buttonorder);
        // Once signed in, no login alert shows.
        assertNull(alertText());
        waitShown(R.id.preorder_firstname);
    }

    @Test
    public void preorderChecksRequiredFieldsAndShowsTheServersErrorAndTheStockAlert() {
        start();
        buy("домик", "Кукольный домик");
        preorderNotNow();
        // Ordering with the required fields empty gives the inputs-error alert.
        click(R.id.block_buttonorder);
        assertEquals(string(R.string.alert_preorder_inputserror), waitAlert());
        alertButton(0);

        fillRequired();
        type(R.id.preorder_promocode, "NOSUCHCODE");
        click(R.id.block_buttonorder);
        // The rejection reason is appended, after a period, to the general preorder error.
        assertEquals(string(R.string.alert_preorder_error) + ". Промокод не найден", waitAlert());
        alertButton(0);

        // Two dolls' houses where the stand-in has one.
        activity.onBackPressed();
        idle();
        Spinner count = row("Кукольный домик").findViewById(R.id.block_count);
        // Position 1 makes the count two, so the cart sum becomes 2 × 5490 = 10980.
        count.setSelection(1);
        waitFor("count", () -> App.getCartSum() == 2 * 5490);
        // Still unsigned, so the login alert comes back and its second button goes on to the
        // preorder. The promocode is cleared there so that only the stock check can fail.
        click(R.id.block_buttonorder);
        alertButton(1);
        type(R.id.preorder_promocode, "");
        click(R.id.block_buttonorder);
        // Ordering more than is in stock gives the remains-error alert.
        assertEquals(string(R.string.alert_preorder_remainserror), waitAlert());

        // Back in the cart, the row shows the stock from the reply; a cart opened afresh does not.
        alertButton(0);
        activity.onBackPressed();
        idle();
        // The stock label shows the count from the order reply, while a cart reopened with the
        // cart button shows the label empty.
        assertEquals("Доступно: 1 шт.", remains("Кукольный домик"));
        activity.onBackPressed();
        idle();
        click(R.id.pagefragment_cartbutton);
        assertEquals("", remains("Кукольный домик"));
    }

    private String remains(String title) {
        return ((TextView) row(title).findViewById(R.id.block_remains)).getText().toString();
    }

    @Test
    public void cityPickerKeepsTypedFieldsAndMetroAndRingRoadFollowTheCity() {
        start();
        buy("Платье", "Платье для девочки");
        preorderNotNow();
        EditText city = waitShown(R.id.preorder_cityname);
        // Москва is the default city, and with it the metro field shows.
        waitFor("default city", () -> city.getText().toString().equals("Москва"));
        assertNotNull(shown(R.id.preorder_metro));
        fillRequired();

        // Picking a city returns to the form with the typed fields kept.
        click(R.id.preorder_cityname);
        clickText("Казань");
        EditText firstName = waitShown(R.id.preorder_firstname);
        assertEquals("Пётр", firstName.getText().toString());
        assertEquals("ул. Ленина", ((EditText) shown(R.id.preorder_street)).getText().toString());
        EditText picked = waitShown(R.id.preorder_cityname);
        // For Казань neither the metro field nor the kad field shows; for Санкт-Петербург both do.
        waitFor("metro hidden", () -> picked.getText().toString().equals("Казань") && shown(R.id.preorder_metro) == null);
        assertNull(shown(R.id.preorder_kad));

        click(R.id.preorder_cityname);
        clickText("Санкт-Петербург");
        waitFor("metro shown", () -> shown(R.id.preorder_metro) != null && shown(R.id.preorder_kad) != null);
    }

    @Test
    public void orderShowsCostsAndSlotsPlacesTheOrderAndItsTabButtonsLeaveTheFlow() {
        start();
        buy("Куртка", "Куртка для мальчика");
        preorderNotNow();
        fillRequired();
        // With the required fields filled, the order button leads on to the order page.
        click(R.id.block_buttonorder);

        TextView total = waitShown(R.id.order_totalcost);
        assertEquals("3490 руб.", total.getText().toString());
        // A first preorder keeps its defaults: a courier inside the ring road.
        assertEquals("300 руб.", ((TextView) shown(R.id.order_deliverycost)).getText().toString());
        // Three delivery dates and two time slots are offered.
        assertEquals(3, ((Spinner) shown(R.id.order_deliverydate)).getAdapter().getCount());
        assertEquals(2, ((Spinner) shown(R.id.order_deliverytime)).getAdapter().getCount());
        type(R.id.order_info, "Позвонить за час");
        // Placing the order shows its number and empties the cart.
        click(R.id.block_buttonorder);

        TextView info = waitShown(R.id.orderfinal_info);
        Matcher m = Pattern.compile("Номер вашего заказа - (\\d+)").matcher(info.getText());
        // matches requires the whole text to be that sentence ending in digits.
        assertTrue(info.getText().toString(), m.matches());
        assertEquals(0, App.getCartCount());

        // The tab bar leaves the final page for the news tab.
        click(R.id.tabbar_3);
        waitShown(R.id.selector_news);
        assertNull(shown(R.id.orderfinal_info));
    }

    @Test
    public void placedOrderIsInTheSignedInUsersHistory() {
        start();
        tab(4);
        // Signs in from the profile's person entry, and the user menu appears afterwards.
        click(R.id.pageprofile_person);
        type(R.id.login_login, "anna");
        type(R.id.login_password, "secret");
        click(R.id.login_buttonlogin);
        waitShown(R.id.usermenu_item0);
        backToMainPage();

        buy("Коляска", "Коляска прогулочная");
        click(R.id.block_buttonorder);
        EditText firstName = waitShown(R.id.preorder_firstname);
        waitFor("profile", () -> firstName.getText().toString().equals("Анна"));
        // The same button is tapped three times to go from the preorder to the order page, then to
        // the final page.
        click(R.id.block_buttonorder);
        waitShown(R.id.order_totalcost);
        click(R.id.block_buttonorder);
        TextView info = waitShown(R.id.orderfinal_info);
        // The order number is taken as every digit in the final text.
        String number = info.getText().toString().replaceAll("\\D", "");

        // Back leaves the whole order flow, so the order page cannot send the order again.
        activity.onBackPressed();
        idle();
        assertNull(shown(R.id.orderfinal_info));
        assertNull(shown(R.id.order_totalcost));
        assertEquals(0, App.getCartCount());
        tab(4);
        click(R.id.pageprofile_person);
        // The third user menu item opens the order list, which must show the new number in its
        // only row.
        click(R.id.usermenu_item2);
        ListView orders = waitShown(R.id.products_listview);
        waitText("№" + number);
        assertEquals(1, orders.getChildCount());
    }
}
