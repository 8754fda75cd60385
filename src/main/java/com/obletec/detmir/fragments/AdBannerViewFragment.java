/*
 * Displays one banner image inside a child ImageViewFragment and reports clicks on its whole view
 * to a listener. The banner can arrive before or after the view exists. setBanner pushes the URL
 * at once only if the image fragment is already there, and onCreateView pushes it again after
 * creating that fragment.
 */
package com.obletec.detmir.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obletec.detmir.data.AdBanner;
import com.obletec.utils.App;
import com.belvifen.detmir.R;

// контроллер рекламного баннера

public class AdBannerViewFragment extends Fragment
{
    public interface AdBannerViewFragmentListener
    {
        public void onFragmentClick(AdBannerViewFragment fragment);
    }

    private AdBannerViewFragmentListener _listener;

    // данные баннера
    private AdBanner _banner;

    // номер фрагмента
    private int _num;

    // фрагмент с изображением баннера
    private ImageViewFragment _imageFragment;

    public AdBannerViewFragment()
    {
    }

    public AdBannerViewFragmentListener getListener()
    {
        return _listener;
    }

    public void setListener(AdBannerViewFragmentListener listener)
    {
        _listener = listener;
    }

    /**
     * Position set by the slider's adapter; this class only stores and returns it.
     */
    public int getNum()
    {
        return _num;
    }

    public void setNum(int num)
    {
        _num = num;
    }

    /**
     * Stores the banner even when it is null. The image is updated only for a non-null banner, and
     * only if the image fragment already exists.
     */
    public void setBanner(AdBanner banner)
    {
        _banner = banner;
        if (_banner != null)
        {
            setImageUrl(_banner.getUrl());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_adbannerslider_adbannerview, container, false);

        // настраиваем обработку клика на фрагменте
        rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Looked up at click time, so a listener set after the view is created still
                // receives the click.
                if (_listener != null)
                {
                    _listener.onFragmentClick(AdBannerViewFragment.this);
                }
            }
        });

        // создаём фрагмент с изображением
        FrameLayout imageContainer = (FrameLayout)rootView.findViewById(R.id.adbannerview_imageview_container);
        if (imageContainer != null)
        {
            // The container gets a generated id before the child transaction adds the image
            // fragment by that id.
            int id = App.generateViewId();
            _imageFragment = new ImageViewFragment();
            // Images are scaled to fit and aligned to the start of the container.
            _imageFragment.setScaleType(ImageView.ScaleType.FIT_START);
            imageContainer.setId(id);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(id, _imageFragment);
            ft.commit();
        }

        // Covers the usual order, in which setBanner ran before this view existed and so could not
        // reach the image fragment.
        if (_banner != null)
        {
            setImageUrl(_banner.getUrl());
        }

        return rootView;
    }

    private void setImageUrl(final String url)
    {
        // Null or empty URLs are ignored, as are calls made before onCreateView has created the
        // image fragment.
        if (url != null && url.length() != 0
            && _imageFragment != null)
        {
            _imageFragment.setUrl(url);
        }
    }
}
