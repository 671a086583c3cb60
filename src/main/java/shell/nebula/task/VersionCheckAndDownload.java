/*
 * Checks the update server's resource version and, when needed, updates the local resources before
 * starting the engine. doInBackground fetches version.xml into memory, records its submittal flag
 * and compares its resVer with the local resVersion.xml. If the server's is larger, it downloads
 * and unpacks the named zip, then overwrites resVersion.xml with the server's bytes. read reports
 * the download percent through onProgressUpdate to the progress text. onPostExecute either shows a
 * network error dialog that finishes the activity, or queues engineInit on the GL thread.
 */
package shell.nebula.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.util.Log;
import android.util.Xml;
import android.widget.TextView;

import com.brimemex.xxajh.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;

import shell.GameContext;
import shell.NativeCallJava;
import shell.support.AppUtil;

/**
 * Asks the update server for its resource version (version.xml, shaped like baseVer.xml:
 * &lt;conf resVer="…" zip="…" submittal="…"/&gt;). When it is newer than the local resVersion.xml,
 * downloads the zip it names, unpacks it into PATH_EXTERNAL_STORAGE and stores the new
 * resVersion.xml; then starts the engine on the GL thread.
 */
public class VersionCheckAndDownload extends InnerAsyncTask<Void, Integer, Boolean> {

	/** The process that does the download; MainActivity kills it on exit. */
	public static int mPid;
	private static final String TAG = "VersionCheckAndDownload";

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		((TextView) GameContext.CONTEXT.findViewById(R.id.progress_text)).setText(R.string.progress_check_tip);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Set when the task starts running, so the value is only meaningful after execute.
		mPid = Process.myPid();
		String url = GameContext.CONTEXT.getString(R.string.config_update_url);
		try {
			// The reply is kept as bytes because it is parsed now and written back unchanged as
			// the new resVersion.xml after a successful update.
			byte[] reply = read(openConnection(url + "version.xml").getInputStream(), null, 0);
			XmlPullParser server = conf(new ByteArrayInputStream(reply));
			// Set before the local file is read, so the flag changes even if the rest of the check
			// fails; a missing attribute or any text but "true" gives false.
			GameContext.IS_SUBMITTAL = Boolean.parseBoolean(server.getAttributeValue(null, "submittal"));
			File localXml = new File(GameContext.PATH_EXTERNAL_STORAGE + "resVersion.xml");
			int localVer;
			// A missing or unreadable local resVersion.xml throws here, and the whole check
			// returns false, the same as a network failure.
			try (InputStream localIn = new FileInputStream(localXml)) {
				localVer = Integer.parseInt(conf(localIn).getAttributeValue(null, "resVer"));
			}
			int serverVer = Integer.parseInt(server.getAttributeValue(null, "resVer"));
			Log.i(TAG, "resource version: local " + localVer + ", server " + serverVer);
			// Only a strictly larger server number updates; local 12 and server 12, for example,
			// skips straight to returning true.
			if (serverVer > localVer) {
				String zipName = server.getAttributeValue(null, "zip");
				Log.i(TAG, "downloading " + url + zipName);
				HttpURLConnection connection = openConnection(url + zipName);
				File zipFile = new File(GameContext.PATH_EXTERNAL_STORAGE + zipName);
				// getContentLength is -1 when the server sends no length, and read then shows no
				// percent.
				read(connection.getInputStream(), new FileOutputStream(zipFile), connection.getContentLength());
				try (ZipFile zip = new ZipFile(zipFile)) {
					Enumeration<? extends ZipEntry> entries = zip.entries();
					while (entries.hasMoreElements()) {
						ZipEntry entry = entries.nextElement();
						if (!entry.isDirectory()) {
							// Entry names are joined straight onto the storage root, so folders
							// inside the zip become folders there; writeFile creates the parent
							// folders.
							AppUtil.writeFile(zip.getInputStream(entry), new File(GameContext.PATH_EXTERNAL_STORAGE + entry.getName()));
						}
					}
					Log.i(TAG, "unpacked " + zip.size() + " files into " + GameContext.PATH_EXTERNAL_STORAGE);
				}
				// resVersion.xml is written only after every entry is unpacked, so an update that
				// is cut off midway keeps the old number and downloads again on the next run.
				zipFile.delete();
				AppUtil.writeFile(new ByteArrayInputStream(reply), localXml);
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "version check failed", e);
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		((TextView) GameContext.CONTEXT.findViewById(R.id.progress_text)).setText(GameContext.CONTEXT.getString(R.string.progress_download_tip, values[0]));
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (isCancelled()) return;
		if (!result) {
			AlertDialog.Builder builder = AppUtil.createBuilder(R.string.dialog_title_network_error, R.string.dialog_msg_network_error);
			builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					NativeCallJava.analysisEvent("alert_confirm_network_error", "");
					AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
				}
			});
			builder.show();
			NativeCallJava.analysisEvent("alert_show_network_error", "");
			return;
		}
		// engineInit runs on the GL thread, and the completion flag is set there too, only after
		// engineInit returns.
		GameContext.GAME_VIEW.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeCallJava.engineInit(GameContext.PATH_EXTERNAL_STORAGE, GameContext.PATH_APP_INSIDE);
				GameContext.GAME_ENGINE_INIT_COMPLETED = true;
			}
		});
	}

	private static HttpURLConnection openConnection(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Connecting waits up to 10 s and each read up to 30 s; a timeout throws, and the check
		// returns false.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		// Any status other than 200 is turned into an exception, so an error reply is never parsed
		// or saved.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception(url + ": HTTP " + connection.getResponseCode());
		}
		return connection;
	}

	/** The conf tag of a version XML, ready for getAttributeValue. */
	private static XmlPullParser conf(InputStream in) throws Exception {
		XmlPullParser xpp = Xml.newPullParser();
		xpp.setInput(in, "utf-8");
		// nextTag moves to the first start tag, the root conf element, so getAttributeValue reads
		// its attributes.
		xpp.nextTag();
		return xpp;
	}

	/**
	 * Reads the stream into out, or into the returned bytes when out is null, and shows the
	 * progress when the length is known.
	 */
	private byte[] read(InputStream in, OutputStream out, int length) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutputStream target = out == null ? bytes : out;
		byte[] buffer = new byte[8192];
		long done = 0;
		int count;
		while ((count = in.read(buffer)) != -1) {
			target.write(buffer, 0, count);
			done += count;
			if (length > 0) {
				// done is a long so that done * 100 can't overflow on large files; for example,
				// 8192 of 16384 bytes gives 50.
				publishProgress((int) (done * 100 / length));
			}
		}
		in.close();
		target.close();
		// When out is given, bytes stays empty and an empty array is returned.
		return bytes.toByteArray();
	}
}
