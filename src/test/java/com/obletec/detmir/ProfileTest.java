/*
 * Exercises the profile tab (tab 4): the cart header, login, registration, the person menu, the
 * profile form, password changes, order history and the info menu. The helpers compose: profile
 * opens the tab, register goes from the login page through registration and ends on the new user's
 * profile form, buyStroller adds a product from the main page, and alertOk checks each alert's
 * text and dismisses it. Tests use a seeded account on the test server or a freshly registered one
 * whose login is made unique. loginWithoutTheServerShowsTheNetworkAlert stops the shared server
 * field and then replaces it, along with the API system property.
 */
package com.obletec.detmir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvifen.detmir.App;
import com.belvifen.detmir.R;
import com.obletec.detmir.api.APIRequestBase;
import com.obletec.detmir.api.APIRequestListener;
import com.obletec.detmir.api.APIRequestOrder;
import com.obletec.detmir.api.APIRequestPreorder;
import com.obletec.detmir.data.CartProduct;
import com.obletec.detmir.data.Order;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import shopserver.ShopServer;

public class ProfileTest extends ShopTestCase {

    /**
     * Counts registrations across every test in this JVM so that each generated login differs.
     */
    private static int _users;

    /** Starts the app and opens the profile tab. */
    private void profile() {
        start();
        tab(4);
        waitShown(R.id.pageprofile_person);
    }

