/*
 * Saves the given User's fields under the current session id with caching off and, on success,
 * refreshes that same User from the reply.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.User;
import com.obletec.utils.JSON;
import com.belvifen.detmir.App;

import java.util.HashMap;

import org.json.JSONObject;

public class APIRequestSaveUser extends APIRequestBase<User>
{
    private User _user;

    public APIRequestSaveUser(User user)
    {
        super();
        setCacheDisabled(true);
        _user = user;
        _type = APIRequestType.APIRequestTypeSaveUser;
        _url = "saveUser/";
        _tag = TAG + "." + _type.getValue();

        _params = new HashMap<>();
        _params.put("sid", App.getSessionId());
        // These entries are added after sid, so a "sid" entry in the user's map would replace the
        // session id.
        _params.putAll(_user.toMap());
    }

    @Override
    public User handleRequest(Object json)
    {
        if (json == null || !(json instanceof JSONObject)) {
            _user.setErrorId(1);
            _user.setErrorMessage("");
        } else {
            JSONObject error = JSON.parseJSONObject((JSONObject)json, "error", null);
            int errorId = JSON.parseInt(error, "id", 0);
            String errorMessage = JSON.parseString(error, "description_rus", "");
            _user.setErrorId(errorId);
            _user.setErrorMessage(errorMessage);
            // Reply fields are copied into the user only when the error id is 0; otherwise the
            // user keeps its local values plus the error.
            if (errorId == 0)
                _user.setFromJSON((JSONObject)json);
        }

        return _user;
    }
}
