/*
 * Lists City items by title, marking the default city with a visible check image.
 */
package com.obletec.detmir.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

public class CityBlockAdapter extends BlockAdapter<City> {
    
    @Override
    protected Block createBlock() {
        return new CityBlock();
    }

    public class CityBlock extends Block {

        protected TextView _nameView;
        protected ImageView _imageView;

        public CityBlock() {
            super();
            _nameView = (TextView)findViewById(R.id.block_title);
            _imageView = (ImageView)findViewById(R.id.block_check);
        }

        public void setupView() {
            _nameView.setText(_item.getTitle());
            // The int id is widened to long for the comparison, so only an exact id match shows
            // the check. Other rows hide it with GONE, so a recycled row loses an earlier check.
            long defCityId = App.getDefaultCityId();
            if (_item.getId() == defCityId) {
                _imageView.setVisibility(View.VISIBLE);
            }
            else {
                _imageView.setVisibility(View.GONE);
            }
        }
    }

}
