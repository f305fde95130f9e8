/*
 * Lets an object hand out its request parameters as a loopj RequestParams.
 */
package com.telmelio.store.utils;

import com.loopj.android.http.RequestParams;

public interface IParams {
	RequestParams getParams();
}
