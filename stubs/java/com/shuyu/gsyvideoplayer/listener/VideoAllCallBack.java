// Stand-in for GSYVideoPlayer's VideoAllCallBack (not served by any registry): the player's
// callback, with the scrambled one-letter names its callers use.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {

    /** Prepared: the player has moved on to playing. */
    void a(String url, Object... objects);

    /** Not called by the stand-in; implemented by the app's callback. */
    void b(String url, Object... objects);

    /** Not called by the stand-in; implemented by the app's callback. */
    void c(String url, Object... objects);

    /** Entered fullscreen. */
    void d(String url, Object... objects);

    /** Left fullscreen. */
    void e(String url, Object... objects);

    /** Not called by the stand-in; implemented by the app's callback. */
    void f(String url, Object... objects);

    /** Start tapped after an error. */
    void i(String url, Object... objects);

    /** Start tapped on the cover. */
    void v(String url, Object... objects);
}
