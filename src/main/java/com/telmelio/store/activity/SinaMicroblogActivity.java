/*
 * Shows a share preview and posts it to one of four social platforms through ShareSDK. The integer
 * "share_flag" extra picks the platform: 1 QZone, 2 WeChat Moments, 3 Sina Weibo, 4 Tencent Weibo.
 * onCreate reads the extras and builds a handler, then initView fills the text and image and binds
 * the platform to pl. The confirm button calls share, which builds platform-specific params from
 * the edited text. The listener callbacks send arg1 codes 1, 2 or 3 to the handler, which shows a
 * cancel, success or failure toast.
 */
package com.telmelio.store.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.wxapi.WXEntryActivity;
import com.telmelio.lfh.dimenutils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class SinaMicroblogActivity extends BaseActivity
implements View.OnClickListener, PlatformActionListener{

	//分享的资源(图片，名字，url地址)
	private EditText tvText;  //分享显示文字
	private String name;
	private String image;
	private String url;
	/**
	 * Starts as "1" and is set to "2" only when WeChat Moments is shared; onComplete skips its
	 * success toast while it is "2", and nothing resets it.
	 */
	private String type = "1";
	private String qrUrl;
	private ImageView ivPhoto;
	private Button btnConfirm,sina_clear;
	private String goods_id,flag;

	/**
	 * Assigned in initView only for share_type 1 to 4; any other value leaves it null, so share
	 * does nothing for that value.
	 */
	private Platform pl;
	private int share_type;
	/**
	 * The shortened link built by getShareUrl; it stays null on the QR path, where getShareUrl is
	 * not called.
	 */
	private String urlS;
	private Handler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_microblog_share);
		name = getIntent().getExtras().getString("name");
		image = getIntent().getExtras().getString("image");
		share_type = getIntent().getExtras().getInt("share_flag");

		url = getIntent().getExtras().getString("url");
		flag = getIntent().getExtras().getString("flag");
		qrUrl = getIntent().getExtras().getString("qrUrl");
		goods_id = getIntent().getExtras().getString("goods_id");
		new WXEntryActivity();
		// Messages run on the thread that created the handler, here the one running onCreate, so
		// the listener callbacks show toasts through it. arg1 picks the toast: 1 cancel, 2
		// success, 3 failure; other values show nothing.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.arg1) {
				case 1:
					Toast.makeText(SinaMicroblogActivity.this, "分享取消！", Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(SinaMicroblogActivity.this, "分享成功！", Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(SinaMicroblogActivity.this, "分享失败！", Toast.LENGTH_LONG).show();
					break;
				}
				return false;
			}
		});
		initView();
	}

	/**
	 * Takes the span from the first "h" to the last "=" inclusive, appends goods_id when present,
	 * and writes the result back into url. For url "xh1=y" and goods_id "7": indexF is 1 and
	 * indexL is 3, so urlS is "h1=", then "h1=7", and url becomes "xh1=7y". With no "h" in url,
	 * indexF is -1 and substring throws StringIndexOutOfBoundsException.
	 */
	public void getShareUrl(){
		// 截取从第一个"h"到最后一个"="的链接部分，并拼接商品id
		int indexF = url.indexOf("h");
		int indexL = url.lastIndexOf("=");
		urlS = url.substring(indexF, indexL+1);
		String oldUrl = urlS;
		if(goods_id != null){
			urlS += goods_id;
		}
		// replace swaps every occurrence of the old span, not just the first.
		url = url.replace(oldUrl, urlS);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sina_btn1:
			share();
			break;
		case R.id.sina_clear:
			// Authorization is removed only when the platform holds a valid one; the toast appears
			// either way.
			if(pl.isValid()){
				pl.removeAccount();
			}
			Toast.makeText(this, "取消授权成功!", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void initView() {
		findViews();
		setListeners();
		// A non-null flag means a QR-code share: the preview comes from tempqr.png on external
		// storage and the text from Constant.shareQr formatted with qrUrl.
		if(flag != null){
			FileInputStream fis = null;
			try {
				// A missing file only prints the stack trace and leaves fis null, so the steps
				// below still run.
				fis = new FileInputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/tempqr.png");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			tvText.setText(String.format(Constant.shareQr, qrUrl));
			ivPhoto.setImageBitmap(BitmapFactory.decodeStream(fis));
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else{
			getShareUrl();
			// url itself is the format pattern here, with name filling its placeholder, so this
			// must run after getShareUrl has rewritten url.
			tvText.setText(String.format(url,name));
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(image,ivPhoto);
		}

		// The button label and the platform instance are chosen together from share_type; share
		// and the clear-authorization button both reuse pl.
		if(share_type == 1){
			btnConfirm.setText(getResources().getString(R.string.Share_via_QZone));
			pl = ShareSDK.getPlatform(SinaMicroblogActivity.this, QZone.NAME);
		}
		else if(share_type == 2){
			btnConfirm.setText(getResources().getString(R.string.Share_via_WeChat));
			pl = ShareSDK.getPlatform(SinaMicroblogActivity.this, WechatMoments.NAME);
		}
		else if(share_type == 3){
			btnConfirm.setText(getResources().getString(R.string.Share_via_SinaWeibo));
			pl = ShareSDK.getPlatform(SinaMicroblogActivity.this, SinaWeibo.NAME);
		}
		else if(share_type == 4){
			btnConfirm.setText("分享到腾讯微博");
			pl = ShareSDK.getPlatform(this, TencentWeibo.NAME);
		}
	}

	public void findViews() {
		tvText = (EditText)findViewById(R.id.share_text);
		ivPhoto = (ImageView)findViewById(R.id.fragment_shop_detail_desc_shara);
		btnConfirm = (Button)findViewById(R.id.sina_btn1);
		sina_clear = (Button)findViewById(R.id.sina_clear);
	}

	public void setListeners() {
		btnConfirm.setOnClickListener(this);
		sina_clear.setOnClickListener(this);
	}
	private void share()
	{
		switch(share_type){
		// Unlike the other three cases, this one does not register this activity as the platform
		// listener before sharing.
		case 1:
			Platform.ShareParams qz = new Platform.ShareParams();
			qz.setTitle("示例商城");
			qz.setTitleUrl(urlS); // 标题的超链接
			qz.setText(tvText.getText().toString());
			qz.setImageUrl(image);
			qz.setSite("示例商城");
			qz.setSiteUrl(urlS);
			pl.SSOSetting(true);
			pl.share(qz);
			break;
		case 2:
			// Marks the share as WeChat so onComplete leaves out its success toast.
			type = "2";
			WechatMoments.ShareParams wsp = new WechatMoments.ShareParams();
			wsp.setTitle(tvText.getText().toString());
			wsp.setText(tvText.getText().toString());
			wsp.setShareType(Platform.SHARE_WEBPAGE);
			wsp.setUrl(urlS);         //网址分享
			wsp.setImageUrl(image);

			pl.SSOSetting(true);
			pl.setPlatformActionListener(this);
			pl.share(wsp);
			break;
		case 3:
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.text =tvText.getText().toString();

			// On the QR path the Weibo platforms get the local file through imagePath; otherwise
			// image is sent as a URL.
			if(flag != null){
				sp.imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/tempqr.png";
			}else{
				sp.imageUrl = image;
			}
			pl.SSOSetting(true);
			pl.setPlatformActionListener(this);
			pl.share(sp);
			break;
		case 4:
			TencentWeibo.ShareParams tencent = new TencentWeibo.ShareParams();
			tencent.text= tvText.getText().toString();
			if(flag != null){
				tencent.imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/tempqr.png";
			}else{
				tencent.imageUrl = image;
			}

			pl.SSOSetting(true);
			pl.setPlatformActionListener(this);
			pl.share(tencent);
			break;
		}
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		LogUtils.v("Cancel："+arg0.getName()+"arg1："+arg1);
		Message msg = new Message();
		msg.arg1 = 1;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		// A WeChat share still reaches onError and onCancel, which send their toasts as usual.
		if(!"2".equals(type)){
			Message msg = new Message();
			msg.arg1 = 2;
			LogUtils.v("complet："+arg0.getName()+"arg1："+arg1+" arg2："+arg2.toString());
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		LogUtils.v("Error："+arg0.getName()+"arg1："+arg1);
		Message msg = new Message();
		msg.arg1 = 3;
		handler.sendMessage(msg);
	}

}
