/*
 * Shows advertising banners as swipeable pages with a dot indicator. setupViews builds the pager,
 * adds a PagerIndicatorFragment as a child fragment and starts an API request for the banners.
 * Both the success and error callbacks go through refresh, which swaps the adapter's list, resets
 * the indicator to page 0 and hides the loading view. Each page is an AdBannerViewFragment whose
 * clicks come back through _fragmentListener and are passed on to the listener set on this
 * fragment, if there is one.
 */
package com.obletec.detmir.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obletec.detmir.api.APIRequestAdBanners;
import com.obletec.detmir.api.APIRequestBase;
import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestListener;
import com.obletec.detmir.data.AdBanner;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import java.util.List;

// контроллер полосы-слайдера с баннерами

public class AdBannerSliderFragment extends Fragment
{
    /**
     * Pages are built on demand from the current banner list, and a null list means zero pages.
     */
    public class AdBannerPagerAdapter extends FragmentStatePagerAdapter
    {
        private List<AdBanner> _banners;

        public void setBanners(List<AdBanner> banners)
        {
            _banners = banners;
        }

        public AdBannerPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos)
        {
            // Each new page gets the shared click listener and its position, so a click can be
            // traced back to the banner index.
            AdBannerViewFragment fragment = new AdBannerViewFragment();
            fragment.setBanner(_banners == null ? null : _banners.get(pos));
            fragment.setListener(_fragmentListener);
            fragment.setNum(pos);
            return fragment;
        }

        @Override
        public int getCount()
        {
            return _banners == null ? 0 : _banners.size();
        }
    }

    public interface AdBannerSliderFragmentListener
    {
        public void onFragmentClick(AdBannerViewFragment fragment);
    }

    /**
     * Receives banner clicks. It may stay null, and then clicks are dropped.
     */
    private AdBannerSliderFragmentListener _listener;

    // индикатор
    private PagerIndicatorFragment _pagerIndicator;

    // адаптер
    private AdBannerPagerAdapter _adBannerPagerAdapter;

    // слайдер
    private ViewPager _viewPager;

    // экран загрузки (индикатор)
    private View _pwl;

    public AdBannerSliderFragment()
    {
    }

    public AdBannerSliderFragmentListener getListener()
    {
        return _listener;
    }

    public void setListener(AdBannerSliderFragmentListener listener)
    {
        _listener = listener;
    }

    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_adbannerslider, container, false);
    }

    /**
     * Runs from onCreateView on each view creation, so every call makes a new adapter, a new
     * indicator fragment and a new API request.
     */
    protected void setupViews(final View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        _pwl = rootView.findViewById(R.id.adbannerslider_pwl);
        // Hidden until the request returns false, and hidden again by refresh.
        _pwl.setVisibility(View.GONE);

        // создаём слайдер
        _adBannerPagerAdapter = new AdBannerSliderFragment.AdBannerPagerAdapter(getChildFragmentManager());
        _viewPager = (ViewPager)rootView.findViewById(R.id.adbannerslider_pager);
        // The pager's own saved state is turned off, so a rebuilt view shows the list the new
        // request delivers rather than a restored page.
        _viewPager.setSaveEnabled(false);
        _viewPager.setAdapter(_adBannerPagerAdapter);
        _viewPager.setOnPageChangeListener(
            new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrollStateChanged(int state)
                {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {
                }

                @Override
                public void onPageSelected(int pos)
                {
                    // Keeps the indicator's highlighted dot in step with the swiped page.
                    _pagerIndicator.setPage(pos);
                }
            }
        );

        // создаём индикатор страниц слайдера
        FrameLayout fragmentContainer = (FrameLayout)rootView.findViewById(R.id.adbannerslider_pagerindicator);
        if (fragmentContainer != null)
        {
            // The container gets an id from App.generateViewId before the transaction is built,
            // since add places the child fragment by container id.
            int id = App.generateViewId();
            _pagerIndicator = new PagerIndicatorFragment();
            fragmentContainer.setId(id);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(id, _pagerIndicator);
            ft.commit();
            // Indicator dots are 18 by 12 dp and use the two named image resources for normal and
            // current pages.
            _pagerIndicator.setIndicatorWidthDP(18);
            _pagerIndicator.setIndicatorHeightDP(12);
            _pagerIndicator.setImageResIdName("pageindicator_dot");
            _pagerIndicator.setSelectedImageResIdName("pageindicator_dot_selected");
        }

        // начинаем загрузку данных
        APIRequestAdBanners request = new APIRequestAdBanners();
        request.setListener(_apiListener);
        try
        {
            // The loading view is made visible only when request returns false. A thrown
            // APIRequestException is only printed and leaves the loading view hidden.
            if (!App.getAPI().request(request))
            {
                _pwl.setVisibility(View.VISIBLE);
            }
        }
        catch (APIRequestException e)
        {
            e.printStackTrace();
        }
    }

    // обновляет данные и слайдер
    public void refresh(List<AdBanner> adBanners)
    {
        // A null list empties the pager: getCount becomes 0 and the indicator gets 0 pages.
        // notifyDataSetChanged makes the pager ask the adapter again for its count and pages.
        _adBannerPagerAdapter.setBanners(adBanners);
        _adBannerPagerAdapter.notifyDataSetChanged();
        _pagerIndicator.setPageCount(adBanners == null ? 0 : adBanners.size());
        // The selection is reset to the first dot after every refresh.
        _pagerIndicator.setPage(0);
        _pwl.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = getRootView(inflater, container, savedInstanceState);
        setupViews(rootView, inflater, container, savedInstanceState);
        return rootView;
    }

    private APIRequestListener<List<AdBanner>> _apiListener = new APIRequestListener<List<AdBanner>>()
    {
        @Override
        public void onSuccess(APIRequestBase<List<AdBanner>> request, List<AdBanner> data)
        {
            AdBannerSliderFragment.this.refresh(data);
        }

        @Override
        public void onError(APIRequestBase<List<AdBanner>> request)
        {
            // On error the slider is emptied through the same path as success, which also hides
            // the loading view.
            AdBannerSliderFragment.this.refresh(null);
        }
    };

    // обработчик события "клик на фрагменте"
    private AdBannerViewFragment.AdBannerViewFragmentListener _fragmentListener = new AdBannerViewFragment.AdBannerViewFragmentListener()
    {
        @Override
        public void onFragmentClick(AdBannerViewFragment fragment)
        {
            if (AdBannerSliderFragment.this._listener != null)
            {
                AdBannerSliderFragment.this._listener.onFragmentClick(fragment);
            }
        }
    };
}
