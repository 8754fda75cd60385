/*
 * Hosts an events list and a news list as child fragments in one page and switches between them
 * with two buttons. Both child fragments are added once in setupViews and kept; switching changes
 * only visibility and the buttons' selected state, so each list keeps its own state. Selecting an
 * event or a news item builds the matching detail page and pushes it onto this page's stack. The
 * page opens in news mode.
 */
package com.obletec.detmir.pages;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obletec.detmir.data.Event;
import com.obletec.detmir.data.News;
import com.obletec.detmir.fragments.EventListFragment;
import com.obletec.detmir.fragments.NewsListFragment;
import com.belvifen.detmir.R;

public class EventsPageFragment extends PageFragment
{
	protected EventListFragment     _eventsListFragment;
	protected NewsListFragment      _newsListFragment;
	protected Button                _eventsButton;
	protected Button                _newsButton;
	protected View                  _eventsView;
	protected View                  _newsView;
	
	@Override
	protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_pageevents, container, false);
	}
	@Override
	protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.setupViews(rootView, inflater, container, savedInstanceState);
		
		_eventsButton = (Button) rootView.findViewById(R.id.selector_events);
		_newsButton = (Button) rootView.findViewById(R.id.selector_news);
		
		_eventsButton.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				// The events button maps to mode 1 and the news button to 0, matching setMode.
				setMode(1);
			}
		});
		_newsButton.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				setMode(0);
			}
		});
		
		_eventsView = rootView.findViewById(R.id.events_events);
		_newsView = rootView.findViewById(R.id.events_news);
		
		// Created once per setupViews and added to the child fragment manager below.
		_eventsListFragment = new EventListFragment();
		_eventsListFragment.setEventListFragmentListener(new EventListFragment.EventListFragmentListener() 
		{		
			@Override
			public void onEventdidSelect(Event event)
			{
				EventPageFragment page = new EventPageFragment();
				// setEvent runs before the push, so the event page's setupViews finds the event
				// and requests it by id.
				page.setEvent(event);
				getPageStack().pushPage(page, getStackId());
			}
		});
		
		_newsListFragment = new NewsListFragment();
		_newsListFragment.setNewsListFragmentListener(new NewsListFragment.NewsListFragmentListener() 
		{
			@Override
			public void onNewsDidSelect(News news)
			{
				NewsPageFragment page = new NewsPageFragment();
				page.setNews(news);
				getPageStack().pushPage(page, getStackId());
			}
		});

		// The child manager makes both lists belong to this page, and their containers are views
		// in this page's root view.
		FragmentManager       fm  = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(_eventsView.getId(), _eventsListFragment);
		ft.add(_newsView.getId(),   _newsListFragment);
		ft.commit();
		
		// Called after the buttons and containers are bound, since setMode uses all four; this
		// starts in news mode.
		setMode(0);
	}
	// Mode 1 shows the events list, any other mode shows the news list
	public void setMode(int mode)
	{
		// Any value other than 1, for example 0, 2 or -1, shows the news list.
		if (mode==1)
		{
			_eventsButton.setSelected(true);
			_eventsView  .setVisibility(View.VISIBLE);
			_newsButton  .setSelected(false);
			_newsView    .setVisibility(View.GONE);
		}else
		{
			_eventsButton.setSelected(false);
			_eventsView  .setVisibility(View.GONE);
			_newsButton  .setSelected(true);
			_newsView    .setVisibility(View.VISIBLE);
		}
	}
}
