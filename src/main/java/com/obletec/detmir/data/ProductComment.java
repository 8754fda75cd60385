/*
 * Models one user comment on a product and parses lists of them from server JSON. The constructor
 * requires userName, date and text and treats the positive and negative texts as optional.
 * parseProductComments accepts either an object holding a named array or the array itself, and it
 * drops any element that fails to parse. Product calls it for its "comments" array.
 */
package com.obletec.detmir.data;

import com.obletec.utils.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductComment
{
	protected String _userName;
	protected String _date;
	protected String _text;
	protected String _positiveText;
	protected String _negativeText;
	
	public ProductComment()
	{
	}
	
	public String getUserName()
	{
		return _userName;
	}
	
	public void setUserName(String userName)
	{
		_userName = userName;
	}
	
	public String getText()
	{
		return _text;
	}
	
	public void setText(String text)
	{
		_text = text;
	}
	
	public String getDate()
	{
		return _date;
	}
	
	public void setDate(String date)
	{
		_date = date;
	}
	
	public String getPositiveText()
	{
		return _positiveText;
	}
	
	public void setPositiveText(String positiveText)
	{
		_positiveText = positiveText;
	}
	
	public String getNegativeText()
	{
		return _negativeText;
	}
	
	public void setNegativeText(String negativeText)
	{
		_negativeText = negativeText;
	}

	public ProductComment(JSONObject jsonObject) throws JSONException
	{
		// getString throws JSONException when any of these three keys is missing, and
		// parseProductComments then skips this comment.
		this._userName = jsonObject.getString("userName");		
		this._date = jsonObject.getString("date");
		this._text = jsonObject.getString("text");
		
    	this._positiveText = JSON.parseString(jsonObject, "positive_text", "");
    	this._negativeText = JSON.parseString(jsonObject, "negative_text", "");
	}
    
    /**
     * Same contract as Product.parseProducts: a missing name, a non-array value, or a json
     * argument that is neither JSONObject nor JSONArray yields an empty list, never null.
     */
    public static List<ProductComment> parseProductComments(Object json, String name)
	{
		List<ProductComment> items = new ArrayList<ProductComment>();
			
		JSONArray jsonItems = null;
			
		try
		{
			if (json instanceof JSONObject)
			{
				JSONObject jsonObject = (JSONObject)json;
					
				jsonItems = jsonObject.getJSONArray(name);						
			}		
			else if (json instanceof JSONArray)
			{
				jsonItems = (JSONArray)json;
			}
			
			if (jsonItems == null)
			{
				return items;
			}
		}
		catch (JSONException e)
		{
			// name doesn't exist or don't contain array: just return empty list
			return items;
		}
			
		int itemsCount  = jsonItems.length(); 
		
		for (int i = 0; i < itemsCount; i++)
		{
			try
			{
				JSONObject jsonItem = jsonItems.getJSONObject(i);			
				ProductComment item = new ProductComment(jsonItem);				
			
				items.add(item);
			}			
			catch(JSONException e)
			{				
				continue;
			}
		}
				
		return items;
	}
}
