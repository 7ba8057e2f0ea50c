/*
 * Turns an EditText into a row of a fixed number of underlined slots: it never calls the
 * superclass draw, hides the system cursor and selection handle, and paints its own underlines,
 * dots or characters, plus a blinking line cursor at the next empty slot. XML attributes set the
 * slot count, sizes and colours, and a length filter caps input at the slot count. onTextChanged
 * reports to a SafeCodeInputListener: in most underline modes a full entry completes at once,
 * while modes 0 and 25 keep the first full entry and compare a later one with it. The public
 * TouchListener goes out with some callbacks so the receiver can clear the field or flag an error.
 */
package cn.com.chinatelecom.account.lib.base.safeCode;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.InflateException;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import cn.com.chinatelecom.account.R;
import cn.com.chinatelecom.account.lib.base.safeCode.callback.TouchListener;

import java.lang.reflect.Field;

public class SafeCodeNumView extends AppCompatEditText {
    private Paint textPaint;

    /**
     * Used only when contentShowMode is not 1; dot mode always paints black.
     */
    private int textColor;


    private Paint cursorPaint;

    private Paint underlinePaint;

    private float textSize;

    /**
     * Dot radius in mode 1, and also part of the offset that lifts the content row above the
     * underline.
     */
    private float circleRadius;

    /**
     * Slot count, default 6; it is also the length-filter limit and the length at which input
     * counts as complete.
     */
    private int contentNumber;

    // the size of the space between input item [dp]
    private float spaceSize;

    // CursorBlinker task
    private CursorBlinker cursorTask;


    // cursor line color
    private int cursorColor;

    // the duration of cursor twinkle
    private int cursorDuration;

    // cursor line width [dp]
    private float cursorWidth;

    // cursor line height [dp]
    private int cursorHeight;

    // distance between cursor line and underline[dp]
    private int cursorAboveUnderLineHeight;

    // underline colors: focused, normal and error
    private int underlineFocusColor;
    private int underlineNormalColor;
    private int underlineErrorColor;

    // underline width [dp]
    private float underlineWidth;


    // show the model of content, password (circles) or ordinary text(1 2 3 4 5 6 ...)
    private int contentShowMode;

    /**
     * 0 and 25 select the confirm-twice path in onTextChanged; any other value completes on the
     * first full entry.
     */
    private int underlineMode;

    /**
     * Holds the first full entry in the confirm-twice path; written only while inputCount is 0.
     */
    private String lastInput;

    /**
     * 8 means error, and drawUnderline then uses the error colour; 7 means no error. A mismatch or
     * onTouchMove sets 8, while clearText and any partial text change set 7.
     */
    private float errorLevel = 7;

    /**
     * Counts onTouchUp calls on the listener below. While it is 0, a full entry in modes 0 and 25
     * is treated as the first entry, so the receiver must call onTouchUp before a confirming entry
     * can be compared.
     */
    private int inputCount = 0;

    private SafeCodeInputListener inputListener;

    /**
     * Handed to the input listener so it can act back on this view: flag an error, clear, or clear
     * and move to the confirmation round.
     */
    public TouchListener listener = new TouchListener() {
        @Override
        public void onTouchDown() {

        }

        @Override
        public void onTouchMove() {
            // Takes effect on the next redraw, shown only when a non-zero focus colour is set.
            errorLevel = 8;
        }

        @Override
        public void onTouchUp() {
            // setText("") runs onTextChanged with empty text, so the listener also receives
            // onInputChanged("").
            clearText();
            inputCount++;
        }

        @Override
        public void onClear() {
            clearText();
        }
    };


    public SafeCodeNumView(Context context) {
        this(context, null);
    }

