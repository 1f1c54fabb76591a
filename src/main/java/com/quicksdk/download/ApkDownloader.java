/*
 * Downloads an APK over HTTP on a background thread into a per-product folder and reports size,
 * progress, errors, completion and cancellation to a Handler as message codes. Callers read the
 * latest sizes through getTotalSizeKb and getDownloadedKb when those messages arrive, and stop a
 * running download with cancel. The file is written under a timestamp name and renamed to the
 * requested name once the stream ends.
 */
package com.quicksdk.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloader {
	private static final String logTag = "BaseLib U";

	private Activity activity;
	private Handler handler;

	/**
	 * Set by startDownload and cleared in the thread's finally block, so a second call while a
	 * download runs is ignored.
	 */
	private boolean isDownloading = false;
	private boolean isCancelled = false;
	/**
	 * Holds the timestamp name of the file being written, which deleteApkFile uses.
	 */
	public String apkFileName = "";
	private String downloadDir = "";

	private int totalSizeKb = 0;
	private int downloadedKb = 0;

	public ApkDownloader(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		downloadDir = prepareDownloadDir();
	}

	/*
	 * Downloads the apk in a background thread and reports to the handler:
	 * 2 = size known, 3 = progress, 4 = error, 5 = finished, 6 = cancelled.
	 */
	public final void startDownload(final String url, final String apkFileName) {

		if (isDownloading) {
			return;
		}
		isDownloading = true;
		new Thread() {
			@Override
			public final void run() {

				try {
					URL downloadUrl = new URL(url);
					HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
					// Requests an uncompressed body, so the reported length matches the file size.
					connection.setRequestProperty("Accept-Encoding", "identity");
					connection.connect();
					int fullLength = connection.getContentLength();
					// A server that sends no length gives -1, which integer division turns into 0
					// KB. A length of 5,000,000 bytes gives 4882 KB.
					totalSizeKb = fullLength / 1024;
					handler.sendMessage(handler.obtainMessage(2));

					InputStream in = connection.getInputStream();
					byte[] buffer = new byte[512];
					int bufferLength = 0;

					ApkDownloader.this.apkFileName = System.currentTimeMillis() + ".apk";
					File apkFile = new File(downloadDir, ApkDownloader.this.apkFileName);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int downloadedBytes = 0;
					while (true) {
						bufferLength = in.read(buffer);
						downloadedBytes += bufferLength;
						downloadedKb = downloadedBytes / 1024;
						handler.sendMessage(handler.obtainMessage(3));
						if (bufferLength <= 0) {
							// Inside the thread, apkFileName is the method argument, so the
							// timestamp file is renamed to the name the caller asked for.
							apkFile.renameTo(new File(downloadDir, apkFileName));
							handler.sendEmptyMessage(5);
							break;
						}
						fos.write(buffer, 0, bufferLength);

						// Cancellation is checked after each 512-byte write, so a cancelled
						// download stops within one buffer.
						if (isCancelled) {
							break;
						}
					}

					// A cancelled download deletes the partial timestamp file and resets the flag,
					// so a later download can run.
					if (isCancelled) {
						deleteApkFile();
						isCancelled = false;
						handler.sendEmptyMessage(6);
					}

					fos.close();
					in.close();
					return;
				} catch (Exception ex) {
					Log.e(logTag, "beginDownload ex");
					ExUtils.printThrowableInfo(ex);
					handler.sendMessage(handler.obtainMessage(4, ex.getMessage()));
					// On a failure the partial file is deleted after the error message has been
					// sent.
					deleteApkFile();
				} finally {
					Log.d(logTag, "download finish");
					isDownloading = false;
				}
			}
		}.start();

	}

	public final void cancel() {
		isCancelled = true;
	}

	public final int getDownloadedKb() {
		return downloadedKb;
	}

	public final int getTotalSizeKb() {
		return totalSizeKb;
	}

	private void deleteApkFile() {
		File apk = new File(downloadDir, apkFileName);
		if (apk.isFile()) {
			apk.delete();
		}
	}

	public final String prepareDownloadDir() {
		String downloadPath = "/gameApk/" + AppConfig.getInstance().getProductCode();
		// External app storage is used when it is mounted, giving a path of the external files dir
		// plus /gameApk/ and the product code. The folder is created if it is missing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			downloadPath = activity.getExternalFilesDir(null) + downloadPath;
		} else {
			// sdcard not mounted, fall back to the activity's cache dir
			downloadPath = activity.getCacheDir() + downloadPath;
		}

		File file = new File(downloadPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return downloadPath;
	}
}
