/*
 * Shows one Help entry as an image and a text, both taken from it as resource ids. setHelp may be
 * called before or after the view exists: it stores the entry and fills whichever views are
 * already found, and onCreateView replays the stored entry once they are.
 */
package com.obletec.detmir.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.detmir.data.Help;
import com.belvifen.detmir.R;

public class HelpViewFragment extends Fragment {
	private Help _help;
	private ImageView _imageView;
	private TextView _textView;
	
	public void setHelp(Help help) {
		this._help = help;
		
		// A null entry is stored but leaves the views showing what they had.
		if (this._help != null) {
			if (_textView != null)
				_textView.setText(help.getTextResId());
			if (_imageView != null)
				_imageView.setImageResource(help.getImageResId());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_helpview, container, false);
		_imageView = (ImageView) rootView.findViewById(R.id.imageview);
		_textView = (TextView) rootView.findViewById(R.id.text);
		setHelp(_help);
		
		return rootView;
	}
}
