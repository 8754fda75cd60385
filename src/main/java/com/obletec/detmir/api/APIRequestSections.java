/*
 * Loads the dictionaries endpoint, with the same url and tag as the store type request, and
 * returns the categories that belong to the given parent id.
 */
package com.obletec.detmir.api;

import android.util.SparseArray;

import com.obletec.detmir.data.Section;

import java.util.List;

public class APIRequestSections extends APIRequestBase<List<Section>>
{
    /**
     * Shared by all instances and filled only by requests with parent id 0; keys 0 to 3 hold the
     * first four parsed categories.
     */
    public static SparseArray<Section> sections = new SparseArray<>();

    private int     _parentId;

    public APIRequestSections(int parentId)
    {
        super();
        _parentId = parentId;
        _type = APIRequestType.APIRequestTypeSections;
        _url = "dictionaries/";
        _tag = TAG + ".dictionaries";
        _params = null;
    }

    @Override
    public List<Section> handleRequest(Object json)
    {
        List<Section> categories = Section.parseSections(json, "categories", 0);
        // When fewer than four categories are parsed, only the lower keys are set.
        if (_parentId == 0) {
            if (categories.size() > 0) sections.put(0, categories.get(0));
            if (categories.size() > 1) sections.put(1, categories.get(1));
            if (categories.size() > 2) sections.put(2, categories.get(2));
            if (categories.size() > 3) sections.put(3, categories.get(3));
        }

        return Section.getSections(categories, _parentId);
    }
}
