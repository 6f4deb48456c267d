package com.selletor.app.widget;

import android.support.v4.view.ViewPager;

/**
 * Interface for a PageIndicator.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view the target view
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view    the target view
     * @param initialPosition initial position
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * 改变了ViewPager的当前项目。
     * @param item 项目索引
     */
    void setCurrentItem(int item);

    /**
     * 设置一个监听ViewPager的页面改变.
     * @param listener ViewPager要设置监听器
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 通知支持类的数据的变化.
     */
    void notifyDataSetChanged();

}
