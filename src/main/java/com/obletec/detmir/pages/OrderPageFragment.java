/*
 * Order form: shows the order's total and delivery cost, lets the user pick a delivery date and a
 * time slot for that date, and takes a free-text comment kept in shared preferences between
 * visits. The order button saves the comment, writes the chosen date, time and comment into the
 * order, and sends it. A reply without a positive error id empties the cart and opens
 * OrderFinalPageFragment as a fullscreen page; otherwise an alert is shown. setOrder must be
 * called before setupViews, which uses the order right away.
 */
package com.obletec.detmir.pages;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obletec.detmir.api.APIRequestBase;
import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestListener;
import com.obletec.detmir.api.APIRequestOrder;
import com.obletec.detmir.data.Order;
import com.obletec.utils.ui.AlertFragment;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

public class OrderPageFragment extends PageFragment {
	
	public void setOrder(Order order) {
		_order = order;
	}
	
	
	
	private Order _order;
	private TextView _totalCostView;
	private TextView _deliveryCostView;
	private EditText _infoView;
	private Spinner _deliveryDate;
	private Spinner _deliveryTime;
	private Button _orderBtn;
	private AlertFragment _alert;

	
	@Override
	protected View getRootView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pageorder, container, false);
	}
	
	@Override
	protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.setupViews(rootView, inflater, container, savedInstanceState);

		_totalCostView = (TextView)rootView.findViewById(R.id.order_totalcost);
		_deliveryCostView = (TextView)rootView.findViewById(R.id.order_deliverycost);
		_infoView = (EditText)rootView.findViewById(R.id.order_info);
		
		_totalCostView.setText(_order.getTotalCost() + " руб.");
		_deliveryCostView.setText(_order.getDeliveryCost() + " руб.");		
		
		_deliveryDate = (Spinner)rootView.findViewById(R.id.order_deliverydate);
		_deliveryTime = (Spinner)rootView.findViewById(R.id.order_deliverytime);
		
		_orderBtn = (Button)rootView.findViewById(R.id.block_buttonorder);
		_orderBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onOrder();
			}
		});
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, _order.getDeliveryDates());
		adapter.setDropDownViewResource(R.layout.spinner_item);
		
		_deliveryDate.setAdapter(adapter);
		_deliveryDate.setSelection(0);
		
		_deliveryDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> av, View view, int pos, long id) {
				onDateSelect(pos);
			}
			public void onNothingSelected(AdapterView<?> av) { }
		});
		
		// Filled directly so the time spinner has entries from the start, without depending on
		// when the selection listener first fires.
		onDateSelect(0);
		
		setupKeyboardHiding(rootView);
		
		_alert = new AlertFragment();
		_alert.setTitle(R.string.alert_order_title);
		_alert.setButtons(new Integer[]{ R.string.alert_ok });

		load();
	}
	
	
	private void onDateSelect(int selectedIndex) {
		String[] dates = _order.getDeliveryDates();
		if (dates != null) {
			// Out-of-range positions fall back to the first date: with three dates, -1 or 3 both
			// pick index 0. If getDeliveryDates returns null, the time spinner is left as it is.
			int index = (selectedIndex < 0 ||selectedIndex >= dates.length)? 0: selectedIndex;
			String date = dates[index];
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, _order.getDeliveryTimes(date));
			adapter.setDropDownViewResource(R.layout.spinner_item);
			_deliveryTime.setAdapter(adapter);
			_deliveryTime.setSelection(0);
		}
	}


	/**
	 * Used as a prefix; the comment is stored under this value plus "_infoView".
	 */
	public static final String SHAREDPREFERENCESKEY = "com.obletec.detmir.pages.OrderPageFragment";
	
	private void load() {
		SharedPreferences sp = App.getInstance().getSharedPreferences();
		_infoView.setText(sp.getString(SHAREDPREFERENCESKEY+"_infoView", ""));
	}
	
	private void save() {
		SharedPreferences sp = App.getInstance().getSharedPreferences();
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(SHAREDPREFERENCESKEY+"_infoView", getEditValue(_infoView));
		// commit writes synchronously, so the comment is stored before onOrder goes on to build
		// the request.
		ed.commit();
	}


	private void onOrder() {
		// Saved first, so the comment is kept even if the request fails or the order is rejected.
		save();
		// The time value is looked up in the order's own list for the selected date by the time
		// spinner's position, not taken from the spinner text.
		String time = _order.getDeliveryTime((String)_deliveryDate.getSelectedItem(), _deliveryTime.getSelectedItemPosition());
		
		_order.setDeliveryDate((String)_deliveryDate.getSelectedItem());
		_order.setDeliveryTime(time);
		_order.setDeliveryComment(getEditValue(_infoView));
		
		APIRequestOrder request = new APIRequestOrder(_order);
		request.setListener(_orderListener);
		try {
			if (!App.getAPI().request(request)) {
				// If request returns false the pwl view is shown; both callbacks of _orderListener
				// hide it.
				showPWL(true);
			}
		} catch (APIRequestException e) {
			e.printStackTrace();
		}
	}
	
	
    APIRequestListener<Order> _orderListener = new APIRequestListener<Order>() {
    	public void onSuccess(APIRequestBase<Order> request, Order result) {
    		showPWL(false);
    		// A positive error id is treated as a failed order, and its message is appended to a
    		// fixed prefix in the alert.
    		if (result.getErrorId() > 0) {
    			_alert.setText("Произошла ошибка. " + result.getErrorMessage());
    			_alert.show(getChildFragmentManager(), "order");
    		} else {
    			// The cart is emptied only after a reply with no positive error id.
    			App.getInstance().removeAllCartItems();
    			
    			OrderFinalPageFragment page = new OrderFinalPageFragment();
    			page.setOrder(result);
    			getPageStack().pushFullscreenPage(page);
    		}
    	}
    	
    	public void onError(APIRequestBase<Order> request) {
    		showPWL(false);
    		_alert.setText("Не удалось выполнить запрос. Проверьте ваше Интернет соединение.");
			_alert.show(getChildFragmentManager(), "order");
    	}
    };
	
}
