/*
 * Defines three setup steps for a screen; MainActivity's initView runs findViews first, then
 * setListeners.
 */
package com.telmelio.lfh.dimenutils;

public interface Initialize {

    /**
     * 初始化视图控件
     */
    public void findViews();

    /**
     * 实例化需要初始化数据的控件
     */
    public void initView();

    /**
     * 为已实例化的View控件设置监听
     */
    public void setListeners();
}
