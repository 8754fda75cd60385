/*
 * String helpers: the concat methods append a value to a StringBuilder, put a separator only
 * between items and report whether anything was appended; md5 returns a lowercase hex digest.
 */
package com.obletec.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Str {
	public static boolean concatStrWithComma(StringBuilder str, String value) {
		return concatStr(str, value, ", ", "");
	}
	
	public static boolean concatStr(StringBuilder str, String value, String delimeter, String prefix) {
		boolean result = false;
		
		// Null, empty and the literal text "null" are skipped, leaving str untouched and returning
		// false.
		if (str != null &&
				value != null && value.length() > 0 && !value.equals("null")) {
			
			if (str.length() > 0) {
				if (delimeter == null) {
					delimeter = "";
				}
			} else {
				// No delimiter goes before the first item: appending "b" to "a" with ", " gives
				// "a, b", while appending "a" to an empty builder gives just "a".
				delimeter = "";
			}
			
			str.append(delimeter);
			if (prefix != null && prefix.length() > 0) {
				str.append(prefix);
			}
			
			str.append(value);
			
			result = true;
		}		
		
		return result;
	}
	
	public static boolean concatStrWithColor(StringBuilder str, String value,
											String color,
											String delimeter, String prefix) {
		boolean result = false;
		
		if (str != null &&
				value != null && value.length() > 0 && !value.equals("null")) {
			
			if (str.length() > 0) {
				if (delimeter == null) {
					delimeter = "";
				}
			} else {
				delimeter = "";
			}
			
			str.append(delimeter);
			// The color text is inserted as given; the delimiter stays outside the font tag while
			// prefix and value go inside it.
			str.append("<font color=\"" + color + "\">");
			if (prefix != null && prefix.length() > 0) {
				str.append(prefix);
			}
			
			str.append(value);
			str.append("</font>");
			
			result = true;
		}		
		
		return result;
	}
	
	public static final String md5(final String s) {
	    final String MD5 = "MD5";
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest
	                .getInstance(MD5);
	        // getBytes uses the platform default charset, so non-ASCII input can hash differently
	        // across platforms; a null s throws NullPointerException.
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	
	        // Create Hex String
	        StringBuffer hexString = new StringBuffer();
	        for (int i = 0; i < messageDigest.length; i++) {
	            String h = Integer.toHexString(0xFF & messageDigest[i]);
	            // Pads single-digit bytes, so 0x0A becomes "0a" and the 16-byte digest always
	            // gives 32 characters.
	            while (h.length() < 2)
	                h = "0" + h;
	            hexString.append(h);
	        }
	        return hexString.toString();
	
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    // Reached only when the MD5 algorithm is unavailable.
	    return "";
	}
}
