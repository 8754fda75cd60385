package com.obletec.detmir.data;

/**
 * One help slide: a drawable and a string resource.
 */
public class Help {
	private int _imageResId;
	private int _textResId;

	public Help(int imageResId, int textResId) {
		_imageResId = imageResId;
		_textResId = textResId;
	}

	public int getImageResId() {
		return _imageResId;
	}

	public int getTextResId() {
		return _textResId;
	}
}
