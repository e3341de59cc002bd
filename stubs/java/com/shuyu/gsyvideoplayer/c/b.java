// Stand-in for GSYVideoPlayer's sample callback, under the scrambled name its callers use
// (com.shuyu.gsyvideoplayer.c.b; not served by any registry): a VideoAllCallBack doing nothing,
// for subclasses to override.
package com.shuyu.gsyvideoplayer.c;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class b implements VideoAllCallBack {

    @Override
    public void a(String url, Object... objects) {
    }

    @Override
    public void b(String url, Object... objects) {
    }

    @Override
    public void c(String url, Object... objects) {
    }

    @Override
    public void d(String url, Object... objects) {
    }

    @Override
    public void e(String url, Object... objects) {
    }

    @Override
    public void f(String url, Object... objects) {
    }

    @Override
    public void i(String url, Object... objects) {
    }

    @Override
    public void v(String url, Object... objects) {
    }
}
