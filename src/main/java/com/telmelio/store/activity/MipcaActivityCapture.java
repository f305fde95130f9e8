package com.telmelio.store.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;

/**
 * 扫一扫: reads the QR code in the camera picture. Started with "flag" 2 (RegisterActivity's
 * referrer) it returns the text as "qr" with result code 200; otherwise it hands the code on to
 * AuthResultActivity as "QR" for the genuine-goods check. The camera is a device: here the
 * picture is the image file that the setting stub.camera.image names.
 */
public class MipcaActivityCapture extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_capture);
		String qr = decode(BitmapFactory.decodeFile(System.getProperty("stub.camera.image", "")));
		if (qr == null) {
			((TextView) findViewById(R.id.capture_hint)).setText(R.string.capture_no_qr);
		} else if (getIntent().getIntExtra("flag", 0) == 2) {
			setResult(200, new Intent().putExtra("qr", qr));
			finish();
		} else {
			startActivity(new Intent(this, AuthResultActivity.class).putExtra("QR", qr));
			finish();
		}
	}

	/** The text of the QR code in the picture, or null when there is none. */
	private static String decode(Bitmap picture) {
		if (picture == null) {
			return null;
		}
		int w = picture.getWidth();
		int h = picture.getHeight();
		int[] pixels = new int[w * h];
		picture.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			return new QRCodeReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
