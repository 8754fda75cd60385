/*
 * Holds a checkout order's customer, payment and delivery fields, turns them into a flat
 * form-field map with toMap, and reads the server's reply back with parseReply. The reply fills
 * the totals, the error details, the order id and date, and a list of delivery dates, each with
 * its time slots, sorted by date string. getDeliveryDates, getDeliveryTimes and getDeliveryTime
 * then expose that list by position so a selection can be turned back into ids. parseReply also
 * refreshes a static product-id-to-count table that every Order instance shares and that is read
 * through getRemains.
 */
package com.obletec.detmir.data;

import android.util.SparseIntArray;

import com.obletec.utils.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Order
{
	/**
	 * One delivery date from the reply and the time slots offered on it; date is the JSON key it
	 * was read from.
	 */
	public static class DeliveryDate
	{		
		public String date;
		public List<DeliveryTime> times;
		
		public DeliveryDate()
		{
		}
		
		public DeliveryDate(String date)
		{
			this.date = date;
		}
		
		/**
		 * Each key of the dates object is taken as a date and its value as an array of time slots,
		 * so one DeliveryDate is produced per key. Keys arrive in JSONObject iteration order,
		 * which is why parseReply sorts the result afterwards. A null object yields an empty list,
		 * never null.
		 */
		public static List<DeliveryDate> parseDates(JSONObject dates)
		{			
			List<DeliveryDate> items = new ArrayList<DeliveryDate>();
						
			if (dates != null)
			{			
				Iterator<?> keys = dates.keys(); 
				
			    while(keys.hasNext()) 
			    { 			    	
			        String date = (String)keys.next(); 
			            
			        JSONArray times = JSON.parseJSONArray(dates, date);			        
			        List<DeliveryTime> deliveryTimes = DeliveryTime.parseTimes(times);
			        
			        DeliveryDate item = new DeliveryDate(date);
			        item.times = deliveryTimes;
			        
					items.add(item);			        
			    }
			}
			
			return items;
		}
		
		/**
		 * Orders dates by plain String.compareTo, so the order is lexicographic rather than
		 * numeric: "10" sorts before "9".
		 */
		public static Comparator<DeliveryDate> DateComparator = new Comparator<DeliveryDate>()
		{
			@Override
			public int compare(DeliveryDate entry1, DeliveryDate entry2)
			{
				String value1 = entry1.date;
				String value2 = entry2.date;
				
				return value1.compareTo(value2);
			}
		};		
	}
	
	/**
	 * One delivery time slot: getDeliveryTimes hands out name for display and getDeliveryTime
	 * returns id for the chosen position.
	 */
	public static class DeliveryTime
	{
		public String id;
		public String name;
		
		public DeliveryTime()
		{
		}		
		
		public DeliveryTime(String id, String name)
		{
			this.id = id;
			this.name = name;
		}
		
		/**
		 * Each array element is an object that may hold several id-to-name pairs, so one element
		 * can yield several slots, appended in element order and then key iteration order. Pairs
		 * whose name comes back null from JSON.parseString (null is the fallback passed) are
		 * dropped, as are elements for which JSON.parseJSONObject returns null.
		 */
		public static List<DeliveryTime> parseTimes(JSONArray times)
		{			
			List<DeliveryTime> items = new ArrayList<DeliveryTime>();
						
			if (times != null)
			{			
				for (int i = 0; i < times.length(); ++i)
				{
					JSONObject time = JSON.parseJSONObject(times, i);
					
					if (time != null)
					{
				        Iterator<?> ids = time.keys();				        
				        				        				        	
						while(ids.hasNext()) 
						{
							String timeId = (String)ids.next();
							String timeName = JSON.parseString(time, timeId, null);
							
							if (timeName != null)
							{
								DeliveryTime item = new DeliveryTime(timeId, timeName);
								items.add(item);							
							}
						}	    					      
					}
				}
			}
			
			return items;
		}
	}
	
	/**
	 * Product id to remaining count; static, so all Order instances share it, and setRemains
	 * replaces its whole content.
	 */
	private static SparseIntArray remains = new SparseIntArray();
	
	private String  firstName;
	private String  lastName;
	private String  phone;
	private String  email;
	private String  promocode;
	private String  yoyocard;
	
	private int     paymentType;
	private int     deliveryMethod;
	
	private String  deliveryCity;
	private String  deliveryMetro;
	private String  deliveryStreet;
	private String  deliveryHouse;
	private String  deliveryHousing;
	private String  deliveryBuilding;
	private String  deliveryPorch;
	private String  deliveryFloor;
	private String  deliveryFlat;
	/**
	 * Sent as deliveryInfo[in_mkad] by toMap.
	 */
	private int     deliveryKAD;
	
	private String  deliveryComment;
	private String  deliveryDate;
	private String  deliveryTime;
	
	/**
	 * Cart lines sent with the order as products[i][id] and products[i][count].
	 */
	private List<CartProduct> products;
	
	private int   totalCost;
	private int   deliveryCost;
	private List<DeliveryDate> deliveryDates;
	private int   errorId;
	private String errorMessage;
	private int id;
	private String date;
	
	/**
	 * Returns -1 for an id not in the table, which keeps an unknown product apart from a known
	 * count of 0.
	 */
	public static int getRemains(int id)
	{
		return remains.get(id, -1);
	}
	
	public static int getRemainsSize()
	{
		return remains.size();
	}
	
	public int getErrorId()
	{
		return errorId;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}
	
	/**
	 * Clears first so counts from an earlier reply never survive; an empty or missing "products"
	 * array therefore leaves the table empty. Each item's id and count use 0 as the fallback, and
	 * a repeated id keeps the last count read.
	 */
	public static synchronized void setRemains(JSONObject json)
	{
		remains.clear();
		
		JSONArray items = JSON.parseJSONArray(json, "products");
		
		if (items != null && items.length() > 0)
		{
			for (int i = 0; i < items.length(); ++i)
			{
				JSONObject item = JSON.parseJSONObject(items, i);
				
				if (item != null)
				{	
					int count = JSON.parseInt(item, "count", 0);
					int id = JSON.parseInt(item, "id", 0);
					remains.put(id, count);		
				}
			}
		}
	}
	
	public static synchronized void clearRemains()
	{
		remains.clear();
	}
	
	/**
	 * Builds the form fields for submitting the order. String fields go in only when non-null and
	 * non-empty, while paymenttype, deliveryMethod and deliveryInfo[in_mkad] are always sent as
	 * decimal strings. Bracketed keys such as deliveryInfo[city] carry the nested address fields.
	 */
	public Map<String, String> toMap()
	{
		Map<String, String> map = new HashMap<String, String>();		
		
		if (firstName != null && firstName.length() > 0) map.put("firstName", firstName);
		if (lastName != null && lastName.length() > 0) map.put("lastName", lastName);
		if (phone != null && phone.length() > 0) map.put("phone", phone);		
		if (email != null && email.length() > 0) map.put("email", email);		
		if (promocode != null && promocode.length() > 0) map.put("promocode", promocode);		
		if (yoyocard != null && yoyocard.length() > 0) map.put("yoyocard", yoyocard);		
		
		map.put("paymenttype", "" + paymentType);		
		map.put("deliveryMethod", "" + deliveryMethod);
		if (deliveryCity != null && deliveryCity.length() > 0) map.put("deliveryInfo[city]", deliveryCity);		
		if (deliveryMetro != null && deliveryMetro.length() > 0) map.put("deliveryInfo[metro]", deliveryMetro);
		if (deliveryStreet != null && deliveryStreet.length() > 0) map.put("deliveryInfo[street]", deliveryStreet);
		if (deliveryHouse != null && deliveryHouse.length() > 0) map.put("deliveryInfo[house]", deliveryHouse);		
		if (deliveryHousing != null && deliveryHousing.length() > 0) map.put("deliveryInfo[housing]", deliveryHousing);
		if (deliveryBuilding != null && deliveryBuilding.length() > 0) map.put("deliveryInfo[building]", deliveryBuilding);
		if (deliveryPorch != null && deliveryPorch.length() > 0) map.put("deliveryInfo[porch]", deliveryPorch);		
		if (deliveryFloor != null && deliveryFloor.length() > 0) map.put("deliveryInfo[floor]", deliveryFloor);
		if (deliveryFlat != null && deliveryFlat.length() > 0) map.put("deliveryInfo[flat]", deliveryFlat);
		map.put("deliveryInfo[in_mkad]", "" + deliveryKAD);
		if (deliveryComment != null && deliveryComment.length() > 0) map.put("deliveryComment", deliveryComment);
		if (deliveryDate != null && deliveryDate.length() > 0) map.put("deliveryDate", deliveryDate);
		if (deliveryTime != null && deliveryTime.length() > 0) map.put("deliveryTime", deliveryTime);
		
		if (products != null && products.size() > 0)
		{
			// Products are numbered from 0 in list order: two cart lines give products[0][id],
			// products[0][count], products[1][id] and products[1][count].
			int index = 0;
			
			for (CartProduct product : products)
			{	
				map.put("products[" + index + "][id]", "" + product.getId());
				map.put("products[" + index + "][count]", "" + product.getCount());
				
				index++;
			}
		}
		
		return map;
	}
	
	/**
	 * Overwrites every reply-derived field, including id and date, each time it is called.
	 */
	public void parseReply(JSONObject json)
	{
		totalCost = JSON.parseInt(json, "total_cost", 0);
		deliveryCost = JSON.parseInt(json, "delivery_cost", 0);
		
		JSONObject dates = JSON.parseJSONObject(json, "delivery_dates", null);
		deliveryDates = DeliveryDate.parseDates(dates);
		// Sorting fixes the positions that getDeliveryDates returns and that later lookups by
		// index rely on.
		Collections.sort(deliveryDates, DeliveryDate.DateComparator);
		
		JSONObject error = JSON.parseJSONObject(json, "error", null);
		
		// The error id and Russian description come from the nested "error" object, with 0 and ""
		// passed as fallbacks.
		errorId = JSON.parseInt(error, "id", 0);
		errorMessage = JSON.parseString(error, "description_rus", "");
		
		id = JSON.parseInt(json, "id", 0);
		date = JSON.parseString(json, "date", "");
		
		// Also replaces the shared remains table from this reply's "products" array, which affects
		// what getRemains returns for every Order.
		setRemains(json);
	}
	
	/**
	 * Returns the sorted date strings, or null rather than an empty array when the reply had no
	 * dates, so callers must check for null. Position i matches position i of the sorted list.
	 */
	public String[] getDeliveryDates()
	{
		String[] dates = null;
		
		if (deliveryDates != null && deliveryDates.size() != 0)
		{
			dates = new String[deliveryDates.size()];
		
			int i = 0;
		
			for (DeliveryDate dd : deliveryDates)
			{
				dates[i] = dd.date;
				i++;
			}
		}
		
		return dates;
	}
	
	/**
	 * Linear search by exact string equality; returns null for a null date, an unknown date or an
	 * empty list.
	 */
	public DeliveryDate getDeliveryDate(String date)
	{
		if (deliveryDates != null && deliveryDates.size() != 0 && date != null)
		{
			for (DeliveryDate dd : deliveryDates)
			{
				if (dd.date.equals(date))
				return dd;
			}
		}
		
		return null;
	}
	
	/**
	 * Slot names for the given date in list order, or null when the date is unknown or has no
	 * slots. A name's position here is the index getDeliveryTime expects.
	 */
	public String[] getDeliveryTimes(String date)
	{
		String[] times = null;
		DeliveryDate dd = getDeliveryDate(date);
			
		if (dd != null && dd.times != null && dd.times.size() != 0)
		{
			times = new String[dd.times.size()];
		
			int i = 0;
		
			for (DeliveryTime dt : dd.times)
			{
				times[i] = dt.name;
				i++;
			}
		}
		
		return times;
	}

	/**
	 * Maps a position chosen from getDeliveryTimes back to that slot's id. Callers must pass a
	 * date that getDeliveryDate finds and an index within its times list; otherwise an exception
	 * is thrown.
	 */
	public String getDeliveryTime(String date, int index)
	{
		DeliveryDate dd = getDeliveryDate(date);
		return dd.times.get(index).id;
	}
	
	public String getFirstName()
	{
		return firstName; 
	}
	
	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public String getLastName()
	{
		return lastName;
	}
	
	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}
	
	public String getPhone()
	{
		return phone;
	}
	
	public void setPhone(String phone)
	{
		this.phone = phone;
	}
	
	public String getEmail()
	{
		return email; 
	}
	
	public void setEmail(String email)
	{
		this.email = email;
	}
	
	public String getPromocode()
	{
		return promocode;
	}
	
	public void setPromocode(String promocode)
	{
		this.promocode = promocode;
	}
	
	public String getYoyocard()
	{
		return yoyocard;
	}
	
	public void setYoyocard(String yoyocard)
	{
		this.yoyocard = yoyocard;
	}
	
	public int getPaymentType()
	{
		return paymentType;
	}
	
	public void setPaymentType(int paymentType)
	{
		this.paymentType = paymentType;
	}
	
	public int getDeliveryMethod()
	{
		return deliveryMethod;
	}
	
	public void setDeliveryMethod(int deliveryMethod)
	{
		this.deliveryMethod = deliveryMethod;
	}
	
	public String getDeliveryCity()
	{
		return deliveryCity;
	}
	
	public void setDeliveryCity(String city)
	{
		this.deliveryCity = city;
	}
	
	public String getDeliveryMetro()
	{
		return deliveryMetro;
	}
	
	public void setDeliveryMetro(String metro)
	{
		this.deliveryMetro = metro;
	}
	
	public String getDeliveryStreet()
	{
		return deliveryStreet;
	}
	
	public void setDeliveryStreet(String street)
	{
		this.deliveryStreet = street;
	}
	
	public String getDeliveryHouse()
	{
		return deliveryHouse;
	}
	
	public void setDeliveryHouse(String house)
	{
		this.deliveryHouse = house;
	}
	
	public String getDeliveryHousing()
	{
		return deliveryHousing;
	}
	
	public void setDeliveryHousing(String housing)
	{
		this.deliveryHousing = housing;
	}
	
	public String getDeliveryBuilding()
	{
		return deliveryBuilding;
	}
	
	public void setDeliveryBuilding(String building)
	{
		this.deliveryBuilding = building;
	}
	
	public String getDeliveryPorch()
	{
		return deliveryPorch;
	}
	
	public void setDeliveryPorch(String porch)
	{
		this.deliveryPorch = porch;
	}
	
	public String getDeliveryFloor()
	{	
		return deliveryFloor;
	}
	
	public void setDeliveryFloor(String floor)
	{
		this.deliveryFloor = floor;
	}
	
	public String getDeliveryFlat()
	{
		return deliveryFlat;
	}
	
	public void setDeliveryFlat(String flat)
	{
		this.deliveryFlat = flat;
	}
	
	public int getDeliveryKAD()
	{
		return deliveryKAD;
	}
	
	public void setDeliveryKAD(int deliveryKAD)
	{
		this.deliveryKAD = deliveryKAD;
	}
	
	public String getDeliveryComment()
	{
		return deliveryComment;
	}
	
	public void setDeliveryComment(String comment)
	{
		this.deliveryComment = comment;
	}
	
	public String getDeliveryDate()
	{
		return deliveryDate;
	}
	
	public void setDeliveryDate(String date)
	{
		this.deliveryDate = date;
	}
	
	public String getDeliveryTime()
	{
		return deliveryTime;
	}
	
	public void setDeliveryTime(String time)
	{
		this.deliveryTime = time;
	}
	
	public List<CartProduct> getProducts()
	{
		return products;
	}
	
	public void setProducts(List<CartProduct> products)
	{
		this.products = products;
	}
	
	public int getTotalCost()
	{
		return totalCost;
	}
	
	public void setTotalCost(int totalCost)
	{
		this.totalCost = totalCost;
	}
	
	public int getDeliveryCost()
	{
		return deliveryCost;
	}
	
	public void setDeliveryCost(int deliveryCost)
	{
		this.deliveryCost = deliveryCost;
	}
	
	public int getId()
	{
		return id;
	}
	
	public String getDate()
	{
		return date;
	}
}
