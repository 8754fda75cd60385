/*
 * Shows a list of collections fetched from the API and opens a products page for the collection
 * the user taps. getRootView inflates the layout, and setupViews binds the list and the _pwl view,
 * configures the inherited _adapter and sends the collections request with the inherited
 * _apiListener. Item taps reach onBlockDidSelect, which pushes a new page onto this page's stack.
 */
package com.obletec.detmir.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obletec.detmir.api.APIRequestCollections;
import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.data.Collection;
import com.obletec.detmir.data.CollectionBlockAdapter;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

public class CollectionsPageFragment extends BlockAdapterPageFragment<Collection>
{
	protected ListView                          _listView;
	@Override
	protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return  inflater.inflate(R.layout.fragment_pagecollections, container, false);
	}
    @Override
	protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.setupViews(rootView, inflater, container, savedInstanceState);
		
		_listView                         = (ListView)rootView.findViewById(R.id.collections_listview);
		_pwl                              = rootView.findViewById(R.id.collections_pwl);
		// _pwl starts hidden and is shown only when the API's request call returns false.
		showPWL(false);
	    
		// The row layout and block container id are set on the adapter before it is attached to
		// the list at the next step.
		_adapter.setItemLayoutId(R.layout.collections_collectionrow);
		_adapter.setBlockContainerId(R.id.blockcollection);
		
		_listView.setAdapter(_adapter);

		APIRequestCollections apiRequest = new APIRequestCollections();
        apiRequest.setListener(_apiListener);
        try 
        {
        	// If the request throws, the trace is printed and _pwl stays hidden.
        	if (!App.getAPI().request(apiRequest))
        	{
        		showPWL(true);
        	}
		} catch (APIRequestException e) 
		{
			e.printStackTrace();
		}
	}
    @Override
    protected CollectionBlockAdapter createAdapter()
    {
    	return new CollectionBlockAdapter();
    }
    @Override
    protected ListView getList()
    {
    	return _listView;
    }
	@Override
	protected void onBlockDidCreate(View blockRootView, Collection data)
	{
	}
	@Override
	protected void onBlockDidSelect(int listId, int pos, Collection data) 
	{
		// The new ProductsPageFragment gets the tapped collection and goes onto the same stack id
		// as this page.
		ProductsPageFragment page = new ProductsPageFragment();
		page.setCollection(data);
		getPageStack().pushPage(page, getStackId());
	}
}
