/*
 * Holds a user profile, loaded from a JSON object with setFromJSON and written back as a flat
 * string-to-string map with toMap. Gender is stored as an int: 1 for male, 2 for female, 0 for
 * anything else. parseJSONGender and getGenderCode convert between that int and the JSON strings.
 * Children and delivery info come from Child and DeliveryInfo, and their maps are merged into the
 * user's map. Password and old password never come from JSON; they are only set through their
 * setters.
 */
package com.obletec.detmir.data;

import android.util.Base64;

import com.obletec.utils.JSON;
import com.obletec.utils.SHA1;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class User {
	
	/**
	 * setFromJSON does not touch the error fields; they change only through their setters.
	 */
	protected int _errorId;
	protected String _errorMessage;
	
	protected int _id;
	protected String _login;
	protected String _password;
	protected String _oldPassword;
	protected String _firstName;
	protected String _lastName;
	protected int _gender;
	protected int _statusId;
	protected String _birthdate;
	protected String _city; 
	protected String _address;
	protected String _phone;

	protected String phone; 
	protected DeliveryInfo _deliveryInfo;
	protected List<Child> _children;
	
	
	public int getErrorId() {
		return _errorId;
	}

	public void setErrorId(int _errorId) {
		this._errorId = _errorId;
	}

	public String getErrorMessage() {
		return _errorMessage;
	}

	public void setErrorMessage(String _errorMessage) {
		this._errorMessage = _errorMessage;
	}

	public int getId() {
		return _id;
	}

	public void setId(int id) {
		this._id = id;
	}
	
	public String getLogin() {
		return _login;
	}

	public void setLogin(String login) {
		this._login = login;
	}
	
	public String getPassword() {
		return _password;
	}

	public void setPassword(String password) {
		this._password = password;
	}

	public String getOldPassword() {
		return _oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this._oldPassword = oldPassword;
	}
	
	
	public String getFirstName() {
		return _firstName;
	}

	public void setFirstName(String _firstName) {
		this._firstName = _firstName;
	}

	public String getLastName() {
		return _lastName;
	}

	public void setLastName(String _lastName) {
		this._lastName = _lastName;
	}

	public int getGender() {
		return _gender;
	}

	public void setGender(int _gender) {
		this._gender = _gender;
	}
	
	public int getStatusId() {
		return _statusId;
	}

	public void setStatusId(int _statusId) {
		this._statusId = _statusId;
	}
	
	public String getBirthdate() {
		return _birthdate;
	}

	public void setBirthdate(String _birthdate) {
		this._birthdate = _birthdate;
	}

	public String getCity() {
		return _city;
	}

	public void setCity(String _city) {
		this._city = _city;
	}
	
	public String getAddress() {
		return _address;
	}

	public void setAddress(String _address) {
		this._address = _address;
	}
	
	public String getPhone() {
		return _phone;
	}

	public void setPhone(String phone) {
		this._phone = phone;
	}
	
	
	
	public List<Child> getChildren() {
		return _children;
	}

	public void setChildren(List<Child> children) {
		_children = children;
	}
	

	public DeliveryInfo getDeliveryInfo() {
		return _deliveryInfo;
	}

	public void setDeliveryInfo(DeliveryInfo deliveryInfo) {
		_deliveryInfo = deliveryInfo;
	}
	
	public User() {
	}
	
	// SHA-1 of the Base64-encoded UTF-8 password
	public static String getEncryptedPassword(String password) {
		String p = null;
		if (password != null) {
			try {
				// NO_WRAP keeps the Base64 text on one line with no trailing newline, so no line
				// breaks reach the hash.
				p = Base64.encodeToString(password.getBytes("UTF-8"), Base64.NO_WRAP);
				p = SHA1.getSHA1(p);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return p;
	}

	public User(JSONObject jsonObject) {
		setFromJSON(jsonObject);
	}

	/**
	 * Overwrites each profile field, and absent keys take 0 or an empty string, so calling this on
	 * an existing user clears whatever the JSON omits. Password, old password and the error fields
	 * are left unchanged.
	 */
	public void setFromJSON(JSONObject jsonObject) {
		_id = JSON.parseInt(jsonObject, "id", 0);
		_login = JSON.parseString(jsonObject, "login", "");
		_firstName = JSON.parseString(jsonObject, "firstName", "");
		_lastName = JSON.parseString(jsonObject, "lastName", "");
		_gender = User.parseJSONGender(jsonObject);
		_statusId = JSON.parseInt(jsonObject, "statusId", 0);
		_birthdate = JSON.parseString(jsonObject, "birthdate", "");
		_city = JSON.parseString(jsonObject, "city", "");
		_address = JSON.parseString(jsonObject, "address", "");
		_phone = JSON.parseString(jsonObject, "phone", "");
		_children = Child.parse(jsonObject, "children");
		_deliveryInfo = DeliveryInfo.parseItem(jsonObject, "deliveryInfo");

	}

	public static int parseJSONGender(JSONObject jsonObject) {
		String genderStr = JSON.parseString(jsonObject, "gender", "");
		// Exact, case-sensitive match: "male" gives 1, "female" gives 2, and anything else, such
		// as "Male" or an empty string, gives 0.
		return genderStr != null && genderStr.equals("male") ? 1 : genderStr != null && genderStr.equals("female") ? 2
				: 0;
	}

	public static String getGenderCode(int code) {
		// Inverse of parseJSONGender; 0 and any unknown code map to an empty string.
		return code == 1 ? "male" : code == 2 ? "female" : "";
	}

	/**
	 * HashMap takes null values, so a field never set, such as password, appears as a null entry.
	 * statusId becomes its decimal string, e.g. 3 becomes "3".
	 */
	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("login", _login);
		map.put("password", _password);
		map.put("firstName", _firstName);
		map.put("lastName", _lastName);
		map.put("gender", User.getGenderCode(_gender));
		map.put("statusId", "" + _statusId);
		map.put("birthdate", _birthdate);
		map.put("city", _city);
		map.put("address", _address);
		map.put("phone", _phone);
		Map<String, String> childrenMap = Child.toMap(_children);
		if (childrenMap != null) {
			// putAll replaces any key already present, so a child entry with the same key as a
			// user field wins, and delivery-info entries added next win over both.
			map.putAll(childrenMap);
		}
		Map<String, String> deliveryInfoMap = _deliveryInfo != null ? _deliveryInfo
				.toMap() : null;
		if (deliveryInfoMap != null) {
			map.putAll(deliveryInfoMap);
		}
		return map;
	}
}
