/*
 * Checked exception carrying a message; it is declared by API.request.
 */
package com.obletec.detmir.api;

public class APIRequestException extends Exception{

	public APIRequestException(String msg){
		super(msg);
	}
}
