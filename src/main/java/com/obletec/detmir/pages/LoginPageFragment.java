/*
 * Reads the login and password, rejects empty input with an alert, and otherwise sends a login
 * request whose listener decides the outcome. On success the page pops itself and calls onLogin on
 * the caller's listener. The register button pushes a registration page, whose callback pops this
 * page and calls onReg. One AlertFragment, built in setupViews, shows every message, so any
 * callback that uses it must run after setupViews.
 */
package com.obletec.detmir.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obletec.detmir.api.APIRequestBase;
import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestListener;
import com.obletec.detmir.api.APIRequestLogin;
import com.obletec.detmir.data.User;
import com.obletec.utils.ui.AlertFragment;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

/**
 * Login form. A successful login pops this page and then tells the listener; the register button
 * opens the registration page.
 */
public class LoginPageFragment extends PageFragment {

    /**
     * Optional. When it is null, the page still pops itself after a login or registration but
     * tells nobody.
     */
    private LoginPageListener _loginPageListener;

    private EditText _loginInput;
    private EditText _passwordInput;

    /**
     * Reused for every message. Only the text changes, and it is always shown with the tag
     * "login".
     */
    private AlertFragment _alert;

    public void setLoginPageListener(LoginPageListener loginPageListener) {
        _loginPageListener = loginPageListener;
    }

    /**
     * The reply carries no error: the login worked when it left the app signed in.
     */
    APIRequestListener<User> _loginListener = new APIRequestListener<User>() {

        @Override
        public void onSuccess(APIRequestBase<User> request, User result) {
            showPWL(false);

            // A success reply that leaves the app not signed in shows the login error, not the
            // network one.
            if (App.isSigned()) {
                // Popped before the listener runs, since the listener may push the next page.
                onBack();

                if (_loginPageListener != null) {
                    _loginPageListener.onLogin();
                }
            } else {
                _alert.setText(R.string.alert_login_error);
                _alert.show(getChildFragmentManager(), "login");
            }
        }

        @Override
        public void onError(APIRequestBase<User> request) {
            showPWL(false);

            // Any request failure is reported as a network error, with no check of the cause.
            _alert.setText(R.string.alert_login_networkerror);
            _alert.show(getChildFragmentManager(), "login");
        }

    };

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pagelogin, container, false);
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setupViews(rootView, inflater, container, savedInstanceState);

        _loginInput = (EditText)rootView.findViewById(R.id.login_login);
        _passwordInput = (EditText)rootView.findViewById(R.id.login_password);

        rootView.findViewById(R.id.login_buttonlogin).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onLogin();
            }
        });

        rootView.findViewById(R.id.login_buttonreg).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                RegPageFragment page = new RegPageFragment();
                // Runs when the registration page signals success. It calls this login page's
                // onBack, as a successful login does, before onReg reaches the listener.
                page.setregPageListener(new RegPageFragment.RegPageListner() {

                    @Override
                    public void onReg() {
                        onBack();

                        if (_loginPageListener != null) {
                            _loginPageListener.onReg();
                        }
                    }
                });

                getPageStack().pushFullscreenPage(page);
            }
        });

        setupKeyboardHiding(rootView);

        // Title and button are set once here, and the callbacks change only the text.
        _alert = new AlertFragment();
        _alert.setTitle(R.string.alert_login_title);
        _alert.setButtons(new Integer[]{R.string.alert_ok});
    }

    private void onLogin() {
        String login = getEditValue(_loginInput);
        String password = getEditValue(_passwordInput);

        // If either field is empty, the inputs error is shown here and nothing is sent.
        if (login.length() == 0 || password.length() == 0) {
            _alert.setText(R.string.alert_login_inputserror);
            _alert.show(getChildFragmentManager(), "login");
        } else {
            User user = new User();
            user.setLogin(login);
            user.setPassword(password);

            APIRequestLogin request = new APIRequestLogin(user);
            request.setListener(_loginListener);

            try {
                // showPWL(true) is called only when request returns false. An APIRequestException
                // is printed with no alert, so the user sees no reply.
                if (!App.getAPI().request(request)) {
                    showPWL(true);
                }
            } catch (APIRequestException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The two outcomes a caller can follow: onLogin after a login reply that leaves the app signed
     * in, and onReg after the registration page reports success.
     */
    static public interface LoginPageListener {

        void onLogin();

        void onReg();

    }

}
