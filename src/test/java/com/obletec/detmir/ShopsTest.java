/*
 * Drives the shops tab, the shop page and the city list through the UI under Robolectric, with
 * replies coming from the ShopServer that ShopTestCase starts. Screens are read back as plain
 * strings. List rows become "title | distance | address", or a city name with " ✓". Map pins
 * become their content description plus the resource id their drawable was made from. Every check
 * polls through waitFor, because replies arrive on other threads and rows can reorder when a fix
 * comes in. Map and store-type steps call waitSettled first, so a late reply cannot redraw the
 * list or the pins after an assertion has passed.
 */
package com.obletec.detmir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Each test starts from MainActivity with the help already seen and opens the shops tab as index 2
 * or the settings from tab 4.
 */
public class ShopsTest extends ShopTestCase {

    /** Gives a GPS fix as Android's LocationManager would, and waits until the app has it. */
    private void locate(double latitude, double longitude) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The shadow manager hands the fix to the listeners the app registered, much as a real GPS
        // update would arrive.
        shadowOf(manager).simulateLocation(location);
        // Matching on latitude, and not only on non-null, keeps an earlier fix with a different
        // latitude from ending the wait; exact equality holds because the same double is passed
        // through.
        waitFor("the fix", () -> App.getInstance().getLastLocation() != null
                && App.getInstance().getLastLocation().getLatitude() == latitude);
    }

    /** Waits until the shop list shows these rows ("title | distance | address"). */
    private void assertShops(String... expected) {
        ListView list = waitShown(R.id.shoplist_listview);
        // List.equals needs the same rows in the same order, so the wait also covers reordering,
        // for example when the list is re-sorted by distance after a fix.
        waitFor("the shops " + List.of(expected), () -> rows(list, R.id.blockshop_title, R.id.blockshop_distance,
                R.id.blockshop_address).equals(List.of(expected)));
    }

    /** Waits until the city list shows these rows (the checked one ends in " ✓"). */
    private void assertCities(String... expected) {
        ListView list = waitShown(R.id.cities_listview);
        waitFor("the cities " + List.of(expected), () -> rows(list, R.id.block_title).equals(List.of(expected)));
    }

    /**
     * Reads only the rows the ListView has laid out (getChildCount), not every adapter entry, so
     * rows scrolled off screen are not seen.
     */
    private static List<String> rows(ListView list, int... ids) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            StringBuilder b = new StringBuilder();
            for (int id : ids)
                b.append(b.length() > 0 ? " | " : "").append(((TextView) row.findViewById(id)).getText());
            View check = row.findViewById(R.id.block_check);
            // A visible check view marks the selected city, giving for example "Москва ✓".
            if (check != null && check.getVisibility() == View.VISIBLE)
                b.append(" ✓");
            rows.add(b.toString());
        }
        return rows;
    }

    /** The map's plain surface, inside the map fragment's view. */
    private ViewGroup mapSurface() {
        ViewGroup mapview = waitShown(R.id.mapview);
        // The map fragment's view holds exactly one child once the map is built; the pins are the
        // children of that child's first child.
        waitFor("the map", () -> mapview.getChildCount() == 1);
        return (ViewGroup) ((ViewGroup) mapview.getChildAt(0)).getChildAt(0);
    }

    /** Waits until the map shows these pins ("title pin-drawable-id"). */
    private void assertPins(String... expected) {
        ViewGroup surface = mapSurface();
        waitFor("the pins " + List.of(expected), () -> {
            List<String> pins = new ArrayList<String>();
            for (int i = 0; i < surface.getChildCount(); i++) {
                // Every child of the surface is taken as an ImageView, so this must run before a
                // pin is tapped: the tap adds a TextView info window to the same surface.
                ImageView pin = (ImageView) surface.getChildAt(i);
                // Gives for example "Супермаркет на Ленинском " followed by the int value of
                // R.drawable.store_pin_green.
                pins.add(pin.getContentDescription() + " " + shadowOf(pin.getDrawable()).getCreatedFromResId());
            }
            return pins.equals(List.of(expected));
        });
    }

    /**
     * Waits until the store types are in the spinner (setting them selects "all", which reloads the
     * shops) and the map's shops have come, so no later reply redraws the pins.
     */
    private void waitSettled() {
        Spinner types = activity.findViewById(R.id.pagefragment_storetype);
        // Four entries are the "all" choice plus the three store types the server offers, as the
        // list checked in storeTypeChoiceFiltersTheListAndTheMap shows.
        waitFor("the store types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        // One more idle lets the reload that selecting "all" starts get queued before its progress
        // view is checked.
        idle();
        View pwl = activity.findViewById(R.id.map_pwl);
        // The map's progress view turns GONE only after the map's shops have arrived.
        waitFor("the map's shops", () -> pwl.getVisibility() == View.GONE);
    }

    /** Opens the store-type choice with its button, picks the entry at this position, returns all. */
    private List<String> chooseType(int position) {
        // Settling first stops the spinner's own "all" reload from overriding the type picked
        // here.
        waitSettled();
        click(R.id.pagefragment_storetypes);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // All rows must be laid out so that getChildAt(position) is not null when the row is
        // clicked.
        waitFor("type entries", () -> list.getChildCount() == list.getAdapter().getCount());
        List<String> entries = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            entries.add(list.getAdapter().getItem(i).toString());
        // Clicking with the row view, its position and its id runs the dialog's item listener the
        // same way a tap would.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
        return entries;
    }

    private void openCities() {
        // Tab 4 is the profile page; its settings button opens the city list.
        tab(4);
        click(R.id.pageprofile_settings);
    }

    @Test
    public void shopListShowsTheDefaultCityShopsNearestFirstWithDistanceAndAddress() {
        start();
        // From 55.66, 37.72 the Marьino pickup point, at 55.65, 37.74, is about 1 km away, so it
        // comes first, ahead of the 10 km and 13 km shops.
        locate(55.66, 37.72);
        tab(2);
        assertShops("Пункт выдачи в Марьино | 1 км | Москва, ул. Люблинская, 169",
                "Супермаркет на Ленинском | 10 км | Москва, Ленинский пр., 50",
                "Магазин на Тверской | 13 км | Москва, ул. Тверская, 10");
        // The not-found title stays hidden while the city has shops.
        assertNull(shown(R.id.shoplist_title));
    }

    @Test
    public void withoutALocationTheListKeepsTheServerOrderWithUnknownDistance() {
        start();
        tab(2);
        // With no fix, each distance reads "?? км" and the rows keep the order the server sent.
        assertShops("Магазин на Тверской | ?? км | Москва, ул. Тверская, 10",
                "Супермаркет на Ленинском | ?? км | Москва, Ленинский пр., 50",
                "Пункт выдачи в Марьино | ?? км | Москва, ул. Люблинская, 169");
    }

    @Test
    public void turningTheDeviceOnTheShopsTabRecreatesTheScreenAndTheTabShowsItsShops() {
        start();
        tab(2);
        waitShown(R.id.shoplist_listview);
        waitSettled();
        // recreate() builds a new MainActivity, as turning the device does; the activity field
        // must be re-read, because every helper looks views up through it.
        controller.recreate();
        activity = controller.get();
        idle();
        tab(2);
        assertShops("Магазин на Тверской | ?? км | Москва, ул. Тверская, 10",
                "Супермаркет на Ленинском | ?? км | Москва, Ленинский пр., 50",
                "Пункт выдачи в Марьино | ?? км | Москва, ул. Люблинская, 169");
    }

    @Test
    public void storeTypeChoiceFiltersTheListAndTheMap() {
        start();
        tab(2);
        // Position 2 is "Супермаркет"; the returned list also checks the order of the choices.
        assertEquals(List.of("Все магазины", "Флагман", "Супермаркет", "Пункт выдачи"), chooseType(2));
        assertShops("Супермаркет на Ленинском | ?? км | Москва, Ленинский пр., 50");
        click(R.id.selector_map);
        // The pin drawable follows the store type: red for the flagship, green for the
        // supermarket, blue for the pickup point.
        assertPins("Супермаркет на Ленинском " + R.drawable.store_pin_green);

        chooseType(3);
        assertPins("Пункт выдачи в Марьино " + R.drawable.store_pin_blue);
        // Position 0, "all", brings back all three pins in the server's order.
        chooseType(0);
        assertPins("Магазин на Тверской " + R.drawable.store_pin_red,
                "Супермаркет на Ленинском " + R.drawable.store_pin_green,
                "Пункт выдачи в Марьино " + R.drawable.store_pin_blue);
        // The distance selector switches back to the list, which keeps the "all" filter.
        click(R.id.selector_distance);
        assertShops("Магазин на Тверской | ?? км | Москва, ул. Тверская, 10",
                "Супермаркет на Ленинском | ?? км | Москва, Ленинский пр., 50",
                "Пункт выдачи в Марьино | ?? км | Москва, ул. Люблинская, 169");
    }

    @Test
    public void mapShowsOnePinPerShopByTypeAndItsInfoWindowOpensTheShopPage() {
        start();
        tab(2);
        click(R.id.selector_map);
        // In map mode the list is not shown at all.
        assertNull(shown(R.id.shoplist_listview));
        waitSettled();
        assertPins("Магазин на Тверской " + R.drawable.store_pin_red,
                "Супермаркет на Ленинском " + R.drawable.store_pin_green,
                "Пункт выдачи в Марьино " + R.drawable.store_pin_blue);

        ViewGroup surface = mapSurface();
        // Child 1 is the supermarket's pin, the second in the server's order; tapping it adds the
        // info window after the three pins, at child 3.
        click(surface.getChildAt(1));
        TextView info = (TextView) surface.getChildAt(3);
        // The info window shows the title and the address on two lines.
        assertEquals("Супермаркет на Ленинском\nМосква, Ленинский пр., 50", info.getText().toString());
        // Tapping the info window opens the shop page for that pin's shop.
        click(info);
        TextView title = waitShown(R.id.pageshop_title);
        waitFor("the shop title", () -> title.getText().toString().equals("Супермаркет на Ленинском"));
    }

    @Test
    public void shopPageShowsTheShopDialsItsPhoneAndOpensTheRoute() {
        start();
        tab(2);
        // clickText climbs from the title TextView up to the clickable row.
        clickText("Пункт выдачи в Марьино");
        TextView title = waitShown(R.id.pageshop_title);
        waitFor("the shop title", () -> title.getText().toString().equals("Пункт выдачи в Марьино"));
        assertEquals("Адрес: Москва, ул. Люблинская, 169", text(R.id.pageshop_address));
        assertEquals("Тел: +7 495 000-00-03", text(R.id.pageshop_phone));
        assertEquals("Время работы: 10:00–20:00", text(R.id.pageshop_time));
        assertEquals("Метро «Марьино»", text(R.id.pageshop_route));

        click(R.id.pageshop_phone);
        // getNextStartedActivity removes the intent it returns, so each later call sees only the
        // starts that came after it.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+7 495 000-00-03", dial.getData().toString());

        // With no fix the route starts at the maps' own "current location".
        click(R.id.pageshop_buttonroute);
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The destination is the shop's coordinates, 55.65,37.74, from the server data.
        assertEquals("http://maps.google.com/maps?saddr=Current%20Location&daddr=55.65,37.74",
                route.getData().toString());

        // Once a fix exists, the route starts from its coordinates instead of the maps' own
        // current location.
        locate(55.66, 37.72);
        click(R.id.pageshop_buttonroute);
        assertEquals("http://maps.google.com/maps?saddr=55.66,37.72&daddr=55.65,37.74",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void defaultCityIsCheckedSearchNarrowsAndATapMakesTheShopsTabListItsShops() {
        start();
        openCities();
        // The cities come in alphabetical order, with Москва checked as the default.
        assertCities("Екатеринбург", "Казань", "Москва ✓", "Санкт-Петербург");

        EditText search = waitShown(R.id.mainpage_search);
        // The upper-case query still finds "Санкт-Петербург", so the search ignores case.
        search.setText("САНКТ");
        click(R.id.mainpage_search_btn);
        assertCities("Санкт-Петербург");

        clickText("Санкт-Петербург");
        assertCities("Санкт-Петербург ✓");
        // Tapping a city stores its id as the default city, here 447733.
        assertEquals(447733L, App.getDefaultCityId());

        tab(2);
        // The shops tab had not been opened yet, so its first load already uses the new city.
        assertShops("Магазин на Невском | ?? км | Санкт-Петербург, Невский пр., 20",
                "Супермаркет на Московском | ?? км | Санкт-Петербург, Московский пр., 100");
    }

    @Test
    public void cityChangeAfterTheShopsTabWasOpenedReloadsItAndACityWithoutShopsShowsNotFound() {
        start();
        tab(2);
        // Position 1 is the flagship, which leaves one Moscow shop; it shows that the tab was
        // loaded before the city change.
        chooseType(1);
        assertShops("Магазин на Тверской | ?? км | Москва, ул. Тверская, 10");

        openCities();
        clickText("Екатеринбург");
        assertCities("Екатеринбург ✓", "Казань", "Москва", "Санкт-Петербург");

        tab(2);
        // Екатеринбург has no shops in the server data, so the tab reloads and shows the not-found
        // title.
        TextView notFound = waitShown(R.id.shoplist_title);
        assertEquals(string(R.string.shoplist_notfound), notFound.getText().toString());
        assertEquals(0, ((ListView) waitShown(R.id.shoplist_listview)).getChildCount());
        click(R.id.selector_map);
        // Settling first makes the empty surface a final result rather than a reply that has not
        // come yet.
        waitSettled();
        assertEquals(0, mapSurface().getChildCount());
    }

    /**
     * Waits for the view to be shown, not for its text, so callers use it after the page title has
     * already settled.
     */
    private String text(int id) {
        return ((TextView) waitShown(id)).getText().toString();
    }
}
