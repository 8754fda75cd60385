/*
 * Posts the old and new passwords, each passed through User.getEncryptedPassword, with the session
 * id to "savePassword/". The cache is disabled. The reply's error id and Russian description are
 * stored on the same User object, which is returned.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.User;
import com.obletec.utils.JSON;
import com.belvifen.detmir.App;

import java.util.HashMap;

import org.json.JSONObject;

public class APIRequestChangePassword extends APIRequestBase<User>{

	private User _user;
	
	
	public APIRequestChangePassword(User user){
		super();
		setCacheDisabled(true);
		_user = user;

		_type = APIRequestType.APIRequestTypeChangePassword;
		_url = "savePassword/";
		_tag = TAG + "." + _type.getValue();
		
		_params = new HashMap<String, String>();
		_params.put("oldPassword", User.getEncryptedPassword(_user.getOldPassword()));
		_params.put("password", User.getEncryptedPassword(_user.getPassword()));
		_params.put("sid", App.getSessionId());
	}

	@Override
	public User handleRequest(Object json){
		// A missing or non-object reply is recorded as error id 1 with an empty message.
		if(json == null || !(json instanceof JSONObject)){
			_user.setErrorId(1);
			_user.setErrorMessage("");
		}else{
			// If these fields are absent, the defaults given here apply: id 0 and an empty
			// description.
			JSONObject error = JSON.parseJSONObject((JSONObject)json, "error", null);
			int errorId = JSON.parseInt(error, "id", 0);
			String errorMessage = JSON.parseString(error, "description_rus", "");
			_user.setErrorId(errorId);
			_user.setErrorMessage(errorMessage);
		}
		return _user;
	}

}
