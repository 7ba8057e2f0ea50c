/*
 * Runs a 3×3 gesture pad. Touch events pick points through GestureCalculator, renderers draw all
 * points and the picked pattern, and a finished pattern becomes a string of 1-based indexes handed
 * to the GestureCallback. In mode 9 a single pattern is submitted; otherwise the first pattern is
 * stored and a second must match it. Outcomes are posted as message codes to a main-looper
 * handler, which sets state and schedules a one-second reset that clears the picked points. The
 * point list, picked map, new-pick list and reset handler are static, so all instances share them.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import cn.com.chinatelecom.account.lib.app.utils.AuthHelper;
import cn.com.chinatelecom.account.lib.base.safeCode.GestureView;
import cn.com.chinatelecom.account.lib.base.safeCode.callback.GestureCallback;
import cn.com.chinatelecom.account.lib.base.safeCode.callback.Lifecycle;
import cn.com.chinatelecom.account.lib.base.safeCode.render.Renderer;
import cn.com.chinatelecom.account.lib.base.safeCode.data.value.EmptyGestureValueSetter;
import cn.com.chinatelecom.account.lib.base.safeCode.data.value.GestureValueHolder;
import cn.com.chinatelecom.account.lib.base.safeCode.data.value.GestureValueSetter;
import cn.com.chinatelecom.account.lib.base.safeCode.model.GesturePoint;
import cn.com.chinatelecom.account.lib.base.safeCode.model.RenderConfig;
import cn.com.chinatelecom.account.lib.base.safeCode.renderer.ArrowRenderer;
import cn.com.chinatelecom.account.lib.base.safeCode.renderer.DotRenderer;
import cn.com.chinatelecom.account.lib.base.safeCode.renderer.LineRenderer;
import cn.com.chinatelecom.account.lib.base.safeCode.renderer.RingRenderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 手势绘制管理
 */
public class GestureManager {



    /**
     * Filled once by layoutPoints, so later layouts reuse the first positions.
     */
    public static List<GesturePoint> pointList = new ArrayList<>();
    /**
     * Keys are 0-based point indexes, and insertion order is the drawn order.
     */
    public static LinkedHashMap<Integer, GesturePoint> selectedPoints = new LinkedHashMap<>();

    /**
     * Drawing order in both draw methods is ring, dot, line, then the arrow renderer when the
     * trail is shown.
     */
    public Renderer lineRenderer = new RingRenderer();
    public Renderer circleRenderer = new DotRenderer();
    public Renderer arrowRenderer = new LineRenderer();
    public Renderer trailRenderer = new ArrowRenderer();
    public RenderConfig config;

    private GestureCallback callback;

    /**
     * records the state of gesture lock,
     * <p>
     * -1: Wrong gesture
     * -2: Waiting for 2nd input
     * 2: Drawing
     * 1: Final
     */
    public int state = 2;

    private GestureCalculator calculator;
    private static List<Integer> selectedIndexes = new ArrayList<>();
    /**
     * GestureValueHolder in mode 3, an EmptyGestureValueSetter otherwise; checkInput forwards to
     * it.
     */
    private GestureValueSetter codeChecker = null;

    private GestureView view;

    private Boolean showTrail = true;

    private Context context;


    /**
     * 0 while waiting for the first pattern, 1 while waiting for the confirming one; resetGesture
     * sets it back to 0.
     */
    private int stage = 0;
    String firstInput = "";
    String secondInput = "";
    private int mode;
    /**
     * Set only when the down event lands on an unpicked point; move and up events are ignored
     * otherwise.
     */
    boolean touchActive = false;


    public GestureManager(GestureView view, RenderConfig config, GestureCalculator calculator) {
        this.config = config;
        this.view = view;
        this.calculator = calculator;

        mode = config.getGestureType();
        if (mode == 3) {
            codeChecker = new GestureValueHolder();
        } else {
            codeChecker = new EmptyGestureValueSetter();
        }
    }


    public void setCallback(GestureCallback callback) {
        this.callback = callback;
    }


    public void drawSelectedPoints(Paint paint, Canvas canvas) {
        // In mode 9 the picked pattern is drawn only when the auth config allows it; the trail
        // depends on showTrail alone.
        if(mode!=9|| AuthHelper.getAuthConfig().isDisplayGesCodeTrail) {
            lineRenderer.drawMap(paint, canvas, selectedPoints, config, state);
            circleRenderer.drawMap(paint, canvas, selectedPoints, config, state);
            arrowRenderer.drawMap(paint, canvas, selectedPoints, config, state);
        }

        if(showTrail) {
            trailRenderer.drawMap(paint, canvas, selectedPoints, config, state);
        }
    }

    public void drawConnectingLine(Paint paint, Canvas canvas) {
        // A line from the last picked centre to the finger, drawn only while drawing (state 2).
        if (state == 2) {
            canvas.drawLine(lastX, lastY, touchX, touchY, paint);
        }
    }


    public void layoutPoints(int measuredWidth, int measuredHeight) {
        if (pointList.size() != 0) return;
        calculator.createPoints(measuredWidth, measuredHeight, config.getBigGraphicalRadius(), pointList);
        calculator.buildConnections(pointList, config);
    }

