/*
 * Sends the login, encoded password and names of the given User as a registration request, with
 * caching off. The outcome is written back into that same User object, which handleRequest
 * returns.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.User;
import com.obletec.utils.JSON;
import com.belvifen.detmir.App;

import java.util.HashMap;

import org.json.JSONObject;

public class APIRequestReg extends APIRequestBase<User>
{
    private User    _user;

    public APIRequestReg(User user)
    {
        super();
        setCacheDisabled(true);
        _user = user;
        _type = APIRequestType.APIRequestTypeReg;
        _url = "register/";
        _tag = TAG + "." + _type.getValue();

        _params = new HashMap<>();
        _params.put("login", user.getLogin());
        _params.put("password", User.getEncryptedPassword(_user.getPassword()));
        _params.put("firstName", user.getFirstName());
        _params.put("lastName", user.getLastName());
    }

    @Override
    public User handleRequest(Object json)
    {
        // A missing reply, or one that is not a JSON object, is recorded as error id 1 with an
        // empty message.
        if (json == null || !(json instanceof JSONObject)) {
            _user.setErrorId(1);
            _user.setErrorMessage("");
        } else {
            int id = JSON.parseInt((JSONObject)json, "id", 0);
            String sid = JSON.parseString((JSONObject)json, "sid", null);
            _user.setId(id);

            // A non-empty sid starts a session through App.login before the error fields are read,
            // so this happens even when the reply also carries an error.
            if (sid != null && sid.length() > 0)
                App.login(sid);

            JSONObject error = JSON.parseJSONObject((JSONObject)json, "error", null);
            int errorId = JSON.parseInt(error, "id", 0);
            String errorMessage = JSON.parseString(error, "description_rus", "");
            _user.setErrorId(errorId);
            _user.setErrorMessage(errorMessage);
        }

        return _user;
    }
}
