package org.cocos2dx.lib;

import android.app.Activity;

/** Stand-in for the cocos2d-x engine's handler of its activity's dialogs: shows none. */
public class Cocos2dxHandler {
	public Cocos2dxHandler(Activity activity) {
	}
}