    public void onTouchUp(MotionEvent event) {
        // The coordinates are zeroed so the connecting line collapses to a single point.
        if (!touchActive || selectedPoints.size() == 0) return;
        touchX = 0;
        touchY = 0;
        lastX = 0;
        lastY = 0;

        // Too short a pattern is reported through onStop and message 19, which shows the error
        // state.
        if (selectedPoints.size() < config.getNeedSelectPointNumber()) {
            callback.onStop();
            sendMessage(19, "");
            return;
        }
        // In mode 9 the pattern goes straight to the callback; stateListener lets the callback
        // answer with start, stop or reset.
        if (mode== 9){
            callback.addNamedLifecycle(indexesToString(selectedPoints.keySet()),stateListener);
        } else {
            //第一次输入
            if (stage == 0) {
                // E.g. picks 0, 4, 8 give "159"; stage 1 then waits for the confirming pattern.
                firstInput = indexesToString(selectedPoints.keySet());
                stage++;
                sendMessage(21, "");
                callback.onReset();
                return;
            }
            secondInput = indexesToString(selectedPoints.keySet());

            //第二次手势不一致，需要重新绘制
            if (!firstInput.equals(secondInput)) {
                // stage stays 1, so the next pattern is compared with the same first input until
                // the callback resets it.
                sendMessage(18, "");
                callback.addLifecycle(stateListener);
            } else {
                callback.addNamedLifecycle(secondInput, stateListener);
                sendMessage(20, "");
                return;
            }


        }


    }

    /**
     * lastX/lastY are the centre of the latest pick and touchX/touchY the finger.
     */
    float lastX, lastY, touchX, touchY;

    public void drawAllPoints(Paint paint, Canvas canvas) {
        lineRenderer.drawList(paint, canvas, pointList, config);
        circleRenderer.drawList(paint, canvas, pointList, config);
        arrowRenderer.drawList(paint, canvas, pointList, config);
        if (showTrail) {
            trailRenderer.drawList(paint, canvas, pointList, config);
        }
    }

    public void onTouchMove(MotionEvent event) {
        if (!touchActive || selectedPoints.size() == 0) return;
        touchX = event.getX();
        touchY = event.getY();
        // updateLastPoint moves the line origin only when this move picked something new.
        calculator.selectPoints(selectedIndexes, selectedPoints, pointList, touchX, touchY, config);
        updateLastPoint();

        if (selectedPoints.size() != 0) {
            view.postInvalidate();
        }
    }


    public void onTouchDown(MotionEvent event) {
        if (callback != null) callback.onStart();
        touchX = event.getX();
        touchY = event.getY();

        // Picked points are cleared only by the delayed reset, so a touch within that second still
        // sees the earlier pattern as picked.
        calculator.selectFirstPointInRadius(
                selectedIndexes,
                touchX, touchY,
                config.getBigGraphicalRadius(),
                selectedPoints, pointList
        );

        touchActive = selectedIndexes.size() != 0 && (selectedIndexes.get(0) > -1);

        if (touchActive) {
            updateLastPoint();
            view.postInvalidate();
        }
    }

    /**
     * Shows the result for 1000 ms through showingResult, then clears the pattern and returns to
     * state 2; each call posts its own runnable.
     */
    private void scheduleReset() {
        view.postInvalidate();
        view.showingResult = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectedPoints.clear();
                view.showingResult = false;
                state = 2;
                view.postInvalidate();
            }
        }, 1000);

    }

    /**
     * Created with the looper of the thread that first loads this class.
     */
    private static Handler handler = new Handler();
    private void updateLastPoint() {
        // Ends on the last new pick, which after sorting is the one farthest from the previous
        // pick.
        for (Integer index : selectedIndexes) {
            lastX = pointList.get(index).getX();
            lastY = pointList.get(index).getY();
        }
    }

    public void checkInput(String input) {
        codeChecker.setGestureValue(input);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Codes: 18 mismatch, 19 too few points, 20 success, 21 first pattern stored, 22 callback
     * stop, 23 callback reset; each ends with the delayed reset.
     */
    private Handler stateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 18:
                    state = -1;
                    scheduleReset();
                    break;
                case 19:
                    state = -1;
                    if (callback != null) {
                        callback.onStop();
                    }
                    scheduleReset();
                    break;
                case 20:
                    state = 1;
                    scheduleReset();
                    break;
                case 21:
                    state = -2;
                    scheduleReset();
                    break;
                case 22:
                    state = -1;
                    scheduleReset();
                    break;
                case 23:
                    // Clears stage and stored inputs, leaving state unchanged until the delayed
                    // reset sets it to 2.
                    resetGesture();
                    scheduleReset();
                    break;
            }
        }
    };
    Lifecycle stateListener = new Lifecycle() {
        @Override
        public void start() {
            // Accepting the pattern also clears the two-stage input, then shows success.
            resetGesture();
            sendMessage(20, "");
        }

        @Override
        public void stop() {
            sendMessage(22, "");
        }

        @Override
        public void reset() {
            sendMessage(23, "");
        }
    };

    private void resetGesture() {
        stage = 0;
        firstInput= "";
        secondInput = "";
    }


    private void sendMessage(int what, String obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        stateHandler.sendMessage(message);
    }

    public void setCodeChecker(GestureValueSetter checker) {
        this.codeChecker = checker;
    }

    public void setShowTrail(Boolean showTrail) {
        this.showTrail = showTrail;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    /**
     * Each 0-based key plus 1 is appended as decimal digits in insertion order; e.g. keys 2, 4, 6
     * give "357".
     */
    private String indexesToString(Set<Integer> keySet) {
        Iterator iterator = keySet.iterator();
        String ret = "";
        while (iterator.hasNext()) {
            ret += (int) iterator.next() + 1;
        }
        return ret;
    }
}
