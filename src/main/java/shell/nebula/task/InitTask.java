/*
 * Runs in the background after the permission is granted: reads the resource type, sets both
 * storage roots with a trailing separator and creates them, then starts CopyTask on the main
 * thread.
 */
package shell.nebula.task;

import android.util.Log;

import com.brimemex.xxajh.R;

import java.io.File;

import shell.GameContext;

/**
 * Between the splash and the copy: prepares the storage folders and the resource type, then
 * starts CopyTask.
 */
public class InitTask extends InnerAsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {
		// valueOf throws IllegalArgumentException unless config_game_res_type is exactly one of
		// the GameResType names.
		GameContext.GAME_RES_TYPE = GameContext.GameResType.valueOf(GameContext.CONTEXT.getString(R.string.config_game_res_type));
		GameContext.PATH_EXTERNAL_STORAGE = GameContext.CONTEXT.getExternalFilesDir(null) + File.separator;
		GameContext.PATH_APP_INSIDE = GameContext.CONTEXT.getFilesDir() + File.separator;
		new File(GameContext.PATH_EXTERNAL_STORAGE).mkdirs();
		new File(GameContext.PATH_APP_INSIDE).mkdirs();
		Log.i("InitTask", GameContext.GAME_RES_TYPE + ", external " + GameContext.PATH_EXTERNAL_STORAGE + ", inside " + GameContext.PATH_APP_INSIDE);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		new CopyTask().execute();
	}
}
