/*
 * Checks a scanned QR value, passed in the "QR" extra, by calling a SOAP GetUrl operation off the
 * main thread. onPostExecute parses the reply, sets isGood and goods_id, reveals the result view
 * and calls play(). play() loads the matching sound asset and registers playCompletionListener.
 * When the sound ends, that listener frees the player, opens the details screen for a genuine item
 * or the main screen otherwise, and then goes back from this screen.
 */
package com.telmelio.store.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.MainActivityNew_;
import com.telmelio.store.R;
import com.telmelio.lfh.dimenutils.LogUtils;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class AuthResultActivity extends BaseActivity {
	private boolean isGood; // 验证二维码所带的URL是否有效标识
	private String QR; // 二维码扫描所得到的QR值
	private String goods_id; // 验证二维码所带的goods_id
	private View view; // 验证结果的显示界面
	private TextView tvAlert; // 提示正品与非正品内容的显示
	private MediaPlayer mp; // 播放声音文件(正品与非正品播放文件内容不相同)

	/**
	 * This listener runs only once a sound has finished, so isGood and goods_id are already set by
	 * onPostExecute.
	 */
	MediaPlayer.OnCompletionListener playCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer player) { // 封装好了的媒体播放监听接口同时需要实现的方法
			try {
				// The player is released before navigating, so the asset is freed even though this
				// screen is about to leave.
				mp.release(); // 释放占用的文件
				mp = null;
				if (isGood) { // 若是正品，进入商品详情界面
					Bundle b = new Bundle();
					b.putString("goods_id", goods_id);
					Intent intent = new Intent(activity,
							DetailsActivity_.class);
					intent.putExtras(b);
					startActivity(intent);
				} else // 若不是正品，进入主界面
					MainActivityNew_.intent(activity).start();
				// This runs after the next activity is started, so the navigation is already
				// queued when this screen goes back.
				onBackPressed(); // 返回到前一个界面
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_auth_result);
		view = findViewById(R.id.activity_auth_result_container);
		tvAlert = (TextView) view.findViewById(R.id.activity_auth_result_text);
		// The result view stays hidden until the SOAP reply arrives and onPostExecute makes it
		// visible.
		view.setVisibility(View.GONE);
		QR = getIntent().getStringExtra("QR");
		new MyAsyncTask().execute();// 请求(异步)
	}

	private void play() { // 播放不同验证结果的音频
		try {
			mp = new MediaPlayer();
			AssetFileDescriptor afd = getAssets().openFd(
					isGood ? "good.mp3" : "bed.mp3");
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
			mp.prepare();
			mp.start();
			// If any step throws, the trace is printed and this listener is never set, so no
			// navigation follows.
			mp.setOnCompletionListener(playCompletionListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class MyAsyncTask extends AsyncTask<Object, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread, so progress can be shown here. It is hidden
			// again at the end of onPostExecute.
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtils.e("result:" + result);
			// For example, "status=0&goods_id=123" splits into two parts, giving goods_id "123"
			// and isGood true. Any other status or part count leaves isGood false, and so does the
			// "" returned on failure, which splits into one part.
			String[] results = result.split("&"); // 以下代码作用为分离出goods_id的值
			if (results != null && results.length == 2) {
				if (results[0].replace("status=", "").equals("0")) {
					goods_id = results[1].replace("goods_id=", "");
					isGood = true;
				}
			}
			if (!isGood) {
				tvAlert.setText(getResources().getString(
						R.string.sorry_is_a_good_thing));
			}
			// The view is shown before play(), so the result text is visible while the sound
			// plays.
			view.setVisibility(View.VISIBLE);
			play();// 播放请求结果
			progress.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(Object... params) {
			HttpTransportSE httpSE = new HttpTransportSE(
					"http://service.example/urlsearch.asmx");
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					"GetUrl");
			soapObject.addProperty("QRCode", QR); // WSDL文档中要求的参数名称
			SoapSerializationEnvelope soapserial = new SoapSerializationEnvelope(
					110);
			soapserial.bodyOut = soapObject;
			// dotNet switches ksoap2 to the encoding that .NET web services expect.
			soapserial.dotNet = true;
			try {
				// Transport and parse errors are only printed. bodyIn is then not a SoapObject, so
				// the check below returns "".
				httpSE.call("http://tempuri.org/GetUrl", soapserial);
			} catch (HttpResponseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			// A SOAP fault or an absent body also ends here with "", which onPostExecute treats as
			// not genuine.
			if (!(soapserial.bodyIn instanceof SoapObject))
				return "";
			SoapObject object = (SoapObject) soapserial.bodyIn;
			String res = object.getPropertyAsString("GetUrlResult");
			// 此是由Web端返回的结果
			return res;
		}
	}
}
