/*
 * Asks the scores endpoint for one card's balance, sending its number as yoyocard with caching
 * off. The same card parses the reply and is returned.
 */
package com.obletec.detmir.api;

import com.obletec.detmir.data.YoYoCard;

import java.util.HashMap;

import org.json.JSONObject;

public class APIRequestYoYoBalance extends APIRequestBase<YoYoCard>
{
    private YoYoCard	_card;

    public APIRequestYoYoBalance(YoYoCard card)
    {
        super();
        setCacheDisabled(true);
        _card = card;
        _type = APIRequestType.APIRequestTypeYoYoBalance;
        _url = "scores/";
        _tag = TAG + "." + _type.getValue();

        _params = new HashMap<>();
        _params.put("yoyocard", card.getCardNum());
    }

    @Override
    public YoYoCard handleRequest(Object json)
    {
        _card.parseResult((JSONObject)json);

        return _card;
    }
}
