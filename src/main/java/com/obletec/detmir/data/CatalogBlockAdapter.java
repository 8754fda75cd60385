/*
 * Renders catalog Section items as blocks showing title and thumbnail, by returning a CatalogBlock
 * from createBlock.
 */
package com.obletec.detmir.data;

import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.detmir.MainActivity;
import com.belvifen.detmir.R;

public class CatalogBlockAdapter extends BlockAdapter<Section> {
    
    @Override
    protected Block createBlock() {
        return new CatalogBlock();
    }

    public class CatalogBlock extends Block {

        protected TextView _nameView;
        protected ImageView _imageView;

        public CatalogBlock() {
            super();
            _nameView = (TextView)findViewById(R.id.blocksection_title);
            _imageView = (ImageView)findViewById(R.id.blocksection_image);
        }

        /**
         * Runs only for non-null sections. Loading the image casts _context to MainActivity and is
         * skipped when the layout lacks the image view.
         */
        public void setupView() {
            _nameView.setText(_item.getTitle());
            if (_imageView != null) {
                ((MainActivity)_context).getImageLoader().displayImage(_item.getThumbnail(), _imageView);
            }
        }
    }

}
