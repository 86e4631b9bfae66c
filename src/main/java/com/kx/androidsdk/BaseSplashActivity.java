/*
 * Launcher activity whose onCreate immediately calls startGameActivity, an empty hook that a
 * subclass overrides to open the game's main activity.
 */
package com.kx.androidsdk;

import android.app.Activity;
import android.os.Bundle;

public class BaseSplashActivity extends Activity {
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	         super.onCreate(savedInstanceState);
	         //直接启动游戏本身的主Activity
	         startGameActivity();
	    } 
	    
	    //游戏主Activity，请override该方法
	 public void startGameActivity(){}
}
