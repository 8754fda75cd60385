/*
 * Base page for this app. During view setup it picks a seasonal background from the current month,
 * and wires the cart button to open CartPageFragment, or to show an alert when the cart is empty.
 * It also binds the pwl view and hides it. Views and strings are looked up by resource name, so
 * layouts without a container or cart button skip those steps.
 */
package com.obletec.detmir.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.obletec.utils.ui.AlertFragment;
import com.belvifen.detmir.App;

import java.util.Calendar;

public class PageFragment extends com.obletec.utils.ui.PageFragment {
	
	@Override
	protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.setupViews(rootView, inflater, container, savedInstanceState);

		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so +1 gives 1 to 12: December (11+1=12) and January
		// (0+1=1) both fall in winter, and September (9) reaches the autumn branch.
		int month = c.get(Calendar.MONTH)+1;
		
		String bgResName;
		
		if ((month>=12) || (month<=2)) {
			// Winter
			bgResName = "page_bg_winter";
		} else
		if ((month>=3) && (month<=5)) {
			// Spring
			bgResName = "page_bg_spring";
		} else
		if ((month>=6) && (month<=8)) {
			// Summer
			bgResName = "page_bg_summer";
		} else {
			bgResName = "page_bg_autumn";
		}
		
		int resId = getResId("pagefragment_container");
		View fragmentContainer = rootView.findViewById(resId);
		if (fragmentContainer != null) {
			int imageResId = getResources().getIdentifier(bgResName, "drawable", getActivity().getPackageName());
			fragmentContainer.setBackgroundResource(imageResId);
		}
		
		ImageButton cartButton = (ImageButton)rootView.findViewById(getResId("pagefragment_cartbutton"));
		if (cartButton != null) {
			cartButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (App.getCartCount() == 0) {
						AlertFragment alert = new AlertFragment();
						alert.setTitle(getStrId("alert_cart_title"));
						alert.setButtons(new Integer[]{ getStrId("alert_ok") });
						alert.setText(getStrId("alert_cart_notfound"));
						alert.show(getChildFragmentManager(), "cart");
					} else {
						CartPageFragment page = new CartPageFragment();
						getPageStack().pushFullscreenPage(page);
					}
				}
			});
		}
		
		_pwl = rootView.findViewById(getResId("pwl"));
		showPWL(false);
	}
	

}
