package com.ixvara.frameviedoview;

import android.media.MediaPlayer;

/**
 * Told by FrameVideoView, on the main thread, whether its player got ready. The player does not
 * start by itself: mediaPlayerPrepared is where to call start().
 */
public interface FrameVideoViewListener {
    void mediaPlayerPrepared(MediaPlayer mediaPlayer);

    void mediaPlayerPrepareFailed(MediaPlayer mediaPlayer, String error);
}
