/*
 * A grid tile for one brand. It is a FrameLayout that inflates its own layout into itself, hides
 * its _pwl view once a real or default image is set, and reports clicks anywhere on the tile to
 * its listener. The Brand is only stored here, and the adapter reads it back to get the image URL.
 */
package com.obletec.detmir.fragments;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obletec.detmir.data.Brand;
import com.belvifen.detmir.R;

public class BrandIndexFragmentView extends FrameLayout
{
    private BrandIndexFragmentViewListener _listener;
    public BrandIndexFragmentViewListener getListener()
    {
        return _listener;
    }
    public void setListener(BrandIndexFragmentViewListener _listener)
    {
        this._listener = _listener;
    }
    
    private View _pwl;
    private ImageView _imageView;
    private Brand _brand;
    
    public BrandIndexFragmentView(Context context) {
        super(context);
        init();
    }
    
    public BrandIndexFragmentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    public BrandIndexFragmentView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * All three constructors end here, so every tile, whether built in code or from XML, gets the
     * same child views and click handler.
     */
    private void init()
    {
        inflate(getContext(), R.layout.fragment_brandindex_brandindexview, this);
        _pwl = findViewById(R.id.brandindex_brandindexview_pwl);
        _imageView = (ImageView)findViewById(R.id.brandindex_brandindexview_imageview);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after construction still receives
                // clicks.
                if (_listener != null)
                    _listener.onViewClick(BrandIndexFragmentView.this);
            }
        });
    }
    
    public void showPWL(boolean show)
    {
        _pwl.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    public void setImage(String localPath)
    {
        // BitmapFactory.decodeFile returns null for a file it cannot decode, which clears the
        // image instead of throwing. _pwl is hidden either way.
        _imageView.setImageBitmap(BitmapFactory.decodeFile(localPath));
        showPWL(false);
    }
    
    public void setDefaultImage()
    {
        _imageView.setImageResource(R.drawable.imageview_default_small);
        showPWL(false);
    }
    
    
    
    /**
     * Only stores the brand. Nothing on screen changes until setImage or setDefaultImage is
     * called.
     */
    public void setBrand(Brand brand)
    {
        _brand = brand;
    }
    public Brand getBrand()
    {
        return _brand;
    }
    
    
    public static interface BrandIndexFragmentViewListener
    {
        public void onViewClick(BrandIndexFragmentView view);
    }
}
