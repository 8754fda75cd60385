/*
 * Generic list adapter that renders each item into a Block, a FrameLayout inflated from a
 * configurable layout. Callers must set the context, item layout id and container id before the
 * list asks for views, because the Block constructor reads them. Subclasses override createBlock
 * to return a Block subclass whose setupView fills its child views from _item. The optional
 * listener hears every bind and every click, tagged with the adapter's _id so one listener can
 * tell several adapters apart.
 */
package com.obletec.detmir.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.List;

public class BlockAdapter<T> extends BaseAdapter {
    
    protected Context _context;
    protected int _id;
    protected int _itemLayoutId;
    protected int _blockContainerId;
    protected List<T> _items;
    protected BlockAdapterListener _listener;

    public void setId(int id) { _id = id; }
    public int getId() { return _id; }
    public void setContext(Context context) { _context = context; }
    public void setItemLayoutId(int itemLayoutId) { _itemLayoutId = itemLayoutId; }
    public void setBlockContainerId(int blockContainerId) { _blockContainerId = blockContainerId; }
    public void setListener(BlockAdapterListener listener) { _listener = listener; }
    public void setItems(List<T> items) {
        _items = items;
    }

    @Override
    public int getCount() {
        return _items==null ? 0 : _items.size();
    }

    @Override
    public T getItem(int position) throws IndexOutOfBoundsException {
        // Returns null when no list is set; with a list set, an out-of-range position throws from
        // List.get.
        return _items==null ? null : _items.get(position);
    }

    @Override
    public long getItemId(int position) throws IndexOutOfBoundsException {
        // In-range positions are their own ids and anything else maps to 0, e.g. position 5 of a
        // 3-item list gives 0.
        return ((position <getCount()) && (position >=0)) ? position : 0;
    }
    
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, so convertView must be a Block made by this adapter or
        // the cast below fails.
        if (convertView == null) {
            convertView = createBlock();
        }
        Block rowView = (Block)convertView;
        T item = getItem(position);
        rowView.setData(position, item);
        // Called on every bind, recycled views included, not only when a Block is first built.
        if (_listener != null) {
            _listener.onViewDidCreate(rowView, item);
        }
        return convertView;
    }
    
    protected Block createBlock() {
        return new Block();
    }

    
    /**
     * Inner class, so each Block reads the outer adapter's context, ids and listener.
     */
    public class Block extends FrameLayout {

        protected int _position;
        protected ViewGroup _blockLayout;
        protected T _item;

        public Block() {
            super(_context);
            LayoutInflater inflater = LayoutInflater.from(_context);
            inflater.inflate(_itemLayoutId, this);
            _blockLayout = (ViewGroup)findViewById(_blockContainerId);
            setOnClickListener(new OnClickListener() {
               public void onClick(View v) {
                    if (_listener!=null) {
                        // Uses the position and item from the latest setData, so a recycled Block
                        // reports what it currently shows.
                        _listener.blockDidSelect(_id, _position, _item);
                    }
               } 
            });
        }

        public void setData(int pos, T item) {
            _item = item;
            _position = pos;
            // A null item keeps the previous contents of the view, since setupView is skipped.
            if (_item != null) {
                setupView();
            }
        }
        
        public void setupView() {
        }
    }
    
    /**
     * Non-static inner class, so instances are made through an adapter, as adapter.new
     * BlockAdapterListener(), and subclassed to override the no-op callbacks.
     */
    public class BlockAdapterListener {
        public void onViewDidCreate(android.view.View view, T item) {
        }
        public void blockDidSelect(int id, int position, T item) {
        }
    }

}
