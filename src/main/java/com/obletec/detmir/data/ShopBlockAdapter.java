/*
 * Gives BlockAdapter ShopBlock rows that show a shop's title, distance and address. Each ShopBlock
 * finds its three text views once, when it is built, then fills them from _item in setupView,
 * skipping any view the layout lacks.
 */
package com.obletec.detmir.data;

import android.widget.TextView;

import com.belvifen.detmir.R;

public class ShopBlockAdapter extends BlockAdapter<Shop>{

	@Override
	protected Block createBlock() {
		return new ShopBlock();
	}
	
	public class ShopBlock extends Block {
		protected TextView _nameView;
		protected TextView _distanceView;
		protected TextView _addressView;
		
		public ShopBlock() {
			super();
			
			_nameView = (TextView) findViewById(R.id.blockshop_title);
			_distanceView = (TextView) findViewById(R.id.blockshop_distance);
			_addressView = (TextView) findViewById(R.id.blockshop_address);
		}
		
		@Override
		public void setupView() {
			if (_nameView != null) _nameView.setText(_item.getTitle());
			if (_distanceView != null) {
				// distance is in metres, shown in kilometres
				int km = (int)(_item.getDistance()*0.001f);
				_distanceView.setText(_item.getDistance()<0?"?? км":km+" км");
			}
			if (_addressView != null) _addressView.setText(_item.getAddress());
		}
		
	}

}
