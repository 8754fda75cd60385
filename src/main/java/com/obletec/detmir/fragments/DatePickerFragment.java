/*
 * Dialog fragment that turns a yyyy-MM-dd text into the picker's start date and formats the picked
 * date back into the same text. setDate and setTextView have to be called before the dialog is
 * created. Without a text view the picked date is dropped.
 */
package com.obletec.detmir.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog that opens at the date given as text (today if it is empty or unreadable)
 * and writes the chosen date into its text view.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	/**
	 * Parsing and formatting both use this pattern with Locale.US, so the digits do not follow the
	 * device locale.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd";

	private String _date;
	private TextView _textView;

	public void setDate(String date) {
		_date = date;
	}

	public void setTextView(TextView textView) {
		_textView = textView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		if (_date != null && _date.length() > 0) {
			try {
				// A parse failure is swallowed and leaves c at the current date. Calendar months
				// start at 0, as DatePickerDialog expects, so no shift is needed.
				c.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(_date));
			} catch (ParseException e) {
			}
		}
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// Clearing first drops the current time of day, so only the chosen date goes into the
		// formatted text.
		c.clear();
		c.set(year, month, day);
		if (_textView != null)
			_textView.setText(new SimpleDateFormat(DATE_FORMAT, Locale.US).format(c.getTime()));
	}
}
