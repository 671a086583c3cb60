package shell.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import shell.GameContext;
import shell.nebula.task.InnerAsyncTask;

/**
 * Dialogs, storage and file helpers of the shell.
 */
public class AppUtil {

	/** A dialog on CONTEXT that the back key can't dismiss. */
	public static AlertDialog.Builder createBuilder(String title, String message) {
		return new AlertDialog.Builder(GameContext.CONTEXT).setTitle(title).setMessage(message).setCancelable(false);
	}

	public static AlertDialog.Builder createBuilder(int titleId, int messageId) {
		return createBuilder(GameContext.CONTEXT.getString(titleId), GameContext.CONTEXT.getString(messageId));
	}

	/** Cancels the task and finishes the activity. */
	public static void activityFinish(Activity activity, InnerAsyncTask<?, ?, ?> task) {
		if (task != null) {
			task.cancel(true);
		}
		activity.finish();
	}

	/** Ends the game: finishes the activity and the process. */
	public static void exitGame() {
		GameContext.CONTEXT.finish();
		Process.killProcess(Process.myPid());
	}

	/** Whether the expansion file &lt;kind&gt;.&lt;versionCode&gt;.&lt;package&gt;.obb is in place with that size. */
	public static boolean checkOBB(String kind, long size) {
		Context context = GameContext.CONTEXT;
		File obb = new File(getSDCardPath(context) + "/Android/obb/" + context.getPackageName(), kind + "." + getVersionCode(context) + "." + context.getPackageName() + ".obb");
		return obb.isFile() && obb.length() == size;
	}

	public static String getSDCardPath(Context context) {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean haveEnoughFree(String path, int needMB) {
		return new File(path).getUsableSpace() / (1024 * 1024) >= needMB;
	}

	public static boolean isDebug(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** The permissions of the list that are not granted yet. */
	public static List<String> hasPermissions(Context context, String... permissions) {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		return denied;
	}

	/** Copies an asset file, or an asset folder with all below it, to the path. */
	public static void copyAssets(Context context, String assetPath, String targetPath) {
		try {
			String[] names = context.getAssets().list(assetPath);
			if (names == null || names.length == 0) {
				writeFile(context.getAssets().open(assetPath), new File(targetPath));
				return;
			}
			for (String name : names) {
				copyAssets(context, assetPath + "/" + name, targetPath + File.separator + name);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Copies a folder's files into another, overwriting; a missing source copies nothing. */
	public static void copyFolder(String sourcePath, String targetPath) {
		File source = new File(sourcePath);
		File[] files = source.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			File target = new File(targetPath, file.getName());
			if (file.isDirectory()) {
				copyFolder(file.getPath(), target.getPath());
			} else {
				try {
					writeFile(new FileInputStream(file), target);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Deletes a file or a folder with all below it. */
	public static void delete(String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child.getPath());
			}
		}
		file.delete();
	}

	/** Writes the stream to the file, making its folder, and closes the stream. */
	public static void writeFile(InputStream in, File target) throws IOException {
		target.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
