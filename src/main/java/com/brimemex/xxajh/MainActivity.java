/*
 * Hosts the game activity and relays its lifecycle, input, result, configuration and permission
 * callbacks to one ChannelSDK instance, with GameVoiceSystem also paused, resumed and torn down
 * alongside it. onCreate builds that instance, publishes it through GameContext.SDK and starts
 * SplashManager. Every later callback dereferences pwrdSdk, so none of them may run before
 * onCreate. onDestroy shuts the SDKs down and then ends the process instead of leaving it cached.
 */
package com.brimemex.xxajh;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;

import shell.BaseActivity;
import shell.GameContext;
import shell.nebula.task.VersionCheckAndDownload;
import shell.support.SplashManager;
import shell.thirdpart.ChannelSDK;
import shell.thirdpart.PWRDWebActivitySDK;
import shell.thirdpart.tencentaudio.GameVoiceSystem;

public class MainActivity extends BaseActivity {
    /**
     * Assigned once in onCreate and read by every other callback here; it stays null until then.
     */
    private ChannelSDK pwrdSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pwrdSdk = new PwrdSDK();
        // init gets the saved state before onCreate is called, and the instance is stored in
        // GameContext.SDK only after both, so code reading that global sees an instance that has
        // already been initialized.
        pwrdSdk.init(this, savedInstanceState);
        pwrdSdk.onCreate(this);
        GameContext.SDK = pwrdSdk;
        SplashManager.run(GameContext.CONTEXT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pwrdSdk.onPause(this);
        GameVoiceSystem.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pwrdSdk.onResume(this);
        GameVoiceSystem.onResume(this);
	}

    @Override
    protected void onRestart() {
        super.onRestart();
        pwrdSdk.onRestart(this);
	}

    @Override
    protected void onStop() {
        super.onStop();
        pwrdSdk.onStop(this);
	}

    @Override
    protected void onDestroy() {

        super.onDestroy();
        pwrdSdk.onDestroy(this);
        // Voice and web SDKs are released before the process is killed below, because nothing
        // after the final killProcess runs.
        GameVoiceSystem.unInit();
        PWRDWebActivitySDK.destroy();
        /***  exit the app  ***/
        moveTaskToBack(true);
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The home intent brings the launcher forward before the upgrade service process and then
        // this process are killed.
        startActivity(home);

        /** kill the upgrade service process **/
        if(GameContext.TASK_VERSION_AND_DOWNLOAD !=null){
            // The upgrade process is killed only when a version-check task has been recorded in
            // GameContext; its pid is taken from VersionCheckAndDownload.mPid.
            Process.killProcess(VersionCheckAndDownload.mPid);
        }
        // This process is killed last, so everything above, including the home intent, must
        // already be issued by this point.
        Process.killProcess(Process.myPid());

    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is offered to the SDK first; when it returns true the event counts as
		// consumed and the default handling in super is skipped.
		if(KeyEvent.KEYCODE_BACK ==keyCode){ 
			if(pwrdSdk.onKeyDown(this, keyCode, event)){
				return true;
				
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// super runs first, then the SDK gets the same request and result codes unchanged; the
		// same super-then-SDK order holds for each forwarding callback below.
		pwrdSdk.onActivityResult(this,requestCode, resultCode, data);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		pwrdSdk.onNewIntent(this,intent);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		pwrdSdk.onConfigurationChanged(this, newConfig);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		pwrdSdk.onSaveInstanceState(outState);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		pwrdSdk.onBackPressed();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		pwrdSdk.onAttachedToWindow();
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		pwrdSdk.onDetachedFromWindow();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		pwrdSdk.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		pwrdSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


}
