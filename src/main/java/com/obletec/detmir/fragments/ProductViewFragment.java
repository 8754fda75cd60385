/*
 * Renders one product as a clickable block with its title, its price followed by a currency
 * string, and a thumbnail loaded through MainActivity's image loader. The product can be set
 * before or after the view exists. setProduct stores it and calls draw, while onCreateView finds
 * the views, marks the fragment rendered and calls draw again, so whichever happens last fills the
 * views. A click anywhere on the root view is passed to the listener along with this fragment, so
 * the owner can read the product back through getProduct.
 */
package com.obletec.detmir.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.detmir.MainActivity;
import com.obletec.detmir.data.Product;
import com.belvifen.detmir.R;

public class ProductViewFragment extends Fragment
{
	public interface ProductViewFragmentListener
	{
		void onFragmentClick(ProductViewFragment fragment);
	}
	
	public ProductViewFragmentListener getListener()
	{
		return _listener;
	}
	
	public void setListener(ProductViewFragmentListener listener)
	{
		_listener = listener;
	}
	
	public Product getProduct()
	{
		return _product;
	}
	
	public void setProduct(Product product)
	{
		_product = product;
		draw();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_productview, container, false);
		
		rootView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (_listener != null)
				{
					_listener.onFragmentClick(ProductViewFragment.this);
				}
			}
		});
		
		_titleView = (TextView)rootView.findViewById(R.id.productview_title);
		_priceView = (TextView)rootView.findViewById(R.id.productview_price);
		_imageView = (ImageView)rootView.findViewById(R.id.productview_image);
		
		_isRendered = true;
		draw();
		
		return rootView;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	private void draw()
	{
		if (_isRendered && _product != null)
		{
			if (_titleView != null)
			{
				_titleView.setText(_product.getTitle());
			}
			if (_priceView != null)
			{
				// The price is joined to the currency string with a space, so a price of 150 shows
				// as "150" followed by a space and the currency text. getActivity is safe to call
				// here only because draw does nothing before onCreateView has run.
				_priceView.setText(_product.getPrice() + " " + getActivity().getString(R.string.currency_rub));
			}
			if (_imageView != null)
			{
				((MainActivity)getActivity()).getImageLoader().displayImage(_product.getThumbnail(), _imageView);
			}
		}
	}
	
	private ProductViewFragmentListener _listener;
	private Product _product;
	
	private TextView _titleView;
	private TextView _priceView;
	private ImageView _imageView;
	
	/**
	 * Set once in onCreateView. Until then draw does nothing, since the view fields are still
	 * null.
	 */
	private boolean _isRendered;
}
