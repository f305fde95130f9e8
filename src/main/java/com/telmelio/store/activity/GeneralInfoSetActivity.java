/*
 * Shows the general-information settings screen with an up-arrow action bar, registering itself
 * with AppManager once its views are bound and asking AppManager to finish it when the home arrow
 * is pressed.
 */
package com.telmelio.store.activity;

import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.lfh.dimenutils.AppManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.act_user_general_info_set)
public class GeneralInfoSetActivity extends BaseActivity {

	@AfterViews
	public void init() {
		// Adds this screen to AppManager, the same helper that finishes it when the home arrow is
		// tapped.
		AppManager.getAppManager().addActivity(this);
		initActionBar();
	}

	private void initActionBar() {
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setLogo(android.R.color.transparent);
		mActionBar.setTitle(R.string.Common_information_set);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bg1));
		mActionBar.show();
	}
	 public boolean onOptionsItemSelected(MenuItem item) {

			switch (item.getItemId()) {
			case android.R.id.home:
				AppManager.getAppManager().finishActivity(this);
				break;
			default:
				break;
			}
			return super.onOptionsItemSelected(item);
		}

}
