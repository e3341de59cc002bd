// Stand-in for GSYVideoPlayer's GSYVideoProgressListener (not served by any registry): the type of
// the player's progress listener field.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
