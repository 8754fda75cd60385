package com.obletec.detmir;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Runs the app under Robolectric against the shop stand-in: the stand-in starts before the first
 * test of a class (so before the App is created) and the App's API setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {
    protected static ShopServer server;

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startServer() throws IOException {
        server = ShopServer.start();
        System.setProperty("com.belvifen.detmir.api", server.getApiUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("com.belvifen.detmir.api");
        server.stop();
    }

    /** Starts MainActivity as the launcher does, with the first-launch help already seen. */
    protected MainActivity start() {
        App.setFirstHelpShown();
        return launch();
    }

    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Lets the main looper run what is due, with the clock 50 ms on. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds: network replies come on other threads. */
    protected void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The shown view with this id, in the activity or in the open dialog; null if none. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T shown(int id) {
        for (View root : roots()) {
            View v = find(root, id);
            if (v != null)
                return (T) v;
        }
        return null;
    }

    protected <T extends View> T waitShown(int id) {
        waitFor("view " + activity.getResources().getResourceEntryName(id), () -> shown(id) != null);
        return shown(id);
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<View>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            roots.add(dialog.getWindow().getDecorView());
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    private static View find(View v, int id) {
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (v.getId() == id)
            return v;
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), id);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The shown view whose text contains this text. */
    protected View withText(String text) {
        for (View root : roots()) {
            View v = findText(root, text);
            if (v != null)
                return v;
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
            return v;
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findText(group.getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    protected View waitText(String text) {
        waitFor("text " + text, () -> withText(text) != null);
        return withText(text);
    }

    /** Taps the view, or the first clickable view inside it (such as a fragment's root). */
    protected void click(View v) {
        View target = clickable(v);
        assertTrue("not clickable: " + v, target != null && target.performClick());
        idle();
    }

    private static View clickable(View v) {
        if (v.isClickable())
            return v;
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = clickable(group.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    protected void click(int id) {
        click(waitShown(id));
    }

    protected void clickText(String text) {
        View v = waitText(text);
        while (!v.isClickable() && v.getParent() instanceof View)
            v = (View) v.getParent();
        click(v);
    }

    /** Taps tab 0 to 4 of the tab bar. */
    protected void tab(int index) {
        ViewGroup tabbar = waitShown(R.id.fragment_tabbar);
        waitFor("tabs", () -> tabbar.getChildCount() == 5);
        click(tabbar.getChildAt(index));
    }

    /** The text of the alert on screen, or null. */
    protected String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
            return null;
        TextView text = dialog.findViewById(R.id.alert_text);
        return text != null ? text.getText().toString() : null;
    }

    protected String waitAlert() {
        waitFor("an alert", () -> alertText() != null);
        return alertText();
    }

    /** Taps the alert's button at index (0 is OK). */
    protected void alertButton(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup buttons = dialog.findViewById(R.id.alert_buttons);
        click(buttons.getChildAt(index));
    }

    protected String string(int id) {
        return activity.getString(id);
    }
}
