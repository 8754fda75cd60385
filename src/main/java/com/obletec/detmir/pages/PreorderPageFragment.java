/*
 * Shows the preorder form, keeps every field in SharedPreferences under keys that start with
 * SHAREDPREFERENCESKEY, and turns the form into a preorder request for the products in the cart.
 * setupViews binds the views, starts the cities request and then calls load(), which restores the
 * saved fields and, when they are all empty and the user is signed in, asks for the user's profile
 * to fill them. The city list shared through _cities arrives later and decides which city title is
 * shown and whether the metro and ring-road fields are visible. onOrder saves the form, checks the
 * required fields and sends the order; _preorderListener then opens the order page or shows an
 * alert.
 */
package com.obletec.detmir.pages;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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
import com.obletec.detmir.api.APIRequestCities;
import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestListener;
import com.obletec.detmir.api.APIRequestPreorder;
import com.obletec.detmir.api.APIRequestUser;
import com.obletec.detmir.data.CartProduct;
import com.obletec.detmir.data.City;
import com.obletec.detmir.data.Order;
import com.obletec.detmir.data.User;
import com.obletec.utils.exception.ARException;
import com.obletec.utils.ui.AlertFragment;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreorderPageFragment extends PageFragment
{
	
	/**
	 * Each stored key is this prefix plus "_" plus the field name, for example
	 * SHAREDPREFERENCESKEY+"_phoneView"; changing the prefix leaves earlier saved form data
	 * unread.
	 */
	public final static String SHAREDPREFERENCESKEY="com.obletec.detmir.pages.PreorderPageFragment";
	
	private EditText _firstNameView;
	private EditText _lastNameView;
	private EditText _phoneView;
	private EditText _emailView;
	private EditText _promocodeView;
	private EditText _yoyocardView;
	private EditText _deliveryMetroView;
	private TextView _deliveryMetroLabel;
	private EditText _deliveryStreetView;
	private EditText _deliveryHouseView;
	private EditText _deliveryHousingView;
	private EditText _deliveryBuildingView;
	private EditText _deliveryPorchView;
	private EditText _deliveryFloorView;
	private EditText _deliveryFlatView;
	private EditText _deliveryCityView;
	private Spinner _paymentTypeSpinner;
	private Spinner _deliveryMethodSpinner;
	private Spinner _kadSpinner;
	private TextView _kadLabel;
	
	private Button _orderBtn;
	private AlertFragment _alert;
	
	/**
	 * Sorted by name and null until the cities request succeeds, so getDefaultCity,
	 * getDefaultCityPos and getCityPos return their fallbacks ("" or 0) until then.
	 */
	private List<City> _cities;
	
	@Override
	protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_pagepreorder, container, false);
	}

	@Override
	protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.setupViews(rootView, inflater, container, savedInstanceState);
		
		_firstNameView=(EditText)rootView.findViewById(R.id.preorder_firstname);
		_lastNameView=(EditText)rootView.findViewById(R.id.preorder_lastname);
		_phoneView=(EditText)rootView.findViewById(R.id.preorder_phone);
		_emailView=(EditText)rootView.findViewById(R.id.preorder_email);
		_promocodeView=(EditText)rootView.findViewById(R.id.preorder_promocode);
		_yoyocardView=(EditText)rootView.findViewById(R.id.preorder_yoyocard);
		_deliveryMetroView=(EditText)rootView.findViewById(R.id.preorder_metro);
		_deliveryMetroLabel=(TextView)rootView.findViewById(R.id.preorder_metro_label);
		_deliveryStreetView=(EditText)rootView.findViewById(R.id.preorder_street);
		_deliveryHouseView=(EditText)rootView.findViewById(R.id.preorder_house);
		_deliveryHousingView=(EditText)rootView.findViewById(R.id.preorder_housing);
		_deliveryBuildingView=(EditText)rootView.findViewById(R.id.preorder_building);
		_deliveryPorchView=(EditText)rootView.findViewById(R.id.preorder_porch);
		_deliveryFloorView=(EditText)rootView.findViewById(R.id.preorder_floor);
		_deliveryFlatView=(EditText)rootView.findViewById(R.id.preorder_flat);
		_deliveryCityView=(EditText)rootView.findViewById(R.id.preorder_cityname);
		// Without focus the field takes no typed text, and a tap reaches the click listener below,
		// which opens the city picker.
		_deliveryCityView.setFocusable(false);
		_deliveryCityView.setFocusableInTouchMode(false);
		_paymentTypeSpinner=(Spinner)rootView.findViewById(R.id.preorder_paymenttype);
		_deliveryMethodSpinner=(Spinner)rootView.findViewById(R.id.preorder_deliverymethod);
		_kadSpinner=(Spinner)rootView.findViewById(R.id.preorder_kad);
		_kadLabel=(TextView)rootView.findViewById(R.id.preorder_kad_label);
		_orderBtn=(Button)rootView.findViewById(R.id.block_buttonorder);
		
		_orderBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onOrder();
			}
		});
		_deliveryCityView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The form is re-rendered from the saved fields when the picker closes.
				save();
				CitiesPageFragment page=new CitiesPageFragment();
				page.setSelectOnly(true);
				// The picker gets the title now shown so it can start from the current choice.
				page.setSelectedCity(getEditValue(_deliveryCityView));
				getPageStack().pushFullscreenPage(page);
				page.setListener(new CitiesPageFragment.Listener()
				{
					@Override
					public void onCitySelect(CitiesPageFragment page, City city)
					{
						if (_deliveryCityView!=null) _deliveryCityView.setText(city.getTitle());
						SharedPreferences sp=App.getInstance().getSharedPreferences();
						SharedPreferences.Editor ed=sp.edit();
						// The title is also written to its preference key here, so the re-render
						// from saved fields shows the chosen city and not the one saved before the
						// picker opened.
						ed.putString(SHAREDPREFERENCESKEY+"_deliveryCityView", city.getTitle());
						ed.commit();
						getPageStack().popFullscreenPage();
					}
				});
			}
		});
		
		// One payment entry, so position 0 is the only one that can be selected or saved.
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, new String[]{"Наличными"});
		adapter.setDropDownViewResource(R.layout.spinner_item);
		_paymentTypeSpinner.setAdapter(adapter);
		_paymentTypeSpinner.setSelection(0);
		// These listeners do nothing; the selection is read only by save() and onOrder().
		_paymentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> av, View view, int pos, long id)
			{
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> av)
			{
			}
		});
		
		// onOrder sends the selected position (0, 1 or 2) as the delivery method, so reordering
		// these entries changes the values sent.
		ArrayAdapter<String> deliveryMethodAdapter=new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, new String[]{"Сообщить по телефону", "Курьер", "Самовывоз"});
		deliveryMethodAdapter.setDropDownViewResource(R.layout.spinner_item);
		_deliveryMethodSpinner.setAdapter(deliveryMethodAdapter);
		_deliveryMethodSpinner.setSelection(1);
		_deliveryMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> av, View view, int pos, long id)
			{
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> av)
			{
			}
		});
		
		// Position 0 means outside and 1 inside; onOrder sends the position itself as the
		// ring-road value.
		ArrayAdapter<String> kadAdapter=new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, new String[]{"за пределами", "в пределах"});
		kadAdapter.setDropDownViewResource(R.layout.spinner_item);
		_kadSpinner.setAdapter(kadAdapter);
		_kadSpinner.setSelection(1);
		_kadSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> av, View view, int pos, long id)
			{
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> av)
			{
			}
		});
		
		setupKeyboardHiding(rootView);
		
		_alert=new AlertFragment();
		_alert.setTitle(R.string.alert_preorder_title);
		_alert.setButtons(new Integer[]{R.string.alert_ok});
		
		// The request is started before load(), and its result can arrive after load() has set the
		// city text with an empty default, because _cities was still null then.
		APIRequestCities request=new APIRequestCities();
		request.setListener(new APIRequestListener<List<City>>()
		{

			@Override
			public void onSuccess(APIRequestBase<List<City>> request, List<City> result)
			{
				try
				{
					// A null or empty result becomes an empty list, so _cities is non-null after
					// any successful response.
					if (result!=null && result.size()!=0) _cities=result;
					else _cities=new ArrayList<City>();
					Collections.sort(_cities, City.NameComparator);
					SharedPreferences sp=App.getInstance().getSharedPreferences();
					// The saved title wins; with nothing saved, the title of the default city is
					// used now that the list can resolve it. getCityPos gives 0 for an unknown
					// title, so the visibility then follows the first city in sorted order.
					_deliveryCityView.setText(sp.getString(SHAREDPREFERENCESKEY+"_deliveryCityView", getDefaultCity()));
					onCitySelect(getCityPos(getEditValue(_deliveryCityView)));
				}
				catch (Exception e) {}
			}

			@Override
			public void onError(APIRequestBase<List<City>> request)
			{
			}
		});
		try
		{
			// On an exception only the stack trace is printed; _cities stays null and onCitySelect
			// leaves the metro and ring-road views as they are.
			App.getAPI().request(request);
		}
		catch (APIRequestException e)
		{
			e.printStackTrace();
		}
		
		load();
	}
	
	/**
	 * An out-of-range index falls back to 0, so -1 or size() selects the first sorted city; with
	 * _cities null nothing changes.
	 */
	private void onCitySelect(int selectedIndex)
	{
		if (_cities!=null)
		{
			if (selectedIndex<0 || selectedIndex>=_cities.size()) selectedIndex=0;
			City selectedCity=_cities.get(selectedIndex);
			// Metro and ring-road fields are shown only for these two cities
			if (selectedCity.getId()==447159 || selectedCity.getId()==447733)
			{
				_deliveryMetroView.setVisibility(View.VISIBLE);
				_kadSpinner.setVisibility(View.VISIBLE);
				_deliveryMetroLabel.setVisibility(View.VISIBLE);
				_kadLabel.setVisibility(View.VISIBLE);
			}
			else
			{
				_deliveryMetroView.setVisibility(View.GONE);
				_kadSpinner.setVisibility(View.GONE);
				_deliveryMetroLabel.setVisibility(View.GONE);
				_kadLabel.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Every text field defaults to an empty string and every spinner to the same position
	 * setupViews selected.
	 */
	private void load()
	{
		SharedPreferences sp=App.getInstance().getSharedPreferences();
		_firstNameView.setText(sp.getString(SHAREDPREFERENCESKEY+"_firstNameView", ""));
		_lastNameView.setText(sp.getString(SHAREDPREFERENCESKEY+"_lastNameView", ""));
		_phoneView.setText(sp.getString(SHAREDPREFERENCESKEY+"_phoneView", ""));
		_emailView.setText(sp.getString(SHAREDPREFERENCESKEY+"_emailView", ""));
		_promocodeView.setText(sp.getString(SHAREDPREFERENCESKEY+"_promocodeView", ""));
		_yoyocardView.setText(sp.getString(SHAREDPREFERENCESKEY+"_yoyocardView", ""));
		_deliveryMetroView.setText(sp.getString(SHAREDPREFERENCESKEY+"_deliveryMetroView", ""));
		_deliveryStreetView.setText(sp.getString(SHAREDPREFERENCESKEY+"_deliveryStreetView", ""));
		_deliveryHouseView.setText(sp.getString(SHAREDPREFERENCESKEY+"_deliveryHouseView", ""));
		_deliveryHousingView.setText(sp.getString(SHAREDPREFERENCESKEY+"_deliveryHousingView", ""));
		_deliveryBuildingView.setText(sp.getString(SHAREDPREFERENCESKEY+"_deliveryBuildingView", ""));
		_deliveryPorchView.setText(sp.getString(SHAREDPREFERENCESKEY+"_deliveryPorchView", ""));
		_deliveryFloorView.setText(sp.getString(SHAREDPREFERENCESKEY+"_deliveryFloorView", ""));
		_deliveryFlatView.setText(sp.getString(SHAREDPREFERENCESKEY+"_deliveryFlatView", ""));
		// When this runs before the cities request completes, _cities is null and getDefaultCity
		// returns "".
		_deliveryCityView.setText(sp.getString(SHAREDPREFERENCESKEY+"_deliveryCityView", getDefaultCity()));
		// These restored positions run after setupViews. On a first run they default to its
		// selections: courier delivery and inside the ring road.
		_paymentTypeSpinner.setSelection(sp.getInt(SHAREDPREFERENCESKEY+"_paymentTypeSpinner", 0));
		_deliveryMethodSpinner.setSelection(sp.getInt(SHAREDPREFERENCESKEY+"_deliveryMethodSpinner", 1));
		_kadSpinner.setSelection(sp.getInt(SHAREDPREFERENCESKEY+"_kadSpinner", 1));
		
		// With no saved form data, fill the form from the signed-in user's profile
		String enteredText="";
		// The concatenation has length 0 only when each listed field is empty; a saved city title
		// alone is enough to skip the profile request.
		enteredText+=getEditValue(_firstNameView);
		enteredText+=getEditValue(_lastNameView);
		enteredText+=getEditValue(_phoneView);
		enteredText+=getEditValue(_emailView);
		enteredText+=getEditValue(_deliveryMetroView);
		enteredText+=getEditValue(_deliveryCityView);
		enteredText+=getEditValue(_deliveryStreetView);
		enteredText+=getEditValue(_deliveryHousingView);
		enteredText+=getEditValue(_deliveryBuildingView);
		enteredText+=getEditValue(_deliveryPorchView);
		enteredText+=getEditValue(_deliveryFloorView);
		enteredText+=getEditValue(_deliveryFlatView);
		if (enteredText.length()==0 && App.isSigned())
		{
			APIRequestUser request=new APIRequestUser(new User());
			request.setListener(_userListener);
			// Both callbacks of _userListener call showPWL(false) to undo this.
			showPWL(true);
			try
			{
				App.getAPI().request(request);
			}
			catch (APIRequestException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fills the form from the returned profile; email and address parts come from
	 * getDeliveryInfo(). Nothing is written to preferences here; the values are stored on the next
	 * save(), when the picker opens or an order is sent.
	 */
	APIRequestListener<User> _userListener=new APIRequestListener<User>()
	{

		@Override
		public void onSuccess(APIRequestBase<User> request, User user)
		{
			showPWL(false);
			_firstNameView.setText(user.getFirstName());
			_lastNameView.setText(user.getLastName());
			_phoneView.setText(user.getPhone());
			_emailView.setText(user.getDeliveryInfo().getEmail());
			_deliveryStreetView.setText(user.getDeliveryInfo().getStreet());
			_deliveryHouseView.setText(user.getDeliveryInfo().getHouse());
			_deliveryHousingView.setText(user.getDeliveryInfo().getHousing());
			_deliveryPorchView.setText(user.getDeliveryInfo().getPorch());
			_deliveryFloorView.setText(user.getDeliveryInfo().getFloor());
			_deliveryFlatView.setText(user.getDeliveryInfo().getFlat());
		}

		@Override
		public void onError(APIRequestBase<User> request)
		{
			showPWL(false);
			_alert.setText(R.string.alert_form_error);
			// The alert object is shared by every message in this class, so the listener it held
			// from an earlier use is replaced with null here.
			_alert.setOnButtonClickListener(null);
			_alert.show(getChildFragmentManager(), "user");
		}
	};
	
	/**
	 * Writes all fifteen text fields and the three spinner positions in one commit, which writes
	 * synchronously. onOrder calls it first, so the form is kept even when validation fails or the
	 * order is not sent.
	 */
	private void save()
	{
		SharedPreferences sp=App.getInstance().getSharedPreferences();
		SharedPreferences.Editor ed=sp.edit();
		ed.putString(SHAREDPREFERENCESKEY+"_firstNameView", getEditValue(_firstNameView));
		ed.putString(SHAREDPREFERENCESKEY+"_lastNameView", getEditValue(_lastNameView));
		ed.putString(SHAREDPREFERENCESKEY+"_phoneView", getEditValue(_phoneView));
		ed.putString(SHAREDPREFERENCESKEY+"_emailView", getEditValue(_emailView));
		ed.putString(SHAREDPREFERENCESKEY+"_promocodeView", getEditValue(_promocodeView));
		ed.putString(SHAREDPREFERENCESKEY+"_yoyocardView", getEditValue(_yoyocardView));
		ed.putString(SHAREDPREFERENCESKEY+"_deliveryMetroView", getEditValue(_deliveryMetroView));
		ed.putString(SHAREDPREFERENCESKEY+"_deliveryStreetView", getEditValue(_deliveryStreetView));
		ed.putString(SHAREDPREFERENCESKEY+"_deliveryHouseView", getEditValue(_deliveryHouseView));
		ed.putString(SHAREDPREFERENCESKEY+"_deliveryHousingView", getEditValue(_deliveryHousingView));
		ed.putString(SHAREDPREFERENCESKEY+"_deliveryBuildingView", getEditValue(_deliveryBuildingView));
		ed.putString(SHAREDPREFERENCESKEY+"_deliveryPorchView", getEditValue(_deliveryPorchView));
		ed.putString(SHAREDPREFERENCESKEY+"_deliveryFloorView", getEditValue(_deliveryFloorView));
		ed.putString(SHAREDPREFERENCESKEY+"_deliveryFlatView", getEditValue(_deliveryFlatView));
		ed.putString(SHAREDPREFERENCESKEY+"_deliveryCityView", getEditValue(_deliveryCityView));
		ed.putInt(SHAREDPREFERENCESKEY+"_paymentTypeSpinner", _paymentTypeSpinner.getSelectedItemPosition());
		ed.putInt(SHAREDPREFERENCESKEY+"_deliveryMethodSpinner", _deliveryMethodSpinner.getSelectedItemPosition());
		ed.putInt(SHAREDPREFERENCESKEY+"_kadSpinner", _kadSpinner.getSelectedItemPosition());
		ed.commit();
	}
	
	/**
	 * Returns true for a null or empty array and false at the first null or zero-length entry;
	 * only length is checked, so " " passes. Example: {"Ann", "", "x"} stops at index 1 and
	 * returns false.
	 */
	private boolean assertStrings(String[] strs)
	{
		if (strs==null || strs.length==0) return true;
		for (int i=0; i<strs.length; i++) if (strs[i]==null || strs[i].length()==0) return false;
		return true;
	}
	
	private void onOrder()
	{
		save();
		String fn=getEditValue(_firstNameView);
		String ln=getEditValue(_lastNameView);
		String ph=getEditValue(_phoneView);
		String st=getEditValue(_deliveryStreetView);
		String hs=getEditValue(_deliveryHouseView);
		// First name, last name, phone, street and house are required; any empty one shows the
		// input error and sends nothing.
		if (!assertStrings(new String[]{fn, ln, ph, st, hs}))
		{
			_alert.setText(R.string.alert_preorder_inputserror);
			_alert.show(getChildFragmentManager(), "preorder");
			return;
		}
		
		List<CartProduct> products=null;
		try
		{
			// A failed read is ignored and leaves products null, which the next check handles like
			// an empty cart.
			products=App.getDB().getTableCartProduct().getAll();
		}
		catch (ARException e) {}
		// With no products the method returns without any alert or request.
		if (products==null || products.size()==0) return;
		
		Order order=new Order();
		order.setProducts(products);
		order.setFirstName(getEditValue(_firstNameView));
		order.setLastName(getEditValue(_lastNameView));
		order.setPhone(getEditValue(_phoneView));
		order.setEmail(getEditValue(_emailView));
		order.setPromocode(getEditValue(_promocodeView));
		order.setYoyocard(getEditValue(_yoyocardView));
		order.setDeliveryMetro(getEditValue(_deliveryMetroView));
		order.setDeliveryStreet(getEditValue(_deliveryStreetView));
		order.setDeliveryHouse(getEditValue(_deliveryHouseView));
		order.setDeliveryHousing(getEditValue(_deliveryHousingView));
		order.setDeliveryBuilding(getEditValue(_deliveryBuildingView));
		order.setDeliveryPorch(getEditValue(_deliveryPorchView));
		order.setDeliveryFloor(getEditValue(_deliveryFloorView));
		order.setDeliveryFlat(getEditValue(_deliveryFlatView));
		order.setDeliveryCity(getEditValue(_deliveryCityView));
		order.setPaymentType(1);
		// Spinner positions are sent as they are, so the delivery method is 0, 1 or 2 and the
		// ring-road value is 0 or 1.
		order.setDeliveryMethod(_deliveryMethodSpinner.getSelectedItemPosition());
		order.setDeliveryKAD(_kadSpinner.getSelectedItemPosition());
		
		APIRequestPreorder request=new APIRequestPreorder(order);
		request.setListener(_preorderListener);
		try
		{
			// showPWL(true) runs only when request returns false; both callbacks of
			// _preorderListener call showPWL(false).
			if (!App.getAPI().request(request)) showPWL(true);
		}
		catch (APIRequestException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * An error id above 0 marks a failed order. When Order.getRemainsSize() is above 0 a local
	 * MESSAGE_LOCAL_REMAINS broadcast goes out and the remains text is shown; otherwise the text
	 * is the error string, ". " and the server message. With no error the returned order opens on
	 * a new fullscreen page.
	 */
	APIRequestListener<Order> _preorderListener=new APIRequestListener<Order>()
	{
		@Override
		public void onSuccess(APIRequestBase<Order> request, Order result)
		{
			showPWL(false);
			if (result.getErrorId()>0)
			{
				if (Order.getRemainsSize()>0)
				{
					Intent msgIntent=new Intent(App.MESSAGE_LOCAL_REMAINS);
					LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(msgIntent);
					_alert.setText(R.string.alert_preorder_remainserror);
				}
				else
				{
					String message=getResources().getString(R.string.alert_preorder_error)+". "+result.getErrorMessage();
					_alert.setText(message);
				}
				_alert.show(getChildFragmentManager(), "preorder");
			}
			else
			{
				OrderPageFragment page=new OrderPageFragment();
				page.setOrder(result);
				getPageStack().pushFullscreenPage(page);
			}
		}

		@Override
		public void onError(APIRequestBase<Order> request)
		{
			showPWL(false);
			// A fixed message asks the user to check their internet connection.
			_alert.setText("Не удалось выполнить запрос. Проверьте ваше Интернет соединение.");
			_alert.show(getChildFragmentManager(), "preorder");
		}
	};
	
	/**
	 * Returns the index in the sorted list of the city whose id equals App.getDefaultCityId() cast
	 * to int. For [A (id 5), B (id 9)], default id 9 gives 1, while default 7, a null list or an
	 * empty list gives 0, the same as a match at index 0.
	 */
	public int getDefaultCityPos()
	{
		if (_cities==null || _cities.size()==0) return 0;
		int defaultCityId=(int)App.getDefaultCityId();
		int i=0;
		for (City city : _cities)
		{
			if (city.getId()==defaultCityId) return i;
			i++;
		}
		return 0;
	}
	
	/**
	 * Same search as getDefaultCityPos, but returns the title, or "" when the list is missing or
	 * has no match.
	 */
	public String getDefaultCity()
	{
		if (_cities==null || _cities.size()==0) return "";
		int defaultCityId=(int)App.getDefaultCityId();
		int i=0;
		for (City city : _cities)
		{
			if (city.getId()==defaultCityId) return city.getTitle();
			i++;
		}
		return "";
	}
	
	/**
	 * Matches the title with case-sensitive equals; a null name, a missing list or no match gives
	 * 0.
	 */
	public int getCityPos(String cityName)
	{
		if (_cities==null || _cities.size()==0 || cityName==null) return 0;
		int i=0;
		for (City city : _cities)
		{
			if (city.getTitle().equals(cityName)) return i;
			i++;
		}
		return 0;
	}
	
	
	
}
