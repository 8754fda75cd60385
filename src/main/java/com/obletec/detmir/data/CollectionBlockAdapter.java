/*
 * Adapts Collection items to list blocks: createBlock supplies a CollectionBlock, whose
 * constructor looks up the title and image views, and whose setupView writes the item's title and
 * has the activity's image loader show its thumbnail.
 */
package com.obletec.detmir.data;

import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.detmir.MainActivity;
import com.belvifen.detmir.R;

public class CollectionBlockAdapter extends BlockAdapter<Collection> {
	public class CollectionBlock extends BlockAdapter<Collection>.Block {
		protected TextView _nameView;
		protected ImageView _imageView;

		public CollectionBlock() {
			super();

			_nameView = (TextView) findViewById(R.id.blockcollection_title);
			_imageView = (ImageView) findViewById(R.id.blockcollection_image);
		}

		@Override
		public void setupView() {
			_nameView.setText(_item.getTitle());

			// Only the image view is checked, so a layout without it still works, while the title
			// view must exist; the context is cast to MainActivity to reach its image loader.
			if (_imageView != null) {
				((MainActivity)_context).getImageLoader().displayImage(_item.getThumbnail(), _imageView);		
			}
		}
	}

	@Override
	protected Block createBlock() {
		return new CollectionBlock();
	}
}