    public SafeCodeNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SafeCodeNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);

    }

    /**
     * get Height,Color,Width from attrs of xml
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // attrs is null when the one-argument constructor is used, and then every default below
        // applies.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SplitEditTextView);
        circleRadius = typedArray.getDimension(R.styleable.SplitEditTextView_circleRadius, dpToPx(5));
        contentNumber = typedArray.getInt(R.styleable.SplitEditTextView_contentNumber, 6);

        contentShowMode = typedArray.getInteger(R.styleable.SplitEditTextView_contentShowMode, 1);

        spaceSize = typedArray.getDimension(R.styleable.SplitEditTextView_spaceSize, dpToPx(10));


        textSize = typedArray.getDimension(R.styleable.SplitEditTextView_android_textSize, spToPx(16));
        textColor = typedArray.getColor(R.styleable.SplitEditTextView_android_textColor, Color.BLACK);
        cursorColor = typedArray.getColor(R.styleable.SplitEditTextView_cursorColor, Color.BLACK);
        cursorDuration = typedArray.getInt(R.styleable.SplitEditTextView_cursorDuration, 500);
        cursorWidth = typedArray.getDimension(R.styleable.SplitEditTextView_cursorWidth, dpToPx(2));
        // 0 means "not set"; drawCursor replaces it with half the view height on first draw.
        cursorHeight = (int) typedArray.getDimension(R.styleable.SplitEditTextView_cursorHeight, 0);


        cursorAboveUnderLineHeight = (int) typedArray.getDimension(R.styleable.SplitEditTextView_cursorAboveUnderLineHeight, dpToPx(7));

        underlineNormalColor = typedArray.getInt(R.styleable.SplitEditTextView_underlineNormalColor, Color.BLACK);

        // The focus and error colours default to 0, and drawUnderline switches colours only when
        // the focus colour is non-zero, so with the defaults underlines stay in the normal colour
        // even on error.
        underlineFocusColor = typedArray.getInt(R.styleable.SplitEditTextView_underlineFocusColor, 0x00000000);
        underlineErrorColor = typedArray.getInt(R.styleable.SplitEditTextView_underlineErrorColor, 0x00000000);

        underlineWidth = typedArray.getDimension(R.styleable.SplitEditTextView_underlineWidth, dpToPx(2));

        underlineMode = typedArray.getInt(R.styleable.SplitEditTextView_underlineMode, 0);

        // All values are copied into fields before the array is recycled, so initPaints can read
        // them afterwards.
        typedArray.recycle();

        initPaints();

    }

    /**
     * initialize Paint
     */
    private void initPaints() {

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);

        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setStrokeWidth(cursorWidth);
        cursorPaint.setColor(cursorColor);

        underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        underlinePaint.setColor(underlineNormalColor);
        underlinePaint.setStrokeWidth(underlineWidth);

        // Focus is requested so keystrokes arrive, while the built-in cursor and long-press
        // selection are turned off because drawCursor draws the only cursor.
        setSingleLine();
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        setCursorVisible(false);
        setLongClickable(false);

        // Points TextView's private selection-handle resource at a transparent colour through
        // reflection; any failure is only printed and the view carries on.
        try {
            Field field = TextView.class.getDeclaredField("mTextSelectHandleRes");
            field.setAccessible(true);
            field.set(this, android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Typing beyond contentNumber characters is rejected, so the full-entry branch in
        // onTextChanged is reached at exactly that length.
        InputFilter inputFilter = new InputFilter.LengthFilter(contentNumber);
        setFilters(new InputFilter[]{inputFilter});
    }


    /**
     * Both converters use the system display metrics rather than the view's context.
     */
    private float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * blinks the cursor by toggling its alpha and rescheduling itself
     */
    private class CursorBlinker implements Runnable {
        /**
         * Flips the cursor paint between fully transparent and opaque and reposts itself, so the
         * cursor blinks with period 2 × cursorDuration until the task is removed.
         */
        @Override
        public void run() {
            if (cursorPaint.getAlpha() == 0) {
                cursorPaint.setAlpha(255);
            } else {
                cursorPaint.setAlpha(0);
            }
            invalidate();

            postDelayed(this, cursorDuration);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh blinker on each attach; the first toggle happens one duration later.
        cursorTask = new CursorBlinker();
        postDelayed(cursorTask, cursorDuration);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before detaching so the self-reposting task stops.
        removeCallbacks(cursorTask);
        super.onDetachedFromWindow();
    }

    /**
     * main draw method
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Later layers paint over earlier ones: underlines, then content, then cursor.
        drawUnderline(canvas);
        drawContent(canvas);
        drawCursor(canvas);
    }

    /**
     * draw the underline of each item
     */
    private void drawUnderline(Canvas canvas) {
        String editContent = getText().toString().trim();
        for (int i = 0; i < contentNumber; i++) {
            // Slot i starts at i × (itemWidth + spaceSize); e.g. width 330, 6 slots, space 10
            // gives itemWidth (330 − 50) / 6 ≈ 46.67, so slot 2 starts at ≈ 113.33.
            float startX = getContentItemWidth() * i + spaceSize * i;
            float endX = getContentItemWidth() + startX;
            float startY = getHeight();
            float stopY = getHeight();

            // The paint keeps its last colour between draws; focus picks the focus or normal
            // colour and errorLevel 8 overrides both.
            if (underlineFocusColor != 0) {
                if (hasFocus()) {
                    underlinePaint.setColor(underlineFocusColor);
                } else {
                    underlinePaint.setColor(underlineNormalColor);
                }

                if (errorLevel == 8) {
                    underlinePaint.setColor(underlineErrorColor);
                }
            }

            canvas.drawLine(startX, startY, endX, stopY, underlinePaint);
        }
    }

    /**
     * draw the content of each item
     */
    private void drawContent(Canvas canvas) {
        // Content row centre sits above the underline by the dot radius, the underline width and
        // twice the cursor gap; e.g. height 120, radius 15, width 6, gap 21 gives 120 − 15 − 6 −
        // 42 = 57.
        float contentY = getHeight() - circleRadius - underlineWidth - cursorAboveUnderLineHeight * 2;
        String editContent = getText().toString().trim();

        // Mode 1 draws one black dot per character; any other mode draws the characters themselves
        // in textColor.
        if (contentShowMode == 1) {
            textPaint.setColor(Color.BLACK);
            for (int i = 0; i < editContent.length(); i++) {
                canvas.drawCircle(getItemCenterX(i), contentY, circleRadius, textPaint);
            }

        } else {
            textPaint.setColor(textColor);
            float baseLineY = getBaselineY(textPaint, contentY);
            for (int i = 0; i < editContent.length(); i++) {
                float contentX = getItemCenterX(i);
                // Each character is shifted left by half its measured width so it centres on the
                // slot.
                canvas.drawText(
                        String.valueOf(editContent.charAt(i)),
                        contentX - textPaint.measureText(String.valueOf(editContent.charAt(i))) / 2,
                        baseLineY, textPaint);

            }
        }
    }

    /**
     * draw the cursor
     */
    private void drawCursor(Canvas canvas) {
        // Checked on every draw, so a configured cursor height taller than the view fails at draw
        // time.
        if (cursorHeight > getHeight()) {
            throw new InflateException("cursor height must smaller than view height");
        }
        // Cursor goes to the slot after the last character; once all slots are filled, that
        // position lies to the right of the last slot.
        float cursorX = getItemCenterX(getText().toString().trim().length());
        float cursorStartY = getHeight() - underlineWidth - cursorAboveUnderLineHeight;

        // Resolved once and stored, so a later size change keeps the first computed height.
        if (cursorHeight == 0) {
            cursorHeight = getHeight() / 2;
        }
        float cursorStopY = cursorStartY - cursorHeight;
        // The blinker's alpha decides whether this line is visible; unfocused views draw no
        // cursor.
        if (hasFocus()) {
            canvas.drawLine(cursorX, cursorStartY, cursorX, cursorStopY, cursorPaint);
        }
    }

    private float getBaselineY(Paint paint, float centerY) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // top is negative, so (bottom − top) / 2 − bottom centres the glyph box on centerY; e.g.
        // top −20, bottom 5 puts the baseline 7.5 below centerY.
        return centerY + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
    }

    private float getItemCenterX(int position) {
        // itemWidth / 2 + position × (itemWidth + spaceSize); with the widths above, position 2 is
        // at ≈ 23.33 + 113.33 = 136.67.
        return getContentItemWidth() / 2 + spaceSize * position + position * getContentItemWidth();
    }

    private float getContentItemWidth() {
        // The view width minus the (n − 1) gaps, shared equally among the n slots.
        return (getWidth() - (contentNumber - 1) * spaceSize) / ((float) contentNumber);
    }

    public void clearText() {
        // The error flag is reset before setText so the resulting onTextChanged runs in the
        // non-error state.
        errorLevel = 7;
        setText("");
    }

    public int getContentShowMode() {
        return contentShowMode;
    }

    /**
     * 1 shows dots and 2 shows text; any other value throws and leaves the current mode.
     */
    public void setContentShowMode(int contentShowMode) {
        if (contentShowMode == 1 || contentShowMode == 2) {
            this.contentShowMode = contentShowMode;
            invalidate();
        } else {
            throw new IllegalArgumentException("the value of the parameter must be one of{1:EDIT_SHOW_MODE_PASSWORD} or {2:EDIT_SHOW_MODE_TEXT}");
        }
    }

    /**
     * set a listener that is notified of input changes
     */
    public void setOnInputListener(SafeCodeInputListener listener) {
        this.inputListener = listener;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * when the text is changed, notify the input listener
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Trimmed, so spaces do not count toward a full entry.
        String editText = text.toString().trim();
        if (inputListener != null) {
            if (editText.length() == contentNumber) {
                // Any mode besides 0 and 25 completes as soon as every slot is filled.
                if (underlineMode != 0 && underlineMode != 25) {
                    inputListener.onInputComplete(editText, listener);
                } else if (inputCount < 1) {
                    lastInput = editText;
                    inputListener.onFirstInput(listener);
                } else if (lastInput.equals(editText)) {
                    inputListener.onInputComplete(editText, listener);
                } else {
                    errorLevel = 8;
                    inputListener.onInputMismatch();
                }
            } else {
                // Any partial length, including the empty text after clearText, clears the error
                // flag and reports the text.
                errorLevel = 7;
                inputListener.onInputChanged(editText);
            }
        }
    }

    /**
     * Read only in onTextChanged, so it applies from the next full entry and does not redraw.
     */
    public void setUnderlineMode(int modeConstant) {
        this.underlineMode = modeConstant;
    }

}
