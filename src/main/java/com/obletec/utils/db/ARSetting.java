/*
 * Holds one name/value pair from the settings table, with the value kept as text; setValInt
 * formats on write and getValInt parses on read, so setValInt(42) stores "42".
 */
package com.obletec.utils.db;

public class ARSetting {
	protected String _name = "";
	protected String _value = "";
	public String getName() {
		return _name;
	}
	public void setName(String value) {
		_name = value;
	}
	
	public String getValStr() {
		return _value;
	}
	
	public void setValStr(String value) {
		_value = value;
	}
	
	public int getValInt(int defaultValue) {
		int res = defaultValue;
		try {
			// Falls back to the default when the text is not a base-10 int, including empty text,
			// null and values beyond int range.
			res = Integer.parseInt(_value);
		} catch (NumberFormatException e) {
			// DO NOTHING
		}
		
		return res;
	}
	
	public void setValInt(int value) {
		_value = Integer.toString(value);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) { return true; }
		// Requires the exact same class, so a subclass instance never equals a plain ARSetting;
		// name and value then compare with two nulls counting as equal.
		if ((obj == null) || (obj.getClass() != this.getClass())) { return false; }
		
        // object must be ARSetting at this point
        ARSetting co = (ARSetting)obj;
		
        return
           (
        		(
        				((_name == null) && (co._name == null)) ||
        				((_name != null) && (_name.equals(co._name)))
        		) &&
        		(
	        			((_value == null) && (co._value == null)) ||
	        			((_value != null) && (_value.equals(co._value)))
        		)
           );
	}
}
