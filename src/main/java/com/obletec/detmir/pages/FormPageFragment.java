/*
 * Edits a user profile. It binds the form views, fills the sex and status spinners with fixed
 * labels and fetches the city list. Half a second later it fetches the user, and loadFromUser
 * writes that user's fields into the form. Saving reads the form back into a new User with
 * getUserFromForm, stops at the first empty required field and sends a save request. Both
 * responses share _cities and _user, because spinner positions map to city titles only through
 * _cities. Children are edited in a nested ChildrenViewFragment.
 */
package com.obletec.detmir.pages;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.obletec.detmir.api.APIRequestSaveUser;
import com.obletec.detmir.api.APIRequestUser;
import com.obletec.detmir.data.City;
import com.obletec.detmir.data.DeliveryInfo;
import com.obletec.detmir.data.User;
import com.obletec.detmir.fragments.ChildrenViewFragment;
import com.obletec.detmir.fragments.DatePickerFragment;
import com.obletec.utils.ui.AlertFragment;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FormPageFragment extends PageFragment {

	private EditText _firstNameView;
	private EditText _lastNameView;
	private Spinner _sexSpinner;
	private TextView _birthdayView;
	private EditText _phoneView;
	private Spinner _citySpinner;
	private EditText _addressView;
	private Spinner _statusSpinner;
	private Spinner _deliveryCitySpinner;
	private EditText _deliveryStreetView;
	private EditText _deliveryHouseView;
	private EditText _deliveryHousingView;
	private EditText _deliveryPorchView;
	private EditText _deliveryFloorView;
	private EditText _deliveryFlatView;

	private EditText _deliveryPhone;
	private EditText _deliveryEmail;
	private Button _saveBtn;

	private ChildrenViewFragment _childrenFragment;

	private AlertFragment _alert;

	/**
	 * Cities sorted by name, in the same order as the items of both city spinners. It stays null
	 * until the cities request succeeds, so before then every position lookup falls back to 0 or
	 * to an empty title.
	 */
	private List<City> _cities;

	/**
	 * The last user written into the form. The cities listener uses it to select the user's cities
	 * when the list arrives after the user.
	 */
	private User _user;

	/**
	 * Read only in setupViews, so it must be set before the view is created. When true, the skip
	 * button is shown and the back button hidden; when false, the reverse.
	 */
	private boolean _skippable;

	public void setSkip(boolean skippable) {
		_skippable = skippable;
	}

	@Override
	protected View getRootView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pageform, container, false);
	}

	@Override
	protected void setupViews(View rootView, LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.setupViews(rootView, inflater, container, savedInstanceState);

		_firstNameView = (EditText) rootView.findViewById(R.id.form_firstname);
		_lastNameView = (EditText) rootView.findViewById(R.id.form_lastname);
		_sexSpinner = (Spinner) rootView.findViewById(R.id.form_sex);
		_birthdayView = (TextView) rootView.findViewById(R.id.form_birthday);
		// Tapping the birthday opens a date picker seeded with the field's current text, and the
		// picker writes the chosen date back into this same text view.
		_birthdayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerFragment df = new DatePickerFragment();
				df.setDate(_birthdayView.getText().toString());
				df.setTextView(_birthdayView);
				df.show(getChildFragmentManager(), "datePicker");
			}
		});
		_phoneView = (EditText) rootView.findViewById(R.id.form_phone);
		_citySpinner = (Spinner) rootView.findViewById(R.id.form_city);
		_addressView = (EditText) rootView.findViewById(R.id.form_address);
		_statusSpinner = (Spinner) rootView.findViewById(R.id.form_status);

		_deliveryCitySpinner = (Spinner) rootView
				.findViewById(R.id.form_delivery_city);
		_deliveryStreetView = (EditText) rootView
				.findViewById(R.id.form_delivery_street);
		_deliveryHouseView = (EditText) rootView
				.findViewById(R.id.form_delivery_house);
		_deliveryHousingView = (EditText) rootView
				.findViewById(R.id.form_delivery_housing);
		_deliveryPorchView = (EditText) rootView
				.findViewById(R.id.form_delivery_porch);
		_deliveryFloorView = (EditText) rootView
				.findViewById(R.id.form_delivery_floor);
		_deliveryFlatView = (EditText) rootView
				.findViewById(R.id.form_delivery_apartment);

		_deliveryPhone = (EditText) rootView
				.findViewById(R.id.form_delivery_phone);
		_deliveryEmail = (EditText) rootView
				.findViewById(R.id.form_delivery_email);

		_saveBtn = (Button) rootView.findViewById(R.id.form_buttonsave);
		_saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave();
			}
		});

		// The children list lives in its own fragment, placed in this container through the child
		// fragment manager. The add button only forwards to it, and loadFromUser and
		// getUserFromForm read and write children through it.
		ViewGroup childrenContainer = (ViewGroup) rootView
				.findViewById(R.id.form_children_container);
		_childrenFragment = new ChildrenViewFragment();
		FragmentManager fm = getChildFragmentManager();
		if (fm != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(childrenContainer.getId(), _childrenFragment);
			ft.commit();
		}
		View addButton = rootView
				.findViewById(R.id.children_addbutton);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_childrenFragment.onAdd();
			}
		});

		View backButton = rootView
				.findViewById(R.id.pagefragment_backbutton);
		if (backButton != null)
			backButton.setVisibility(View.GONE);

		View skipButton = rootView
				.findViewById(R.id.pagefragment_skipbutton);
		// The skip button leaves the page through onBack, the same path the success alert's button
		// uses.
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		backButton.setVisibility(_skippable ? View.GONE : View.VISIBLE);
		skipButton.setVisibility(_skippable ? View.VISIBLE : View.GONE);

		setupKeyboardHiding(rootView);

		// One alert instance serves every message on this page. Each show sets its text and its
		// listener anew, so a listener left over from an earlier message cannot fire.
		_alert = new AlertFragment();
		_alert.setTitle(R.string.alert_form_title);
		_alert.setOnButtonClickListener(null);
		_alert.setButtons(new Integer[] { R.string.alert_ok });

		// Cities are requested first and the user request goes out 500 ms later. No order of
		// responses is enforced, so a user arriving before the cities gets its cities selected
		// when the list arrives.
		loadCities();
		loadSex();
		loadStatus();

		// The user request carries an empty User. The progress indicator shown before it is hidden
		// again by both callbacks of _userListener.
		final APIRequestUser request = new APIRequestUser(new User());
		request.setListener(_userListener);

		showPWL(true);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					App.getAPI().request(request);
				} catch (APIRequestException e) {
					e.printStackTrace();
				}
			}
		}, 500);
	}

	/**
	 * Returns false and shows messageId when value is null or empty; a string of spaces passes.
	 * onSave calls this once per required field and stops at the first failure, so only one
	 * message shows at a time.
	 */
	private boolean assertValue(String value, int messageId) {
		if (value == null || value.length() <= 0) {
			_alert.setText(messageId);
			_alert.setOnButtonClickListener(null);
			_alert.show(getChildFragmentManager(), "user");
			return false;
		}
		return true;
	}

	/**
	 * Status positions 0 to 4 map to status ids 1 to 5. getUserFromForm stores position+1, and
	 * loadFromUser selects id-1, with an id of 0 or less shown at position 0.
	 */
	private void loadStatus() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_item, new String[] { "холост", "женат",
						"замужем", "не замужем", "не указано" });
		adapter.setDropDownViewResource(R.layout.spinner_item);
		_statusSpinner.setAdapter(adapter);

		_statusSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> av, View view,
							int pos, long id) {
					}

					public void onNothingSelected(AdapterView<?> av) {
					}
				});
	}

	/**
	 * The gender value is the spinner position itself, with no offset: 0 is the first label, 1 the
	 * second and 2 the third.
	 */
	private void loadSex() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_item, new String[] { "не указан", "мужской",
						"женский" });
		adapter.setDropDownViewResource(R.layout.spinner_item);
		_sexSpinner.setAdapter(adapter);

		_sexSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> av, View view,
							int pos, long id) {
					}

					public void onNothingSelected(AdapterView<?> av) {
					}
				});
	}

	/**
	 * Loading only fills the form. An error just shows the generic form error and leaves the
	 * fields as they were.
	 */
	APIRequestListener<User> _userListener = new APIRequestListener<User>() {
		@Override
		public void onSuccess(APIRequestBase<User> request, User result) {
			showPWL(false);
			loadFromUser(result);
		}

		@Override
		public void onError(APIRequestBase<User> request) {
			showPWL(false);
			_alert.setText(R.string.alert_form_error);
			_alert.setOnButtonClickListener(null);
			_alert.show(getChildFragmentManager(), "user");
		}
	};

	/**
	 * A result with a positive error id counts as a failure even though the call succeeded. The
	 * alert then shows the generic error text, a period and a space, then the server's message.
	 * Otherwise the success alert's button leaves the page, and the form is refilled from the
	 * returned user.
	 */
	APIRequestListener<User> _saveUserListener = new APIRequestListener<User>() {
		@Override
		public void onSuccess(APIRequestBase<User> request, User result) {
			showPWL(false);
			if (result.getErrorId() > 0) {
				String msg = getResources().getString(R.string.alert_form_error)+". "+result.getErrorMessage();
				_alert.setText(msg);
				_alert.setOnButtonClickListener(null);
				_alert.show(getChildFragmentManager(), "user");
			} else {
				_alert.setText(R.string.alert_form_success);
				// This listener stays on the shared alert until the next setOnButtonClickListener
				// call, which is why every other show resets it to null.
				_alert.setOnButtonClickListener(new AlertFragment.OnButtonClickListener() {
					@Override
					public void onButtonClick(AlertFragment dlg, int id) {
						onBack();
					}
				});
				_alert.show(getChildFragmentManager(), "user");
				loadFromUser(result);
			}
		}

		@Override
		public void onError(APIRequestBase<User> request) {
			showPWL(false);
			_alert.setText(R.string.alert_form_error);
			_alert.setOnButtonClickListener(null);
			_alert.show(getChildFragmentManager(), "user");
		}
	};

	private void onSave() {
		User user = getUserFromForm();
		if (!assertValue(user.getFirstName(), R.string.alert_form_error_firstname))
			return;
		// City titles come from _cities. Before the list loads, getCity returns an empty string,
		// so saving stops here with the city message.
		if (!assertValue(user.getCity(), R.string.alert_form_error_city))
			return;
		if (!assertValue(user.getDeliveryInfo().getCity(),
				R.string.alert_form_error_deliverycity))
			return;
		if (!assertValue(user.getDeliveryInfo().getStreet(),
				R.string.alert_form_error_deliverystreet))
			return;
		if (!assertValue(user.getDeliveryInfo().getHouse(),
				R.string.alert_form_error_deliveryhouse))
			return;
		// The progress indicator is shown only when request returns false. The save listener hides
		// it again in both of its callbacks.
		APIRequestSaveUser request = new APIRequestSaveUser(user);
		request.setListener(_saveUserListener);
		try {
			if (!App.getAPI().request(request))
				showPWL(true);
		} catch (APIRequestException e) {
			e.printStackTrace();
		}
	}

	private APIRequestListener<List<City>> _citiesListener = new APIRequestListener<List<City>>() {
		@Override
		public void onSuccess(APIRequestBase<List<City>> request,
				List<City> result) {
			// A null or empty result becomes an empty list, so the sort and the loop below run on
			// zero items and both spinners get empty adapters.
			if (result != null && result.size() != 0) {
				_cities = result;
			} else {
				_cities = new ArrayList<City>();
			}
			// Sorting rearranges the list in place. The spinner positions below follow this sorted
			// order, and getCity and getCityPos rely on it.
			Collections.sort(_cities, City.NameComparator);
			String[] cityTitles = new String[_cities.size()];
			int i = 0;
			for (City city : _cities) {
				cityTitles[i++] = city.getTitle();
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
					R.layout.spinner_item, cityTitles);
			adapter.setDropDownViewResource(R.layout.spinner_item);
			_deliveryCitySpinner.setAdapter(adapter);

			// Each spinner gets its own adapter over the same titles array.
			adapter = new ArrayAdapter<String>(getActivity(),
					R.layout.spinner_item, cityTitles);
			adapter.setDropDownViewResource(R.layout.spinner_item);
			_citySpinner.setAdapter(adapter);
			// When the user arrived first, its cities are selected now that titles exist. Without
			// this, both spinners would stay at position 0.
			if (_user != null) {
				_citySpinner.setSelection(getCityPos(_user.getCity()));
				_deliveryCitySpinner.setSelection(getCityPos(_user.getDeliveryInfo().getCity()));
			}
		}

		@Override
		public void onError(APIRequestBase<List<City>> request) {
		}
	};

	private void loadCities() {
		APIRequestCities request = new APIRequestCities();
		request.setListener(_citiesListener);
		try {
			App.getAPI().request(request);
		} catch (APIRequestException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes every field of user into the views and keeps the user in _user. Gender and status are
	 * turned into spinner positions, while text fields are set straight from the getters.
	 */
	public void loadFromUser(User user) {
		_user = user;
		_firstNameView.setText(user.getFirstName());
		_lastNameView.setText(user.getLastName());
		_sexSpinner.setSelection(user.getGender());
		_birthdayView.setText(user.getBirthdate());
		_phoneView.setText(user.getPhone());
		// Cities are matched by title. An unknown title selects position 0; with the list not
		// loaded yet, the cities listener selects them when it arrives.
		_citySpinner.setSelection(getCityPos(user.getCity()));
		_addressView.setText(user.getAddress());
		// Example: status id 3 selects position 2, and id 0 selects position 0, the same as id 1.
		_statusSpinner.setSelection(user.getStatusId() > 0 ? user.getStatusId()-1 : 0);

		_deliveryCitySpinner.setSelection(getCityPos(user.getDeliveryInfo().getCity()));
		_deliveryStreetView.setText(user.getDeliveryInfo().getStreet());
		_deliveryHouseView.setText(user.getDeliveryInfo().getHouse());
		_deliveryHousingView.setText(user.getDeliveryInfo().getHousing());
		_deliveryPorchView.setText(user.getDeliveryInfo().getPorch());
		_deliveryFloorView.setText(user.getDeliveryInfo().getFloor());
		_deliveryFlatView.setText(user.getDeliveryInfo().getFlat());

		_deliveryPhone.setText(user.getDeliveryInfo().getPhone());
		_deliveryEmail.setText(user.getDeliveryInfo().getEmail());

		_childrenFragment.setChildren(user.getChildren());
	}

	/**
	 * Builds a new User and DeliveryInfo from the current views on each call, with nothing cached.
	 * The birthday is the text view's raw text. Example: with sorted cities A, B and C and the
	 * second one selected, the city becomes the title B.
	 */
	public User getUserFromForm() {
		User user = new User();
		user.setFirstName(getEditValue(_firstNameView));
		user.setLastName(getEditValue(_lastNameView));
		user.setGender(_sexSpinner.getSelectedItemPosition());
		user.setBirthdate(_birthdayView.getText().toString());
		user.setPhone(getEditValue(_phoneView));
		user.setCity(getCity(_citySpinner.getSelectedItemPosition()));
		user.setAddress(getEditValue(_addressView));
		user.setStatusId(_statusSpinner.getSelectedItemPosition()+1);

		DeliveryInfo info = new DeliveryInfo();
		user.setDeliveryInfo(info);
		// Spinner positions turn into titles through getCity. A spinner with no selection reports
		// -1, which getCity turns into an empty string.
		info.setCity(getCity(_deliveryCitySpinner.getSelectedItemPosition()));
		info.setStreet(getEditValue(_deliveryStreetView));
		info.setHouse(getEditValue(_deliveryHouseView));
		info.setHousing(getEditValue(_deliveryHousingView));
		info.setPorch(getEditValue(_deliveryPorchView));
		info.setFloor(getEditValue(_deliveryFloorView));
		info.setFlat(getEditValue(_deliveryFlatView));

		info.setPhone(getEditValue(_deliveryPhone));
		info.setEmail(getEditValue(_deliveryEmail));

		user.setChildren(_childrenFragment.getChildren());

		return user;
	}

	/**
	 * Finds the position of the city with the given id in the sorted _cities. It returns 0 when
	 * the id is absent or no list is loaded, the same value as a match at position 0.
	 */
	public int getCityPos(int id) {
		if (_cities != null && _cities.size() != 0) {
			int i = 0;
			for (City city : _cities) {
				if (city.getId() == id) {
					return i;
				}
				i++;
			}
		}
		return 0;
	}

	/**
	 * Returns the title at position i. It returns an empty string when i is outside 0 to size-1,
	 * when no list is loaded or when the entry is null.
	 */
	public String getCity(int i) {
		if (_cities != null && _cities.size() != 0 && i < _cities.size() && i>=0) {
			City city = _cities.get(i);
			if (city != null)
				return city.getTitle();
		}

		return "";
	}

	/**
	 * Works like the id lookup but matches titles exactly, case included. A null name also yields
	 * 0.
	 */
	public int getCityPos(String name) {
		if (_cities != null && _cities.size() != 0 && name != null) {
			int i = 0;
			for (City city : _cities) {
				if (city.getTitle().equals(name)) {
					return i;
				}
				i++;
			}
		}
		return 0;
	}

}
