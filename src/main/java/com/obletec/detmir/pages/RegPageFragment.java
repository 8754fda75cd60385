/*
 * Collects a login, a password typed twice, and a first and last name, checks them locally, then
 * sends a registration request. onReg shows the input error when any field is empty and the
 * mismatch alert when the passwords differ. Otherwise it builds a User and sends an APIRequestReg
 * handled by _regListener. The listener hides the progress view and shows either the server error
 * or a success alert, and that alert's button goes back and notifies RegPageListner. One alert is
 * shared: setupViews fixes its title and buttons, and each show resets its text and button
 * listener.
 */
package com.obletec.detmir.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obletec.detmir.api.APIRequestBase;
import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestListener;
import com.obletec.detmir.api.APIRequestReg;
import com.obletec.detmir.data.User;
import com.obletec.utils.ui.AlertFragment;
import com.obletec.utils.ui.AlertFragment.OnButtonClickListener;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

public class RegPageFragment extends PageFragment {

    /**
     * Optional, and read only by the success alert's button. When it is null, nothing is notified
     * after registration.
     */
    private RegPageListner _regPageListener;

    private EditText _loginInput;
    private EditText _passwordInput;
    private EditText _password2Input;
    private EditText _firstNameInput;
    private EditText _lastNameInput;
    private Button _regBtn;

    private AlertFragment _alert;

    APIRequestListener<User> _regListener = new APIRequestListener<User>() {

        @Override
        public void onSuccess(APIRequestBase<User> request, User result) {
            showPWL(false);

            // A reply counts as a failure when getErrorId is above zero, even though the request
            // itself succeeded. An id of 0 or below leads to the success alert.
            if (result.getErrorId() > 0) {
                // The message is the localized prefix, then ". ", then the server's own message.
                String message = getResources().getString(R.string.alert_reg_error)+". "+result.getErrorMessage();
                _alert.setText(message);
                // Clears the listener so that a success handler left from an earlier show does not
                // run for this error.
                _alert.setOnButtonClickListener(null);
                _alert.show(getChildFragmentManager(), "reg");
            } else {
                _alert.setText(R.string.alert_reg_success);
                _alert.setOnButtonClickListener(new OnButtonClickListener() {

                    @Override
                    public void onButtonClick(AlertFragment alertFragment, int index) {
                        // Goes back first, then notifies the listener, so the listener runs after
                        // this page has been popped.
                        onBack();

                        if (_regPageListener != null) {
                            _regPageListener.onReg();
                        }
                    }

                });
                _alert.show(getChildFragmentManager(), "reg");
            }
        }

        @Override
        public void onError(APIRequestBase<User> request) {
            // Hides the progress view before showing the network error alert, as onSuccess does.
            showPWL(false);

            _alert.setText(R.string.alert_reg_networkerror);
            _alert.show(getChildFragmentManager(), "reg");
        }

    };

    /**
     * Must be set before the registration reply arrives, because only the success alert's button
     * reads it.
     */
    public void setregPageListener(RegPageListner regPageListener) {
        _regPageListener = regPageListener;
    }

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pagereg, container, false);
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setupViews(rootView, inflater, container, savedInstanceState);

        _loginInput = (EditText)rootView.findViewById(R.id.reg_login);
        _passwordInput = (EditText)rootView.findViewById(R.id.reg_password);
        _password2Input = (EditText)rootView.findViewById(R.id.reg_password2);
        _firstNameInput = (EditText)rootView.findViewById(R.id.reg_firstname);
        _lastNameInput = (EditText)rootView.findViewById(R.id.reg_lastname);

        _regBtn = (Button)rootView.findViewById(R.id.reg_buttonreg);
        _regBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onReg();
            }
        });

        setupKeyboardHiding(rootView);

        _alert = new AlertFragment();
        // The title and the single OK button are set once here. Later shows change only the text
        // and the button listener.
        _alert.setTitle(R.string.alert_reg_title);
        _alert.setButtons(new Integer[]{R.string.alert_ok});
    }

    /**
     * Returns true for a null or empty array, and false as soon as any element is null or has
     * length 0. Example: {"a", "", "b"} gives false. A string of spaces passes.
     */
    private boolean assertStrings(String[] strs) {
        if (strs != null && strs.length != 0) {
            for (int i=0; i<strs.length; ++i) {
                if (strs[i] == null || strs[i].length() == 0) {
                    return false;
                }
            }
        }

        return true;
    }

    private void onReg() {
        String login = getEditValue(_loginInput);
        String password = getEditValue(_passwordInput);
        String password2 = getEditValue(_password2Input);
        String firstName = getEditValue(_firstNameInput);
        String lastName = getEditValue(_lastNameInput);

        // All five fields are checked before the passwords are compared, so password is known to
        // be non-null when equals is called.
        if (!assertStrings(new String[]{login, password, password2, firstName, lastName})) {
            _alert.setText(R.string.alert_reg_inputserror);
            _alert.setOnButtonClickListener(null);
            _alert.show(getChildFragmentManager(), "reg");
        } else if (!password.equals(password2)) {
            _alert.setText(R.string.alert_password_notsame);
            _alert.setOnButtonClickListener(null);
            _alert.show(getChildFragmentManager(), "reg");
        } else {
            User user = new User();
            user.setLogin(login);
            user.setPassword(password);
            user.setFirstName(firstName);
            user.setLastName(lastName);

            APIRequestReg request = new APIRequestReg(user);
            request.setListener(_regListener);

            try {
                // The progress view is shown only when request returns false. When it returns
                // true, the progress view stays hidden.
                if (!App.getAPI().request(request)) {
                    showPWL(true);
                }
            } catch (APIRequestException e) {
                // A failed send is only printed, with no alert and no progress view.
                e.printStackTrace();
            }
        }
    }

    /**
     * Implemented by whoever opens this page. It is notified once the success alert is dismissed.
     */
    static public interface RegPageListner {

        void onReg();

    }

}
