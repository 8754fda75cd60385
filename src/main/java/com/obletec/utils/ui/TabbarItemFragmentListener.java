/*
 * Callback through which a tab bar item reports that it was pressed.
 */
package com.obletec.utils.ui;

public interface TabbarItemFragmentListener {
    public void tabbarItemFragmentIsPressed(TabbarItemFragment tabItem);
}
