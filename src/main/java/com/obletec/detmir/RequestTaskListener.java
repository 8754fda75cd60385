/*
 * Request-task callback that shows the activity's progress indicator when a task starts and hides
 * it on finish or cancel. onPostExecute records success only when there is no exception and the
 * response data is non-null. The caller then checks isSuccess and may call showError. Without an
 * activity, the progress calls and the alert are all skipped.
 */
package com.obletec.detmir;

import com.obletec.utils.net.RequestTask;
import com.obletec.utils.ui.Activity;
import com.obletec.utils.ui.Alert;

public class RequestTaskListener implements RequestTask.RequestTaskListener, Alert.AlertListener {

	private Activity _activity;

	protected boolean _success;

	protected String _errorTitle;
	protected String _errorMessage;
	protected String _errorDescription;

	/**
	 * With no activity, showError returns at once and the progress calls are skipped.
	 */
	public RequestTaskListener() {
		_activity = null;

		_success = false;

		_errorTitle = null;
		_errorMessage = null;
	}

	public RequestTaskListener(Activity activity, String errorTitle, String errorMessage) {
		super();
		_activity = activity;

		_success = false;

		_errorTitle = errorTitle;
		_errorMessage = errorMessage;
	}

	public RequestTaskListener(Activity activity, int errorTitleId, int errorMessageId) {
		super();
		_activity = activity;

		_success = false;

		// The string ids are resolved only when an activity is given; otherwise title and message
		// stay null.
		if (_activity != null) {
			_errorTitle = _activity.getResources().getString(errorTitleId);
			_errorMessage = _activity.getResources().getString(errorMessageId);
		}
	}

	@Override
	public void onPostExecute(String responseMessage, Object responseData, Exception exception) {
		if (_activity != null) {
			_activity.hidePWL();
		}

		// Reset on every call, so a failed later run clears an earlier success.
		_success = false;

		if (exception == null && responseData != null) {
			_success = responseData != null;
			_errorDescription = null;
		}
	}

	public boolean isSuccess() {
		return _success;
	}

	public void showError() {
		if (_activity == null) return;

		// The description is appended after a space only when non-empty. For example, message
		// "Error" and description "Timeout" give "Error Timeout", and a null description gives
		// just "Error". This listener receives the alert's callbacks.
		Alert.showAlert(_activity, _errorTitle,
				_errorMessage + ((_errorDescription != null && _errorDescription.length() > 0) ? " " + _errorDescription : ""), this);
	}

	@Override
	public void onPreExecute() {
		if (_activity != null) {
			_activity.showPWL();
		}
	}

	@Override
	public void onProgressUpdate(float progress) {
	}

	@Override
	public void onCancel() {
		if (_activity != null) {
			_activity.hidePWL();
		}
	}

	@Override
	public void onOk(Alert alert) {
	}

	@Override
	public void onListItem(Alert alert, int index) {
	}
}
