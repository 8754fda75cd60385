/*
 * Posts the login and the encrypted password to "login/" with the cache disabled. The user id is
 * copied from the reply onto the given User, and a session is started from the returned sid.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.User;
import com.obletec.utils.JSON;
import com.belvifen.detmir.App;

import java.util.HashMap;

import org.json.JSONObject;

public class APIRequestLogin extends APIRequestBase<User>{

	private User _user;
	
	
	public APIRequestLogin(User user){
		super();
		setCacheDisabled(true);
		_user = user;

		_type = APIRequestType.APIRequestTypeLogin;
		_url = "login/";
		_tag = TAG + "." + _type.getValue();
		
		_params = new HashMap<String, String>();
		_params.put("login", user.getLogin());
		_params.put("password", User.getEncryptedPassword(_user.getPassword()));
	}

	@Override
	public User handleRequest(Object json){
		// Any other reply returns the User unchanged.
		if(json != null && json instanceof JSONObject){
			int userId = JSON.parseInt((JSONObject)json, "id", 0);
			String sessionId = JSON.parseString((JSONObject)json, "sid", null);
			_user.setId(userId);
			// App.login is called only when a non-empty sid is returned.
			if(sessionId != null && sessionId.length() > 0){
				App.login(sessionId);
			}
		}
		return _user;
	}

}
