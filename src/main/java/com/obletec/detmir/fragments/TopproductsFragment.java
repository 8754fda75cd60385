/*
 * Fetches the top products when its view is built and shows them as child ProductViewFragment
 * blocks in a LinearLayout, forwarding block clicks to an outside listener. setupViews finds the
 * views, creates the tracking list and sends an APIRequestTopproducts, whose success or error
 * comes back through _apiListener into refresh. refresh drops the previous children, hides _pwl
 * and adds one new child per product in order. An error is passed on as null, which leaves the
 * list empty. A click goes from the child to _fragmentListener and on to _listener if one is set.
 */
package com.obletec.detmir.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obletec.detmir.api.APIRequestBase;
import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestListener;
import com.obletec.detmir.api.APIRequestTopproducts;
import com.obletec.detmir.data.Product;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import java.util.ArrayList;
import java.util.List;

public class TopproductsFragment extends Fragment
{
	public interface TopproductsFragmentListener
	{
		void onFragmentClick(ProductViewFragment fragment);
	};
	
	public TopproductsFragmentListener getListener()
	{
		return _listener;
	}
	
	public void setListener(TopproductsFragmentListener listener)
	{
		_listener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View v = getRootView(inflater, container, savedInstanceState);
		setupViews(v, inflater, container, savedInstanceState);
		
		return v;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_topproducts, container, false);
	}
	
	protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		_pwl = rootView.findViewById(R.id.topproducts_pwl);
		
		_productFragments = new ArrayList<ProductViewFragment>();
		_mainLayout = (LinearLayout)rootView.findViewById(R.id.topproducts_list);
		
		// The request is sent only here, so a new fetch happens each time the view is recreated.
		// The tracking list and the layout are set up first because a reply may call refresh.
		APIRequestTopproducts request = new APIRequestTopproducts();
		request.setListener(_apiListener);
		try
		{
			// When request returns false, _pwl is made visible, and it is hidden again once a
			// reply reaches refresh. An APIRequestException is only printed, and _pwl stays as it
			// was.
			if (!App.getAPI().request(request))
			{
				_pwl.setVisibility(View.VISIBLE);
			}
		} catch (APIRequestException e)
		{
			e.printStackTrace();
		}
	}
	
	public void refresh(List<Product> products)
	{	
		// Once the fragment is gone it has no fragment manager, so a late reply is dropped.
		FragmentManager fm = isAdded() ? getChildFragmentManager() : null;
		if (fm != null)
		{
			FragmentTransaction ft = fm.beginTransaction();
			for (ProductViewFragment fragment : _productFragments)
			{
				ft.remove(fragment);
			}
			ft.commit();
			_productFragments.clear();
			// _pwl is hidden for every reply, success or error, before any new children are added.
			_pwl.setVisibility(View.GONE);
			
			// A null from onError and an empty result both end here, with the container cleared
			// and nothing added.
			if (products != null && products.size() > 0)
			{
				ft = fm.beginTransaction();
				for (Product product : products)
				{
					ProductViewFragment fragment = new ProductViewFragment();
					fragment.setProduct(product);
					fragment.setListener(_fragmentListener);
					ft.add(_mainLayout.getId(), fragment);
					_productFragments.add(fragment);
				}
				ft.commit();
			}
		}
	}
	
	/**
	 * One relay is shared by all children, so a listener set after the blocks appear still
	 * receives their clicks.
	 */
	private ProductViewFragment.ProductViewFragmentListener _fragmentListener = new ProductViewFragment.ProductViewFragmentListener()
	{
		@Override
		public void onFragmentClick(ProductViewFragment fragment)
		{
			if (_listener != null)
			{
				_listener.onFragmentClick(fragment);
			}
		}
	};
	
	TopproductsFragmentListener _listener;
	
	private LinearLayout _mainLayout;

	private View _pwl;
	
	private List<ProductViewFragment> _productFragments;
	
	/**
	 * Both callbacks route into refresh. onError passes null, so the old blocks are still removed
	 * and _pwl is hidden.
	 */
	private APIRequestListener<List<Product>> _apiListener = new APIRequestListener<List<Product>>()
	{
		@Override
		public void onSuccess(APIRequestBase<List<Product>> request, List<Product> result)
		{
			refresh(result);
		}
		@Override
		public void onError(APIRequestBase<List<Product>> request)
		{
			refresh(null);
		};
	};
}
