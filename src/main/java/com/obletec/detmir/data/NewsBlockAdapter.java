/*
 * Adapts News items to list blocks: each block looks up date, title and image views, and setupView
 * fills those present with the title, a date reformatted by formatDate, and a thumbnail shown
 * through the activity's image loader over a default drawable.
 */
package com.obletec.detmir.data;

import android.annotation.SuppressLint;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.detmir.MainActivity;
import com.belvifen.detmir.NetConstants;
import com.belvifen.detmir.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsBlockAdapter extends BlockAdapter<News> implements NetConstants {
	public class NewsBlock extends BlockAdapter<News>.Block {
		protected TextView _nameView;
		protected TextView _dateView;
		protected ImageView _imageView;

		public NewsBlock() {
			super();

			_dateView = (TextView) findViewById(R.id.blocknews_date);
			_nameView = (TextView) findViewById(R.id.blocknews_title);
			_imageView = (ImageView) findViewById(R.id.blocknews_image);
		}

		@Override
		public void setupView() {

			// Each view is checked separately, so a block layout may omit any of them.
			if (_nameView != null) {
				_nameView.setText(_item.getTitle());
			}
			if (_dateView != null) {
				_dateView.setText(formatDate(_item.getDate()));
			}
			if (_imageView != null) {

				// The default drawable is set first, so the view shows it instead of a leftover
				// image until the loader puts in the thumbnail.
				_imageView.setImageResource(R.drawable.imageview_default_small);
				((MainActivity)_context).getImageLoader().displayImage(_item.getThumbnail(), _imageView);			
			}
		}

		/**
		 * Reads "yyyy-MM-dd HH:mm:ss" and returns the day plus the full Russian month name, e.g.
		 * "2015-03-08 10:00:00" gives "08" and the Russian name of March. Null gives empty text,
		 * and so does text that fails to parse, such as the empty default from News.
		 */
		@SuppressLint("SimpleDateFormat")
		public String formatDate(String dateString) {
			if (dateString == null) {
				return "";
			}
			
			SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat dstformat = new SimpleDateFormat("dd MMMM", new Locale("ru"));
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
		return new NewsBlock();
	}
}
