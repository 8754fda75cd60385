/*
 * Shared string constants: an image path segment and a log tag.
 */
package com.belvifen.detmir;

public interface NetConstants
{
	public final String IMAGES_DIR = "/images/";

    public final String TAG = "detm1r";
}
