/*
 * Downloads a file from the URL in the intent and reports progress and outcome in one
 * notification. onCreate gets the notification manager and, on API 26 and up, creates the
 * low-importance channel used for every notice here. onStartCommand posts a 0% notice and runs
 * download() on a new thread; the thread then posts a done or failed notice and stops this start.
 * All notices share one id, so each one replaces the last.
 */
package com.telmelio.store;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app. Started by MainActivity and MoreActivity with the file's
 * address in the extra "url"; it fetches the file on a background thread into the app's
 * external files folder (or its cache folder), shows the progress and the outcome in a
 * notification ("下载完成" or "下载失败"), and stops itself when done.
 */
public class UpdateService extends Service {

	private static final String TAG = "UpdateService";
	private static final String CHANNEL_ID = "update";
	private static final int NOTIFY_ID = 1001;

	private NotificationManager notificationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					"版本更新", NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A missing intent or an empty url stops this start at once, without posting anything.
		final String url = intent == null ? null : intent.getStringExtra("url");
		if (url == null || url.length() == 0) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		showNotification("正在下载", "0%", android.R.drawable.stat_sys_download, 0, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = download(url);
					showNotification("下载完成", file.getName(), android.R.drawable.stat_sys_download_done,
							100, false);
				} catch (IOException e) {
					Log.e(TAG, "download failed: " + url, e);
					showNotification("下载失败", url, android.R.drawable.stat_notify_error, 0, false);
				} finally {
					// stopSelf(startId) stops the service only if this is its latest start, so an
					// earlier download that finishes does not end a later one still running.
					stopSelf(startId);
				}
			}
		}, "UpdateService").start();
		return START_NOT_STICKY;
	}

	/**
	 * Fetches url into the download folder, updating the progress notification every 5%.
	 */
	private File download(String url) throws IOException {
		// getExternalFilesDir returns null when shared storage is not available, so the cache
		// folder is the fallback.
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getCacheDir();
		}
		String name = Uri.parse(url).getLastPathSegment();
		if (name == null || name.length() == 0) {
			name = "update.apk";
		}
		File file = new File(dir, name);

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			// getContentLength gives -1 when the length is unknown, and then no percent is posted
			// during the download.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int lastPercent = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					if (total > 0) {
						int percent = (int) (done * 100 / total);
						// A notice is posted only every 5 points. With a total of 1,000,000 bytes
						// and 8192-byte reads, the first one is posted at 5%, then at 10%, and so
						// on, about 20 posts instead of over 120.
						if (percent >= lastPercent + 5) {
							lastPercent = percent;
							showNotification("正在下载", percent + "%", android.R.drawable.stat_sys_download,
									percent, true);
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		return file;
	}

	private void showNotification(String title, String text, int icon, int progress, boolean ongoing) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26
				? new Notification.Builder(this, CHANNEL_ID)
				: new Notification.Builder(this);
		builder.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(text)
				.setOngoing(ongoing)
				.setAutoCancel(!ongoing);
		// Finished and failed notices are not ongoing and have no progress bar, so they can be
		// swiped away and clear when tapped.
		if (ongoing) {
			builder.setProgress(100, progress, false);
		}
		notificationManager.notify(NOTIFY_ID, builder.build());
	}
}
