/*
 * Models a catalogue section tree parsed from server JSON, where each section's "sections" array
 * holds its children. parseSections builds one level and stamps every item with the given parent
 * id, and the constructor recurses through it with its own id, so every child records its parent.
 * getAllSubsections flattens a subtree, and getSections searches a tree for the sections under one
 * parent.
 */
package com.obletec.detmir.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Section
{
    protected int _id;
    protected String _title;
    protected String _thumbnail;
    protected int _parentId;
    protected List<Section> _subsections;
    
	public Section()
	{		
	}
	
	public int getId()
	{
		return _id;
	}
	
	public void setId(int id)
	{
		_id = id;
	}
	
	public int getParentId()
	{
		return _parentId;
	}
	
	public void setParentId(int id)
	{
		_parentId = id;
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
	
	public List<Section> getSubsections()
	{
		return _subsections;
	}
	
	/**
	 * Depth-first pre-order: each child comes before all of its descendants, and those come before
	 * the next child. The section itself is not included.
	 */
	public List<Section> getAllSubsections()
	{
		List<Section> items = new ArrayList<Section>();
		
		if (_subsections != null)
		{
			for (Section section : _subsections)
			{
				items.add(section);				
				items.addAll(section.getAllSubsections());
			}
		}
		
		return items;
	}
	
	public Section(JSONObject jsonObject) throws JSONException
	{
		this._id = jsonObject.getInt("id");
		this._title = jsonObject.getString("title");
		this._thumbnail = jsonObject.getString("thumbnail");

		// A missing "sections" array gives an empty list, so leaves have an empty, non-null
		// _subsections.
		this._subsections = parseSections(jsonObject, "sections", _id);
	}	
	
	/**
	 * Collects items whose parent id matches. A matching item is added without searching its
	 * children, while a non-matching one is searched recursively. In trees built by parseSections
	 * siblings share one parent id, so all matches come from a single level.
	 */
	public static List<Section> getSections(List<Section> sections, int parentId)
	{
		List<Section> items = new ArrayList<Section>();		

		if (sections != null && sections.size() != 0)
		{
			for (Section item : sections)
			{
				if (item.getParentId() == parentId) items.add(item);
				else
				{
					List<Section> subitems = getSections(item.getSubsections(), parentId);
					items.addAll(subitems);
				}
			}
		}
		
		return items;
	}
	
	public static List<Section> parseSections(Object json, String name, int parentId)
	{
		List<Section> items = new ArrayList<Section>();
			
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
				Section item = new Section(jsonItem);
			
				// The top level receives whatever parentId the caller passes; nested levels get
				// their parent's id through the constructor.
				item.setParentId(parentId);
			
				items.add(item);
			}			
			catch(JSONException e)
			{
				// A failing element is logged and skipped, so the list can be shorter than the
				// array.
				e.printStackTrace();
				continue;
			}
		}
				
		return items;
	}
}
