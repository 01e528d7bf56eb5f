package com.jalromex.android.tv.view;

import com.calvanex.commonlibrary.model.CategoryItem;

/**
 * 按分类名登记和刷新分类页面项
 */
public interface CatagoryItemRegistry {
    /**
     * 按分类名登记页面项
     */
    public void register(CatagoryPagerItem pagerItem, CategoryItem category);
    
    /**
     * 刷新按该名称登记的页面项
     */
    public void refresh(String categoryName);
}
