package org.cocos2dx.lib;

import android.os.Bundle;

import com.games.gp.sdks.SDKMainActivity;

/**
 * Stand-in for the cocos2d-x engine's activity: no engine runs here. As the game's base it starts
 * the SDK (SDKMainActivity) and shows the game's view from onCreateView().
 */
public class Cocos2dxActivity extends SDKMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}
}
