package com.selletor.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;

/**
 * Slide puzzle check. A picture has a gap at a random place; the slider moves a piece along it.
 * When the slider is let go (or its progress is set by code) with the piece within TOLERANCE of
 * the gap, onAccess(milliseconds taken) is called; otherwise onFailed(failures so far), and at
 * MAX_FAILED failures onMaxFailed(). The string each callback returns is shown under the
 * slider. After a failure the piece goes back to the start; after a pass or MAX_FAILED
 * failures the slider is locked. Until a pass, a tap on the text under the slider makes a new
 * puzzle.
 */
public class Captcha extends LinearLayout {

    public interface CaptchaListener {
        String onAccess(long time);

        String onFailed(int failCount);

        String onMaxFailed();
    }

    private static final int MAX_PROGRESS = 1000;
    private static final int TOLERANCE = 25;
    private static final int MAX_FAILED = 3;
    private static final String HINT = "向右拖动滑块完成拼图";

    private final PuzzleView mPuzzleView;
    private final SeekBar mSeekBar;
    private final TextView mStatusView;
    private final Random mRandom = new Random();

    private CaptchaListener mListener;
    private int mGapProgress;
    private int mFailCount;
    private boolean mLocked;
    private boolean mPassed;
    private boolean mResetting;
    private long mStartTime;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);

        mPuzzleView = new PuzzleView(context);
        addView(mPuzzleView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(150)));

        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(MAX_PROGRESS);
        LayoutParams seekParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        seekParams.topMargin = dp(10);
        addView(mSeekBar, seekParams);

        mStatusView = new TextView(context);
        mStatusView.setGravity(Gravity.CENTER);
        mStatusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mStatusView.setTextColor(0xFF666666);
        LayoutParams statusParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        statusParams.topMargin = dp(8);
        addView(mStatusView, statusParams);
        mStatusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPassed) {
                    reset(true);
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPuzzleView.invalidate();
                // Progress set by code is a finished move; a user's drag is checked on release.
                if (!fromUser && !mResetting && progress != 0) {
                    verify(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartTime = SystemClock.uptimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                verify(seekBar.getProgress());
            }
        });
        reset(true);
    }

    public void setCaptchaListener(CaptchaListener listener) {
        mListener = listener;
    }

    public SeekBar getSeekBar() {
        return mSeekBar;
    }

    /**
     * The slider progress at which the piece fills the gap exactly.
     */
    public int getGapProgress() {
        return mGapProgress;
    }

    private void verify(int progress) {
        if (mLocked) {
            return;
        }
        if (Math.abs(progress - mGapProgress) <= TOLERANCE) {
            mLocked = true;
            mPassed = true;
            mSeekBar.setEnabled(false);
            long time = SystemClock.uptimeMillis() - mStartTime;
            showStatus(mListener != null ? mListener.onAccess(time) : null, 0xFF2E9E4F);
            return;
        }
        mFailCount++;
        if (mFailCount >= MAX_FAILED) {
            mLocked = true;
            mSeekBar.setEnabled(false);
            showStatus(mListener != null ? mListener.onMaxFailed() : null, 0xFFE04B3A);
        } else {
            String text = mListener != null ? mListener.onFailed(mFailCount) : null;
            reset(false);
            showStatus(text, 0xFFE04B3A);
        }
    }

    /**
     * Puts the piece back at the start; with newPuzzle, also moves the gap and clears the
     * failures and the lock.
     */
    private void reset(boolean newPuzzle) {
        if (newPuzzle) {
            // The gap lies between 30% and 90% of the track, so the piece never starts on it.
            mGapProgress = MAX_PROGRESS * 3 / 10 + mRandom.nextInt(MAX_PROGRESS * 6 / 10);
            mFailCount = 0;
            mLocked = false;
            mSeekBar.setEnabled(true);
            showStatus(HINT, 0xFF666666);
        }
        mResetting = true;
        mSeekBar.setProgress(0);
        mResetting = false;
        mStartTime = SystemClock.uptimeMillis();
        mPuzzleView.invalidate();
    }

    private void showStatus(String text, int color) {
        if (text != null) {
            mStatusView.setText(text);
            mStatusView.setTextColor(color);
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /**
     * Draws the picture (stripes and circles), the gap and the piece at the slider's place.
     */
    private final class PuzzleView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mRect = new RectF();

        PuzzleView(Context context) {
            super(context);
        }

        private float pieceSize() {
            return Math.min(getHeight() * 0.4f, getWidth() * 0.2f);
        }

        private float xFor(int progress) {
            return (getWidth() - pieceSize()) * progress / (float) MAX_PROGRESS;
        }

        private void drawPicture(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setShader(new LinearGradient(0, 0, w, h, 0xFF6FB7E9, 0xFFF2C46D, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, mPaint);
            mPaint.setShader(null);
            mPaint.setColor(0x55FFFFFF);
            for (int i = 0; i < 6; i++) {
                float cx = w * (0.1f + 0.17f * i);
                float cy = h * (i % 2 == 0 ? 0.3f : 0.7f);
                canvas.drawCircle(cx, cy, h * 0.18f, mPaint);
            }
            mPaint.setColor(0x33000000);
            for (int x = 0; x < w; x += Math.max(1, w / 12)) {
                canvas.drawRect(x, h * 0.85f, x + w / 24f, h, mPaint);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }
            drawPicture(canvas);
            float size = pieceSize();
            float top = (getHeight() - size) / 2f;
            float radius = size / 8f;
            float gapX = xFor(mGapProgress);
            float pieceX = xFor(mSeekBar.getProgress());

            // The gap: the picture's square darkened, with a light edge.
            mRect.set(gapX, top, gapX + size, top + size);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0x99000000);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2f);
            mPaint.setColor(0xCCFFFFFF);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);

            // The piece: the picture's square from under the gap, drawn at the slider's place.
            canvas.save();
            mRect.set(pieceX, top, pieceX + size, top + size);
            canvas.clipRect(mRect);
            canvas.translate(pieceX - gapX, 0);
            drawPicture(canvas);
            canvas.restore();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }
}
