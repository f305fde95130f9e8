/*
 * Home screen with five animated buttons that open goods lists, the user center, a map screen and
 * an information list. On create it loads a font for the title, binds the views, and starts
 * MyTask. MyTask fetches a prefix over HTTP and fills Constant.PUBLICHENDER3 with it or a fixed
 * fallback, then runs BaseActivity's login chain and the version check. A button click first plays
 * the hide animation, and afterClick opens the chosen screen only when the last button's animation
 * ends. onResume replays the show animation when the buttons are not showing, and two back presses
 * within three seconds clear the stored token and exit.
 */
package com.telmelio.store;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.lfh.dimenutils.AppManager;
import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.activity.GoodListActivityNew;
import com.telmelio.store.activity.InformationListActivity;
import com.telmelio.store.activity.RestauranMapActivity;
import com.telmelio.store.activity.UserCenterActivity;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.Version;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.AnimButton;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类 : MainActivity.java
 * @描述 : 主界面
 */
public class MainActivity extends BaseActivity implements Initialize,
        View.OnClickListener {
    Typeface fontFace;

    /**
     * Any message makes the center text visible; showAnim posts one 500 ms after starting the
     * buttons, and hideAnim hides the text again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            center_lin.setVisibility(View.VISIBLE);
        }

        ;
    };
    /**
     * Server version info parsed in checkUpdate; alertUpdate reads its description and file from
     * it.
     */
    Version version;
    private TextView main_titel;
    AnimButton btnFood;
    AnimButton btnAuth;
    AnimButton btnCommodity;
    AnimButton btnNews;
    AnimButton btnShop;

    TextView center_lin;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();//获取屏幕分辨率信息
        int _w = display.getWidth();//获得屏幕宽度
        int _h = display.getHeight();//获得屏幕高度
        Log.e("width", _w + ",height:" + _h);
        // Loaded before initView because findViews applies it to the title.
        fontFace = Typeface.createFromAsset(getAssets(), "fonts/fgh.TTF");
        initView();
        // Starts the prefix request; the login and the update check wait for its result in
        // onPostExecute.
        preFix();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void addFragment() {

    }


    // 右侧弹动动画
    private void showAnim() {
        btnFood.show(0);
        btnAuth.show(2);
        btnCommodity.show(1);
        btnShop.show(3);
        btnNews.show(4);

        // The center text appears half a second after the buttons start their show animations.
        handler.sendEmptyMessageDelayed(1, 500);
    }

    // 右侧消失动画
    private void hideAnim() {
        // 跳转
        center_lin.setVisibility(View.GONE);
        btnFood.hide(0);
        btnAuth.hide(2);
        btnCommodity.hide(1);
        btnShop.hide(3);

        // Only this call carries a listener, so navigation waits for this button's hide animation
        // to end.
        btnNews.hide(4, new AnimaListener());
    }

    /**
     * Set in onClick and read when the hide animation ends, so afterClick knows which button was
     * pressed.
     */
    View clickView;

    @Override
    protected void onResume() {
        super.onResume();
        // The entry animation replays only when the buttons report they are not showing, so it
        // does not restart while they are visible.
        if (!btnFood.isShowing()) {
            showAnim();
        }
    }

    @Override
    public void initView() {
        findViews();
        setListeners();
        if (activity.progress.isShown()) {
        }

    }

    @Override
    public void findViews() {

        btnFood = (AnimButton) findViewById(R.id.button1);
        btnAuth = (AnimButton) findViewById(R.id.button2);
        btnCommodity = (AnimButton) findViewById(R.id.button3);
        btnShop = (AnimButton) findViewById(R.id.button4);
        btnNews = (AnimButton) findViewById(R.id.button5);

        center_lin = (TextView) findViewById(R.id.center_lin);

        main_titel = (TextView) findViewById(R.id.main_titel);
        main_titel.setTypeface(fontFace);


    }

    @Override
    public void setListeners() {
        btnFood.setOnClickListener(this);
        btnAuth.setOnClickListener(this);
        btnCommodity.setOnClickListener(this);
        btnShop.setOnClickListener(this);
        btnNews.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Stored for afterClick; the new screen opens only after the hide animation, not here.
        clickView = v;
        hideAnim();


    }

    private void afterClick(View v) {
        switch (v.getId()) {
            // button1 and button3 both open GoodListActivityNew and differ only in search type:
            // "1" for button1 and "2" for button3, written both as the SearchType extra and to
            // Constant.search_type.
            case R.id.button1:
                Intent intent = new Intent();
                intent.putExtra("SearchType", "1");
                Constant.search_type = "1";
                intent.setClass(this, GoodListActivityNew.class);
                startActivity(intent);
                // Every destination uses the same slide-in-from-right transition.
                overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);
                break;
            case R.id.button2:
                Intent intent1 = new Intent();
                intent1.setClass(this, UserCenterActivity.class);
                startActivity(intent1);
                overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);
                break;
            case R.id.button3:
                Intent intent2 = new Intent();
                Constant.search_type = "2";
                intent2.putExtra("SearchType", "2");
                intent2.setClass(this, GoodListActivityNew.class);
                startActivity(intent2);
                overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);
                break;
            case R.id.button4:
                Intent intent3 = new Intent();
                intent3.setClass(this, RestauranMapActivity.class);
                startActivity(intent3);
                overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);
                break;
            case R.id.button5:
                Intent intent4 = new Intent();
                intent4.setClass(this, InformationListActivity.class);
                startActivity(intent4);
                overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);
                break;

            default:
                break;
        }
    }

    // 右侧消失动画监听
    private class AnimaListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // clickView was set in onClick before hideAnim started this animation.
            afterClick(clickView);
        }
    }

    /**
     * 判断两次点击退出软件的时间间隔
     */
    @Override
    public void onBackPressed() {
        long time = System.currentTimeMillis();
        // The first press, or any press more than 3000 ms after the last recorded one, only
        // records the time and shows the hint. For example, presses at t=10000 and t=12000 exit,
        // while presses at t=10000 and t=14000 make the second press start a new window.
        if (Constant.backTime == 0 || (time - Constant.backTime) > 3000) {
            Constant.backTime = time;
            Toast.makeText(MainActivity.this, "再按一次退出示例商城", Toast.LENGTH_SHORT)
                    .show();
        } else {
            SharedPreferences.Editor editor = Constant.mySharedPreferences.edit();
            // Resetting the token to "-1" makes the next launch register anonymously again through
            // autoRegisterLogin.
            editor.putString("token", "-1");
            editor.commit();
            // super.onBackPressed is not called; the exit goes through AppManager.AppExit instead.
            AppManager.getAppManager().AppExit(this);

        }
    }


    private void checkUpdate() {

        RequestParams params = new RequestParams();
        // This is the only form field sent; a response status of 0 is treated as success below.
        params.put("type", "0");

        HttpUtils.postRequest(activity, Urls.CHECK_UPDATE, params,
                new HttpCallback(activity) {

                    @Override
                    public void success(Result result) {
                        if (result.getStatus() == 0) {
                            // getJosn carries the version object as a JSON string.
                            version = new Gson().fromJson(result.getJosn(),
                                    Version.class);
                            try {
                                PackageManager manager = getPackageManager();
                                PackageInfo info = manager.getPackageInfo(
                                        getPackageName(), 0);
                                // The prompt appears only when the server version compares newer
                                // than the installed versionName.
                                if (version != null
                                        && isVersionCode(info.versionName,
                                        version.getVersion())) {
                                    alertUpdate();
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
     * 版本升级判断，逐段比较版本号
     *
     * @param oldName 当前版本名
     * @param newName 服务器版本名
     * @return 服务器版本较新时返回true
     */
    private boolean isVersionCode(String oldName, String newName) {
        String[] oldStr = oldName.split("\\.");
        String[] newStr = newName.split("\\.");
        int length = Math.max(oldStr.length, newStr.length);
        // Compares segment by segment and pads the shorter name with zeros. "1.2" against "1.10"
        // compares 2 with 10 at index 1 and returns true, while "1.2" against "1.2.0" never
        // differs and returns false.
        for (int i = 0; i < length; i++) {
            int oldInt = i < oldStr.length ? Integer.valueOf(oldStr[i]) : 0;
            int newInt = i < newStr.length ? Integer.valueOf(newStr[i]) : 0;
            if (newInt != oldInt) {
                // The first segment that differs decides the result; later segments are not read.
                return newInt > oldInt;
            }
        }

        return false;
    }

    /**
     * 版本更新
     */
    private void alertUpdate() {
        // The dialog cannot be cancelled, so the user must pick a button; cancel only closes it,
        // and Html.fromHtml renders the server's description markup.
        new AlertDialog.Builder(MainActivity.this)
                .setTitle(
                        getResources().getString(R.string.To_upgrade_the_new_version))
                .setMessage(Html.fromHtml(version.getVersionDesc()))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.cancel),
                        null)
                .setPositiveButton(
                        getResources().getString(R.string.updata_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String url = version.getFile();
                                // indexOf searches the whole string: a file value like
                                // "apk/app.apk" gets Urls.UPDATAURL put in front, while any value
                                // containing "http" is used as it is.
                                if (url.indexOf("http") == -1)
                                    url = Urls.UPDATAURL + url;
                                Intent intent = new Intent(MainActivity.this,
                                        UpdateService.class);
                                intent.putExtra("url", url);
                                // The download itself is left to UpdateService, which receives the
                                // url extra.
                                startService(intent);
                            }
                        }).show();
    }

    /**
     * 请求前缀
     */
    public void preFix() {
        MyTask mTask = new MyTask();
        mTask.execute("https://service.example/prefix.json");

    }

    /**
     * 根据url获取返回值
     */
    class MyTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            // 创建请求实例
            HttpClient client = new DefaultHttpClient();
            try {
                // http的get请求
                HttpGet get = new HttpGet(params[0]);
                // 得到响应
                HttpResponse response = client.execute(get);
                // 判断请求是否成功
                if (response.getStatusLine().getStatusCode() == 200) {
                    // 获得响应信息
                    HttpEntity entity = response.getEntity();
                    // 获取输入流和长度
                    InputStream is = entity.getContent();
                    // Used only for the progress percentages, which onProgressUpdate does not use.
                    long total = entity.getContentLength();
                    // 缓存读取的数据
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte buf[] = new byte[1024];
                    int count = 0;
                    int length = -1;
                    // Reads in 1 KB chunks until end of stream and collects every byte before
                    // decoding, so a UTF-8 character split across two chunks still decodes
                    // correctly.
                    while ((length = is.read(buf)) != -1) {
                        baos.write(buf, 0, length);
                        count += length;
                        // 调用publishProgress公布进度,最后onProgressUpdate方法更新界面
                        publishProgress((int) (((float) count / total) * 100));
                    }
                    is.close();
                    // 转换成字符串
                    return new String(baos.toByteArray(), "utf-8");
                }
            } catch (Exception e) {
                // Any failure falls through to return null, which onPostExecute handles the same
                // way as a missing body.
                Log.e("MainActivity", "prefix request failed", e);
            } finally {
                // Runs on both the success path and the failure path, releasing the client's
                // connections.
                client.getConnectionManager().shutdown();
            }

            // Also reached for any status other than 200.
            return null;
        }

        // 这里是在ui线程中运行,可以去更新界面UI
        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {

            try {
                if (result != null) {
                    JSONObject jsonObj = null;

                    jsonObj = new JSONObject(result);

                    // isNull is true both for a missing key and for a JSON null, so both cases use
                    // the fallback.
                    String data = jsonObj.isNull("data") ? null : jsonObj.getString("data");
                    if (data != null) {
                        // Fills the format template in Constant.PUBLICHENDER3 with the fetched
                        // value and stores the result back before the requests below are sent.
                        Constant.PUBLICHENDER3 = String.format(
                                Constant.PUBLICHENDER3, data);
                    } else {
                        Constant.PUBLICHENDER3 = String.format(
                                Constant.PUBLICHENDER3, "admin.example");
                    }

                    // The login and the update check start only after the prefix is set.
                    autoRegisterLogin();
                    checkUpdate();
                } else {
                    // With no response body, the same fixed fallback is used as for a null data
                    // field.
                    Constant.PUBLICHENDER3 = String.format(
                            Constant.PUBLICHENDER3, "admin.example");
                    autoRegisterLogin();
                    checkUpdate();
                }
            } catch (JSONException e) {
                // Malformed JSON ends up here, and then neither the login nor the update check
                // runs.
                e.printStackTrace();
            }
        }
    }

}
