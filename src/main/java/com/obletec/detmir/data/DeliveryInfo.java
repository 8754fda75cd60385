/*
 * Holds a delivery address and contact details as nine strings, filled from a JSON profile object
 * by parseItem and turned back into form fields by toMap. The two methods use the same field
 * names, parseItem reading "city" and toMap writing "deliveryInfo[city]". A field added here has
 * to be added to both, and to the getters and setters between them.
 */
package com.obletec.detmir.data;

import com.obletec.utils.JSON;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The user's delivery address and contacts, kept in the profile under "deliveryInfo".
 */
public class DeliveryInfo {

	/**
	 * Plain text values. After parseItem each one starts as the empty string, though a setter may
	 * later store null.
	 */
	protected String city;
	protected String street;
	protected String house;
	protected String housing;
	protected String porch;
	protected String floor;
	protected String flat;
	protected String phone;
	protected String email;

	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getStreet() { return street; }
	public void setStreet(String street) { this.street = street; }
	public String getHouse() { return house; }
	public void setHouse(String house) { this.house = house; }
	public String getHousing() { return housing; }
	public void setHousing(String housing) { this.housing = housing; }
	public String getPorch() { return porch; }
	public void setPorch(String porch) { this.porch = porch; }
	public String getFloor() { return floor; }
	public void setFloor(String floor) { this.floor = floor; }
	public String getFlat() { return flat; }
	public void setFlat(String flat) { this.flat = flat; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }

	/**
	 * Left empty so that parseItem can build an item and fill its fields directly.
	 */
	public DeliveryInfo() {
	}

	/**
	 * Reads the object under key. A missing object gives empty fields, never null, since callers
	 * read the fields without a check.
	 */
	public static DeliveryInfo parseItem(JSONObject json, String key) {
		// Stays null when json is null or when key holds no object, and the defaults below cover
		// that case.
		JSONObject data = null;
		if (json != null) data = json.optJSONObject(key);
		DeliveryInfo item = new DeliveryInfo();
		item.city = JSON.parseString(data, "city", "");
		item.street = JSON.parseString(data, "street", "");
		item.house = JSON.parseString(data, "house", "");
		item.housing = JSON.parseString(data, "housing", "");
		item.porch = JSON.parseString(data, "porch", "");
		item.floor = JSON.parseString(data, "floor", "");
		item.flat = JSON.parseString(data, "flat", "");
		item.phone = JSON.parseString(data, "phone", "");
		item.email = JSON.parseString(data, "email", "");
		return item;
	}

	/**
	 * Form-style keys as in Order.toMap, e.g. "deliveryInfo[street]".
	 */
	public Map<String, String> toMap() {
		// A HashMap, so entries come out in no fixed order. A field set to null goes in as a null
		// value rather than being left out.
		Map<String, String> map = new HashMap<String, String>();
		map.put("deliveryInfo[city]", city);
		map.put("deliveryInfo[street]", street);
		map.put("deliveryInfo[house]", house);
		map.put("deliveryInfo[housing]", housing);
		map.put("deliveryInfo[porch]", porch);
		map.put("deliveryInfo[floor]", floor);
		map.put("deliveryInfo[flat]", flat);
		map.put("deliveryInfo[phone]", phone);
		map.put("deliveryInfo[email]", email);
		return map;
	}
}
