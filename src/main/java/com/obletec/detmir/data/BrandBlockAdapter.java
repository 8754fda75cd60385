/*
 * Renders Brand items as blocks showing the title and thumbnail, by returning a BrandBlock from
 * createBlock.
 */
package com.obletec.detmir.data;

import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.detmir.MainActivity;
import com.belvifen.detmir.R;

public class BrandBlockAdapter extends BlockAdapter<Brand> {
    
    @Override
    protected Block createBlock() {
        return new BrandBlock();
    }

    public class BrandBlock extends Block {

        protected TextView _nameView;
        protected ImageView _imageView;

        public BrandBlock() {
            super();
            _nameView = (TextView)findViewById(R.id.blockbrand_title);
            _imageView = (ImageView)findViewById(R.id.blockbrand_image);
        }

        /**
         * Runs only for non-null items. Loading the image needs _context to be a MainActivity, and
         * a layout without the image view just shows the title.
         */
        public void setupView() {
            _nameView.setText(_item.getTitle());
            if (_imageView != null) {
                ((MainActivity)_context).getImageLoader().displayImage(_item.getThumbnail(), _imageView);
            }
        }
    }

}
