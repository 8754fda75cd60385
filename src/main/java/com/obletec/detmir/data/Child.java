/*
 * Represents a child record read from JSON and written back as flat form fields. parse builds
 * children through the JSON constructor, and the static toMap merges each child's fields into one
 * map, keyed by list index, for sending as request parameters. User handles gender conversion in
 * both directions.
 */
package com.obletec.detmir.data;

import com.obletec.utils.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Child {

    protected int id;
    protected String name;
    protected String birthday;
    protected int gender;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }

    public Child() {
    }

    /**
     * id is required; name and birthday go through the JSON helper, with birthday taken from the
     * "birthdate" key.
     */
    public Child(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getInt("id");
        name = JSON.parseString(jsonObject, "name", "");
        birthday = JSON.parseString(jsonObject, "birthdate", "");
        gender = User.parseJSONGender(jsonObject);
    }

    public static List<Child> parse(Object json, String key) {
        List<Child> items = new ArrayList<Child>();
        JSONArray jsonItems;
        try {
            jsonItems = null;
            if (json instanceof JSONObject) {
                jsonItems = ((JSONObject) json).getJSONArray(key);
            } else if (json instanceof JSONArray) {
                jsonItems = (JSONArray) json;
            }
            if (jsonItems == null) return items;
            for (int i = 0; i < jsonItems.length(); i++) {
                try {
                    JSONObject jsonItem = jsonItems.getJSONObject(i);
                    Child item = new Child(jsonItem);
                    items.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Keys carry the position, e.g. position 1 gives children[1][id]. A null name becomes the text
     * "null" through string concatenation.
     */
    public Map<String, String> toMap(int position) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("children["+position+"][id]", "" + id);
        data.put("children["+position+"][name]", "" + name);
        // A null or empty birthday is left out of the map rather than sent blank.
        if (birthday != null && birthday.length() > 0) {
            data.put("children["+position+"][birthdate]", "" + birthday);
        }
        data.put("children["+position+"][gender]", "" + User.getGenderCode(gender));
        return data;
    }

    /**
     * Index i in the list becomes position i in the keys, so two children give keys under
     * children[0] and children[1]; null input gives an empty map.
     */
    public static Map<String, String> toMap(List<Child> children) {
        Map<String, String> data = new HashMap<String, String>();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                data.putAll(children.get(i).toMap(i));
            }
        }
        return data;
    }

}
