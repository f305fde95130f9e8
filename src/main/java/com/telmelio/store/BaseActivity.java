/*
 * Base screen that registers each instance with AppManager, attaches a swipe-back helper with the
 * gesture off, and starts with a hidden action bar that addNav can show. setContentView(int) and
 * setContentView(View) wrap the layout in a FrameLayout with a clickable progress overlay on top.
 * showProgress and hideProgress toggle that overlay, and showNavbar anchors its popup inside the
 * same wrapper. Login goes through autoRegisterLogin: with no stored token it registers
 * anonymously, stores the returned token and then calls autoLogin; otherwise it calls autoLogin
 * directly. Back presses remove the screen from AppManager before the normal back handling runs.
 */
package com.telmelio.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.telmelio.lfh.dimenutils.AppManager;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.NavbarWindow;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import swipeback.SwipeBackLayout;
import swipeback.app.SwipeBackActivityBase;
import swipeback.app.SwipeBackActivityHelper;

/**
 * @类 : BaseActivity.java
 * @描述 : Activity基类，所有窗体必须继承，自动注册和登录。
 */
public class BaseActivity extends AppCompatActivity implements
        SwipeBackActivityBase {
    /**
     * Support action bar fetched in onCreate; the screen's theme must supply one, because onCreate
     * calls methods on it directly.
     */
    protected ActionBar actionBar;
    /** The older screens' name of actionBar: the same bar. */
    protected ActionBar mActionBar;
    /** Set by addNav: the bar's back arrow closes the screen. */
    private boolean finishOnHome;
    /**
     * Created by showNavbar on its first call and reused after that.
     */
    protected PopupWindow navbarWindow;
    /**
     * FrameLayout wrapper built by putProgressView, holding the content view with the progress
     * overlay above it.
     */
    protected View Container;
    /**
     * Points to this instance; the anonymous HTTP callbacks and subclasses use it as their
     * Context.
     */
    protected BaseActivity activity;
    protected SwipeBackLayout mSwipeBackLayout;
    private SwipeBackActivityHelper mHelper;
    /**
     * Overlay inflated in putProgressView; it stays null until a setContentView call has run, so
     * showProgress and hideProgress need that call first.
     */
    public View progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Registered here and removed in onBackPressed, so AppManager keeps track of the open
        // screens.
        AppManager.getAppManager().addActivity(this);
        // The helper has to exist before getSwipeBackLayout runs, because that method reads
        // mHelper.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout
                .setEdgeTrackingEnabled(1);
        // Swipe-to-close starts off; a subclass turns it on with setSwipeBackEnable(true).
        mSwipeBackLayout.setEnableGesture(false);

        mActionBar = actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(0);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("示例商城");
        // The bar stays hidden unless the screen calls addNav.
        actionBar.hide();

    }


    /**
     * Shows the action bar with its back arrow; with finishOnHome the arrow closes the screen,
     * otherwise the screen handles android.R.id.home itself.
     */
    public void addNav(boolean finishOnHome) {
        this.finishOnHome = finishOnHome;
        actionBar.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled here, and only after addNav(true); other items, and home
        // after addNav(false), go to the superclass so the screen can handle them itself.
        if (finishOnHome && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * "1" when the device language is Chinese, else "2": the older screens pick their lists and
     * the languages they ask the server for by it.
     */
    public String getZhOrEn() {
        return getResources().getConfiguration().locale.getLanguage().endsWith("zh") ? "1" : "2";
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * 返回当前Activity
     */
    public Context getBaseActivity() {
        return activity;
    }

    /**
     * 匿名注册，成功后保存token并自动登录
     */
    public void getAnomymalRegister() {

        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<String, Object>();
        // The device id and the userFrom value are sent as one JSON string in the single form
        // field "params".
        params.put("unique", Constant.IMEI);
        params.put("userFrom", "2");
        param.put("params", new Gson().toJson(params));


        HttpUtils.postRequest(activity,
                Urls.ANOMYMAL_REGISTER, param, new HttpCallback(activity) {

                    @Override
                    public void success(Result result) {
                        if (result.getCode() == 200) {
                            // commit writes the token synchronously; autoLogin then reads it back
                            // from the same preferences, so the new token is what gets sent.
                            SharedPreferences.Editor editor = Constant.mySharedPreferences.edit();
                            editor.putString("token", result.getJosn());
                            editor.commit();
                            UserConfig.isLogin = 0;
                            autoLogin();

                        }
                    }
                });
    }

    /**
     * 根据token自动登录
     */
    public void autoLogin() {

        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<String, Object>();
        // The default "-1" is the same marker that autoRegisterLogin treats as having no token.
        params.put("token", Constant.mySharedPreferences.getString("token",
                "-1"));

        param.put("params",
                new Gson().toJson(params));


        HttpUtils.postRequest(activity, Urls.AUTO_LOGIN, param,
                new HttpCallback(activity) {

                    @Override
                    public void success(Result result) {
                        if (result.getCode() == 200) {

                        }
                    }
                });
    }

    /**
     * 注册，登录
     */
    public void autoRegisterLogin() {

        // A missing token and a stored "-1" both read as "-1" here. This covers a first launch and
        // the state after MainActivity's double-back exit, and both lead to anonymous
        // registration.
        if ("-1".equals(Constant.mySharedPreferences.getString("token", "-1"))) {

            getAnomymalRegister();
        } else {
            autoLogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // mHelper is null if this runs before onCreate creates it; otherwise views not found in
        // the content tree are looked up through the helper.
        if (v == null && mHelper != null)
            v = mHelper.findViewById(id);
        return v;
    }


    @Override
    public void setContentView(int layoutResId) {
        // Inflating with a null parent and passing the view on sends layout ids through the same
        // wrapping that views get.
        setContentView(View.inflate(this, layoutResId, null));
    }

    @Override
    public void setContentView(View v) {
        // Container is given the wrapper, not v, so showNavbar searches the whole wrapped tree.
        super.setContentView(Container = putProgressView(v));

    }

    private View putProgressView(View v) {
        FrameLayout container = new FrameLayout(this);
        progress = View.inflate(this, R.layout.hdx_progress, null);
        // Clickable so that while it is visible the overlay takes touches instead of the content
        // below.
        progress.setClickable(true);
        container.addView(v);

        // Added after the content so it draws on top; it stays hidden until showProgress is
        // called.
        progress.setVisibility(View.GONE);
        container.addView(progress);
        return container;
    }


    /**
     * 显示或隐藏导航弹窗
     */
    public void showNavbar() {
        // The popup is created on the first call and reused on later calls.
        if (navbarWindow == null)
            navbarWindow = new NavbarWindow(this);
        // A call made while the popup is showing dismisses it; otherwise it opens below the
        // detail_more view in Container, so the layout must contain that id.
        if (navbarWindow.isShowing())
            navbarWindow.dismiss();
        else
            navbarWindow.showAsDropDown(Container.findViewById(R.id.detail_more), 5, (int) this.getResources().getDimension(
                    R.dimen.hbx_25_px));
    }


    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    public void onBackPressed() {
        // The screen is removed from AppManager before super closes it; MainActivity overrides
        // this method without calling it.
        AppManager.getAppManager().finishActivity(activity);
        super.onBackPressed();
    }


}
