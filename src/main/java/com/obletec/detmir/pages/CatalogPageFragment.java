/*
 * Catalog page for sections. The root level shows blocks in a grid, and a child level shows rows
 * in a list under the parent title. _parent, set before the page is shown, chooses the layout,
 * which view gets the adapter and the id sent in APIRequestSections, with 0 for the root.
 * Selecting a section opens a deeper catalog page, a product list or a special page, chosen by its
 * id, on the same stack. Each created block posts an invalidation, so blocks are redrawn once
 * after creation stops, using the grid or the list to match _parent.
 */
package com.obletec.detmir.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestSections;
import com.obletec.detmir.data.BlockAdapter;
import com.obletec.detmir.data.CatalogBlockAdapter;
import com.obletec.detmir.data.Section;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import java.util.List;

public class CatalogPageFragment extends BlockAdapterPageFragment<Section> {

    //=================================================
    // Protected fields
    //=================================================
    protected GridView _gridView;
    protected ListView _listView;
    protected TextView _titleView;
    /**
     * Read only in setupViews and refreshVisible, so set it with setParent before the page's views
     * are built.
     */
    protected Section _parent;


    //=================================================
    // Properties
    //=================================================
    public Section getParent() {
        return _parent;
    }

    public void setParent(Section parent) {
        this._parent = parent;
    }


    //=================================================
    // PageFragment implementation
    //=================================================
    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pagecatalog, container, false);
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setupViews(rootView, inflater, container, savedInstanceState);

        //--------------------
        // List view setup
        //--------------------
        _gridView = (GridView)rootView.findViewById(R.id.catalog_gridview);
        _listView = (ListView)rootView.findViewById(R.id.catalog_listview);
        _titleView = (TextView)rootView.findViewById(R.id.catalog_parenttitle);
        _pwl = rootView.findViewById(R.id.catalog_pwl);
        showPWL(false);

        // The root level gets catalog_sectionblock in the grid. A parent section gets
        // catalog_sectionrow in the list.
        int resId = _parent == null ? R.layout.catalog_sectionblock : R.layout.catalog_sectionrow;
        _adapter.setItemLayoutId(resId);
        _adapter.setBlockContainerId(R.id.blocksection);
        _titleView.setVisibility(_parent == null ? View.GONE : View.VISIBLE);
        // At the root the title is emptied as well as hidden.
        _titleView.setText(_parent == null ? "" : _parent.getTitle());

        if (_parent == null) {
            _gridView.setAdapter(_adapter);
            _gridView.setVisibility(View.VISIBLE);
            _listView.setVisibility(View.GONE);
        }
        else {
            _listView.setAdapter(_adapter);
            _listView.setVisibility(View.VISIBLE);
            _gridView.setVisibility(View.GONE);
        }

        // 0 requests the root sections, and a parent's id requests its subsections.
        APIRequestSections request = new APIRequestSections(_parent != null ? _parent.getId() : 0);
        request.setListener(_apiListener);
        try {
            if (!App.getAPI().request(request)) {
                showPWL(true);
            }
        } catch (APIRequestException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected CatalogBlockAdapter createAdapter() {
        return new CatalogBlockAdapter();
    }


    //=================================================
    // BlockAdapterPageFragment implementation
    //=================================================
    @Override
    protected ListView getList(){
        // At the root this list is hidden and has no adapter. The refreshVisible override below
        // walks the grid instead.
        return _listView;
    }

    @Override
    protected void onBlockDidCreate(View v, Section item) {
        super.onBlockDidCreate(v, item);

        // Every new block restarts the inherited 500 ms timer, so a screenful of blocks leads to
        // one redraw.
        postInvalidation();
    }

    @Override
    protected void onBlockDidSelect(int blockId, int position, Section item) {
        // Positive ids are real sections. Ids from -1 to -4 open the special pages below, and any
        // other id, such as 0 or -5, does nothing.
        if (item.getId() > 0) {
            List<Section> subsections = item.getSubsections();
            // A section with children opens another catalog level with it as parent. A null or
            // empty child list opens its products instead.
            if (subsections != null && subsections.size() > 0) {
                CatalogPageFragment page = new CatalogPageFragment();
                page.setParent(item);
                getPageStack().pushPage(page, getStackId());
            }
            else {
                ProductsPageFragment page = new ProductsPageFragment();
                page.setSection(item);
                getPageStack().pushPage(page, getStackId());
            }
        }
        else if (item.getId() == -1){ //Sales section
            ProductsPageFragment page = new ProductsPageFragment();
            page.setIsSale(true);
            getPageStack().pushPage(page, getStackId());
        }
        else if (item.getId() == -2){ //New section
            ProductsPageFragment page = new ProductsPageFragment();
            page.setIsNew(true);
            getPageStack().pushPage(page, getStackId());
        }
        else if (item.getId() == -3){ //Brands section
            BrandsPageFragment page = new BrandsPageFragment();
            getPageStack().pushPage(page, getStackId());
        }
        else if (item.getId() == -4){ //Collections section
            CollectionsPageFragment page = new CollectionsPageFragment();
            getPageStack().pushPage(page, getStackId());
        }
    }

    @Override
    protected void refreshVisible(){
        if (_parent == null){
            // The base refreshVisible only knows ListView, so the grid is walked here with the
            // same child-index mapping, child = position - first.
            GridView list = _gridView;

            if (list != null){
                int first = list.getFirstVisiblePosition();
                int last = list.getLastVisiblePosition();

                for (int i = first; i <= last; i++){
                    View v = list.getChildAt(i - first);
                    if (v != null && v instanceof BlockAdapter.Block){
                        BlockAdapter.Block block = (BlockAdapter.Block)v;
                        block.setupView();
                    }
                }

            }
        }
        else {
            ListView list = getList();

            if (list != null){
                int first = list.getFirstVisiblePosition();
                int last = list.getLastVisiblePosition();

                for (int i = first; i <= last; i++){
                    View v = list.getChildAt(i - first);
                    if (v != null && v instanceof BlockAdapter.Block){
                        BlockAdapter.Block block = (BlockAdapter.Block)v;
                        block.setupView();
                    }
                }

            }
        }
    }

}
