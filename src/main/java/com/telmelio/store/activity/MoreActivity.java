/*
 * Settings-style screen that binds nine views, routes every tap through one onClick switch, and
 * from there opens a LanguageStand page with a numeric flag and title, clears the image loader's
 * caches, logs out, or checks for an update. The update path posts type 0, parses the reply into
 * the shared version field, and compares its dotted version string with the installed versionName.
 * If the server's version is newer, it shows a dialog whose confirm button starts UpdateService
 * with the download URL.
 */
package com.telmelio.store.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.UpdateService;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.Version;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A single listener instance serves all nine views; the clicked view's id selects the branch in
 * onClick.
 */
public class MoreActivity extends BaseActivity implements Initialize,
		View.OnClickListener {

	private TextView tvUpdate;
	private TextView tvCache;
	private TextView tvAbout;
	private TextView tvSystemHelp;
	private TextView tvDisclaimer;
	private TextView tvPrivacy;
	private TextView txt_more_Privacy_protection1;
	private ImageView more_back;
	private Button btn_more_The_cancellation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		// Runs after setContentView because findViewById returns views only from the inflated
		// layout.
		initView();
	}

	public void initView() {
		// Must come before setListeners, which dereferences the fields set here and would throw
		// NullPointerException on unset ones.
		findViews();
		setListeners();

	}

	public void findViews() {
		tvUpdate = (TextView) findViewById(R.id.txt_more_check_the_update);
		tvCache = (TextView) findViewById(R.id.txt_more_Clear_the_cache);
		tvAbout = (TextView) findViewById(R.id.txt_more_About_us);
		tvSystemHelp = (TextView) findViewById(R.id.txt_more_system_help);
		tvDisclaimer = (TextView) findViewById(R.id.txt_more_disclaimer);
		tvPrivacy = (TextView) findViewById(R.id.txt_more_Privacy_protection);
		txt_more_Privacy_protection1 = (TextView) findViewById(R.id.txt_more_Privacy_protection1);
		more_back = (ImageView) findViewById(R.id.more_back);
		btn_more_The_cancellation = (Button) findViewById(R.id.btn_more_The_cancellation);

	}

	public void setListeners() {
		tvUpdate.setOnClickListener(this);
		tvCache.setOnClickListener(this);
		tvAbout.setOnClickListener(this);
		tvSystemHelp.setOnClickListener(this);
		tvDisclaimer.setOnClickListener(this);
		tvPrivacy.setOnClickListener(this);
		txt_more_Privacy_protection1.setOnClickListener(this);
		more_back.setOnClickListener(this);
		btn_more_The_cancellation.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// One Intent variable is reused across branches; each navigating branch creates a fresh
		// instance before filling it.
		Intent intent = null;
		switch (v.getId()) {
		// 返回页面
		case R.id.more_back:
			onBackPressed();
			overridePendingTransition(R.animator.in_from_left,
					R.animator.out_to_right);
			break;
		// 关于我们
		case R.id.txt_more_About_us:
			intent = new Intent();
			// The five info rows differ only in the flag (7, 1, 2, 3 or 5) and the "name" title
			// they pass to the same LanguageStand screen.
			intent.putExtra("flag", 7);
			intent.putExtra("name", "关于我们");
			intent.setClass(this, LanguageStand.class);
			startActivity(intent);
			overridePendingTransition(R.animator.in_from_right,
					R.animator.out_to_left);
			break;
		// 系统帮助
		case R.id.txt_more_system_help:
			intent = new Intent();
			intent.putExtra("flag", 1);
			intent.putExtra("name", "系统帮助");
			intent.setClass(this, LanguageStand.class);
			startActivity(intent);
			overridePendingTransition(R.animator.in_from_right,
					R.animator.out_to_left);
			break;
		// 免责声明
		case R.id.txt_more_disclaimer:
			intent = new Intent();
			intent.putExtra("flag", 2);
			intent.putExtra("name", "免责声明");
			intent.setClass(this, LanguageStand.class);
			startActivity(intent);
			overridePendingTransition(R.animator.in_from_right,
					R.animator.out_to_left);
			break;
		// 隐私保护
		case R.id.txt_more_Privacy_protection:
			intent = new Intent();
			intent.putExtra("flag", 3);
			intent.putExtra("name", "隐私保护");
			intent.setClass(this, LanguageStand.class);
			startActivity(intent);
			overridePendingTransition(R.animator.in_from_right,
					R.animator.out_to_left);
			break;
		// 检查更新
		case R.id.txt_more_check_the_update:
			checkUpdate();
			break;
		// 特别说明
		case R.id.txt_more_Privacy_protection1:
			intent = new Intent();
			intent.putExtra("flag", 5);
			intent.putExtra("name", "特别说明");
			intent.setClass(this, LanguageStand.class);
			startActivity(intent);
			overridePendingTransition(R.animator.in_from_right,
					R.animator.out_to_left);
			break;
		// 清除缓存
		case R.id.txt_more_Clear_the_cache:
			ImageLoader.getInstance().clearDiscCache();
			ImageLoader.getInstance().clearMemoryCache();
			// A duration of 0 equals Toast.LENGTH_SHORT.
			Toast.makeText(this, getResources().getString(R.string.Cache_to_complete), 0)
					.show();
			break;
		// 注销账号
		case R.id.btn_more_The_cancellation:
			// logOut only starts an asynchronous request, so mobile1 is cleared and the login
			// screen opened at once, without waiting for the server's reply.
			logOut();
			Constant.mobile1="";
			intent = new Intent();
			intent.setClass(this, LoginByPwdActivity.class);
			startActivity(intent);
			overridePendingTransition(R.animator.in_from_right,
					R.animator.out_to_left);

			break;
		default:
			break;
		}
	}

	private void logOut() {
		HttpUtils.postRequest(this, Urls.LOGOUT, null, new HttpCallback(this) {

			@Override
			public void success(Result result) {
				if (result.getCode() == 200) {
					// On code 200 the stored token is written back under the same key, with "-1"
					// if none was stored, before getAnomymalRegister is called.
					SharedPreferences.Editor editor = Constant.mySharedPreferences.edit();
					editor.putString(
							"token",
							Constant.mySharedPreferences
									.getString("token", "-1"));
					editor.commit();
					getAnomymalRegister();
				} else {
					// A duration of 1 equals Toast.LENGTH_LONG.
					Toast.makeText(MoreActivity.this, result.getMessage(), 1)
							.show();
				}
			}
		});
	}

	/**
	 * Set in checkUpdate and read in alertUpdate and its confirm listener, so the dialog is only
	 * shown after this field has been filled.
	 */
	Version version;

	private void checkUpdate() {
		RequestParams params = new RequestParams("type", "0");
		HttpUtils.postRequest(this, Urls.CHECK_UPDATE, params,
				new HttpCallback(this) {

					@Override
					public void success(Result result) {
						// Any status other than 0 ends the check silently, with no toast.
						if (result.getStatus() == 0) {
							version = new Gson().fromJson(result.getJosn(),
									Version.class);

							try {
								// 获取packagemanager的实例
								PackageManager packageManager = getPackageManager();
								// 获取当前应用的包信息
								PackageInfo packInfo = packageManager
										.getPackageInfo(getPackageName(), 0);
								if (version != null) {
									if (isVersionCode(packInfo.versionName,
											version.getVersion())) {
										alertUpdate();
									} else {
										Toast.makeText(
												activity,
												getResources().getString(
														R.string.Is_the_latest),
												Toast.LENGTH_SHORT).show();
									}
								}
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}

						}
					}
				});
	}

	/**
	 * Compares segment by segment, treating missing segments as 0, and stops at the first
	 * difference. For "1.2" against "1.2.1", the loop reaches i=2 with old 0 and new 1 and returns
	 * true. For "1.10" against "1.9", it stops at 10 and 9 and returns false. Equal versions end
	 * on an equal pair and return false.
	 */
	private boolean isVersionCode(String oldName, String newName) {
		String[] oldStr = oldName.split("\\.");
		String[] newStr = newName.split("\\.");
		int oldInt = 0;
		int newInt = 0;
		for (int i = 0; i < oldStr.length || i < newStr.length; i++) {
			oldInt = i < oldStr.length ? Integer.valueOf(oldStr[i]) : 0;
			newInt = i < newStr.length ? Integer.valueOf(newStr[i]) : 0;
			if (newInt != oldInt) {
				break;
			}
		}
		if (newInt > oldInt) {
			return true;
		} else {
			return false;
		}
	}

	private void alertUpdate() {
		// Not cancelable, so Back and outside taps do nothing; the cancel button's null listener
		// just dismisses, and the description is rendered as HTML.
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.To_upgrade_the_new_version))
				.setMessage(Html.fromHtml(version.getVersionDesc()))
				.setCancelable(false)
				.setNegativeButton(getResources().getString(R.string.cancel),
						null)
				.setPositiveButton(getResources().getString(R.string.confirm_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								progress.setVisibility(View.VISIBLE);
								String url = version.getFile();
								// Any URL without "http" in it is treated as relative and
								// prefixed, so a file value of "app.apk" becomes Urls.UPDATAURL +
								// "app.apk".
								if (url.indexOf("http") == -1) {
									url = Urls.UPDATAURL + url;
								}
								Intent intent = new Intent(activity,
										UpdateService.class);
								intent.putExtra("url", url);
								startService(intent);
							}
						}).show();
	}

}
