/*
 * Lists events from one APIRequestEvents call in a ListView, building on ListFragment, which
 * supplies the _adapter, _pwl, showPWL and _apiListener used here. setupViews points the adapter
 * at the row layout and block container id before attaching it to the list, then sends the
 * request. Selecting a block hands its Event to the optional EventListFragmentListener; creating a
 * block needs no extra work.
 */
package com.obletec.detmir.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obletec.detmir.api.APIRequestEvents;
import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.data.Event;
import com.obletec.detmir.data.EventBlockAdapter;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

public class EventListFragment extends ListFragment<Event>
{
    protected ListView _listView;
    
    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        return inflater.inflate(R.layout.fragment_eventlist, container, false);
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        // Runs first, before the inherited _adapter is configured below.
        super.setupViews(rootView, inflater, container, savedInstanceState);
        
        _listView = (ListView)rootView.findViewById(R.id.eventlist_listview);
        _pwl = rootView.findViewById(R.id.eventlist_pwl);
        // _pwl stays hidden unless request returns false; an APIRequestException is only printed.
        showPWL(false);
        
        _adapter.setItemLayoutId(R.layout.events_eventrow);
        _adapter.setBlockContainerId(R.id.blockevent);
        _listView.setAdapter(_adapter);
        
        APIRequestEvents request = new APIRequestEvents(20);
        request.setListener(_apiListener);
        try 
        {
            if (!App.getAPI().request(request))
            {
                showPWL(true);
            }
        }
        catch (APIRequestException e)
        {
            e.printStackTrace();            
        }
    }

    @Override
    protected EventBlockAdapter createAdapter() 
    {
        return new EventBlockAdapter();
    }

    @Override
    protected ListView getList() 
    {
        return _listView;
    }

    @Override
    protected void onBlockDidCreate(View view, Event item)
    {
        
    }
    
    @Override
    protected void onBlockDidSelect(int listId, int pos, Event item) 
    {
        if (_listener != null)
            _listener.onEventdidSelect(item);
    }
    
    
    /**
     * Package-private and optional; it is set through setEventListFragmentListener.
     */
    EventListFragmentListener _listener;
    public void setEventListFragmentListener(EventListFragmentListener listener)
    {
        _listener = listener;
    }
    public static interface EventListFragmentListener
    {
        public void onEventdidSelect(Event event);
    }
}
