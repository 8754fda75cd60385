/*
 * Shows help slides in a ViewPager with a page-indicator fragment, a next button and a delayed
 * back button. The slides are HelpViewFragment pages that HelpPagerAdapter builds from the shared
 * _helps list, which is filled in a runnable posted after setup. Each page change updates the
 * indicator, _currentIndex and the next button's visibility.
 */
package com.obletec.detmir.pages;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.obletec.detmir.data.Help;
import com.obletec.detmir.fragments.HelpViewFragment;
import com.obletec.detmir.fragments.PagerIndicatorFragment;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import java.util.ArrayList;
import java.util.List;

public class HelpPageFragment extends PageFragment {

	ViewPager _viewPager;
	List<Help> _helps = new ArrayList<Help>();
	HelpPagerAdapter _helpPagerAdapter;
	/**
	 * Index of the page last selected. The next button uses it to decide whether a later page
	 * exists.
	 */
	int _currentIndex;
	PagerIndicatorFragment _pagerIndicator;

	@Override
	protected View getRootView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pagehelp, container, false);
	}

	@Override
	protected void setupViews(View rootView, LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.setupViews(rootView, inflater, container, savedInstanceState);

		Button backButton = (Button) rootView
				.findViewById(R.id.button_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// onBack runs 200 ms after the tap rather than at once.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					   public void run() {
						 
						   onBack();
					   }
					}, 200);
			}
		});

		final Button nextButton = (Button) rootView
				.findViewById(R.id.button_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the last page, or while the list is empty (size-1 is -1), the tap does
				// nothing.
				if (_currentIndex < _helps.size()-1) {
					_viewPager.setCurrentItem(_currentIndex+1);
				}
			}
		});

		_helpPagerAdapter = new HelpPagerAdapter(getChildFragmentManager());

		_viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		// With saving turned off, the pager keeps no page position of its own when it is
		// recreated. The posted runnable below puts the index and the indicator back to page 0.
		_viewPager.setSaveEnabled(false);
		_viewPager.setAdapter(_helpPagerAdapter);
		_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				_pagerIndicator.setPage(pos);
				_currentIndex = pos;
				// The next button hides on the last page, e.g. page 7 of 8.
				nextButton.setVisibility(_currentIndex < _helps.size()-1 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});

		FrameLayout fragmentContainer = (FrameLayout) rootView
				.findViewById(R.id.pagerindicator);
		if (fragmentContainer != null) {
			// The container gets a freshly generated id before the transaction, so the indicator
			// fragment is added into this exact view.
			int id = App.generateViewId();
			_pagerIndicator = new PagerIndicatorFragment();
			fragmentContainer.setId(id);

			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(id, _pagerIndicator);
			ft.commit();

			// These setters run right after commit, which only schedules the add, so the indicator
			// is configured before it is attached.
			_pagerIndicator.setIndicatorWidthDP(12);
			_pagerIndicator.setIndicatorHeightDP(9);
			_pagerIndicator.setImageResIdName("help_slider_off");
			_pagerIndicator.setSelectedImageResIdName("help_slider_on");

		}
		Handler handler = new Handler();
		// The eight slides are added 350 ms later. Until then the adapter's list is null, getCount
		// returns 0 and the pager is empty. A view set up again starts the list anew.
		handler.postDelayed(new Runnable() {
			   public void run() {
				   _helps.clear();
				   _helps.add(new Help(R.drawable.help_0, R.string.help_0));
				   _helps.add(new Help(R.drawable.help_1, R.string.help_1));
				   _helps.add(new Help(R.drawable.help_2, R.string.help_2));
				   _helps.add(new Help(R.drawable.help_3, R.string.help_3));
				   _helps.add(new Help(R.drawable.help_4, R.string.help_4));
				   _helps.add(new Help(R.drawable.help_5, R.string.help_5));
				   _helps.add(new Help(R.drawable.help_6, R.string.help_6));
				   _helps.add(new Help(R.drawable.help_7, R.string.help_7));

				   // The adapter receives the same list object, not a copy, so _helps and the
				   // adapter's items are one list.
				   _helpPagerAdapter.setHelpItems(_helps);
				   _helpPagerAdapter.notifyDataSetChanged();

				   // The indicator shows 8 pages with the first selected, matching the reset of
				   // _currentIndex below.
				   _pagerIndicator.setPageCount(_helps.size());
				   _pagerIndicator.setPage(0);
				   _currentIndex = 0;
			   }
			}, 350);
	}
	
    /**
     * Creates a fresh HelpViewFragment for each position, holding the Help at that index. The
     * state-saving pager adapter may destroy and recreate these pages as they move out of range.
     */
    public class HelpPagerAdapter extends FragmentStatePagerAdapter {
        private List<Help> _helpItems;

        public HelpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setHelpItems(List<Help> list) {
            _helpItems = list;
        }

        @Override
        public Fragment getItem(int i) {
            HelpViewFragment helpViewFragment = new HelpViewFragment();
            helpViewFragment.setHelp(_helpItems == null ? null : _helpItems.get(i));
            return helpViewFragment;
        }

        @Override
        public int getCount() {
            return _helpItems == null ? 0 : _helpItems.size();
        }
    }

}
