/*
 * Decides how local game resources must be prepared, performs that preparation, and on success
 * starts the version check and download task. getResourceHandler picks a ResourceHandler from four
 * inputs: the stored versionNum, the presence of three marker files, a comparison of resBaseVer
 * between the external baseVer.xml and the packaged one, and the stored GAME_REPAIR flag.
 * doInBackground calls storageTips, then cleanResources, then copyResources on that handler, so
 * deletions happen before copying. If storageTips returns true or throws, a dialog that finishes
 * the activity has been posted, and the task returns false so onPostExecute starts nothing.
 */
package shell.nebula.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Xml;
import android.widget.TextView;

import com.brimemex.xxajh.BuildConfig;
import com.brimemex.xxajh.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import shell.GameContext;
import shell.NativeCallJava;
import shell.support.AppUtil;

public class CopyTask extends InnerAsyncTask<Void, Integer, Boolean> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		((TextView)GameContext.CONTEXT.findViewById(R.id.progress_text)).setText(R.string.progress_copy_tip);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// A null handler means neither cleanup nor copy is needed; the method then returns true
		// and the version check still starts.
		ResourceHandler handler = getResourceHandler();
		if (handler != null) {
			try {
				// 存储卡容量检测, 优先级高于其他任何弹窗
				if (handler.storageTips()) {
					return false;
				}
			} catch (Exception e) {
				// A failure while checking storage is shown through GameContext.HANDLER as an
				// error dialog whose confirm button finishes the activity; returning false keeps
				// onPostExecute from launching the next task.
				GameContext.HANDLER.post(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = AppUtil.createBuilder(R.string.dialog_title_external_storage_error, R.string.dialog_msg_external_storage_error);
						builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								NativeCallJava.analysisEvent("alert_confirm_copySDCardException", "");
								AppUtil.activityFinish(GameContext.CONTEXT, CopyTask.this);
							}
						});
						builder.show();
						NativeCallJava.analysisEvent("alert_show_copySDCardException", "");
					}
				});
				return false;
			}
			// Cleanup runs before copy so that the override handlers wipe the old tree first and
			// the copy then repopulates it.
			handler.cleanResources();
			handler.copyResources();
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// A cancelled task or a false result (a blocking dialog is showing) ends the startup chain
		// here; only a true result stores a new VersionCheckAndDownload in GameContext and
		// executes it.
		if (isCancelled()) return;
		if (!result) return;
		GameContext.TASK_VERSION_AND_DOWNLOAD = new VersionCheckAndDownload();
		GameContext.TASK_VERSION_AND_DOWNLOAD.execute();
	}

	/**
	 * 根据更新策略获取文件处理策略
	 */
	private ResourceHandler getResourceHandler() {
		// 首次安装
		if (GameContext.SHELL_SP.getInt("versionNum", 0) == 0) {
			// versionNum is written only by BaseResourceHandler.copyResources, so 0 means no copy
			// has completed yet; a run that stops before that commit repeats the full copy on the
			// next launch.
			return new BaseResourceHandler();
		}
		// 外部文件或JS错误
		File externalStorageMD5 = new File(GameContext.PATH_EXTERNAL_STORAGE + "resVersion.xml");
		File jsStorageMD5 = new File(GameContext.PATH_EXTERNAL_STORAGE + "codeVersion.xml");
		// 内部媒体文件错误
		File innerMediaFile = new File(GameContext.PATH_APP_INSIDE + "MediaWeek.pak");
		// If any one of the three marker files is missing, the code falls back to the base copy
		// without deleting anything first, because the base cleanResources is empty.
		if ((!externalStorageMD5.exists()) || (!jsStorageMD5.exists()) || (!innerMediaFile.exists())) {
			return new BaseResourceHandler();
		}
		// 基础包发生变化
		if (baseXmlCompare()) {
			// A missing baseVer.xml or a differing resBaseVer wipes both storage roots before
			// copying.
			return new ResourceHandlerVersionOverride();
		}
		// 修复
		int type = GameContext.SHELL_SP.getInt("GAME_REPAIR", 0);
		// GAME_REPAIR 1 selects quick repair and 2 selects complete repair; both reset it to 0 in
		// cleanResources, so the repair runs once. Any other value reaches the null return.
		switch (type) {
			case 1 : return new ResourceHandlerQuickRepair();
			case 2 : return new ResourceHandlerCompleteRepair();
		}
		// 默认(不执行任何处理)
		return null;
	}

	/**
	 * baseVer.xml文件对比
	 * @return true 基础包发生变化, false 基础包未发生变化
	 */
	private boolean baseXmlCompare() {
		// Without the external file, the base is treated as changed.
		File baseXmlFile = new File(GameContext.PATH_EXTERNAL_STORAGE + "baseVer.xml");
		if (!baseXmlFile.exists()) {
			return true;
		}

		// Both values start as empty strings, so if reading throws before a value is found,
		// whatever was read so far is compared; two empty strings compare equal and report no
		// change.
		String externalValue = "", internalValue = "";
		InputStream is = null;
		try {
			is = new FileInputStream(baseXmlFile);
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(is, "utf-8");
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						// A conf tag with a non-empty resBaseVer stops the scan: forcing eventType
						// to END_DOCUMENT ends the loop, and the guard below skips next() so the
						// parser does not advance past it.
						if ("conf".equals(xpp.getName())) {
							externalValue = xpp.getAttributeValue(null, "resBaseVer");
							if ((externalValue != null) && (!externalValue.isEmpty())) {
								eventType = XmlPullParser.END_DOCUMENT;
							}
						}
						break;
				}
				if (eventType != XmlPullParser.END_DOCUMENT) {
					eventType = xpp.next();
				}
			}
			is.close();

			is = GameContext.CONTEXT.getAssets().open("resource" + File.separator + "baseVer.xml");
			xpp = Xml.newPullParser();
			xpp.setInput(is, "utf-8");
			eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("conf".equals(xpp.getName())) {
							internalValue = xpp.getAttributeValue(null, "resBaseVer");
							if ((internalValue != null) && (!internalValue.isEmpty())) {
								eventType = XmlPullParser.END_DOCUMENT;
							}
						}
						break;
				}
				if (eventType != XmlPullParser.END_DOCUMENT) {
					eventType = xpp.next();
				}
			}
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException e) {
			}
		}

		// A null external value counts as changed, and so does any difference. For example,
		// external "12" against packaged "13" returns true, and getResourceHandler then picks
		// ResourceHandlerVersionOverride.
		return (externalValue == null) || !externalValue.equals(internalValue);
	}

	// 资源更新策略接口
	public interface ResourceHandler {
		/**
		 * 内存卡空间相关提示
		 */
		boolean storageTips() throws Exception;
		/**
		 * 资源复制
		 */
		void copyResources();
		/**
		 * 资源清理
		 */
		void cleanResources();
	}

	/**
	 * 更新策略基类
	 */
	public class BaseResourceHandler implements ResourceHandler {
		@Override
		public boolean storageTips() throws Exception {
			// 检测外部存储空间是否充足, 并根据游戏资源类型进行提示
			int needBlocks = 2048;// 计划分配资源大小(单位M)
			// needBlocks is in megabytes: 2048 by default, 1024 when all resources ship inside the
			// app, and 50 for OBB or preloaded resources.
			switch (GameContext.GAME_RES_TYPE) {
				case RES_FULL_IN_APP :
					needBlocks = 1024;
					break;
				case RES_OBB :
				case RES_BEFOREHAND:
					// OBB用户检测是否存在OBB
					needBlocks = 50;
					// For OBB builds with the jp marker, when AppUtil.checkOBB rejects the main
					// OBB against BuildConfig.mainSize, a dialog that finishes the activity is
					// posted and true is returned without checking free space.
					if ("jp" == GameContext.JP_OBB) {
						if (!AppUtil.checkOBB("Main", BuildConfig.mainSize)) {
							GameContext.HANDLER.post(new Runnable() {
								public void run() {
									AlertDialog.Builder builder = AppUtil.createBuilder(GameContext.CONTEXT.getString(R.string.dialog_title_load_obb_failed), GameContext.CONTEXT.getString(R.string.dialog_msg_load_obb_failed));
									builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											NativeCallJava.analysisEvent("alert_confirm_load_obb_failed", "");
											AppUtil.activityFinish(GameContext.CONTEXT, CopyTask.this);
										}
									});
									builder.show();
									NativeCallJava.analysisEvent("alert_show_load_obb_failed", "");
								}
							});
							return true;
						}
					}
					break;
			}
			// The value is copied into a final local so the posted Runnable can capture it; the
			// dialog message appends it, e.g. "...1024MB".
			final int mNeedBlocks = needBlocks;// 供弹窗使用
			String sdcardDir = AppUtil.getSDCardPath(GameContext.CONTEXT);
			// Returning true tells doInBackground to stop; returning false lets cleanup and copy
			// go ahead.
			if (!AppUtil.haveEnoughFree(sdcardDir, mNeedBlocks)) {
				GameContext.HANDLER.post(new Runnable() {
					public void run() {
						AlertDialog.Builder builder = AppUtil.createBuilder(GameContext.CONTEXT.getString(R.string.dialog_title_not_enough_free), GameContext.CONTEXT.getString(R.string.dialog_msg_not_enough_free) + mNeedBlocks + "MB");
						builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								NativeCallJava.analysisEvent("alert_confirm_not_enough_free", "");
								AppUtil.activityFinish(GameContext.CONTEXT, CopyTask.this);
							}
						});
						builder.show();
						NativeCallJava.analysisEvent("alert_show_not_enough_free", "");
					}
				});
				return true;
			}
			return false;
		}

		@Override
		public void copyResources() {
			// Each listed resource type copies two asset folders named in config, one into
			// external storage and one into the app's internal path; any other type copies nothing
			// from assets.
			switch (GameContext.GAME_RES_TYPE) {
				case RES_FULL_IN_APP: // fall-through
				case RES_OBB:
				case RES_BEFOREHAND:
				case RES_CDN:
					String resAssets = GameContext.CONTEXT.getString(R.string.config_assets_external_storage_dir);		//外部
					String msgAssets = GameContext.CONTEXT.getString(R.string.config_assets_copy_app_dir);				//内部
					AppUtil.copyAssets(GameContext.CONTEXT, resAssets, GameContext.PATH_EXTERNAL_STORAGE);
					AppUtil.copyAssets(GameContext.CONTEXT, msgAssets, GameContext.PATH_APP_INSIDE);
					break;
				default:
					break;
			}
			// Debug builds then copy a xiaoaomedia folder from shared storage into the internal
			// path, after the asset copy.
			if (AppUtil.isDebug(GameContext.CONTEXT.getApplicationContext())) {
				// QA - 外部覆盖
				AppUtil.copyFolder(Environment.getExternalStorageDirectory().toString() + File.separator + "xiaoaomedia", GameContext.PATH_APP_INSIDE);
			}
			// Storing the current version code marks the copy as done; getResourceHandler treats
			// any non-zero value as installed.
			GameContext.SHELL_SP.edit().putInt("versionNum", AppUtil.getVersionCode(GameContext.CONTEXT)).commit();
		}

		@Override
		public void cleanResources() {
		}
	}

	/**
	 * 安装包更换, 本地文件存在错误则采用默认操作(同BaseResourceHandler)
	 */
	public class ResourceHandlerVersionOverride extends BaseResourceHandler {
		@Override
		public void cleanResources() {
			// Removes both storage roots entirely and clears the stored MD5 strings and the zip
			// download flag together with the files; the inherited copyResources then restores the
			// packaged assets.
			AppUtil.delete(GameContext.PATH_EXTERNAL_STORAGE);
			AppUtil.delete(GameContext.PATH_APP_INSIDE);
			GameContext.SHELL_SP.edit().putString("forceMd5", "").commit();//清空本地forceMd5
			GameContext.SHELL_SP.edit().putString("media1Md5", "").commit();
			GameContext.SHELL_SP.edit().putString("media2Md5", "").commit();
			GameContext.SHELL_SP.edit().putBoolean("download_zip_flag", false).commit();
		}
	}

	/**
	 * 快速修复<br/>
	 * <b>仅删除, 不复制</b><br/>
	 * <b>限定范围, 详见config: config_repair_*****</b>
	 */
	public class ResourceHandlerQuickRepair extends BaseResourceHandler {
		@Override
		public void cleanResources() {
			// Each config entry is appended directly to its root path to form the path to delete;
			// doInBackground still calls the inherited copyResources afterwards.
			String[] externalPaths = GameContext.CONTEXT.getResources().getStringArray(R.array.config_repair_1_external);
			String[] insidePaths = GameContext.CONTEXT.getResources().getStringArray(R.array.config_repair_1_inside);
			for (String path : externalPaths) {
				AppUtil.delete(GameContext.PATH_EXTERNAL_STORAGE + path);
			}
			for (String path : insidePaths) {
				AppUtil.delete(GameContext.PATH_APP_INSIDE + path);
			}
			GameContext.SHELL_SP.edit().putInt("GAME_REPAIR", 0).commit();// 清理修复缓存
		}
	}

	/**
	 * 完整修复(同ResourceHandlerVersionOverride)
	 */
	public class ResourceHandlerCompleteRepair extends ResourceHandlerVersionOverride {
		@Override
		public void cleanResources() {
			// Reuses the override wipe, then also resets GAME_REPAIR so the next launch does not
			// repeat the repair.
			super.cleanResources();
			GameContext.SHELL_SP.edit().putInt("GAME_REPAIR", 0).commit();// 清理修复缓存
		}
	}

}
