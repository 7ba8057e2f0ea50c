/*
 * Custom view that draws a voice-input indicator in two modes. Idle mode draws a centred pulse
 * line that widens each frame and, while an idle runnable exists, a white line that travels across
 * the view. Volume mode draws two sine waves whose height eases toward the recognizer's normalized
 * decibel level. Each start method swaps in a new runnable and invalidates. onDraw reposts the
 * active runnables with postOnAnimation, and each one calls invalidate, so the loop runs once per
 * frame. stopAnimations removes pending posts but keeps the runnable fields, so a later redraw
 * posts them again.
 */
package com.evtanix.legaladvice.widget.dialog.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.legaladvice.util.ContextKt;
import com.evtanix.legaladvice.util.SpeechRecognizerUtil;
import com.zenvivo.recognize.library.SpeechRecognizer;

import java.util.ArrayList;

public class WaverView extends View {
    private static final int[] gradientColors = {Color.parseColor("#2652FF"), Color.parseColor("#2652FF"), Color.parseColor("#2652FF"), Color.parseColor("#2652FF")};
    private static final float[] gradientPositions = {0.0f, 0.33f, 0.78f, 1.0f};
    /**
     * This field is static, so every instance shares the value set by the last view constructed.
     */
    private static float strokeWidth = 0.0f;
    private float amplitude;
    private boolean autoResume;
    /**
     * Blocks re-entry into onDraw; each branch clears it before returning.
     */
    private boolean drawing;
    private LinearGradient gradient;
    public Runnable idleRunnable;
    private boolean idleMode;
    private float lineOffset;
    private ArrayList<Paint> paints;
    /**
     * Advances by -0.16 radians per volume frame, which shifts the sine waves sideways.
     */
    private float phase;
    public Runnable pulseRunnable;
    private final Path path;
    private float pulseOffset;
    public Runnable volumeRunnable;
    private float volume;

    public WaverView(Context context) {
        this(context, null);
    }

