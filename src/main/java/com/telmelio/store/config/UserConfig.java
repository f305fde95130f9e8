package com.telmelio.store.config;

import android.app.Activity;

import com.telmelio.store.activity.LoginActivity_;

/** UserConfig_ (checked in) is its subclass: AndroidAnnotations generates one only for its own beans. */
public class UserConfig {
	public static int index = 0;
    // Assigned by UserConfig_.getInstance_: AndroidAnnotations injects @Pref only for the Config_ it generates itself.
    public static Config_ config;
	public static int isLogin = 0;
	
	public static void saveUserIdentification(){

	}
	
    /**
     * Needs config already assigned through UserConfig_, or this throws NullPointerException; the
     * session keys are removed before the login screen opens.
     */
    public static void loginOut(Activity act) {
    	isLogin = 0;
    	
        config.edit().M_SESS().remove().M_TOKEN().remove().apply();
        LoginActivity_.intent(act).start();
    }

}
