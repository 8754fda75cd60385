/*
 * Lists products matching a section, collection, brand, new or sale flag and search text, and lets
 * the user narrow them with a filter page. setupViews sends a products request and a brands
 * request. refresh keeps the full list in _products and, until a filter is applied, rebuilds the
 * ranges and brand keys of _filter from it. The filter button works only once refresh has run: it
 * resolves brand keys against _brands and opens FilterPageFragment. Applying the filter sets
 * _isFiltered, and refreshFiltered then shows the matching subset. Tapping a row pushes a
 * ProductPageFragment for that product.
 */
package com.obletec.detmir.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.detmir.api.APIRequestBase;
import com.obletec.detmir.api.APIRequestBrands;
import com.obletec.detmir.api.APIRequestException;
import com.obletec.detmir.api.APIRequestListener;
import com.obletec.detmir.api.APIRequestProducts;
import com.obletec.detmir.data.Brand;
import com.obletec.detmir.data.Collection;
import com.obletec.detmir.data.Product;
import com.obletec.detmir.data.ProductBlockAdapter;
import com.obletec.detmir.data.Section;
import com.obletec.utils.Str;
import com.belvifen.detmir.App;
import com.belvifen.detmir.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductsPageFragment extends BlockAdapterPageFragment<Product> {

    /**
     * These must be set before the view is built, because setupViews reads them to build both the
     * request and the title.
     */
    protected Section _section;
    protected Collection _collection;
    protected Brand _brand;
    protected boolean _isNew;
    protected boolean _isSale;
    protected String _search;

    protected TextView _titleView;
    protected ListView _listView;
    protected TextView _emptyMessage;

    /**
     * The filter lives as long as the page. refresh() resets its ranges from each response until a
     * filter is set; from then on it applies the filter to each response.
     */
    protected FilterPageFragment.Filter _filter = new FilterPageFragment.Filter();
    /**
     * Set only in onApplyfilter and never cleared here; refresh branches on it.
     */
    protected boolean _isFiltered;
    /**
     * The full unfiltered response. refreshFiltered always filters from this list, never from the
     * adapter's current items.
     */
    protected List<Product> _products = new ArrayList<>();
    /**
     * Filled by loadBrands, sorted by name, with each brand marked selected; getBrand searches it.
     */
    protected List<Brand> _brands = new ArrayList<>();
    /**
     * False until refresh runs, so the filter button does nothing before a products response
     * arrives.
     */
    protected boolean _isLoaded;

    public Section getSection() { return _section; }
    public void setSection(Section section) {_section = section;}

    public Collection getCollection() { return _collection; }
    public void setCollection(Collection collection) {_collection = collection;}

    public Brand getBrand() { return _brand; }
    public void setBrand(Brand brand) {_brand = brand;}

    public boolean getIsNew() { return _isNew; }
    public void setIsNew(boolean isNew) {_isNew = isNew;}

    public boolean getIsSale() { return _isSale; }
    public void setIsSale(boolean isSale) {_isSale = isSale;}

    public String getSearch() { return _search; }
    public void setSearch(String search) {_search = search;}

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pageproducts, container, false);
    }

    @Override
    protected void setupViews(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.setupViews(view, inflater, container, savedInstanceState);

        _listView = (ListView) view.findViewById(R.id.products_listview);
        _titleView = (TextView) view.findViewById(R.id.products_title);
        _pwl = view.findViewById(R.id.products_pwl);
        _emptyMessage = (TextView) view.findViewById(R.id.emptymessage);
        _emptyMessage.setVisibility(View.GONE);

        // Hidden first, so it shows only when the request below returns false.
        showPWL(false);

        _adapter.setItemLayoutId(R.layout.products_productrow);
        _adapter.setBlockContainerId(R.id.blocksection);

        _listView.setAdapter(_adapter);
        _titleView.setText(getTitle());

        // A missing section, collection or brand is sent as id 0, so a page with only a brand of
        // id 7 sends 0, 0, 7.
        int sectionid = _section == null ? 0 : _section.getId();
        int collectionid = _collection == null ? 0 : _collection.getId();
        int brandid = _brand == null ? 0 : _brand.getId();

        APIRequestProducts request = new APIRequestProducts(sectionid, collectionid, brandid, _isNew, _isSale, _search);
        request.setListener(_apiListener);
        try {
            if (!App.getAPI().request(request)) showPWL(true);
        } catch (APIRequestException e) {
            e.printStackTrace();
        }

        ImageButton filterButton = (ImageButton)view.findViewById(R.id.pagefragment_filterbutton);
        if (filterButton != null) {
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_isLoaded) {
                        FilterPageFragment page = new FilterPageFragment();
                        // Brand keys come from the loaded products with null values. Before
                        // opening the filter page, each key still null is filled with the matching
                        // Brand from _brands, or null if none.
                        for (int i = 0; i < _filter.brands.size(); i++) {
                            int id = _filter.brands.keyAt(i);
                            if (_filter.brands.valueAt(i) == null) _filter.brands.put(id, getBrand(id));
                        }
                        page.setFilter(_filter);
                        getPageStack().pushFullscreenPage(page);

                        // The listener is set after the push. Its filter argument is not read,
                        // because refreshFiltered reads _filter directly.
                        page.setFilterListener(new FilterPageFragment.FilterListener() {
                            @Override
                            public void onApplyfilter(FilterPageFragment.Filter filter) {
                                _isFiltered = true;
                                refreshFiltered();
                                getPageStack().popFullscreenPage();
                            }
                        });
                    }
                }
            });
        }

        // Brands load alongside the products. If they have not arrived when the filter opens,
        // getBrand returns null and those keys stay null, which refreshFiltered treats as keep.
        loadBrands();
    }

    /**
     * Returns an empty string before the fragment is attached. Otherwise it joins the parts that
     * are present in a fixed order (section, collection, brand, new label, sale label, search)
     * through Str.concatStrWithComma.
     */
    protected String getTitle() {

        Activity activity = getActivity();

        if (activity == null) return "";

        StringBuilder sb = new StringBuilder("");

        if (_section != null) Str.concatStrWithComma(sb, _section.getTitle());
        if (_collection != null) Str.concatStrWithComma(sb, _collection.getTitle());
        if (_brand != null) Str.concatStrWithComma(sb, _brand.getTitle());

        if (_isNew) Str.concatStrWithComma(sb, activity.getString(R.string.products_isnew));
        if (_isSale) Str.concatStrWithComma(sb, activity.getString(R.string.products_issale));

        Str.concatStrWithComma(sb, _search);

        return sb.toString();
    }


    @Override
    protected ProductBlockAdapter createAdapter() {
        return new ProductBlockAdapter();
    }

    @Override
    protected ListView getList() { return _listView; }

    @Override
    protected void onBlockDidCreate(View row, Product item) { }

    @Override
    protected void onBlockDidSelect(int blockId, int rowId, Product item) {
        // A row tap opens the product on this page's stack id, the same way a recommended product
        // does on the product page.
        ProductPageFragment page = new ProductPageFragment();
        page.setProduct(item);
        getPageStack().pushPage(page, getStackId());
    }

    @Override
    public void refresh(List<Product> items) {
        // A full response resets the filter to cover all loaded products, unless a filter is set.
        super.refresh(items);

        _products.clear();
        if (items != null && items.size() > 0) _products.addAll(items);
        _isLoaded = true;
        // Once a filter is applied, a new response is filtered at once with the existing _filter
        // and the range reset below is skipped. refreshFiltered then sets the empty message
        // itself.
        if (_isFiltered) { refreshFiltered(); return; }

        // Minimums start high and maximums start at 0, so the first product sets both. Prices 300
        // and 1200 give a price range of 300 to 1200. With no products the values stay at
        // 100000000 and 0.
        int minPriceRange = 100000000, maxPriceRange = 0;
        int minAgeRange = 100000000, maxAgeRange = 0;

        // Keys are rebuilt from the brand ids of the loaded products, each with a null value; an
        // id that repeats is stored once.
        _filter.brands.clear();

        for(Product item : _products) {

            int price = item.getPrice();
            int ageFrom = item.getAgeFrom();
            int ageTo = item.getAgeTo();

            if (price < minPriceRange) minPriceRange = price;
            if (price > maxPriceRange) maxPriceRange = price;
            if (ageFrom < minAgeRange) minAgeRange = ageFrom;
            if (ageTo > maxAgeRange) maxAgeRange = ageTo;

            _filter.brands.put(item.getBrandId(), null);
        }

        // The selected bounds start equal to the full ranges, and sex 0 passes every gender.
        _filter.maxAgeRange = maxAgeRange;
        _filter.minAgeRange = minAgeRange;
        _filter.maxAge = maxAgeRange;
        _filter.minAge = minAgeRange;
        _filter.maxPriceRange = maxPriceRange;
        _filter.minPriceRange = minPriceRange;
        _filter.maxPrice = maxPriceRange;
        _filter.minPrice = minPriceRange;
        _filter.sex = 0;

        _emptyMessage.setVisibility(_products.size() == 0 ? View.VISIBLE : View.GONE);
    }

    protected void refreshFiltered() {

        List<Product> items = new ArrayList<>();

        for (Product item : _products) {
            int price = item.getPrice();
            int ageFrom = item.getAgeFrom();
            int ageTo = item.getAgeTo();
            int sex = item.getGender();

            // Price must lie within the selected bounds. Age matches when the product's range
            // overlaps the selected one: 3 to 6 passes a selection of 5 to 10, since 6 >= 5 and 3
            // <= 10. Sex 0 passes all genders, 1 passes gender 0 or 1, 2 passes 0 or 2, and any
            // other value passes none.
            if (
                (price >= _filter.minPrice && price <= _filter.maxPrice) &&
                (ageTo >= _filter.minAge && ageFrom <= _filter.maxAge) &&
                (
                    _filter.sex == 0 ||
                    (_filter.sex == 1 && (sex == 0 || sex == 1)) ||
                    (_filter.sex == 2 && (sex == 0 || sex == 2))
                )
            ) {
                // A product is dropped only if its brand was resolved from _brands and is not
                // selected. Brands missing from _brands, which the filter cannot show, keep theirs.
                Brand brand = _filter.brands.get(item.getBrandId());
                if (brand == null || brand.isSelected) {
                    items.add(item);
                }
            }
        }
        // The adapter gets a new list and the list scrolls back to the first row.
        _adapter.setItems(items);
        _adapter.notifyDataSetChanged();
        _listView.setSelection(0);

        _emptyMessage.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
    }

    protected void loadBrands() {

        APIRequestBrands request = new APIRequestBrands();
        request.setListener(new APIRequestListener<List<Brand>>() {

            @Override
            public void onSuccess(APIRequestBase<List<Brand>> request, List<Brand> result) {

                _brands.clear();
                // A null or empty result leaves _brands empty, and an error leaves it unchanged.
                if (result != null && result.size() >  0) _brands.addAll(result);
                Collections.sort(_brands, Brand.NameComparator);

                for(Brand item : _brands) {
                    // Every brand starts selected, so a newly opened filter keeps all resolved
                    // brands.
                    item.isSelected = true;
                }
            }

            @Override
            public void onError(APIRequestBase<List<Brand>> request) {

            }
        });
        try {
            App.getAPI().request(request);
        } catch (APIRequestException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search by id; returns null when no loaded brand matches.
     */
    protected Brand getBrand(int id) {
        for(Brand brand : _brands) {
            if (brand.getId() == id) {
                return brand;
            }
        }
        return null;
    }


}
