/*
 * One page of the category pager: each fragment holds a page index and builds a CatagoryPagerItem
 * for the category at that index in a static list shared with CategoryPagerAdapter.
 */
package com.jalromex.android.tv.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalromex.android.tv.view.CatagoryPagerItem;
import com.calvanex.commonlibrary.model.CategoryItem;

import java.util.List;

/**
 * 分类列表游戏项目
 */
public final class CategoryFragment extends Fragment {

    /**
     * Page index from the num argument; it falls back to 1 when the fragment has no arguments.
     */
    int number;

    /**
     * 创建Fragment对象
     * @param num 编号
     * @return CategoryFragment对象
     */
    static CategoryFragment newInstance(int num) {
        CategoryFragment f = new CategoryFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        return f;
    }

    /**
     * Set by CategoryPagerAdapter's constructor and setCategories. onCreateView reads it, so it
     * must be non-null and must contain the page's index, or get throws.
     */
    static List categories;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        number = getArguments() != null ? getArguments().getInt("num") : 1;
    }
    
    public static String currentTitle;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 创建游戏项目视图
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view takes the static download presenter and item registry set on the adapter, so
        // these must be assigned before pages are built.
        CatagoryPagerItem pagerItem = new CatagoryPagerItem(getActivity(),
        		CategoryPagerAdapter.progressView,
        		CategoryPagerAdapter.itemRegistry);
        pagerItem.setCategory((CategoryItem) categories.get(number), number);
        return pagerItem;
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
