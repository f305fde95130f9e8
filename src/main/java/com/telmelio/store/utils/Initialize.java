/*
 * Setup hooks; the ad views' initView runs findViews, then setListeners, then builds content.
 */
package com.telmelio.store.utils;

public interface Initialize {
    public void findViews();

    public void setListeners();

    public void initView();
}
