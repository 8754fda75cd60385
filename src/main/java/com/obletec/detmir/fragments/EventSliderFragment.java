/*
 * Shows events as swipeable pages with a page indicator beside them. setupViews builds an
 * EventPagerAdapter on the child fragment manager, adds a PagerIndicatorFragment to the indicator
 * container, and sends an APIRequestEvents call. The call's result, or null on error, goes to
 * refresh, which gives the list to the adapter, resets the indicator to the new page count and the
 * first page, and hides _pwl. Each page is an EventViewFragment whose clicks pass through
 * _fragmentListener to this fragment's listener. refresh and page changes call _pagerIndicator
 * directly, so they rely on the indicator container being present in the layout.
 */
package com.obletec.detmir.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obletec.detmir.api.APIRequestBase;
import com.obletec.detmir.api.APIRequestEvents;
import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestListener;
import com.obletec.detmir.data.Event;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import java.util.List;

public class EventSliderFragment extends Fragment
{
    private EventSliderFragmentListener _listener;
    
    public EventSliderFragmentListener getListener()
    {
        return _listener;
    }
    public void setListener(EventSliderFragmentListener _listener)
    {
        this._listener = _listener;
    }
    
    private EventPagerAdapter _eventPagerAdapter;
    private ViewPager _viewPager;
    private View _pwl;
    
    private PagerIndicatorFragment _pagerIndicator;
    
    
    /**
     * One forwarder is shared by every page fragment the adapter creates. Clicks are dropped while
     * no listener is set.
     */
    private EventViewFragment.EventViewFragmentListener _fragmentListener = new EventViewFragment.EventViewFragmentListener() {
        @Override
        public void onFragmentClick(EventViewFragment fragment) {
            if (_listener != null)
                _listener.onFragmentClick(fragment);
        }
    };
    
    
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_eventslider, container, false);
    }
    
    protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        _pwl = rootView.findViewById(R.id.eventslider_pwl);
        _pwl.setVisibility(View.GONE);
        
        // Uses the child fragment manager, so page fragments belong to this fragment rather than
        // to the activity.
        _eventPagerAdapter = new EventPagerAdapter(getChildFragmentManager());
        _viewPager = (ViewPager) rootView.findViewById(R.id.eventslider_pager);
        // With saving disabled, the pager does not save or restore its own instance state. Its
        // pages come only from the adapter and the next refresh.
        _viewPager.setSaveEnabled(false);
        _viewPager.setAdapter(_eventPagerAdapter);
        
        _viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) 
            {
                // Keeps the indicator in step with swipes; refresh separately resets it to page 0.
                _pagerIndicator.setPage(position);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
            {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) 
            {
                
            }
        });
        
        FrameLayout fragmentContainer = (FrameLayout)rootView.findViewById(R.id.eventslider_pagerindicator);
        if (fragmentContainer != null)
        {
            // The container gets a generated id at runtime, so the transaction below has an id to
            // add the indicator into.
            int id = App.generateViewId();
            
            _pagerIndicator = new PagerIndicatorFragment();
            fragmentContainer.setId(id);
            
            FragmentManager fm = getChildFragmentManager();

            FragmentTransaction ft = fm.beginTransaction();
            ft.add(id, _pagerIndicator);
            ft.commit();
            
            // These setters run after commit, which only schedules the transaction, so the
            // indicator is configured while its addition is still pending.
            _pagerIndicator.setIndicatorWidthDP(18);
            _pagerIndicator.setIndicatorHeightDP(12);
            _pagerIndicator.setImageResIdName("pageindicator_dot");
            _pagerIndicator.setSelectedImageResIdName("pageindicator_dot_selected");
        }
        
        APIRequestEvents request = new APIRequestEvents(4);
        request.setListener(_apiListener);
        try 
        {
            // _pwl becomes visible only on a false return. An APIRequestException is printed and
            // refresh is not called, which leaves the pager empty.
            if (!App.getAPI().request(request))
            {
                _pwl.setVisibility(View.VISIBLE);
            }
        }
        catch (APIRequestException e)
        {
            e.printStackTrace();
        }
    }
    
    private APIRequestListener<List<Event>> _apiListener = new APIRequestListener<List<Event>>() {
        
        public void onSuccess(APIRequestBase<List<Event>> request, List<Event> result)
        {
            refresh(result);
        }
        
        public void onError(APIRequestBase<List<Event>> request)
        {
            refresh(null);
        }
    };
    
    public class EventPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Null until refresh. getCount then reports 0, so getItem is not asked for a page.
         */
        private List<Event> _events;
        public void setEvents(List<Event> events)
        {
            _events = events;
        }
        
        public EventPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }
        
        @Override
        public Fragment getItem(int position)
        {
            EventViewFragment fragment = new EventViewFragment();
            fragment.setEvent(_events == null ? null : _events.get(position));
            fragment.setListener(_fragmentListener);
            return fragment;
        }
        
        @Override
        public int getCount()
        {
            return _events == null ? 0 : _events.size();
        }
    }
    
    /**
     * Example: a list of four events gives the adapter four pages, sets the indicator's page count
     * to 4 and selects page 0; null gives zero pages and a count of 0. This depends on setupViews
     * having created the adapter and the indicator.
     */
    public void refresh(List<Event> events)
    {
        _eventPagerAdapter.setEvents(events);
        _eventPagerAdapter.notifyDataSetChanged();
        _pagerIndicator.setPageCount(events == null ? 0 : events.size());
        _pagerIndicator.setPage(0);
        _pwl.setVisibility(View.GONE);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View rootView = getRootView(inflater, container, savedInstanceState);
        setupViews(rootView, inflater, container, savedInstanceState);
        return rootView;
    }
    
    public static interface EventSliderFragmentListener
    {
        public void onFragmentClick(EventViewFragment fragment);
    }
}
