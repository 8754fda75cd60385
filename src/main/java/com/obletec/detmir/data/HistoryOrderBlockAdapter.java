/*
 * Adapts HistoryOrder items to blocks that show the order date as stored and the order number
 * behind a "№" sign.
 */
package com.obletec.detmir.data;

import android.widget.TextView;

import com.belvifen.detmir.R;

public class HistoryOrderBlockAdapter extends BlockAdapter<HistoryOrder> {
	public class HistoryOrderBlock extends BlockAdapter<HistoryOrder>.Block {
		protected TextView _dateView;
		protected TextView _numberView;

		public HistoryOrderBlock() {
			super();

			_dateView = (TextView) findViewById(R.id.block_date);
			_numberView = (TextView) findViewById(R.id.block_ordernumber);
		}

		@Override
		public void setupView() {
			_dateView.setText(_item.getDate());
			// Plain concatenation, so number "1024" shows as "№1024" and a null number as "№null".
			_numberView.setText("№"+_item.getOrderNum());
		}
	}

	@Override
	protected Block createBlock() {
		return new HistoryOrderBlock();
	}
}
