/*
 * Binds a Product to a block view from BlockAdapter: the title, the price followed by " руб.", and
 * the thumbnail loaded through the hosting activity's image loader, so the adapter's context must
 * be a MainActivity.
 */
package com.obletec.detmir.data;

import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.detmir.MainActivity;
import com.belvifen.detmir.NetConstants;
import com.belvifen.detmir.R;

public class ProductBlockAdapter extends BlockAdapter<Product> implements NetConstants
{
	public class ProductBlock extends Block
	{
		protected TextView _nameView;
		protected TextView _priceView;		
		protected ImageView _imageView;

		public ProductBlock()
		{
			super();
		
			_nameView = (TextView)findViewById(R.id.block_title);
			_priceView = (TextView)findViewById(R.id.block_price);
			_imageView = (ImageView)findViewById(R.id.block_image);
		}
		
		public void setupView()
		{
			_nameView.setText(_item.getTitle());
			_priceView.setText(_item.getPrice() + " руб.");			
			
			if (_imageView != null)
			{
				// Cleared first so the view shows no earlier image while the new one loads.
				_imageView.setImageDrawable(null);
			
				((MainActivity)ProductBlockAdapter.this._context).getImageLoader().displayImage(_item.getThumbnail(), _imageView);
			}
		}
	}
	
	protected Block createBlock()
	{
		return new ProductBlock();
	}
}
