/*
 * Shows a list of products as child ProductViewFragment blocks stacked in one LinearLayout, and
 * forwards block clicks to an outside listener. setupViews, run from onCreateView, creates the
 * tracking list and finds the container, so refresh can only be used once the view exists. refresh
 * replaces the whole set: it removes the children from the previous call, then adds one new child
 * per product in list order. A click travels from the child to _fragmentListener and then, if it
 * is set, to _listener, which receives the clicked child so it can read that child's product.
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

import com.obletec.detmir.data.Product;
import com.belvifen.detmir.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendedProductsFragment extends Fragment
{
	public interface RecommendedFragmentListener
	{
		void onFragmentClick(ProductViewFragment fragment);
	}
	
	public RecommendedFragmentListener getListener()
	{
		return _listener;
	}
	
	public void setListener(RecommendedFragmentListener listener)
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
		return inflater.inflate(R.layout.fragment_recommendedproducts, container, false);
	}
	
	protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		_productFragments = new ArrayList<ProductViewFragment>();
		_mainLayout = (LinearLayout)rootView.findViewById(R.id.recommendedproducts_list);
	}
	
	public void refresh(List<Product> products)
	{	
		FragmentManager fm = getChildFragmentManager();
		if (fm != null)
		{
			FragmentTransaction ft = fm.beginTransaction();
			for (ProductViewFragment fragment : _productFragments)
			{
				ft.remove(fragment);
			}
			// The old children are committed for removal in their own transaction, and the
			// tracking list is cleared before the new set is built.
			ft.commit();
			_productFragments.clear();
			
			ft = fm.beginTransaction();
			// The list is iterated without a null check, so callers must pass a non-null list. An
			// empty list leaves the container empty.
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
	
	/**
	 * One relay is shared by all children, so setting _listener later still takes effect for
	 * blocks that are already shown.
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
	
	RecommendedFragmentListener _listener;
	
	private LinearLayout _mainLayout;

	private List<ProductViewFragment> _productFragments;
}
