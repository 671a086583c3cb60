package shell;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;

import com.brimemex.xxajh.BuildConfig;

import shell.nebula.GameCGPlayer;
import shell.nebula.opengles.NebulaGameGLSurfaceView;
import shell.nebula.task.VersionCheckAndDownload;
import shell.thirdpart.AnalyticsSDK;
import shell.thirdpart.ChannelSDK;

/**
 * State shared by the shell: the running activity, its handler and views, the SDKs, the storage
 * paths and the flags of the login and start steps.
 */
public class GameContext {

	/** Where the game's resources come from; read from config_game_res_type. */
	public enum GameResType {
		RES_FULL_IN_APP, RES_OBB, RES_BEFOREHAND, RES_CDN
	}

	public static Activity CONTEXT;
	/** Handler of the main thread. */
	public static Handler HANDLER;
	public static ChannelSDK SDK;
	public static AnalyticsSDK ANALYTICS_SDK;
	public static NebulaGameGLSurfaceView GAME_VIEW;
	public static GameCGPlayer GAME_CG_PLAYER;
	public static VersionCheckAndDownload TASK_VERSION_AND_DOWNLOAD;
	public static SharedPreferences SHELL_SP;

	/** Both paths end with a separator. */
	public static String PATH_EXTERNAL_STORAGE;
	public static String PATH_APP_INSIDE;
	public static GameResType GAME_RES_TYPE;
	/** The build's region, the constant itself: CopyTask compares it with ==. */
	public static String JP_OBB = BuildConfig.FLAVOR_region;

	public static float WIDTH;
	public static float HEIGHT;

	public static String CHANNEL_BI_KEY = "";
	public static String CHANNEL_SUB = BuildConfig.FLAVOR_channel;
	public static int CIVIC_TYPE = 0;
	/** Filled by the first login; goLogin compares it with == "". */
	public static String NEW_DEVICE_ID = "";

	public static boolean SDK_INIT_SUCCESS = false;
	public static boolean SDK_INIT_FAIL = false;
	public static boolean GAME_LOGIN = false;
	public static boolean USER_LOGIN = false;
	/** Whether the update server reports this build as being in store review. */
	public static boolean IS_SUBMITTAL = false;
	public static boolean GAME_ENGINE_INIT_COMPLETED = false;
}
