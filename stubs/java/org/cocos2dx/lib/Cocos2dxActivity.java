// Stand-in for the cocos2d-x engine's activity: its GL view is the content.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity
{
	protected static Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		setContentView(mGLSurfaceView);
	}
}
