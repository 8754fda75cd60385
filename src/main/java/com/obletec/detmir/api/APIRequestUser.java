/*
 * Loads the user profile with only the session id as param and caching off. It fills the passed-in
 * User in place from the reply, and handleRequest returns that User.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.User;
import com.belvifen.detmir.App;

import java.util.HashMap;

import org.json.JSONObject;

public class APIRequestUser extends APIRequestBase<User>
{
    private User                _user;

    public APIRequestUser(User user)
    {
        super();
        setCacheDisabled(true);
        _user = user;
        _type = APIRequestType.APIRequestTypeUser;
        _url = "user/";
        _tag = TAG + "." + _type.getValue();

        _params = new HashMap<>();
        _params.put("sid", App.getSessionId());
    }

    @Override
    public User handleRequest(Object json)
    {
        _user.setFromJSON((JSONObject)json);

        return _user;
    }
}
