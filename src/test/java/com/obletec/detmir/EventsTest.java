/*
 * Drives the news and events tab (tab 3) in Robolectric against the test server and checks list
 * contents, the page WebView flow, link handling and sharing. The helpers build on each other:
 * newsList opens the tab and waits for three news rows, page waits until the item reply has
 * replaced the progress view, finishLoading plays the WebView's onPageFinished and parses the JSON
 * the page then sends to setData, and follow and share read the intents the activity starts. Order
 * matters: a page only calls setData after finishLoading, so any check that the template URL is
 * still the last load must come before it. Robolectric's getNextStartedActivity takes each started
 * intent off its queue, so each tap is matched to the one intent it started.
 */
package com.obletec.detmir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvifen.detmir.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventsTest extends ShopTestCase {
    /**
     * The asset URL a news or event page loads first. finishLoading hands it to onPageFinished,
     * and tests compare lastUrl with it to show that no setData call has been made yet.
     */
    private static final String TEMPLATE = "file:///android_asset/html/newscontent.html";

    /** Tab 3 with its news list loaded. */
    private ListView newsList() {
        start();
        tab(3);
        ListView list = waitShown(R.id.newslist_listview);
        // Three is the number of news rows the test server returns. The reply arrives
        // asynchronously, so the count is polled rather than read once.
        waitFor("news", () -> list.getAdapter().getCount() == 3);
        return list;
    }

    /** The page's WebView once the page has its item from the stand-in (progress view gone). */
    private WebView page(int webViewId, int pwlId) {
        // The WebView is fetched before the wait, so callers get it while it still holds only the
        // template URL.
        WebView web = waitShown(webViewId);
        waitFor("item reply", () -> shown(pwlId) == null);
        return web;
    }

    private static String lastUrl(WebView web) {
        // The shadow records every loadUrl argument, including javascript: URLs, so this also
        // reveals the setData calls the page makes.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Tells the page its template has loaded, as the WebView does, and returns what it sent. */
    private static JSONObject finishLoading(WebView web) throws JSONException {
        // Robolectric's WebView never loads real pages, so the page's own callback is invoked by
        // hand. The page is expected to answer by loading a javascript:setData(...) URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, TEMPLATE);
        String url = lastUrl(web);
        assertTrue(url, url.startsWith("javascript:setData(") && url.endsWith(");"));
        // Cuts off the prefix and the trailing ");" to leave the JSON literal. For example,
        // javascript:setData({"title":"A"}); yields {"title":"A"}.
        return new JSONObject(url.substring("javascript:setData(".length(), url.length() - 2));
    }

    private static List<String> links(String html) {
        List<String> links = new ArrayList<String>();
        // Captures each double-quoted href value in document order. Single-quoted or unquoted
        // hrefs are not matched, so the link counts the tests assert depend on the description
        // using double quotes.
        Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
        while (m.find())
            links.add(m.group(1));
        return links;
    }

    /** Follows a link as the WebView does on a tap; returns the intent started, or null. */
    private Intent follow(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client must return true for every URL, including schemes it ignores, so the WebView
        // never navigates away from the template.
        assertTrue("the page keeps the WebView on the template", client.shouldOverrideUrlLoading(web, url));
        // Returns null when the tap started nothing, as the ftp: and about:blank checks expect.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the page's five share buttons; each opens WebActivity, which loads its URL. */
    private List<String> share(int... buttons) {
        List<String> urls = new ArrayList<String>();
        for (int id : buttons) {
            click(id);
            // Each button must start exactly one activity. Taking it off the queue here keeps the
            // next button's intent separate.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            String url = intent.getStringExtra("URL");
            // setup() runs the activity through create, start and resume, so its WebView has
            // already loaded the URL from the extra by the time it is checked.
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            assertEquals(url, lastUrl((WebView) web.findViewById(R.id.webview)));
            urls.add(url);
        }
        return urls;
    }

    private static String sharedAddress(String shareUrl) throws Exception {
        return URLDecoder.decode(shareUrl.substring(shareUrl.lastIndexOf('=') + 1), "UTF-8");
    }

    @Test
    public void newsListShowsImageTitleAndDateAndTapOpensTheNewsPage() {
        ListView list = newsList();
        waitText("Открыли новый магазин");
        waitText("12 апреля");
        waitText("Карта YoYo: двойные баллы");
        waitText("14 февраля");
        // The news and events lists are never shown together; the news selector is the default.
        assertNull(shown(R.id.eventlist_listview));
        ImageView image = (ImageView) list.getChildAt(0).findViewById(R.id.blocknews_image);
        waitFor("the thumbnail from the stand-in", () -> {
            Drawable d = image.getDrawable();
            // The image counts as loaded once its drawable no longer comes from the default
            // placeholder resource.
            return d != null && shadowOf(d).getCreatedFromResId() != R.drawable.imageview_default_small;
        });

        clickText("Новая коллекция одежды");
        waitShown(R.id.pagenews_webview);
        // Opening a page replaces the list rather than showing on top of it.
        assertNull(shown(R.id.newslist_listview));
    }

    @Test
    public void newsPageFillsTheShippedTemplateOnlyOnceItHasLoaded() throws Exception {
        newsList();
        clickText("Новая коллекция одежды");
        WebView web = page(R.id.pagenews_webview, R.id.pagenews_pwl);
        // The news/ reply is in, but setData does not exist before the template has loaded.
        assertEquals(TEMPLATE, lastUrl(web));

        // Only after the simulated page load does the news item's data reach the page.
        JSONObject data = finishLoading(web);
        assertEquals("Новая коллекция одежды", data.getString("title"));
        assertEquals("2024-03-01 09:00:00", data.getString("date"));
        assertEquals("<p>Весенняя коллекция уже в продаже.</p>", data.getString("description"));

        // The app ships the template, and its setData shows each field the page hands it.
        String html;
        try (InputStream in = activity.getAssets().open("html/newscontent.html")) {
            // The "\\A" delimiter makes the Scanner return the whole stream as a single token.
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(html.contains("function setData(obj)"));
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // For every key that setData receives, the template must have an element with that id
            // and must read obj.<key>, so no field goes undisplayed.
            assertTrue(key, html.contains("id=\"" + key + "\"") && html.contains("obj." + key));
        }
    }

    @Test
    public void linksInNewsAndEventsGoToMailDialerAndBrowserAndNothingElseNavigates() throws Exception {
        newsList();
        clickText("Открыли новый магазин");
        WebView web = page(R.id.pagenews_webview, R.id.pagenews_pwl);
        List<String> links = links(finishLoading(web).getString("description"));
        // The description's links are, in order, a mail link, a phone link and a web link.
        assertEquals(3, links.size());

        Intent mail = follow(web, links.get(0));
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"info@shop.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Intent dial = follow(web, links.get(1));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+74950000000", dial.getDataString());
        Intent view = follow(web, links.get(2));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.shop.example/stores/", view.getDataString());
        // An unsupported scheme starts no activity.
        assertNull(follow(web, "ftp://shop.example/price.txt"));
        // The last load is still the setData call, which shows that following the ftp link did not
        // navigate the WebView.
        assertTrue(lastUrl(web).startsWith("javascript:setData("));

        // Back from the page returns to the tab root, where the events selector can be tapped.
        activity.onBackPressed();
        idle();
        click(R.id.selector_events);
        clickText("Мастер-класс по рисованию");
        web = page(R.id.pageevent_webview, R.id.pageevent_pwl);
        links = links(finishLoading(web).getString("description"));
        assertEquals(3, links.size());

        mail = follow(web, links.get(0));
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"events@shop.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The event's mail link carries query parameters, and each must reach its own intent
        // extra: the subject here and the CC on the next line.
        assertEquals("Запись", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"club@shop.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        dial = follow(web, links.get(1));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+74950000001", dial.getDataString());
        view = follow(web, links.get(2));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.shop.example/actions/", view.getDataString());
        assertNull(follow(web, "about:blank"));
    }

    @Test
    public void newsShareButtonsOpenTheirShareFormsInWebActivity() throws Exception {
        newsList();
        clickText("Карта YoYo: двойные баллы");
        page(R.id.pagenews_webview, R.id.pagenews_pwl);
        // The button order matches the forms array below, so index i pairs each button with its
        // share form.
        List<String> urls = share(R.id.pagenews_social_vk, R.id.pagenews_social_facebook,
                R.id.pagenews_social_twitter, R.id.pagenews_social_od, R.id.pagenews_social_gp);
        String[] forms = {"http://vkontakte.ru/share.php?url=", "http://www.facebook.com/sharer.php?u=",
                "http://twitter.com/share?url=", "http://www.odnoklassniki.ru/dk?st.cmd=addShare&st.s=1&st._surl=",
                "https://plus.google.com/share?url="};
        for (int i = 0; i < forms.length; i++) {
            assertTrue(urls.get(i), urls.get(i).startsWith(forms[i]));
            // Every form shares the same news page address, the one for item id 3.
            assertEquals("http://www.shop.example/actions/news/id/3/", sharedAddress(urls.get(i)));
        }
    }

    @Test
    public void eventsListShowsTitleAndDateAndTheEventPageShowsAndSharesTheEvent() throws Exception {
        newsList();
        click(R.id.selector_events);
        ListView events = waitShown(R.id.eventlist_listview);
        // The events list holds five rows from the test server.
        waitFor("events", () -> events.getAdapter().getCount() == 5);
        assertNull(shown(R.id.newslist_listview));
        waitText("Скидка 20% на конструкторы");
        waitText("20 апреля");
        waitText("27 апреля");

        clickText("Мастер-класс по рисованию");
        WebView web = page(R.id.pageevent_webview, R.id.pageevent_pwl);
        // The event page follows the same order as the news page: template first, setData only
        // after the load finishes.
        assertEquals(TEMPLATE, lastUrl(web));
        JSONObject data = finishLoading(web);
        assertEquals("Мастер-класс по рисованию", data.getString("title"));
        assertEquals("2024-04-27 12:00:00", data.getString("date"));
        assertTrue(data.getString("description").startsWith("<p>Приходите с детьми"));

        List<String> urls = share(R.id.pageevent_social_vk, R.id.pageevent_social_facebook,
                R.id.pageevent_social_twitter, R.id.pageevent_social_od, R.id.pageevent_social_gp);
        assertTrue(urls.get(0), urls.get(0).startsWith("http://vkontakte.ru/share.php?url="));
        assertTrue(urls.get(4), urls.get(4).startsWith("https://plus.google.com/share?url="));
        for (String url : urls)
            assertTrue(url, sharedAddress(url).endsWith("/actions/item/id/12/"));
    }

    @Test
    public void selectorsSwitchTheListsAndBackFromAPageRendersTheTabRootAgainWithOneList() {
        newsList();
        click(R.id.selector_events);
        waitShown(R.id.eventlist_listview);
        // The selected list's selector button is marked selected.
        assertTrue(shown(R.id.selector_events).isSelected());
        assertNull(shown(R.id.newslist_listview));
        click(R.id.selector_news);
        waitShown(R.id.newslist_listview);
        assertTrue(shown(R.id.selector_news).isSelected());
        assertNull(shown(R.id.eventlist_listview));

        clickText("Новая коллекция одежды");
        page(R.id.pagenews_webview, R.id.pagenews_pwl);
        activity.onBackPressed();
        idle();
        // The root renders again and adds its lists anew: one list per container, filled at once
        // from the cached reply.
        ListView again = waitShown(R.id.newslist_listview);
        // No progress view appears because the list is filled at once from the cached reply.
        assertNull(shown(R.id.newslist_pwl));
        waitFor("news", () -> again.getAdapter().getCount() == 3);
        // Exactly one child in the container shows that rendering the root again did not add a
        // second list beside the old one.
        assertEquals(1, ((ViewGroup) shown(R.id.events_news)).getChildCount());
        clickText("Новая коллекция одежды");
        // The news/ reply is cached too, so the page opens without the progress view.
        waitShown(R.id.pagenews_webview);
        assertNull(shown(R.id.pagenews_pwl));

        // The first back leaves the page for the tab root, and the second leaves the tab for the
        // main page.
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        idle();
        waitShown(R.id.mainpage_search);
    }
}
