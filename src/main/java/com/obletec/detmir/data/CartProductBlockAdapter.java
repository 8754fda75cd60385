/*
 * Shows cart lines with name, price, stock remains, a 1-to-10 quantity spinner and, in edit mode,
 * a check toggle per row. setEdited flips the mode and invalidates the list so every visible row
 * is rebound through setupView. Picking a quantity writes it to the item and asks the App to store
 * it, rolling the item back if the App refuses.
 */
package com.obletec.detmir.data;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obletec.detmir.MainActivity;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

public class CartProductBlockAdapter extends BlockAdapter<CartProduct> {

    /**
     * Spinner choices, where position p stands for a quantity of p+1.
     */
    private static final String[] _spinnerData = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    private boolean _isEdited;

    @Override
    protected Block createBlock() {
        return new CartProductBlock();
    }

    public void setEdited(boolean isEdited) {
        _isEdited = isEdited;
        // Forces all rows to rebind so the check icons appear or disappear.
        notifyDataSetInvalidated();
    }

    public class CartProductBlock extends Block {

        protected TextView _nameView;
        protected TextView _priceView;
        protected ImageView _imageView;
        protected Spinner _spinner;
        protected ImageView _checkView;
        protected TextView _remainsView;

        public CartProductBlock() {
            super();
            _nameView = (TextView)findViewById(R.id.block_title);
            _priceView = (TextView)findViewById(R.id.block_price);
            _imageView = (ImageView)findViewById(R.id.block_image);
            _spinner = (Spinner) findViewById(R.id.block_count);
            _checkView = (ImageView)findViewById(R.id.block_check);
            _remainsView = (TextView)findViewById(R.id.block_remains);
        }

        public void setupView() {
            _nameView.setText(_item.getTitle());
            _priceView.setText(_item.getPrice() + " руб.");
            // A negative remains value hides the label; a value of 4 gives the availability text
            // with 4.
            int remains = Order.getRemains(_item.getId());
            String remainsText = remains >= 0 ? "Доступно: " + remains + " шт." : "";
            _remainsView.setText(remainsText);
            // Each bind in edit mode clears the item's selection, so entering edit mode starts
            // with nothing checked.
            if (_isEdited) {
                _item.setIsSelected(false);
            }
            _checkView.setVisibility(_isEdited ? View.VISIBLE : View.GONE);
            _checkView.setImageResource(_item.getIsSelected() ? R.drawable.cart_icon_checked : R.drawable.cart_icon_unchecked);
            // The click toggles the flag on the item itself and swaps the icon, keeping view and
            // model in step without a rebind.
            _checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _item.setIsSelected(!_item.getIsSelected());
                    _checkView.setImageResource(_item.getIsSelected() ? R.drawable.cart_icon_checked : R.drawable.cart_icon_unchecked);
                }
            });
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context, R.layout.spinner_item, _spinnerData);
            adapter.setDropDownViewResource(R.layout.spinner_item);
            _spinner.setAdapter(adapter);
            // Count maps to index count-1, e.g. a count of 3 selects "3" at index 2.
            _spinner.setSelection(_item.getCount()-1);
            _spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> av, View view, int pos, long id) {
                    setCount(pos+1);
                }
                public void onNothingSelected(AdapterView<?> av) {
                }
            });
            if (_imageView != null) {
                ((MainActivity)_context).getImageLoader().displayImage(_item.getThumbnail(), _imageView);
            }
        }

        private void setCount(int value) {
            int count = _item.getCount();
            _item.setCount(value);
            // The count is set before the call so the App sees the new value; a false return
            // restores the old count on the item.
            if (!App.getInstance().setCartCount(_item)) {
                _item.setCount(count);
            }
        }

    }

}
