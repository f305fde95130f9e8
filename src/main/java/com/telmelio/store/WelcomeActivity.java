/*
 * Shows the guidance layout with the action bar hidden, then initialises the AdvView1 banner bound
 * from welcome_home_adv.
 */
package com.telmelio.store;

import android.os.Bundle;

import com.telmelio.store.entity.Adv;
import com.telmelio.store.view.AdvView1;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/** 引导界面 **/
@EActivity
public class WelcomeActivity extends BaseActivity {
	@ViewById(R.id.welcome_home_adv)
	AdvView1 adv;
	private ArrayList<Adv> advs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The AndroidAnnotations subclass binds adv when the content view is set, so adList must
		// run after this call.
		setContentView(R.layout.guidance);
		mActionBar.hide();
		adList();
	}

	private void adList() {
		adv.initView();
	}

}
