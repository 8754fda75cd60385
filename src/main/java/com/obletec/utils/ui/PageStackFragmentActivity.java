/*
 * Hosts pages as fragments in separate stacks: one main stack (id -1), a fullscreen overlay stack
 * (id -2) and TAB_COUNT tab stacks keyed 0 to TAB_COUNT-1, each placed in its own container view.
 * Push and pop calls keep each list and the fragment manager in step. showStack switches which
 * container is visible and tells the tab bar. notifyPageDidAppear then signals the top page of the
 * fullscreen stack if it has any, otherwise the top page of the active stack. Back presses go to
 * the top fullscreen page first, then pop the active tab or fall back to the main stack, and at
 * the main stack ask before exiting.
 */
package com.obletec.utils.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obletec.utils.Res;
import com.belvifen.detmir.NetConstants;

import java.util.ArrayList;
import java.util.List;

public class PageStackFragmentActivity extends FragmentActivity implements PageStack, NetConstants {
    /**
     * Number of tab stacks and tab views built in onCreate; stack ids 0 to TAB_COUNT-1 are tab
     * stacks.
     */
    protected final static int TAB_COUNT = 5;

    protected View _mainPageContainer;
    protected List<View> _tabViews;
    /**
     * Keyed by tab index; each list holds that tab's pages from bottom to top, and popPage never
     * removes the bottom one.
     */
    protected SparseArray<List<PageFragment>> _tabStacks;
    protected List<PageFragment> _mainStack;
    protected PageFragment _mainPage;
    protected TabbarFragment _tabbar;
    protected List<PageFragment> _fullscreenStack;
    /**
     * Id of the stack whose container is visible: -1 for main, 0 to TAB_COUNT-1 for a tab. It
     * stays 0, the first tab, until showStack is first called.
     */
    protected int _activeStackId;
    protected AlertFragment _alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutId(this, "activity_main"));

        // Prepared with the no-internet title and a single OK button; no message text is set here.
        _alert = new AlertFragment();
        _alert.setTitle(Res.getStrId(this, "alert_noinet_title"));
        _alert.setButtons(new Integer[] {Res.getStrId(this, "alert_ok")});

        _tabbar = new TabbarFragment();
        _tabbar.setListener(_tabbarListener);
        getSupportFragmentManager().beginTransaction()
                .add(Res.getId(this, "tabbar_container"), _tabbar)
                .commit();

        _fullscreenStack = new ArrayList<PageFragment>();
        _mainStack = new ArrayList<PageFragment>();
        _tabViews = new ArrayList<View>();
        _tabStacks = new SparseArray<List<PageFragment>>();

        // Each tab gets an empty stack and the view found through getTabViewResId, so _tabViews
        // index i and stack key i refer to the same tab.
        for (int i = 0; i < TAB_COUNT; i++) {
            _tabStacks.put(i, new ArrayList<PageFragment>());
            _tabViews.add(findViewById(getTabViewResId(i)));
        }

        _mainPageContainer = findViewById(Res.getId(this, "mainpage_container"));
    }

    /**
     * Gives the view id for a tab's container, and returns 0 in this class. pushPage also uses
     * this id as the fragment container for that tab's pages.
     */
    protected int getTabViewResId(int tabIndex) {
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Calls pageWillDisappear on each page in the list except the given one; a null page means
     * every page in the list, and a null list is skipped.
     */
    private void pageDidAppeared(List<PageFragment> stack, PageFragment page) {
        if (stack != null) {
            for (int i = 0; i < stack.size(); i++) {
                PageFragment stackPage = stack.get(i);
                if (page == null || page != stackPage) {
                    stackPage.pageWillDisappear();
                }
            }
        }
    }

    @Override
    public void pageDidAppeared(PageFragment page) {
        pageDidAppeared(_fullscreenStack, page);
        pageDidAppeared(_mainStack, page);
        // Positions 0 to size-1 serve as keys here, which works because onCreate stored keys 0 to
        // TAB_COUNT-1.
        for (int si = 0; si < _tabStacks.size(); si++) {
            List<PageFragment> stack = _tabStacks.get(si);
            pageDidAppeared(stack, page);
        }
    }

    @Override
    public void pushPage(PageFragment page, int stackId) {
        pushPage(page, stackId, true);
    }

    @Override
    public void pushPage(PageFragment page, int stackId, boolean willAppear) {
        hideKeyboard();

        if (stackId == -1) {
            _mainStack.add(page);

            // Stack id and owner are set before pageWillAppear, so the page already knows its
            // stack when that call runs.
            page.setStackId(-1);
            page.setPageStack(this);
            if (willAppear)
                page.pageWillAppear();

            getSupportFragmentManager().beginTransaction()
                    .add(_mainPageContainer.getId(), page)
                    .commit();
            // Switches to the stack just pushed to; pushing onto tab 3, for example, leaves tab
            // view 3 as the only visible container.
            showStack(stackId);
        }
        else if (stackId >= 0 && stackId < _tabStacks.size()) {
            List<PageFragment> stack = _tabStacks.get(stackId);
            stack.add(page);

            page.setStackId(stackId);
            page.setPageStack(this);
            if (willAppear)
                page.pageWillAppear();

            getSupportFragmentManager().beginTransaction()
                    .add(getTabViewResId(stackId), page)
                    .commit();
            showStack(stackId);
        }
    }

    @Override
    public void pushFullscreenPage(PageFragment page) {
        pushFullscreenPage(page, true);
    }

    @Override
    public void pushFullscreenPage(PageFragment page, boolean willAppear) {
        // A null page is ignored. The id -2 marks the fullscreen stack and lies outside the main
        // and tab ids.
        if (page != null) {
            page.setFullscreen(true);
            page.setStackId(-2);
            page.setPageStack(this);
            if (willAppear)
                page.pageWillAppear();

            _fullscreenStack.add(page);

            hideKeyboard();

            // Fullscreen pages go into their own container, and the active stack id is left
            // unchanged.
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getId(this, "fullscreencontainer"), page)
                    .commit();
        }
    }

    @Override
    public void showStack(int stackId) {
        // Stored first, so that notifyPageDidAppear and onBackPressed act on this stack
        // afterwards.
        _activeStackId = stackId;
        hideKeyboard();

        for (int i = 0; i < _tabViews.size(); i++) {
            View tabView = _tabViews.get(i);
            // Only the tab view whose index equals stackId stays visible; for -1 every tab view is
            // hidden.
            tabView.setVisibility(i == stackId ? View.VISIBLE : View.GONE);
        }
        // The main container shows only for -1; showStack(2), for example, hides it and leaves tab
        // view 2 visible alone.
        _mainPageContainer.setVisibility(-1 != stackId ? View.GONE : View.VISIBLE);

        if (_tabbar != null)
            _tabbar.setActiveItem(stackId);
    }

    @Override
    public void popPage(int stackId) {
        hideKeyboard();

        if (stackId == -1) {
            if (_mainStack.size() > 1) {
                PageFragment page = _mainStack.remove(_mainStack.size() - 1);
                getSupportFragmentManager().beginTransaction()
                        .remove(page)
                        .commit();
            }
        }
        else if (stackId >= 0 && stackId < _tabStacks.size()) {
            List<PageFragment> stack = _tabStacks.get(stackId);
            if (stack.size() > 1) {
                PageFragment page = stack.remove(stack.size() - 1);
                getSupportFragmentManager().beginTransaction()
                        .remove(page)
                        .commit();
            }
        }

        notifyPageDidAppear();
    }

    @Override
    public void popFullscreenPage() {
        hideKeyboard();

        if (_fullscreenStack.size() > 0) {
            PageFragment page = _fullscreenStack.remove(_fullscreenStack.size() - 1);
            if (page.isExitOnBack()) {
                onExit();
            }
            else {
                getSupportFragmentManager().beginTransaction()
                        .remove(page)
                        .commit();
                notifyPageDidAppear();
            }
        }
    }

    @Override
    public void popAllFullscreenPages() {
        // Each pop already notifies the new top page. The final call covers the case where the
        // last pop went to onExit and sent nothing.
        while (_fullscreenStack.size() > 0) {
            popFullscreenPage();
        }

        notifyPageDidAppear();
    }

    /**
     * Pops tab stack si down to its root page, notifying after every pop; indices out of range are
     * ignored.
     */
    protected void resetStack(int si) {
        if (_tabStacks != null && si >= 0 && si <= _tabStacks.size() -1 ) {
            List<PageFragment> stack = _tabStacks.get(si);
            while (stack.size() > 1) {
                popPage(si);
            }
        }
    }

    /**
     * Acts only when some view holds focus, since the window token comes from that view.
     */
    protected void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (v != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // The top fullscreen page handles back itself through onBack; nothing is popped here.
        if (_fullscreenStack.size() > 0) {
            _fullscreenStack.get(_fullscreenStack.size() - 1).onBack();
        }
        else {
            // A negative active id, which showStack sets only as -1 for the main stack, asks for
            // exit confirmation.
            if (_activeStackId < 0) {
                onExit();
            }
            else if (_activeStackId >= 0 && _activeStackId < _tabStacks.size()) {
                List<PageFragment> stack = _tabStacks.get(_activeStackId);
                if (stack.size() > 1) {
                    PageFragment page = stack.get(stack.size() -1);
                    int stackId = _activeStackId;

                    // The main page is shown first, so that the pop renders it rather than the
                    // page below on the tab.
                    if (page.getReturnToMainPage())
                        showStack(-1);

                    popPage(stackId);
                }
                else {
                    // A tab already at its root page returns to the main stack instead of popping,
                    // and the main stack's top page is told it appeared.
                    showStack(-1);
                    notifyPageDidAppear();
                }
            }
        }
    }

    /**
     * Shows an OK/No confirmation dialog, where only OK (button index 0) goes on.
     */
    protected void onExit() {
        AlertFragment alert = new AlertFragment();
        alert.setTitle(Res.getStrId(this, "alert_exit_title"));
        alert.setButtons(new Integer[]{Res.getStrId(this, "alert_ok"),
                Res.getStrId(this, "alert_no")});
        alert.setText(Res.getStrId(this, "alert_exit_message"));
        alert.setOnButtonClickListener(new AlertFragment.OnButtonClickListener() {
            @Override
            public void onButtonClick(AlertFragment a, int index) {
                if (index == 0) {
                    // Uses FragmentActivity's own back handling rather than this class's override,
                    // so the confirmation is not shown again.
                    PageStackFragmentActivity.super.onBackPressed();
                }
            }
        });
        alert.show(getSupportFragmentManager(), "finish");
    }

    /**
     * Sends pageDidAppear to one page only: the top of the fullscreen stack if it is non-empty,
     * otherwise the top of the main or active tab stack. An empty stack gets nothing.
     */
    private void notifyPageDidAppear() {
        if (_fullscreenStack.size() > 0) {
            PageFragment p = _fullscreenStack.get(_fullscreenStack.size() - 1);
            p.pageDidAppear();
        }
        else {
            if (_activeStackId == -1) {
                if (_mainStack.size() > 0) {
                    PageFragment page = _mainStack.get(_mainStack.size() -1);
                    page.pageDidAppear();
                }
            }
            else if (_activeStackId >= 0 &&
                     _activeStackId < _tabStacks.size()) {
                List<PageFragment> stack = _tabStacks.get(_activeStackId);
                if (stack.size() > 0) {
                    PageFragment page = stack.get(stack.size() -1);
                    page.pageDidAppear();
                }
            }
        }
    }

    /**
     * Tab item ids serve as tab stack indices. Pressing the item with id 2, for example, pops tab
     * stack 2 back to its root page, shows it and notifies that root page.
     */
    protected TabbarFragment.TabbarFragmentListener _tabbarListener =
            new TabbarFragment.TabbarFragmentListener() {
                @Override
                public void tabbarFragmentIsPressed(TabbarItemFragment tabItem) {
                    resetStack(tabItem.getTabItemId());
                    showStack(tabItem.getTabItemId());
                    notifyPageDidAppear();
                }
            };
}
