/*
 * Base page for a PageStack host. onCreateView only inflates an empty container and keeps the
 * inflater and saved state; the page's real content is built later by createView when the page
 * appears and removed when it disappears. Subclasses supply that content through getRootView and
 * can extend setupViews, which wires optional back buttons and the PWL view. pageWillAppear marks
 * a page whose view doesn't exist yet, so onCreateView finishes the appearance itself.
 */
package com.obletec.utils.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obletec.utils.Res;

public class PageFragment extends Fragment {
    
    protected ViewGroup _containerView;
    protected int _stackId;
    protected boolean _returnToMainPage;
    protected boolean _exitOnBack;
    protected PageStack _pageStack;
    protected View _pwl;
    protected boolean _isRendered;
    protected boolean _fullscreen;
    private LayoutInflater _inflater;
    private Bundle _savedInstanceState;
    /**
     * Set by pageWillAppear and cleared by onCreateView, which then runs pageDidAppear once.
     */
    protected boolean _pageWillAppear;
    
    public void setPageStack(PageStack pageStack) {
        _pageStack = pageStack;
    }
    
    public PageStack getPageStack() {
        return _pageStack;
    }
    
    public void setFullscreen(boolean fullscreen) {
        _fullscreen = fullscreen;
    }
    
    public int getStackId() {
        return _stackId;
    }
    
    public void setStackId(int stackId) {
        _stackId = stackId;
    }

    public boolean getReturnToMainPage() {
        return _returnToMainPage;
    }
    
    public void setReturnToMainPage(boolean returnToMainPage) {
        _returnToMainPage = returnToMainPage;
    }

    public void setExitOnBack(boolean exitOnBack) {
        _exitOnBack = exitOnBack;
    }

    public boolean isExitOnBack() {
        return _exitOnBack;
    }
    
    public boolean isRendered() {
        return _isRendered;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    
    /**
     * Subclasses must override this: createView adds the returned view to a ViewGroup, and a
     * ViewGroup rejects a null child.
     */
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
    
    protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // back button
        View btn = rootView.findViewById(getResId("pagefragment_backbutton"));
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBack();
                }
            });
            btn.setVisibility(_returnToMainPage ? View.GONE : View.VISIBLE);
            btn.setVisibility(View.GONE);
        }
        
        // back main button
        btn = rootView.findViewById(getResId("pagefragment_backmainbutton"));
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBack();
                }
            });
            btn.setVisibility(_returnToMainPage ? View.VISIBLE : View.GONE);
            btn.setVisibility(View.GONE);
        }
        
        _pwl = rootView.findViewById(getResId("pwl"));
        // The PWL view, if the layout has one, starts hidden; showPWL toggles it later.
        showPWL(false);
    }
    
    /**
     * Builds the content only if it isn't rendered yet, then always notifies the stack, so
     * repeated calls notify again without rendering again.
     */
    public void pageDidAppear() {
        
        // Render page to view
        if (!isRendered())
            createView();
        
        getPageStack().pageDidAppeared(this);
    }

    public void pageWillAppear() {
        _pageWillAppear = true;
    }
    
    public void pageWillDisappear() {
        
        // Derender page from view
        if (isRendered())
            destroyView();
    }
    
    private void createView() {
        _isRendered = true;
        // Content goes into the container's fragment_rootview child, so that id must exist in
        // fragment_pagecontainer.
        ViewGroup rv = (ViewGroup)_containerView.findViewById(Res.getId(getActivity(), "fragment_rootview"));
        // Uses the inflater and saved state stored by onCreateView, so onCreateView must have run
        // first.
        View rootView = getRootView(_inflater, _containerView, _savedInstanceState);
        rv.addView(rootView);
        setupViews(rootView, _inflater, _containerView, _savedInstanceState);
    }
    
    protected void destroyView() {
        // Removes every child of the outer container; the flag lets pageDidAppear tell a rendered
        // page from one that isn't.
        _isRendered = false;
        _containerView.removeAllViews();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _containerView = (ViewGroup)inflater.inflate(Res.getLayoutId(getActivity(), "fragment_pagecontainer"), container, false);
        _inflater = inflater;
        _savedInstanceState = savedInstanceState;
        
        // A page told to appear before its view existed finishes appearing here, rendering into
        // the fresh container.
        if (_pageWillAppear) {
            _pageWillAppear = false;
            pageDidAppear();
        }
        
        return _containerView;
    }
    
    protected void onBack() {
        if (_pageStack != null) {
            // Fullscreen pages leave through the fullscreen layer. Other pages pop their own
            // stack, switching to stack -1 first when they are set to return to the main page.
            if (_fullscreen)
                _pageStack.popFullscreenPage();
            else {
                if (_returnToMainPage)
                    _pageStack.showStack(-1);
                _pageStack.popPage(_stackId);
            }
        }
    }

    protected void showPWL(boolean show) {
        if (_pwl != null)
            _pwl.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Does nothing when the fragment is detached or no view has focus, because the window token
     * comes from the focused view.
     */
    public void hideSoftKeyboard() {
        android.app.Activity activity = getActivity();
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(android.app.Activity.INPUT_METHOD_SERVICE);
            View v = activity.getCurrentFocus();
            if (v != null)
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    
    public void setupKeyboardHiding(View view) {
        // EditText views are skipped so that tapping a field doesn't hide the keyboard; any
        // existing touch listener on other views is replaced.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    hideSoftKeyboard();
                    // Returning false leaves the touch unconsumed, so normal handling such as
                    // clicks still runs.
                    return false;
                }
            });
        }

        // Recurses through every descendant, so calling it once on the root covers the whole built
        // layout.
        if (view instanceof ViewGroup) {
            for (int i = 0 ; i < ((ViewGroup)view).getChildCount() ; i++) {
                View innerView = ((ViewGroup)view).getChildAt(i);
                setupKeyboardHiding(innerView);
            }
        }
    }
    
    /**
     * getIdentifier looks a resource up by name in the app's package and returns 0 when the name
     * isn't found; these helpers need an attached activity.
     */
    protected int getLayoutId(String name) {
        return getResources().getIdentifier(name, "layout", getActivity().getPackageName());
    }

    protected int getResId(String name) {
        return getResources().getIdentifier(name, "id", getActivity().getPackageName());
    }

    protected int getDrawableId(String name) {
        return getResources().getIdentifier(name, "drawable", getActivity().getPackageName());
    }

    protected int getStrId(String name) {
        return getResources().getIdentifier(name, "string", getActivity().getPackageName());
    }
    
    /**
     * Never returns null: a null field or null text gives an empty string.
     */
    protected String getEditValue(EditText et) {
        String s;
        if (et == null)
            s = "";
        else {
            Editable e = et.getText();
            if (e == null)
                s = "";
            else
                s = e.toString();
        }
        return s;
    }

    /**
     * Returns 0 for empty, non-numeric or out-of-range text: "-5" gives -5, while " 5", "12a" and
     * "2147483648" all give 0.
     */
    protected int getEditValueInt(EditText et) {
        String v = getEditValue(et);
        int i = 0;
        try {
            i = Integer.parseInt(v);
        }
        catch (Exception e) {
            
        }
        return i;
    }

}
