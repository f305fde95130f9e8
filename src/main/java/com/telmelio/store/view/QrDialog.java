/*
 * A bottom-anchored, full-width dialog for a bitmap passed in, with two buttons: one saves the
 * bitmap as a PNG file and the other just closes. Saving writes to the file called name at the
 * root of external storage, confirms with a toast and broadcasts a media-scan request for the
 * file. Failures come back as IOException, which the click handler turns into a failure toast.
 * Either button closes the dialog.
 */
package com.telmelio.store.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.telmelio.store.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class QrDialog extends Dialog {
	Context ctx;
	Bitmap bitmap;
	private Button sd_card;
	private Button qr_clare;
	private String name;

	/**
	 * theme is a style resource passed on to Dialog; name becomes the file name at the external
	 * storage root.
	 */
	public QrDialog(Context context, int theme, Bitmap bitmap, String name) {
		super(context, theme);
		this.ctx = context;
		this.bitmap = bitmap;
		this.name = name;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_layout);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		// Height is read from a dimension resource as whole pixels.
		lp.height = this.getContext().getResources().getDimensionPixelSize(R.dimen.hbx_500_px);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
		findViews();
		setListeners();
	}

	private void setListeners() {
		this.sd_card.setOnClickListener(this.myClick);
		this.qr_clare.setOnClickListener(this.myClick);
	}

	private void findViews() {
		this.sd_card = (Button) findViewById(R.id.sd_card);
		this.qr_clare = (Button) findViewById(R.id.qr_clare);
	}

	private View.OnClickListener myClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sd_card:
				try {
					saveMyBitmap();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(ctx, "保存失败", Toast.LENGTH_SHORT).show();
				}
				// Dismissed whatever the outcome; an IOException from saving is logged and reported to the user.
				dismiss();
				break;
			case R.id.qr_clare:
				dismiss();
				break;
			}
		}
	};

	/**
	 * Order: create the file, open a stream, compress, flush, close. A failed flush or close is
	 * logged and only marks the save as failed, so close is still attempted and the exception
	 * comes after it. Example: compress returning false still flushes and closes, then throws.
	 */
	public void saveMyBitmap() throws IOException {
		File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), name);
		// createNewFile's result is ignored; an existing file is simply overwritten by the stream.
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		// PNG is lossless, so the quality argument of 80 does not affect the output.
		boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
			saved = false;
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			saved = false;
		}
		if (!saved) {
			throw new IOException("Could not write bitmap to " + f);
		}
		Toast.makeText(ctx, "保存成功!请在图库里查看", Toast.LENGTH_SHORT).show();
		// Asks the media scanner to index the new file so it shows up in the gallery; the URI is
		// the file scheme plus the absolute path.
		ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + f)));
	}
}
