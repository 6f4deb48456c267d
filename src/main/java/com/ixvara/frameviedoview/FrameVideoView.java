/*
 * Holds one MediaPlayer at a time. prepare releases the old one, creates a new one and starts
 * asynchronous preparation; the player's callbacks reach the listener only if they come from the
 * current player. A TextureView Surface is handed to whichever player exists, whether the surface
 * or the player appears first. Video size reports drive fitVideo, which resizes the TextureView to
 * keep the video's proportions, and a size change of this view refits it. A failure seen with no
 * listener waits in mPendingError until one is set.
 */
package com.ixvara.frameviedoview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout that plays a video in a TextureView, fitted inside its bounds. setup(Uri) may be
 * called from any thread; the player is made and prepared on the main thread, and the
 * FrameVideoViewListener hears whether that worked. A listener set after the player got ready
 * is told at once (so setting it again in onResume starts playback again). Playback pauses
 * when the window is hidden and the player is released when the view leaves its window.
 */
public class FrameVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * Bound to the main looper, so setup can hand work to the main thread from any other thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final TextureView mTextureView;

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private FrameVideoViewListener mListener;
    /**
     * True from the current player's onPrepared until a failure or release.
     */
    private boolean mPrepared;
    /**
     * Error message kept for a listener set later; cleared when it is delivered or on release.
     */
    private String mPendingError;
    private int mVideoWidth;
    private int mVideoHeight;

    public FrameVideoView(Context context) {
        this(context, null);
    }

    public FrameVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
    }

    public void setup(final Uri uri) {
        // On the main thread prepare runs at once; otherwise it is posted, so setup returns before
        // the player exists.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            prepare(uri);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    prepare(uri);
                }
            });
        }
    }

    public void setFrameVideoViewListener(FrameVideoViewListener listener) {
        mListener = listener;
        // Without a player there is nothing to report yet; the listener is only stored.
        if (listener == null || mMediaPlayer == null) {
            return;
        }
        if (mPrepared) {
            listener.mediaPlayerPrepared(mMediaPlayer);
        } else if (mPendingError != null) {
            String error = mPendingError;
            // Cleared before the call so a failure is reported once, while the prepared state is
            // reported again each time a listener is set.
            mPendingError = null;
            listener.mediaPlayerPrepareFailed(mMediaPlayer, error);
        }
    }

    private void prepare(Uri uri) {
        // Releasing first also clears mPrepared, the pending error and the video size, so nothing
        // from the previous video carries over.
        release();
        final MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Callbacks from a player replaced by a later setup are ignored.
                if (mp != mMediaPlayer) {
                    return;
                }
                mPrepared = true;
                if (mListener != null) {
                    mListener.mediaPlayerPrepared(mp);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mMediaPlayer) {
                    failed(mp, "视频播放出错(" + what + "," + extra + ")");
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // a completion listener.
                return true;
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                fitVideo();
            }
        });
        try {
            // If the surface is not ready yet, onSurfaceTextureAvailable attaches it later.
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (Exception e) {
            // An exception while setting the source or starting preparation is reported the same
            // way as a playback error.
            failed(player, e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    private void failed(MediaPlayer player, String error) {
        mPrepared = false;
        if (mListener != null) {
            mListener.mediaPlayerPrepareFailed(player, error);
        } else {
            mPendingError = error;
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            MediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            player.release();
        }
        mPrepared = false;
        mPendingError = null;
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    /** Sizes the TextureView to the video's aspect ratio inside this view. */
    private void fitVideo() {
        int width = getWidth();
        int height = getHeight();
        LayoutParams params = (LayoutParams) mTextureView.getLayoutParams();
        // Falls back to filling this view while either size is unknown.
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || width == 0 || height == 0) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        } else if ((long) mVideoWidth * height > (long) width * mVideoHeight) {
            params.width = width;
            params.height = (int) ((long) width * mVideoHeight / mVideoWidth);
        } else {
            params.width = (int) ((long) height * mVideoWidth / mVideoHeight);
            params.height = height;
        }
        mTextureView.setLayoutParams(params);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // Refits after the current layout pass, because fitVideo changes the TextureView's
            // layout params.
            post(new Runnable() {
                @Override
                public void run() {
                    fitVideo();
                }
            });
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only pauses a prepared player that is playing; resuming is left to the listener.
        if (visibility != View.VISIBLE && mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving the window releases the player, so a reattached view needs setup again.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            // A player created before the surface was ready gets it now.
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            // The player is detached from the surface before the surface is released.
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
