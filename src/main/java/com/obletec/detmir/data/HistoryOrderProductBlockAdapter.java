/*
 * Shows CartProduct entries of a past order: the block looks up title, price, image and count
 * views, and setupView fills them with the title, the price with a rouble suffix, the count with a
 * pieces suffix and the thumbnail loaded through the activity's image loader.
 */
package com.obletec.detmir.data;

import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.detmir.MainActivity;
import com.belvifen.detmir.R;

public class HistoryOrderProductBlockAdapter extends BlockAdapter<CartProduct> {
	public class HistoryOrderProductBlock extends BlockAdapter<CartProduct>.Block {
		protected TextView _nameView;
		protected TextView _priceView;
		protected ImageView _imageView;
		protected TextView _countView;

		public HistoryOrderProductBlock() {
			super();

			_nameView = (TextView) findViewById(R.id.block_title);
			_priceView = (TextView) findViewById(R.id.block_price);
			_imageView = (ImageView) findViewById(R.id.block_image);
			_countView = (TextView) findViewById(R.id.block_count);
		}

		@Override
		public void setupView() {
			_nameView.setText(_item.getTitle());
			// The values are concatenated with their unit text, so a price of 250 shows as "250
			// руб." and a count of 3 as "3 шт.".
			_priceView.setText(_item.getPrice()+" руб.");
			_countView.setText(_item.getCount()+" шт.");

			// Only the image view is null-checked; the title, price and count views must exist in
			// the block layout.
			if (_imageView != null) {
				((MainActivity)_context).getImageLoader().displayImage(_item.getThumbnail(), _imageView);				
			}
		}
	}

	@Override
	protected Block createBlock() {
		return new HistoryOrderProductBlock();
	}
}
