/*
 * Change-password form with three fields: the old password and the new one typed twice. onPassword
 * rejects empty fields and mismatched new passwords with an alert. Otherwise it sends a change
 * request built from a User holding the old and new password. The reply shows either the server's
 * error message or a success alert whose button leaves the page through onBack. One AlertFragment
 * is reused for every message, so each show sets its button listener again.
 */
package com.obletec.detmir.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obletec.detmir.api.APIRequestBase;
import com.obletec.detmir.api.APIRequestChangePassword;
import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestListener;
import com.obletec.detmir.data.User;
import com.obletec.utils.ui.AlertFragment;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

public class PasswordPageFragment extends PageFragment {
	
	
	private EditText _oldPswdInput;
	private EditText _newPasswordInput;
	private EditText _newPassword2Input;
	private Button _saveBtn;
	private AlertFragment _alert;
	
	
	@Override
	protected View getRootView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pagepassword, container, false);
	}
	
	@Override
	protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.setupViews(rootView, inflater, container, savedInstanceState);
		
		_oldPswdInput = (EditText)rootView.findViewById(R.id.password_password);
		_newPasswordInput = (EditText)rootView.findViewById(R.id.password_oldpassword);
		_newPassword2Input = (EditText)rootView.findViewById(R.id.password_password2);
		_saveBtn = (Button)rootView.findViewById(R.id.password_buttonsave);
		_saveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onPassword();
			}
		});
		
		setupKeyboardHiding(rootView);

		_alert = new AlertFragment();
		_alert.setTitle(R.string.alert_password_title);
		_alert.setButtons(new Integer[]{ R.string.alert_ok });
	}
	
	
	/**
	 * Returns false when any element is null or empty, for example {"a", "", "b"}; a null or empty
	 * array counts as valid.
	 */
	private boolean assertStrings(String[] strs) {
		if (strs == null || strs.length == 0) return true;
		for (int i=0; i<strs.length; i++) {
			if (strs[i] == null || strs[i].length()==0) return false;
		}
		return true;
	}
	

	private void onPassword() {
		String oldPassword = getEditValue(_oldPswdInput);
		String newPassword = getEditValue(_newPasswordInput);
		String newPassword2 = getEditValue(_newPassword2Input);
		
		if (!assertStrings(new String[] { oldPassword, newPassword, newPassword2 })) {
			_alert.setText(R.string.alert_password_inputserror);
			// Cleared so a listener left from an earlier success alert does not call onBack on
			// this error.
			_alert.setOnButtonClickListener(null);
			_alert.show(getChildFragmentManager(), "password");
			return;
		}
		
		// Only reached with all three fields non-empty, so newPassword is not null here.
		if (!newPassword.equals(newPassword2)) {
			_alert.setText(R.string.alert_password_notsame);
			_alert.setOnButtonClickListener(null);
			_alert.show(getChildFragmentManager(), "password");
			return;
		}
		
		User user = new User();
		user.setOldPassword(oldPassword);
		user.setPassword(newPassword);
		
		APIRequestChangePassword request = new APIRequestChangePassword(user);
    	request.setListener(_passwordListener);
    	try {
			// If request returns false the pwl view is shown; both callbacks of _passwordListener
			// hide it.
			if (!App.getAPI().request(request)) {
				showPWL(true);
			}
		} catch (APIRequestException e) {
			e.printStackTrace();
		}
	}
	
	
	APIRequestListener<User> _passwordListener = new APIRequestListener<User>() {
    	public void onSuccess(APIRequestBase<User> request, User result) {
    		showPWL(false);
    		if (result.getErrorId() > 0) {
    			// The server's message follows the localized error text and ". ".
    			String message = getResources().getString(R.string.alert_password_error)+". "+result.getErrorMessage();
    			_alert.setText(message);
    			_alert.setOnButtonClickListener(null);
    			_alert.show(getChildFragmentManager(), "password");
    		} else {
    			_alert.setText(R.string.alert_password_success);
    			_alert.setOnButtonClickListener(new AlertFragment.OnButtonClickListener() {
    				public void onButtonClick(AlertFragment alertFragment, int index) {
    					onBack();
    				}
    			});
    			_alert.show(getChildFragmentManager(), "password");
    		}
    	}
    	
    	public void onError(APIRequestBase<User> request) {
    		showPWL(false);
    		_alert.setText(R.string.alert_password_networkerror);
			_alert.show(getChildFragmentManager(), "password");
    	}
    };
}
