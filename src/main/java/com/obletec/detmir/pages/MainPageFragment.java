/*
 * Builds the start page from four child fragments and a search box, each with a listener that
 * turns a click into a new page. Each child goes into a container that gets a fresh id and is
 * added through the child fragment manager. Every click and search ends in pushTabPage, which
 * marks the new page to return here and pushes it on the chosen tab's stack.
 */
package com.obletec.detmir.pages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obletec.detmir.api.APIRequestSections;
import com.obletec.detmir.data.Section;
import com.obletec.detmir.fragments.AdBannerSliderFragment;
import com.obletec.detmir.fragments.AdBannerViewFragment;
import com.obletec.detmir.fragments.BrandIndexFragment;
import com.obletec.detmir.fragments.BrandIndexFragmentView;
import com.obletec.detmir.fragments.EventSliderFragment;
import com.obletec.detmir.fragments.EventViewFragment;
import com.obletec.detmir.fragments.ProductViewFragment;
import com.obletec.detmir.fragments.TopproductsFragment;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

/**
 * The start page, on the main stack: ad banners, events, the brand index, top products and the
 * product search. Back on the main stack means exit, so the pages it opens go on a tab stack (0 for
 * the catalogue, 3 for events) and return to this page on back.
 */
public class MainPageFragment extends PageFragment {

	/**
	 * Read when the search button is tapped or when the keyboard's search action fires.
	 */
	private EditText _search;

	@Override
	protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pagemain, container, false);
	}

	@Override
	protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.setupViews(rootView, inflater, container, savedInstanceState);

		// A banner knows only its position; the first four root sections are kept under positions
		// 0 to 3 for it.
		AdBannerSliderFragment adBannerSlider = new AdBannerSliderFragment();
		// The banner's position picks the section, and the branch below decides whether it opens a
		// catalogue level or a product list.
		adBannerSlider.setListener(new AdBannerSliderFragment.AdBannerSliderFragmentListener() {
			@Override
			public void onFragmentClick(AdBannerViewFragment fragment) {
				// When get yields null, the click opens nothing.
				Section section = APIRequestSections.sections.get(fragment.getNum());
				if (section != null) {
					// A section with at least one subsection opens the catalogue one level below
					// it. A section with none, or with a null list, opens its product list
					// directly.
					if (section.getSubsections() != null && section.getSubsections().size() > 0) {
						CatalogPageFragment page = new CatalogPageFragment();
						page.setParent(section);
						pushTabPage(page, 0);
					} else {
						ProductsPageFragment page = new ProductsPageFragment();
						page.setSection(section);
						pushTabPage(page, 0);
					}
				}
			}
		});
		// Each slider is added only after its listener is set, and the three children below follow
		// the same order.
		addChild(rootView, R.id.pagemain_adbannerslider, adBannerSlider);

		EventSliderFragment eventSlider = new EventSliderFragment();
		eventSlider.setListener(new EventSliderFragment.EventSliderFragmentListener() {
			@Override
			public void onFragmentClick(EventViewFragment fragment) {
				EventPageFragment page = new EventPageFragment();
				page.setEvent(fragment.getEvent());
				// Events go to tab 3; every other page opened here goes to tab 0.
				pushTabPage(page, 3);
			}
		});
		addChild(rootView, R.id.pagemain_eventslider, eventSlider);

		BrandIndexFragment brandIndex = new BrandIndexFragment();
		brandIndex.setListener(new BrandIndexFragment.BrandIndexViewFragmentListener() {
			@Override
			public void onViewClick(BrandIndexFragmentView view) {
				// A brand click opens the product list filtered by that brand, on the catalogue
				// tab.
				ProductsPageFragment page = new ProductsPageFragment();
				page.setBrand(view.getBrand());
				pushTabPage(page, 0);
			}
		});
		addChild(rootView, R.id.pagemain_brandindex, brandIndex);

		TopproductsFragment topproducts = new TopproductsFragment();
		topproducts.setListener(new TopproductsFragment.TopproductsFragmentListener() {
			@Override
			public void onFragmentClick(ProductViewFragment fragment) {
				ProductPageFragment page = new ProductPageFragment();
				page.setProduct(fragment.getProduct());
				pushTabPage(page, 0);
			}
		});
		addChild(rootView, R.id.pagemain_topproducts, topproducts);

		_search = (EditText)rootView.findViewById(R.id.mainpage_search);
		rootView.findViewById(R.id.mainpage_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button and the keyboard search action both read the current text and share
				// onSearch.
				onSearch(_search.getText().toString());
			}
		});
		_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed. Any other editor action returns false and
				// gets the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onSearch(_search.getText().toString());
					return true;
				}
				return false;
			}
		});
	}

	private void onSearch(String search) {
		// The text goes on as typed, and an empty search is not stopped here.
		hideSoftKeyboard();
		ProductsPageFragment page = new ProductsPageFragment();
		page.setSearch(search);
		pushTabPage(page, 0);
	}

	/**
	 * The container gets a generated id, as the sliders do for their own children, so that each
	 * rendering of the page adds into its own views.
	 */
	private void addChild(View rootView, int containerId, Fragment fragment) {
		View container = rootView.findViewById(containerId);
		int id = App.generateViewId();
		container.setId(id);
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.add(id, fragment);
		// commit schedules the add, so the child attaches after setupViews returns rather than at
		// once.
		ft.commit();
	}

	private void pushTabPage(PageFragment page, int tab) {
		// Every page this fragment opens comes through here, so each one gets the flag before it
		// is pushed.
		page.setReturnToMainPage(true);
		getPageStack().pushPage(page, tab);
	}

}
