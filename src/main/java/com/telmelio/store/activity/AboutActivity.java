/*
 * Shows the app's about screen. On creation it inflates the layout, looks up the views, attaches
 * the handlers, and then fills two labels with fixed account handles and the version label with
 * the installed package's versionName. Tapping the back icon leaves the screen. Tapping either of
 * two rows copies a fixed string to the clipboard and shows a centred toast. Long-pressing the QR
 * image turns its drawing cache into a bitmap and opens a QrDialog with it and a file name. Every
 * view field is assigned in findViews, so the other steps must run after it.
 */
package com.telmelio.store.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.view.QrDialog;

public class AboutActivity extends BaseActivity implements Initialize,
		View.OnClickListener {

	private ImageView about_back;

	private LinearLayout layout_micro_letter;

	private LinearLayout txt_about_microBlog;

	private TextView vers_num;

	private TextView microBlog_id;

	private TextView letter_id;

	private ImageView about_qr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// initView must come after setContentView, because findViews looks its ids up in the
		// inflated layout.
		initView();
	}

	@Override
	public void initView() {
		// findViews runs before setListeners because the listeners are attached to the fields it
		// assigns; in the other order those fields would still be null.
		findViews();
		setListeners();

		// 得到应用的版本号，并显示
		microBlog_id.setText("@示例商城官微");
		letter_id.setText("@示例商城");
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try {
			// Flag 0 requests no extra package details, since only versionName is read; if the
			// lookup throws, the version label keeps its layout text.
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			String versionName = packInfo.versionName;
			vers_num.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void findViews() {
		about_back = (ImageView) findViewById(R.id.about_back);

		layout_micro_letter = (LinearLayout) findViewById(R.id.layout_micro_letter);
		txt_about_microBlog = (LinearLayout) findViewById(R.id.txt_about_microBlog);
		vers_num = (TextView) findViewById(R.id.vers_num);
		microBlog_id = (TextView) findViewById(R.id.microBlog_id);
		letter_id = (TextView) findViewById(R.id.letter_id);
		about_qr= (ImageView) findViewById(R.id.about_qr);


	}

	@Override
	public void setListeners() {
		// 后退
		about_back.setOnClickListener(this);
		layout_micro_letter.setOnClickListener(this);
		txt_about_microBlog.setOnClickListener(this);
		// 长按二维码弹出保存对话框
		about_qr.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				// The drawing cache is enabled first so that getDrawingCache renders the view into
				// a bitmap it can return.
				about_qr.setDrawingCacheEnabled(true);
				Bitmap imageBitmap = about_qr.getDrawingCache();
				QrDialog qrDialog=new QrDialog(AboutActivity.this, R.style.MyDialog, imageBitmap, "about_qr.png");
				qrDialog.show();
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_back:
			this.onBackPressed();
			break;
		case R.id.layout_micro_letter:
			// setText replaces whatever the clipboard held with this plain text.
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText("shop_00000000");
			Toast toast = Toast.makeText(AboutActivity.this,
					"已复制文字到剪切板，快\n\t去关注我们吧", Toast.LENGTH_SHORT);
			// Gravity.CENTER with zero offsets puts the toast in the middle of the screen rather
			// than at its default position.
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;
		case R.id.txt_about_microBlog:
			ClipboardManager cm2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cm2.setText("contact@shop.example");
			Toast toast1 = Toast.makeText(AboutActivity.this,
					"已复制文字到剪切板，快\n\t去关注我们的官微吧", Toast.LENGTH_SHORT);
			toast1.setGravity(Gravity.CENTER, 0, 0);
			toast1.show();
			break;
		default:
			break;
		}
	}
}
