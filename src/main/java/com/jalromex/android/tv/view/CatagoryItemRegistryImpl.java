package com.jalromex.android.tv.view;

import com.calvanex.commonlibrary.model.CategoryItem;

import java.util.HashMap;

/**
 * 以分类名为键缓存页面项，同一分类只登记第一次
 */
final class CatagoryItemRegistryImpl implements CatagoryItemRegistry {
    final CatagoryLayout layout;
    HashMap itemMap;
    
    CatagoryItemRegistryImpl(CatagoryLayout layout) {
        this.layout = layout;
        itemMap = new HashMap();
    }

    @Override
    public final void register(CatagoryPagerItem viewPagerItem, CategoryItem category) {
        // Only the first item per category name is kept; later ones with the same name are
        // dropped.
        if (itemMap.get(category.structName) == null) {
            itemMap.put(category.structName, viewPagerItem);
        }
    }

    @Override
    public final void refresh(String packageName) {
        // The key is a category name despite the parameter name; unknown names are ignored.
        CatagoryPagerItem CatagoryPagerItem = (CatagoryPagerItem) itemMap.get(packageName);
        if (CatagoryPagerItem != null) {
            CatagoryPagerItem.refreshFirstItem();
        }
    }
}
