package com.galrevel.property.customer.home.adapter;

/**
 * Tap callback for menus with one or two levels.
 */
public interface RvListener {

    /**
     * item点击监听
     *
     * @param firstPosition  第一层菜单对应的position
     * @param secondPosition 第二层菜单对应的position(若有一层菜单，则忽略)
     */
    void onItemClick(int firstPosition, int secondPosition);
}
