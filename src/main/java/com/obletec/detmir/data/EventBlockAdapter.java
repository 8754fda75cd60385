/*
 * Adapts Event items to list blocks: each block looks up its date and title views, and setupView
 * fills whichever of them exist with the title and with the date rewritten by formatDate into a
 * Russian day-and-month form.
 */
package com.obletec.detmir.data;

import android.annotation.SuppressLint;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvifen.detmir.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventBlockAdapter extends BlockAdapter<Event> {
	public class EventBlock extends BlockAdapter<Event>.Block {
		protected TextView _nameView;
		protected TextView _dateView;
		protected ImageView _imageView;

		public EventBlock() {
			super();

			_dateView = (TextView) findViewById(R.id.blockevent_date);
			_nameView = (TextView) findViewById(R.id.blockevent_title);
		}

		@Override
		public void setupView() {
			if (_nameView != null) {
				_nameView.setText(_item.getTitle());
			}
			if (_dateView != null) {
				_dateView.setText(formatDate(_item.getDate()));
			}
		}
		
		/**
		 * Parses the stored "yyyy-MM-dd HH:mm:ss" text and returns the day and full Russian month
		 * name, e.g. "2015-03-08 10:00:00" gives "08" plus the Russian name of March. Null input
		 * gives empty text.
		 */
		@SuppressLint("SimpleDateFormat")
		public String formatDate(String dateString) {
			if (dateString == null) {
				return "";
			}
			
			SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat dstformat = new SimpleDateFormat("dd MMMM", new Locale("ru"));
			// Stays empty when parsing fails, so malformed or empty dates show nothing instead of
			// raising an error.
			String date = "";
			try {
				Date d = srcFormat.parse(dateString);
				date = dstformat.format(d);
			} catch (ParseException e) {
			}
			return date;
		}
	}

	@Override
	protected Block createBlock() {
		return new EventBlock();
	}
}
