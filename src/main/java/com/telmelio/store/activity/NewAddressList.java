/*
 * Declares an empty activity on BaseActivity, marked for AndroidAnnotations with @EActivity.
 */
package com.telmelio.store.activity;

import com.telmelio.store.BaseActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class NewAddressList extends BaseActivity{

}