    private void type(int id, String text) {
        EditText edit = waitShown(id);
        edit.setText(text);
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    /** Taps OK on the alert, which must show this text. */
    private void alertOk(String text) {
        assertEquals(text, waitAlert());
        alertButton(0);
    }

    /** On the login page: logs in with these credentials. */
    private void logIn(String login, String password) {
        type(R.id.login_login, login);
        type(R.id.login_password, password);
        click(R.id.login_buttonlogin);
    }

    /** From the profile: registers a new user through the login page; the form opens after it. */
    private String register() {
        // Combines the counter with nanoTime, for example "user1_123456789", so repeated runs
        // against the same server do not reuse a taken login.
        String login = "user" + (++_users) + "_" + System.nanoTime();
        click(R.id.pageprofile_person);
        click(R.id.login_buttonreg);
        type(R.id.reg_login, login);
        type(R.id.reg_password, "pw1");
        type(R.id.reg_password2, "pw1");
        type(R.id.reg_firstname, "Олег");
        type(R.id.reg_lastname, "Петров");
        click(R.id.reg_buttonreg);
        // A successful registration signs the user in and opens the profile form.
        alertOk(string(R.string.alert_reg_success));
        // The skip button marks the form as opened from registration rather than from the person
        // menu.
        waitShown(R.id.pagefragment_skipbutton);
        EditText firstName = waitShown(R.id.form_firstname);
        // The user reply arrives asynchronously, so the test waits until the form holds the
        // registered first name.
        waitFor("the new user", () -> firstName.getText().toString().equals("Олег"));
        return login;
    }

    /** From the main page: opens a top product and buys it; the cart opens after the alert. */
    private void buyStroller() {
        clickText("Коляска прогулочная");
        TextView title = waitShown(R.id.pageproduct_title);
        waitFor("product", () -> title.getText().toString().equals("Коляска прогулочная"));
        click(R.id.pageproduct_buy);
        // The cart edit page opens only after this alert is dismissed.
        alertOk(string(R.string.alert_cart_insertok));
        waitShown(R.id.pagefragment_cartedit);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** All shown views with this id, in layout order. */
    private List<View> all(int id) {
        List<View> found = new ArrayList<View>();
        collect(activity.getWindow().getDecorView(), id, found);
        return found;
    }

    /**
     * Walks depth first, parent before children, so matches come out in layout order.
     */
    private static void collect(View v, int id, List<View> found) {
        // An invisible view's whole subtree is skipped, so visible children of a hidden parent are
        // never collected.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v.getId() == id)
            found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Profile home

    @Test
    public void profileShowsTheCartHeaderAndOpensSettingsPersonAndInfo() {
        profile();
        click(R.id.pageprofile_cart);
        // With an empty cart the cart button shows a not-found alert, and no cart header exists.
        alertOk(string(R.string.alert_cart_notfound));
        assertNull(shown(R.id.cart_header));

        click(R.id.pageprofile_settings);
        waitShown(R.id.cities_listview);
        back();
        click(R.id.pageprofile_person);
        waitShown(R.id.login_login);
        back();
        click(R.id.pageprofile_info);
        waitShown(R.id.infomenu_item0);
        back();

        // Back to the main page to buy one product, then returning to the profile shows the header
        // in place of the cart button.
        back();
        buyStroller();
        back();
        tab(4);
        waitShown(R.id.cart_header);
        assertNull(shown(R.id.pageprofile_cart));
        assertEquals("1", text(shown(R.id.cart_count)));
        // The sum is that of the one stroller in the cart.
        assertEquals("8990 руб.", text(shown(R.id.cart_sum)));
        click(R.id.block_buttonorder);
        waitShown(R.id.pagefragment_cartedit);
    }

    // ---------------------------------------------------------------------------------------------
    // Log in

    @Test
    public void loginFromTheProfileOpensThePersonMenu() {
        profile();
        click(R.id.pageprofile_person);
        // These are the seeded account's credentials on the test server.
        logIn("anna", "secret");
        waitShown(R.id.usermenu_item0);
        assertTrue(App.isSigned());
        assertNull(shown(R.id.login_login));

        back();
        click(R.id.pageprofile_person);
        waitShown(R.id.usermenu_item0);
    }

    @Test
    public void loginAlertsForEmptyFieldsAndAWrongPassword() {
        profile();
        click(R.id.pageprofile_person);
        // An empty password or an empty login gives the same input alert. Only a complete pair
        // reaches the server, where a wrong password gives the login alert.
        logIn("anna", "");
        alertOk(string(R.string.alert_login_inputserror));
        logIn("", "secret");
        alertOk(string(R.string.alert_login_inputserror));
        logIn("anna", "wrong");
        alertOk(string(R.string.alert_login_error));
        assertFalse(App.isSigned());
        waitShown(R.id.login_login);
    }

    @Test
    public void loginWithoutTheServerShowsTheNetworkAlert() throws Exception {
        profile();
        click(R.id.pageprofile_person);
        // The server is stopped only after the login page is open, so only the login request
        // fails.
        server.stop();
        try {
            logIn("anna", "secret");
            alertOk(string(R.string.alert_login_networkerror));
            assertFalse(App.isSigned());
            waitShown(R.id.login_login);
        } finally {
            // The next tests' app reads the API setting when it starts.
            server = ShopServer.start();
            System.setProperty("com.belvifen.detmir.api", server.getApiUrl());
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Register

    @Test
    public void registerLogsInAndOpensTheProfileFormWithSkip() {
        profile();
        register();
        assertTrue(App.isSigned());
        // After registration the form offers skip but no back button.
        assertNull(shown(R.id.pagefragment_backbutton));
        click(R.id.pagefragment_skipbutton);
        waitShown(R.id.pageprofile_person);
        assertNull(shown(R.id.login_login));
        click(R.id.pageprofile_person);
        // Skipping still leaves the user signed in, so the person button opens the menu rather
        // than the login page.
        waitShown(R.id.usermenu_item0);
    }

    @Test
    public void registerAlertsForEmptyFieldsDifferentPasswordsAndATakenLogin() {
        profile();
        click(R.id.pageprofile_person);
        click(R.id.login_buttonreg);
        type(R.id.reg_login, "anna");
        type(R.id.reg_password, "pw1");
        type(R.id.reg_password2, "pw1");
        type(R.id.reg_firstname, "Анна");
        click(R.id.reg_buttonreg);
        // The last name is still empty, so the input alert appears before any server call.
        alertOk(string(R.string.alert_reg_inputserror));

        type(R.id.reg_lastname, "Иванова");
        type(R.id.reg_password2, "pw2");
        click(R.id.reg_buttonreg);
        // Passwords that differ are rejected before the server is asked.
        alertOk(string(R.string.alert_password_notsame));

        type(R.id.reg_password2, "pw1");
        click(R.id.reg_buttonreg);
        // The server's reason is appended to the local message after ". ".
        alertOk(string(R.string.alert_reg_error) + ". Такой логин уже занят");
        assertFalse(App.isSigned());

        // The same page's alert shows the text set last, not the server's earlier message.
        type(R.id.reg_login, "anna2_" + System.nanoTime());
        click(R.id.reg_buttonreg);
        alertOk(string(R.string.alert_reg_success));
        assertTrue(App.isSigned());
    }

    // ---------------------------------------------------------------------------------------------
    // Person menu

    @Test
    public void personMenuOpensFormHistoryAndPasswordAndLogsOutAfterTheConfirm() {
        profile();
        click(R.id.pageprofile_person);
        logIn("anna", "secret");
        openForm("Анна");
        back();
        click(R.id.usermenu_item2);
        waitShown(R.id.products_listview);
        back();
        click(R.id.usermenu_item3);
        waitShown(R.id.password_oldpassword);
        back();

        click(R.id.usermenu_item0);
        assertEquals(string(R.string.alert_personmenu_exitconfirm), waitAlert());
        // Button 1 cancels the logout, so the user stays signed in on the menu.
        alertButton(1);
        assertTrue(App.isSigned());
        waitShown(R.id.usermenu_item0);

        click(R.id.usermenu_item0);
        // Button 0 confirms; the app signs out and returns to the profile, where the person button
        // leads to login again.
        alertOk(string(R.string.alert_personmenu_exitconfirm));
        assertFalse(App.isSigned());
        waitShown(R.id.pageprofile_person);
        click(R.id.pageprofile_person);
        waitShown(R.id.login_login);
    }

    // ---------------------------------------------------------------------------------------------
    // Profile form

    /** From the person menu: opens the form and waits until the user is in it. */
    private void openForm(String firstName) {
        click(R.id.usermenu_item1);
        EditText first = waitShown(R.id.form_firstname);
        waitFor("the user in the form", () -> first.getText().toString().equals(firstName));
        Spinner city = waitShown(R.id.form_city);
        // The test waits for more than one city entry, so later selections have real cities to
        // pick from.
        waitFor("the cities", () -> city.getAdapter() != null && city.getAdapter().getCount() > 1);
    }

    @Test
    public void profileFormIsFilledFromTheUser() {
        profile();
        click(R.id.pageprofile_person);
        logIn("anna", "secret");
        openForm("Анна");
        assertEquals("Иванова", text(shown(R.id.form_lastname)));
        // The seeded user's sex and status are both at spinner position 2.
        assertEquals(2, ((Spinner) shown(R.id.form_sex)).getSelectedItemPosition());
        assertEquals("1990-02-15", text(shown(R.id.form_birthday)));
        assertEquals(2, ((Spinner) shown(R.id.form_status)).getSelectedItemPosition());
        waitFor("the cities selected", () -> "Москва".equals(((Spinner) shown(R.id.form_city)).getSelectedItem()));
        assertEquals("Москва", ((Spinner) shown(R.id.form_delivery_city)).getSelectedItem());
        assertEquals("ул. Тверская", text(shown(R.id.form_delivery_street)));
        assertEquals("anna@mail.example", text(shown(R.id.form_delivery_email)));
        waitFor("the child", () -> all(R.id.child_name).size() == 1);
        assertEquals("Миша", text(all(R.id.child_name).get(0)));
        // Opened from the menu, the form has a back button and no skip button.
        assertNull(shown(R.id.pagefragment_skipbutton));
        assertNotNull(shown(R.id.pagefragment_backbutton));
    }

    @Test
    public void profileFormSavesWhatWasEnteredAndShowsItWhenReopened() {
        profile();
        register();
        click(R.id.pagefragment_skipbutton);
        click(R.id.pageprofile_person);
        openForm("Олег");

        Spinner city = shown(R.id.form_city);
        List<String> cities = new ArrayList<String>();
        for (int i = 0; i < city.getAdapter().getCount(); i++)
            cities.add((String) city.getAdapter().getItem(i));
        List<String> sorted = new ArrayList<String>(cities);
        sorted.sort(null);
        // The city list must already be in natural string order.
        assertEquals(sorted, cities);
        int spb = cities.indexOf("Санкт-Петербург");
        city.setSelection(spb);
        ((Spinner) shown(R.id.form_delivery_city)).setSelection(spb);
        ((Spinner) shown(R.id.form_sex)).setSelection(1);
        type(R.id.form_delivery_street, "Невский проспект");
        type(R.id.form_delivery_house, "28");

        click(R.id.form_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 6 is July and the field shows "1985-07-09".
        picker.updateDate(1985, 6, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1985-07-09", text(shown(R.id.form_birthday)));

        click(R.id.children_addbutton);
        click(R.id.children_addbutton);
        // Two taps add two child forms. Only the first is filled; the second is left empty.
        waitFor("two child forms", () -> all(R.id.child_name).size() == 2);
        ((EditText) all(R.id.child_name).get(0)).setText("Вера");
        ((Spinner) all(R.id.child_sex).get(0)).setSelection(2);

        click(R.id.form_buttonsave);
        // A successful save returns to the person menu after the alert.
        alertOk(string(R.string.alert_form_success));
        waitShown(R.id.usermenu_item1);

        openForm("Олег");
        waitFor("the city selected", () -> "Санкт-Петербург".equals(((Spinner) shown(R.id.form_city)).getSelectedItem()));
        assertEquals("Санкт-Петербург", ((Spinner) shown(R.id.form_delivery_city)).getSelectedItem());
        assertEquals(1, ((Spinner) shown(R.id.form_sex)).getSelectedItemPosition());
        assertEquals("1985-07-09", text(shown(R.id.form_birthday)));
        assertEquals("Невский проспект", text(shown(R.id.form_delivery_street)));
        assertEquals("28", text(shown(R.id.form_delivery_house)));
        // Only one child comes back after reopening, so the empty second child form was not saved.
        waitFor("the child", () -> all(R.id.child_name).size() == 1);
        assertEquals("Вера", text(all(R.id.child_name).get(0)));
        assertEquals(2, ((Spinner) all(R.id.child_sex).get(0)).getSelectedItemPosition());
    }

    @Test
    public void profileFormAlertsForEachMissingRequiredField() {
        profile();
        register();
        EditText first = waitShown(R.id.form_firstname);
        waitFor("the new user", () -> first.getText().toString().equals("Олег"));
        Spinner city = waitShown(R.id.form_city);
        waitFor("the cities", () -> city.getAdapter() != null && city.getAdapter().getCount() > 1);

        // The checks run in order: first name, then delivery street, then house. Each alert names
        // only the first field still missing.
        type(R.id.form_firstname, "");
        click(R.id.form_buttonsave);
        alertOk(string(R.string.alert_form_error_firstname));
        type(R.id.form_firstname, "Олег");
        click(R.id.form_buttonsave);
        alertOk(string(R.string.alert_form_error_deliverystreet));
        type(R.id.form_delivery_street, "Невский проспект");
        click(R.id.form_buttonsave);
        alertOk(string(R.string.alert_form_error_deliveryhouse));
        waitShown(R.id.form_buttonsave);
    }

    // ---------------------------------------------------------------------------------------------
    // Change password

    /** The password page: current password, new password, new password again. */
    private void changePassword(String current, String changed, String again) {
        type(R.id.password_password, current);
        // The field with id password_oldpassword takes the new password, as its label check in the
        // test below confirms.
        type(R.id.password_oldpassword, changed);
        type(R.id.password_password2, again);
        click(R.id.password_buttonsave);
    }

    /** The label above a field of a form. */
    private String label(int id) {
        View field = waitShown(id);
        ViewGroup form = (ViewGroup) field.getParent();
        // The label is the sibling just before the field in its parent. The field must not be the
        // first child, or there is no sibling to read.
        return text(form.getChildAt(form.indexOfChild(field) - 1));
    }

    @Test
    public void changedPasswordIsNeededForTheNextLogin() {
        profile();
        String login = register();
        click(R.id.pagefragment_skipbutton);
        click(R.id.pageprofile_person);
        click(R.id.usermenu_item3);
        assertEquals("Текущий пароль", label(R.id.password_password));
        assertEquals("Новый пароль", label(R.id.password_oldpassword));
        changePassword("wrong", "pw2", "pw2");
        // A wrong current password gets the server's reason appended.
        alertOk(string(R.string.alert_password_error) + ". Неверный текущий пароль");
        changePassword("pw1", "pw2", "pw2");
        alertOk(string(R.string.alert_password_success));
        waitShown(R.id.usermenu_item0);

        click(R.id.usermenu_item0);
        alertOk(string(R.string.alert_personmenu_exitconfirm));
        click(R.id.pageprofile_person);
        // After the change the old password is rejected and only the new one logs in.
        logIn(login, "pw1");
        alertOk(string(R.string.alert_login_error));
        logIn(login, "pw2");
        waitShown(R.id.usermenu_item0);
    }

    @Test
    public void passwordAlertsForEmptyFieldsDifferentNewPasswordsAndAWrongCurrentOne() {
        profile();
        click(R.id.pageprofile_person);
        logIn("anna", "secret");
        click(R.id.usermenu_item3);
        // Empty new passwords give the input alert, even with a correct current password.
        changePassword("secret", "", "");
        alertOk(string(R.string.alert_password_inputserror));
        changePassword("secret", "new1", "new2");
        alertOk(string(R.string.alert_password_notsame));
        changePassword("wrong", "new1", "new1");
        alertOk(string(R.string.alert_password_error) + ". Неверный текущий пароль");
        waitShown(R.id.password_buttonsave);
    }

    // ---------------------------------------------------------------------------------------------
    // Order history

    /** Places an order for the signed-in user through the app's order requests (issue 5's flow). */
    private int placeOrder(int productId, int count) throws Exception {
        // Builds an order with a single product line and fixed contact details for the signed-in
        // user.
        CartProduct line = new CartProduct();
        line.setId(productId);
        line.setCount(count);
        Order order = new Order();
        order.setFirstName("Анна");
        order.setLastName("Иванова");
        order.setPhone("+7 900 000-00-00");
        order.setProducts(Arrays.asList(line));
        send(new APIRequestPreorder(order));
        // The preorder reply fills the delivery dates. The first date and its first time slot are
        // chosen before the order itself is sent.
        String date = order.getDeliveryDates()[0];
        order.setDeliveryDate(date);
        order.setDeliveryTime(order.getDeliveryTime(date, 0));
        send(new APIRequestOrder(order));
        // An error id of 0 means the server accepted the order, whose id is then returned.
        assertEquals(0, order.getErrorId());
        return order.getId();
    }

    private void send(APIRequestBase<Order> request) throws Exception {
        // The reference stays null until either callback runs, then holds "ok" or "error".
        AtomicReference<String> done = new AtomicReference<String>();
        request.setListener(new APIRequestListener<Order>() {
            @Override
            public void onSuccess(APIRequestBase<Order> r, Order result) {
                done.set("ok");
            }

            @Override
            public void onError(APIRequestBase<Order> r) {
                done.set("error");
            }
        });
        App.getAPI().request(request);
        waitFor("the order reply", () -> done.get() != null);
        // An error reply fails the test here, not later.
        assertEquals("ok", done.get());
    }

    @Test
    public void orderHistoryListsTheUsersOrdersAndOpensTheirLines() throws Exception {
        profile();
        click(R.id.pageprofile_person);
        logIn("anna", "secret");
        waitShown(R.id.usermenu_item2);
        // Product 109 with count 2 is placed first, then product 101 with count 1.
        int first = placeOrder(109, 2);
        int second = placeOrder(101, 1);

        click(R.id.usermenu_item2);
        ListView list = waitShown(R.id.products_listview);
        waitFor("two orders", () -> list.getChildCount() == 2);
        // The history lists the newest order first.
        assertEquals("№" + second, text(list.getChildAt(0).findViewById(R.id.block_ordernumber)));
        assertEquals("№" + first, text(list.getChildAt(1).findViewById(R.id.block_ordernumber)));

        click(list.getChildAt(1));
        // The older order's line shows the stroller, its price and a count of 2, matching the
        // first placeOrder call.
        waitText("Коляска прогулочная");
        waitText("8990 руб.");
        waitText("2 шт.");
        back();
        ListView again = waitShown(R.id.products_listview);
        // Back from the order returns to the history with both orders still listed.
        waitFor("two orders", () -> again.getChildCount() == 2);
    }

    // ---------------------------------------------------------------------------------------------
    // Info menu

    @Test
    public void infoMenuOpensHelpSiteLetterAndAbout() {
        profile();
        click(R.id.pageprofile_info);
        click(R.id.infomenu_item0);
        // The help item shows the help slide pager; back returns to the info menu.
        waitShown(R.id.pager);
        back();
        waitShown(R.id.infomenu_item0);

        click(R.id.infomenu_item1);
        // The site item starts a view intent instead of opening a page inside the app.
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.shop.example/", site.getDataString());

        click(R.id.infomenu_item2);
        // The letter item starts a send intent addressed to the shop's mail.
        Intent letter = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, letter.getAction());
        assertEquals("info@shop.example", letter.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        click(R.id.infomenu_item3);
        // The about item opens a page inside the app, and back returns to the menu.
        waitText("Приложение магазина детских товаров");
        back();
        waitShown(R.id.infomenu_item3);
    }
}
