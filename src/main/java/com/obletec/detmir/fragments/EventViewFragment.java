/*
 * Displays one event's formatted date and title as a pager page and reports taps on the whole page
 * to its listener. The event can be set before the view exists: setEvent stores it and fills only
 * the views already created. onCreateView then calls setEvent again once the TextViews are found.
 * formatDate turns a "yyyy-MM-dd HH:mm:ss" string into a day number and a Russian month name.
 */
package com.obletec.detmir.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.detmir.data.Event;
import com.belvifen.detmir.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventViewFragment extends Fragment
{
    private EventViewFragmentListener _listener;
    public EventViewFragmentListener getListener()
    {
        return _listener;
    }
    public void setListener(EventViewFragmentListener _listener)
    {
        this._listener = _listener;
    }
    
    
    private TextView _dateView;
    private TextView _textView;
    private Event _event;
    
    /**
     * A null event leaves both TextViews as they are; only the field is cleared.
     */
    public void setEvent(Event event)
    {
        _event = event;
        if (_dateView!=null  &&  _event!=null)
            _dateView.setText(formatDate(_event.getDate()));
        if (_textView!=null  &&  _event!=null)
            _textView.setText(_event == null ? "" : _event.getTitle());
    }
    public Event getEvent()
    {
        return _event;
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View rootView = inflater.inflate(R.layout.fragment_eventslider_eventview, container, false);
        
        _dateView = (TextView)rootView.findViewById(R.id.eventslider_eventview_date);
        _textView = (TextView)rootView.findViewById(R.id.eventslider_eventview_text);
        
        // The listener is read at click time, so one set after the view is created still receives
        // taps.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (_listener != null)
                    _listener.onFragmentClick(EventViewFragment.this);
            }
        });
        
        setEvent(_event);
        return rootView;
    }
    
    /**
     * Returns an empty string for null input or for text srcFormat cannot parse, since the
     * ParseException is swallowed. Valid input becomes the "dd MMMM" pattern in the ru locale: a
     * two-digit day followed by the full month name. Both formats are created on each call rather
     * than shared.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(String dateStr)
    {
        if (dateStr == null)
            return "";
        
        SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dstformat = new SimpleDateFormat("dd MMMM", new Locale("ru"));
        
        String result = "";
        try
        {
            Date date = srcFormat.parse(dateStr);
            result = dstformat.format(date);
        }
        catch (ParseException pe) {}
        
        return result;
    }
    
    public static interface EventViewFragmentListener
    {
        public void onFragmentClick(EventViewFragment fragment);
    }
}
