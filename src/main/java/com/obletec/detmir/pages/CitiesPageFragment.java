/*
 * City picker. It loads the city list with APIRequestCities, filters it by the submitted search
 * text, sorts it by name and scrolls to the current city. In select-only mode a tap reports the
 * city to the Listener, and the current city is matched by title against _selectedCity. Otherwise
 * a tap stores the city id in App and rebuilds the rows, and the current city is matched by
 * App.getDefaultCityId. The search button and the keyboard search action both store the text and
 * call reload, which fetches the whole list again. Filtering happens in the refresh override.
 */
package com.obletec.detmir.pages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.detmir.api.APIRequestCities;
import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.data.City;
import com.obletec.detmir.data.CityBlockAdapter;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitiesPageFragment extends BlockAdapterPageFragment<City> {

    //=================================================
    // Public interfaces
    //=================================================
    public interface Listener {
        /**
         * The fragment is passed along so one listener can serve more than one picker.
         */
        void onCitySelect(CitiesPageFragment fragment, City city);
    }


    //=================================================
    // Fields
    //=================================================
    protected ListView _listView;

    private boolean _selectOnly;
    private String _selectedCity;
    private Listener _listener;
    /**
     * Last submitted search. It lasts across reloads, and null or empty means no filtering.
     */
    private String _searchText;

    private EditText _search;
    private ImageButton _searchBtn;


    //=================================================
    // Properties
    //=================================================
    public void setListener(Listener listener) {
        this._listener = listener;
    }

    public void setSelectOnly(boolean selectOnly) {
        this._selectOnly = selectOnly;
    }

    public void setSelectedCity(String selectedCity) {
        this._selectedCity = selectedCity;
    }


    //=================================================
    // PageFragment implementation
    //=================================================
    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pagecities, container, false);
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setupViews(rootView, inflater, container, savedInstanceState);

        //--------------------
        // List view setup
        //--------------------
        _listView = (ListView)rootView.findViewById(R.id.cities_listview);
        _adapter.setItemLayoutId(R.layout.cities_cityrow);
        _adapter.setBlockContainerId(R.id.block);

        _listView.setAdapter(_adapter);

        //--------------------
        // Search button setup
        //--------------------
        _searchBtn = (ImageButton)rootView.findViewById(R.id.mainpage_search_btn);
        _searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                // _search is assigned below, after this listener is set. By the time a click can
                // happen, setupViews has finished and the field is set.
                if (_search != null){
                    String search = _search.getText().toString();
                    onSearch(search);
                }
            }
        });

        //--------------------
        // Search edit text setup
        //--------------------
        _search = (EditText)rootView.findViewById(R.id.mainpage_search);
        if (_search != null){
            _search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the search action is consumed. Other actions return false so the
                    // default editor handling runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        hideKeyboard();

                        String search = _search.getText().toString();
                        onSearch(search);

                        handled = true;
                    }
                    return handled;
                }
            });
        }

        reload();
    }

    protected void onSearch(String text){
        _searchText = text;

        reload();
    }

    /**
     * Each call sends a new request. A false result from the API shows the progress view.
     */
    public void reload(){
        APIRequestCities request = new APIRequestCities();
        request.setListener(_apiListener);
        try {
            if (!App.getAPI().request(request)) {
                showPWL(true);
            }
        } catch (APIRequestException e) {
            e.printStackTrace();
        }
    }

    private List<City> filterBySearch(List<City> items){
        // The same list comes back unchanged when there is no search text or no items, so a null
        // from an error stays null.
        if (_searchText == null || _searchText.length() == 0 || items == null || items.size() == 0)
            return items;

        List<City> arr = new ArrayList<City>();
        String text = _searchText.toLowerCase();

        for (City item : items){
            // Both sides are lowercased, so the search "KaZ" matches the title "Kazan".
            if (item.getTitle().toLowerCase().contains(text))
                arr.add(item);
        }

        return arr;
    }

    @Override
    public void refresh(List<City> items) {
        items = filterBySearch(items);

        // Sorts in place. With no filter, this reorders the list object the request delivered.
        if (items != null)
            Collections.sort(items, City.NameComparator);

        super.refresh(items);

        // Request error delivers no items
        if (items == null)
            return;

        // pos counts through the sorted, filtered list. If the matching city is the fourth item,
        // pos is 3 when the loop stops.
        long cityId = App.getDefaultCityId();
        int pos = 0;

        for (City city : items) {
            boolean selected = false;

            // Select-only mode compares titles exactly and case-sensitively. A null _selectedCity
            // matches no city.
            if (_selectOnly)
                selected = city.getTitle().equals(_selectedCity);
            else
                selected = city.getId() == cityId;

            if (selected){
                selectListPos(pos);
                break;
            }

            pos++;
        }
    }

    private void selectListPos(final int selpos){
        // Delayed so setSelection runs after the list has handled the notifyDataSetChanged from
        // refresh.
        _listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                _listView.setSelection(selpos);
            }
        }, 100);
    }

    @Override
    protected CityBlockAdapter createAdapter() {
        return new CityBlockAdapter();
    }


    //=================================================
    // BlockAdapterPageFragment implementation
    //=================================================
    @Override
    protected ListView getList(){
        return _listView;
    }

    @Override
    protected void onBlockDidCreate(View v, City item) {
        super.onBlockDidCreate(v, item);
    }

    @Override
    protected void onBlockDidSelect(int blockId, int position, City item) {
        if (_selectOnly){
            if (_listener != null){
                _listener.onCitySelect(this, item);
            }
        }
        else{
            // The new default id is stored in App, and notifyDataSetInvalidated makes the list
            // rebuild its rows against it.
            App.setDefaultCityId(item.getId());
            _adapter.notifyDataSetInvalidated();
        }
    }

    //================================
    // Protected methods
    //================================
    protected void hideKeyboard(){
        Activity activity = getActivity();
        if (activity != null){
            // The keyboard is hidden using the focused view's window token. With no focused view
            // nothing happens.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = activity.getCurrentFocus();

            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

}
