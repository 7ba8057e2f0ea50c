package cn.com.chinatelecom.account.lib.base.safeCode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.chinatelecom.account.R;
import cn.com.chinatelecom.account.lib.base.safeCode.callback.GestureCallback;
import cn.com.chinatelecom.account.lib.base.safeCode.data.value.GestureValueSetter;
import cn.com.chinatelecom.account.lib.base.safeCode.gesture.GestureCalculator;
import cn.com.chinatelecom.account.lib.base.safeCode.gesture.GestureManager;
import cn.com.chinatelecom.account.lib.base.safeCode.model.RenderConfig;

/**
 * The 3x3 gesture pad of the safe code: draws its points and the drawn pattern and hands touches
 * to GestureManager, which reports the pattern to the GestureCallback. Its look comes from the
 * GestureView attributes of the layout.
 */
public class GestureView extends View {
    /** True while a finished pattern is shown as right or wrong, before the pad clears. */
    public boolean showingResult;
    private final GestureManager manager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // RenderConfig reads the attributes and recycles them
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GestureView);
        RenderConfig config = new RenderConfig(a);
        manager = new GestureManager(this, config, new GestureCalculator(config));
        manager.setContext(context);
    }

    public void setProcessor(GestureValueSetter processor) {
        manager.setCodeChecker(processor);
    }

    /** Whether the drawn pattern shows arrows between its points. */
    public void setArrowIsNeed(boolean arrowIsNeed) {
        manager.setShowTrail(arrowIsNeed);
    }

    /** 9 checks one pattern; any other type sets a new one, drawn twice. */
    public void setGestureType(int type) {
        manager.setMode(type);
    }

    public void setGestureListener(GestureCallback callback) {
        manager.setCallback(callback);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        GestureManager.pointList.clear();
        GestureManager.selectedPoints.clear();
        manager.layoutPoints(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        manager.drawAllPoints(paint, canvas);
        manager.drawSelectedPoints(paint, canvas);
        manager.drawConnectingLine(paint, canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (showingResult) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                manager.onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                manager.onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                manager.onTouchUp(event);
                break;
            default:
                break;
        }
        return true;
    }
}
