package com.obletec.detmir.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.utils.ui.IBlockCallback;
import com.belvifen.detmir.R;

import java.util.List;

/**
 * Shows a list of plain strings, one Block row per string, each inflated from a layout the caller
 * supplies. That layout must contain the block_title text view, because setData writes to it
 * without a null check. A row click reports the adapter's id, the row position and the string to
 * the IBlockCallback. Reused views are cast straight to Block, which holds because this adapter
 * declares one view type and creates every row itself.
 */
public class YoyoAdapter extends BaseAdapter{

	private List<String> _items;
	private Context _context;
	protected IBlockCallback _delegate; 
	protected int _itemLayoutId;
	protected int _id;
	
	public YoyoAdapter(int id, Context context, List<String> data, int itemLayoutId, IBlockCallback delegate) {
		_items = data;
		_context = context;
		_delegate = delegate;
		_id = id; 
		_itemLayoutId = itemLayoutId;
	}


	@Override
	public int getCount() {
		// A null list counts as empty.
		return _items==null?0:_items.size();
	}

	@Override
	public Object getItem(int position) throws IndexOutOfBoundsException {
		// A position out of range throws from List.get, as the throws clause states.
		return _items==null?null:_items.get(position);
	}

	@Override
	public long getItemId(int position) throws IndexOutOfBoundsException {
		// The id is the position itself, e.g. 2 for position 2 in five items; a position out of
		// range gives 0 rather than throwing.
		return position<getCount() && position>=0?position:0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new Block is built only when no recycled view is offered; a recycled row keeps its
		// listener and delegate and is just rebound.
		if(convertView == null){
			 convertView = new Block(_id, _context, _itemLayoutId, _delegate);
		 }
		 Block rowView = (Block) convertView;
		 rowView.setData(position, getItem(position));
		 return convertView;
	}
	
	public static class Block extends LinearLayout {
		
		protected Context _context;
		protected String _item;
		/**
		 * Passed to the delegate so that one callback can tell several lists apart.
		 */
		protected int _listId;
		protected int _position;
		protected LinearLayout _blockLayout;
		protected TextView _nameView;
		protected IBlockCallback _delegate;
		

		public Block(int listId, Context context, int itemLayoutId, IBlockCallback delegate) {
			super(context);
			_context = context;
			_listId = listId;
			_delegate = delegate;
			// Inflating with this as the root attaches the layout's views to this Block, which
			// lets the findViewById calls below find them.
			LayoutInflater.from(context).inflate(itemLayoutId, this);
	        _blockLayout = (LinearLayout) findViewById(R.id.block);
	        _nameView = (TextView) findViewById(R.id.block_title);
	        this.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBlockClick();
					
				}
			});
		}
		
		/**
		 * With a null delegate a click does nothing. The position and item reported are the ones
		 * from the last setData, so a recycled row reports its current binding.
		 */
		public void onBlockClick() {
			if (_delegate != null) {
				_delegate.blockDidSelect(_listId, _position, _item);
			} 
		}
		
		/**
		 * The cast throws ClassCastException for a non-String item; a null item leaves the text
		 * from the previous binding in place.
		 */
		public void setData(int position, Object item) {
			_item = (String)item;
			_position = position;
			if (_item != null) {
				_nameView.setText(_item);
			}
		}
		
		
	}
}
