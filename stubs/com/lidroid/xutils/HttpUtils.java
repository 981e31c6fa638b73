// Stand-in for xUtils 2's HttpUtils: downloads a URL into a file on a background thread.
package com.lidroid.xutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpUtils {

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing in this stub and starts a new thread for each call; xUtils' download returns
	 * an HttpHandler that can cancel the transfer.
	 */
	public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callBack) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				try {
					final File file = fetch(url, new File(target), autoResume, autoRename, callBack);
					handler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							callBack.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e.toString(), e),
									e.getMessage());
						}
					});
				}
			}
		}, "HttpUtils-download").start();
	}

	private File fetch(String url, File file, boolean autoResume, boolean autoRename, final RequestCallBack<File> callBack)
			throws Exception {
		long start = autoResume && file.exists() ? file.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		if (start > 0) {
			conn.setRequestProperty("Range", "bytes=" + start + "-");
		}
		try {
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage(), null);
			}
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				start = 0;
			}
			String disposition = conn.getHeaderField("Content-Disposition");
			if (autoRename && disposition != null && disposition.contains("filename=")) {
				String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
				if (name.length() > 0) {
					file = new File(file.getParentFile(), new File(name).getName());
				}
			}
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			final long total = start + conn.getContentLength();
			long current = start;
			long lastPost = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, start > 0);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					long now = SystemClock.uptimeMillis();
					if (now - lastPost >= 100 || current == total) {
						lastPost = now;
						final long done = current;
						handler.post(new Runnable() {
							public void run() {
								callBack.onLoading(total, done, false);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}
}
