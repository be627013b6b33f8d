// Stand-in for Cocos2d-x's Cocos2dxActivity (the engine is not part of this project): a plain
// Activity, so the game's activity runs on the host without the engine's GL view.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
