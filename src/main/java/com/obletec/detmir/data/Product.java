/*
 * Models a catalogue product and builds it either from server JSON or from a cart line. The JSON
 * constructor requires id, title and price, reads the other fields with fallbacks, and recursively
 * parses comments through ProductComment and recommended products through parseProducts, which
 * calls this same constructor for each element. parseProducts accepts either an object holding a
 * named array or the array itself, and it skips elements that fail to parse, so one bad item does
 * not empty the list.
 */
package com.obletec.detmir.data;

import com.obletec.utils.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product
{
	protected int _id;
	protected String _title;
	protected String _thumbnail;
	protected int _price;
	
	protected int _isPresent;
	protected int _ageFrom;
	protected int _ageTo;
	protected int _brandId;
	protected int _gender;	
	protected String _categories;
    protected String _description;
    protected String _image;
    protected int _scores;
    protected String _sku;
    protected String _country;
    protected List<ProductComment> _comments;
    protected List<Product> _recommendedProducts;
	
	public Product()
	{
	}
	
	/**
	 * Copies only id, title, thumbnail and price; a null cart product leaves every field at its
	 * default.
	 */
	public Product(CartProduct product)
	{
		if (product != null)
		{
			_id = product.getId();
			_title = product.getTitle();
			_thumbnail = product.getThumbnail();
			_price = product.getPrice();
		}
	}
	
	public int getId()
	{
		return _id;
	}
	
	public void setId(int id)
	{
		_id = id;
	}
	
	public String getTitle()
	{
		return _title;
	}
	
	public void setTitle(String title)
	{
		_title = title;
	}
	
	public String getThumbnail()
	{
		return _thumbnail;
	}
	
	public void setThumbnail(String thumbnail)
	{
		_thumbnail = thumbnail;
	}
	
	public int getPrice()
	{
		return _price;
	}
	
	public void setPrice(int price)
	{
		_price = price;
	}
	
	public int getIsPresent()
	{
		return _isPresent;
	}
	
	public void setIsPresent(int isPresent)
	{
		_isPresent = isPresent;
	}
	
	public int getAgeFrom()
	{
		return _ageFrom;
	}
	
	public void setAgeFrom(int age)
	{
		_ageFrom = age;
	}
	
	public int getAgeTo()
	{
		return _ageTo;
	}
	
	public void setAgeTo(int age)
	{
		_ageTo = age;
	}
	
	public int getBrandId()
	{
		return _brandId;
	}
	
	public void setBrandId(int brandId)
	{
		_brandId = brandId;
	}
	
	public int getGender()
	{
		return _gender;
	}
	
	public void setGender(int gender)
	{
		_gender = gender;
	}
	
	public String getCategories()
	{
		return _categories;
	}
	
	public void setCategories(String categories)
	{
		_categories = categories;
	}
	
	public String getDescription()
	{
		return _description;
	}
	
	public void setDescription(String description)
	{
		_description = description;
	}
	
	public String getImage()
	{
		return _image;
	}
	
	public void setImage(String image)
	{
		_image = image;
	}
	
	public String getSku()
	{
		return _sku;
	}
	
	public void setSku(String sku)
	{
		_sku = sku;
	}
	
	public String getCountry()
	{
		return _country;
	}
	
	public void setCountry(String country)
	{
		_country = country;
	}
	
	public int getScores()
	{
		return _scores;
	}
	
	public void setScores(int scores)
	{
		_scores = scores;
	}
	
	public List<Product> getRecommendedProducts()
	{
		return _recommendedProducts;
	}
	
	public void setRecommendedProducts(List<Product> recommendedProducts)
	{
		_recommendedProducts = recommendedProducts;
	}
	
	public List<ProductComment> getComments()
	{
		return _comments;
	}
	
	public void setComments(List<ProductComment> comments)
	{
		_comments = comments;
	}
	
	/**
	 * getInt and getString throw JSONException when id, title or price is absent or of the wrong
	 * type, which makes parseProducts skip this element. The remaining fields use JSON helper
	 * calls with 0 or "" passed as fallbacks.
	 */
	public Product(JSONObject jsonObject) throws JSONException
	{		
		this._id = jsonObject.getInt("id");
		this._title = jsonObject.getString("title");
		this._price = jsonObject.getInt("price");
		
    	this._isPresent = JSON.parseInt(jsonObject, "is_present", 0);
    	this._ageFrom = JSON.parseInt(jsonObject, "age_from", 0);
    	this._ageTo = JSON.parseInt(jsonObject, "age_to", 0);
    	this._brandId = JSON.parseInt(jsonObject, "brand_id", 0);
    	this._gender = JSON.parseInt(jsonObject, "gender", 0);
    	this._categories = JSON.parseString(jsonObject, "categories", "");
    	this._description = JSON.parseString(jsonObject, "description", "");
    	this._image = JSON.parseString(jsonObject, "image", "");
    	this._scores = JSON.parseInt(jsonObject, "scores", 0);
    	// The SKU is read from the "artikul" key and the country from "country_production".
    	this._sku = JSON.parseString(jsonObject, "artikul", "");
    	this._country = JSON.parseString(jsonObject, "country_production", "");
    	
    	this._comments = ProductComment.parseProductComments(jsonObject, "comments");
    	// Recommended products are full Products, so nested "recommend" arrays are parsed
    	// recursively to whatever depth the reply contains.
    	this._recommendedProducts = parseProducts(jsonObject, "recommend");
		
		// thumbnail may arrive as an array or as a plain string. For an array only the first entry
		// is used, and an empty array leaves _thumbnail null instead of "".
		JSONArray thumbs = JSON.parseJSONArray(jsonObject, "thumbnail");

		if (thumbs != null)
		{		
			if (thumbs.length() > 0) _thumbnail = JSON.parseString(thumbs, 0, null);
		}
		else
		{
			_thumbnail = JSON.parseString(jsonObject, "thumbnail", "");
		}
	}
    
    /**
     * name is used only when json is a JSONObject; a JSONArray is read directly. Any other value,
     * including null, or a missing or non-array name gives an empty list.
     */
    public static List<Product> parseProducts(Object json, String name)
	{
		List<Product> items = new ArrayList<Product>();
			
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
			
		int itemsCount = jsonItems.length(); 
		
		for (int i = 0; i < itemsCount; i++)
		{
			try
			{
				// An element that is not an object or lacks a required field is skipped, so the
				// result can be shorter than the array.
				JSONObject jsonItem = jsonItems.getJSONObject(i);			
				Product item = new Product(jsonItem);				
			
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
