/*
 * Shows one product comment: date, user name, body text, and optional positive and negative notes,
 * each with a title hidden when its note is empty. setProductComment stores the comment and fills
 * whichever views exist. onCreateView finds the views and replays the stored comment, so the
 * comment can be set before or after the view is created.
 */
package com.obletec.detmir.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.detmir.data.ProductComment;
import com.belvifen.detmir.R;

public class ProductCommentViewFragment extends Fragment {
	private TextView _dateView, _userView, _textView, _positiveTitleView, _positiveView, _negativeView, _negativeTitleView;
	private ProductComment _productComment;
	
	public void setProductComment(ProductComment productComment) {
		this._productComment = productComment;
		
		// A null comment is stored but leaves the views unchanged.
		if (_productComment != null) {
			if (_dateView != null)
				_dateView.setText(_productComment.getDate());
			if (_userView != null)
				_userView.setText(_productComment.getUserName());
			if (_textView != null)
				_textView.setText(Html.fromHtml(_productComment.getText()).toString());
			if (_positiveTitleView != null) {
				String text = _productComment.getPositiveText();
				// The title shows only for a non-null, non-empty note, so an empty string hides
				// it. The note text below is set either way.
				_positiveTitleView.setVisibility(text != null && text.length() > 0 ? View.VISIBLE : View.GONE);
			}
			if (_positiveView != null)
				_positiveView.setText(_productComment.getPositiveText());
			if (_negativeTitleView != null) {
				String text = _productComment.getNegativeText();
				_negativeTitleView.setVisibility(text != null && text.length() > 0 ? View.VISIBLE : View.GONE);
			}
			if (_negativeView != null)
				_negativeView.setText(_productComment.getNegativeText());
			
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_productcommentview, container, false);
		_dateView = (TextView) rootView.findViewById(R.id.productcomment_date);
		_userView = (TextView) rootView.findViewById(R.id.productcomment_username);
		_textView = (TextView) rootView.findViewById(R.id.productcomment_text);
		_positiveTitleView = (TextView) rootView.findViewById(R.id.productcomment_positivetitle);
		_positiveView = (TextView) rootView.findViewById(R.id.productcomment_positive);
		_negativeTitleView = (TextView) rootView.findViewById(R.id.productcomment_negativetitle);
		_negativeView = (TextView) rootView.findViewById(R.id.productcomment_negative);
		setProductComment(_productComment);
		
		return rootView;
	}
}
