/*
 * Started service that downloads an install package on its own thread, writes it into the update
 * cache folder, then opens the system installer on it and stops itself.
 */
package app.zenronia.teme.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.util.FileUtils;
import com.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 下载新版本安装包（extra "downurl"，文件名取 extra "app_name"），下完打开安装界面
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String downurl = intent.getStringExtra("downurl");
		// The file name comes from app_name, so a later download with the same name overwrites the
		// earlier file.
		final File apk = new File(FileUtils.getDiskCacheDir(this, "update"),
				intent.getStringExtra("app_name") + ".apk");
		// The download runs off the main thread because Android does not allow network access on
		// it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(downurl).openStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					// Built only after both streams are closed, so the installer sees the finished
					// file.
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					// NEW_TASK is required because a Service, not an Activity, starts the
					// installer.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} catch (Exception e) {
					L.e(String.valueOf(e.getMessage()));
				}
				// Runs after success or failure. Passing startId means a newer start request keeps
				// the service alive.
				stopSelf(startId);
			}
		}).start();
		// NOT_STICKY: if the process is killed, the service is not restarted and the download is
		// not resumed.
		return START_NOT_STICKY;
	}
}
