/*
 * Shows a row of tab items as child fragments and relays their presses to one listener. Items can
 * be added before or after the view exists: addTabItem attaches an item at once when the root view
 * is present, and onCreateView attaches the rest. A pressed item marks itself active, this
 * fragment clears every other item, and the item is then passed to the listener given through
 * setListener.
 */
package com.obletec.utils.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.utils.Res;

import java.util.ArrayList;
import java.util.List;

public class TabbarFragment extends Fragment {
    public interface TabbarFragmentListener {
        public void tabbarFragmentIsPressed(TabbarItemFragment tabItem);
    }

    protected ViewGroup _rootView;
    protected List<TabbarItemFragment> _tabItems;
    protected TabbarFragmentListener _listener;

    protected int _layoutRId;
    protected int _containerRId;

    public void setLayoutRId(int rId) {
        _layoutRId = rId;
    }

    public void setContainerRId(int rId) {
        _containerRId = rId;
    }

    /**
     * Selects by list position, not by tab item id: the item at position index becomes active and
     * the rest inactive. Items whose views are not created yet ignore the call.
     */
    public void setActiveItem(int index) {
        if (_tabItems != null) {
            int i = 0;
            for (TabbarItemFragment tabItem : _tabItems) {
                tabItem.setActive(i==index);
                i += 1;
            }
        }
    }

    public void setListener(TabbarFragmentListener listener) {
        _listener = listener;
    }

    /**
     * Builds an item from an id, an icon and a title resource; the listener later reads that id
     * through getTabItemId.
     */
    public void addTabItem(int id, int iconResId, int textResId) {
        TabbarItemFragment tabItem = new TabbarItemFragment();
        tabItem.setTabItemId(id);
        tabItem.setIconResId(iconResId);
        tabItem.setTextResId(textResId);
        addTabItem(tabItem);
    }

    /**
     * A null item is ignored. Each item gets this fragment's item listener, so its presses come
     * back here.
     */
    public void addTabItem(TabbarItemFragment tabItem) {
        if (tabItem != null) {
            if (_tabItems == null)
                _tabItems = new ArrayList<TabbarItemFragment>();
            _tabItems.add(tabItem);
            tabItem.setListener(_tabItemListener);
            if (_rootView != null) {
                // The child container is found by the name fragment_tabbar, the same name the
                // layout uses.
                int id = Res.getId(getActivity(), "fragment_tabbar");
                getChildFragmentManager().beginTransaction()
                        .add(id, tabItem)
                        .commit();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _rootView = (ViewGroup)inflater.inflate(Res.getLayoutId(getActivity(),
                        "fragment_tabbar"), container, false);

        // Attaches the items added before the view was created. Items already attached stay in
        // the child fragment manager when the view is created again.
        if (_tabItems != null) {
            for (TabbarItemFragment tabItem : _tabItems) {
                if (tabItem.isAdded())
                    continue;
                int id = Res.getId(getActivity(), "fragment_tabbar");
                getChildFragmentManager().beginTransaction()
                        .add(id, tabItem)
                        .commit();
            }
        }

        return _rootView;
    }

    protected TabbarItemFragmentListener _tabItemListener =
            new TabbarItemFragmentListener() {
                @Override
                public void tabbarItemFragmentIsPressed(TabbarItemFragment pressedTabItem) {
                    // The pressed item has already made itself active in its click handler, so
                    // only the other items are cleared here.
                    for (TabbarItemFragment tabItem : _tabItems) {
                        if (tabItem != pressedTabItem) {
                            tabItem.setActive(false);
                        }
                    }
                    if (_listener != null)
                        _listener.tabbarFragmentIsPressed(pressedTabItem);
                }
            };
}