    public WaverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.phase = 0.0f;
        this.amplitude = 0.01f;
        this.volume = 0.0f;
        this.drawing = false;
        this.lineOffset = 0.0f;
        this.idleMode = true;
        this.paints = new ArrayList<>();
        this.volumeRunnable = null;
        this.idleRunnable = null;
        this.pulseOffset = 0.0f;
        this.pulseRunnable = null;
        this.gradient = null;
        strokeWidth = ContextKt.dp2px(context, 1.5f);
        // Both constructors fill paints. The draw methods read indices 0 and 1.
        for (int i = 0; i < 2; i++) {
            // For i = 0 this gives min(1, 1/3 + 2/3) = 1; for i = 1 it gives 1/3 + 1/3, about
            // 0.667. Only the second paint uses it.
            float alpha = Math.min(1.0f, 0.33333334f + (((1.0f - (((float) i) / 2.0f)) / 3.0f) * 2.0f));
            // Flag 1 is Paint.ANTI_ALIAS_FLAG.
            Paint mPaint = new Paint(1);
            mPaint.setStyle(Paint.Style.STROKE);
            if (i == 0) {
                mPaint.setStrokeWidth(strokeWidth);
                this.paints.add(mPaint);
            } else {
                // 0.667 * 0.4 * 255 truncates to about 68, so the second wave is faint and thinner
                // (0.5 dp).
                mPaint.setAlpha((int) (alpha * 1.0f * 0.4d * 255.0d));
                mPaint.setStrokeWidth(ContextKt.dp2px(context, 0.5f));
                this.paints.add(mPaint);
            }
        }
        this.path = new Path();
    }

    /**
     * Does not reset the path; onDraw resets it first. The segment runs at mid-height from
     * startPos - pulseOffset to startPos + width/16 + pulseOffset, so it grows by pulseOffset on
     * each side.
     */
    private void drawPulseLine(Canvas canvas, float startPos) {
        this.path.moveTo(startPos - this.pulseOffset, (float) (getHeight() / 2));
        this.path.lineTo((startPos + ((float) (getWidth() / 16))) + this.pulseOffset, (float) (getHeight() / 2));
        Paint paint = this.paints.get(0);
        paint.setShader(this.gradient);
        canvas.drawPath(this.path, paint);
    }

    private void drawWaves(Canvas canvas) {
        for (int i = 0; i < 2; i++) {
            // i = 0 gives (1.5 - 1) = 0.5 * amplitude; i = 1 gives (0.75 - 1) = -0.25 * amplitude,
            // so the second wave is a quarter height and mirrored.
            float currentAmplitude = (((1.0f - (((float) i) / 2.0f)) * 1.5f) - 1.0f) * this.amplitude;
            this.path.reset();
            // Points are 5 px apart, and the loop runs to width + 5 so the last point reaches past
            // the right edge.
            for (float x = 0.0f; x < ((float) getWidth()) + 5.0f; x += 5.0f) {
                // Parabolic envelope that flattens the sine wave towards both edges.
                double scale = -Math.pow((double) ((x / (getWidth() / 2)) - 1.0f), 2.0d) + 1.0d;
                // The wave spans 1.25 periods across the width. Its offset from the middle peaks
                // at currentAmplitude * height/2 at the centre and falls to 0 at both edges.
                double y = currentAmplitude * Math.sin(x / getWidth() * 6.283185307179586d * 1.25d + this.phase) * (scale * (getHeight() / 2)) + getHeight() / 2.0d;
                if (x == 0.0f) {
                    this.path.moveTo(x, (float) y);
                } else {
                    this.path.lineTo(x, (float) y);
                }
            }
            Paint paint = this.paints.get(i);
            paint.setShader(this.gradient);
            canvas.drawPath(this.path, paint);
        }
    }

    private void drawIdleLine(Canvas canvas) {
        // The travelling idle line is one eighth of the width long and starts at lineOffset.
        float startX = (float) (getWidth() / 8);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);
        this.path.reset();
        this.path.moveTo(this.lineOffset, (float) (getHeight() / 2));
        this.path.lineTo(this.lineOffset + startX, (float) (getHeight() / 2));
        canvas.drawPath(this.path, paint);
    }

    /**
     * Clamps the decibel level to 15..35 and maps it linearly to 0..1; for example 25 gives 0.5. A
     * non-recognizer argument or NaN is treated as 15 and gives 0.
     */
    public static float normalizeDecibel(Object obj) {
        double decibel = 0.0d;
        if (obj instanceof SpeechRecognizer) {
            decibel = ((SpeechRecognizer) obj).getDecibel();
        }
        if (decibel < 15.0d || Double.isNaN(decibel)) {
            decibel = 15.0d;
        }
        if (decibel > 35.0d) {
            decibel = 35.0d;
        }
        return (float) (Math.abs(decibel - 15.0d) / 20.0d);
    }

    private void updateAmplitude(Object obj) {
        this.phase += -0.16f;
        // The floor of 0.01 keeps the target above zero, matching the starting amplitude.
        this.volume = Math.max(normalizeDecibel(obj), 0.01f);
        // Moves amplitude toward volume by 0.15 times the squared gap. From 0.01 toward 1.0 the
        // step is 0.15 * 0.99 * 0.99, about 0.147, giving about 0.157; small gaps close slowly.
        this.amplitude = (float) (((double) this.amplitude) - (((double) (this.amplitude - this.volume)) * 0.15d * ((double) Math.abs(this.volume - this.amplitude))));
        invalidate();
    }

    private void advanceLineOffset() {
        // Moves the idle line right by 7.5 dp per frame, and jumps back to 0 once it has passed
        // the right edge.
        if (this.lineOffset <= ((float) getWidth())) {
            this.lineOffset += (float) ContextKt.dp2px(getContext(), 7.5f);
        } else {
            this.lineOffset = 0.0f;
        }
        invalidate();
    }

    private void advancePulseOffset() {
        // Widens the pulse by 12.5 dp per frame; onDraw ends the pulse when this reaches startPos.
        this.pulseOffset += (float) ContextKt.dp2px(getContext(), 12.5f);
        invalidate();
    }

    public void stopAnimations() {
        removeCallbacks(this.volumeRunnable);
        removeCallbacks(this.idleRunnable);
        removeCallbacks(this.pulseRunnable);
    }

    public void startVolumeAnimation(Object obj) {
        Runnable runnable = this.volumeRunnable;
        if (runnable != null) {
            removeCallbacks(runnable);
        }
        // Clearing idleMode makes onDraw draw the waves and repost this runnable.
        this.idleMode = false;
        this.volumeRunnable = new Runnable() {
            public final void run() {
                WaverView.this.updateAmplitude(obj);
            }
        };
        invalidate();
    }

    public void startIdleAnimation() {
        Runnable runnable = this.idleRunnable;
        if (runnable != null) {
            removeCallbacks(runnable);
        }
        this.idleMode = true;
        this.idleRunnable = new Runnable() {
            public final void run() {
                WaverView.this.advanceLineOffset();
            }
        };
        invalidate();
    }

    public void startPulseAnimation(boolean resume) {
        // Decides whether the end of the pulse restarts recording and switches to volume mode.
        this.autoResume = resume;
        Runnable runnable = this.pulseRunnable;
        if (runnable != null) {
            removeCallbacks(runnable);
        }
        this.pulseRunnable = new Runnable() {
            public final void run() {
                WaverView.this.advancePulseOffset();
            }
        };
        invalidate();
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.drawing) {
            this.drawing = true;
            if (this.gradient == null) {
                // The gradient is built once, at the first draw, from the width at that time.
                this.gradient = new LinearGradient(0.0f, 0.0f, (float) getWidth(), 0.0f, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
            }
            if (this.idleMode) {
                this.path.reset();
                // Centres the segment: for a width of 1080, 1080/16 is 67 in integer math, so
                // startPos = 540 - 33.5 = 506.5.
                float startPos = ((float) (canvas.getWidth() / 2)) - (((float) (getWidth() / 16)) / 2.0f);
                drawPulseLine(canvas, startPos);
                // The runnable is posted first, and removed again in the same pass once the pulse
                // has reached startPos, which ends the pulse.
                if (this.pulseRunnable != null) {
                    postOnAnimation(this.pulseRunnable);
                    if (this.pulseOffset >= startPos) {
                        removeCallbacks(this.pulseRunnable);
                        this.pulseRunnable = null;
                        if (this.autoResume) {
                            // Stopping and then starting recording restarts the recognizer before
                            // the waves begin to follow its decibel level.
                            SpeechRecognizerUtil.getInstance().stopRecording();
                            SpeechRecognizerUtil.getInstance().startRecording();
                            startVolumeAnimation(SpeechRecognizerUtil.getInstance().getRecognizer());
                        }
                    }
                }
                // The travelling line is drawn and animated only while an idle runnable exists.
                if (this.idleRunnable != null) {
                    drawIdleLine(canvas);
                    postOnAnimation(this.idleRunnable);
                }
                this.drawing = false;
                return;
            }
            drawWaves(canvas);
            this.drawing = false;
            // Reposting after each draw keeps the volume animation running until its callbacks are
            // removed.
            Runnable runnable = this.volumeRunnable;
            if (runnable != null) {
                postOnAnimation(runnable);
            }
        }
    }
}
