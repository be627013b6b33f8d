// Stand-in for Cocos2d-x's Cocos2dxGLSurfaceView (the engine is not part of this project): there is
// no GL thread, so an event queued for it runs at once on the caller's thread.
package org.cocos2dx.lib;

public class Cocos2dxGLSurfaceView {
    private static final Cocos2dxGLSurfaceView instance = new Cocos2dxGLSurfaceView();

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    public void queueEvent(Runnable event) {
        event.run();
    }
}
