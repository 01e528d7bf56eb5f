/*
 * Registry that maps category names to pager items, so a refresh by name reaches the item
 * registered for that category.
 */
package com.jalromex.android.tv.view;

import com.calvanex.commonlibrary.model.CategoryItem;

import java.util.HashMap;

/**
 * 以分类名为键缓存页面项，同一分类只登记第一次
 */
final class CatagoryItemRegistryImpl implements CatagoryItemRegistry {
    final CatagoryLayout layout;
    /**
     * Keys are struct names and values are CatagoryPagerItem objects; because the map is raw,
     * refresh must cast.
     */
    HashMap itemMap;
    
    CatagoryItemRegistryImpl(CatagoryLayout layout) {
        this.layout = layout;
        itemMap = new HashMap();
    }

    @Override
    public final void register(CatagoryPagerItem pagerItem, CategoryItem category) {
        // A later item with the same name leaves the first one in place.
        if (itemMap.get(category.structName) == null) {
            itemMap.put(category.structName, pagerItem);
        }
    }

    @Override
    public final void refresh(String categoryName) {
        // Unknown names are ignored.
        CatagoryPagerItem pagerItem = (CatagoryPagerItem) itemMap.get(categoryName);
        if (pagerItem != null) {
            pagerItem.refreshFirstItem();
        }
    }
}
