/*
 * Host contract for numbered page stacks plus a separate fullscreen layer of PageFragment pages;
 * pages call pageDidAppeared once they render and appear.
 */
package com.obletec.utils.ui;

public interface PageStack {
    public void pushPage(PageFragment page, int stackId);
    public void pushPage(PageFragment page, int stackId, boolean willAppear);
    public void showStack(int stackId);
    public void popPage(int stackId);
    public void pushFullscreenPage(PageFragment page);
    public void pushFullscreenPage(PageFragment page, boolean willAppear);
    public void popFullscreenPage();
    public void popAllFullscreenPages();
    public void pageDidAppeared(PageFragment page);
}
