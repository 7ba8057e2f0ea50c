package lib.markdown.core.theme;

import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

import com.gallaren.afm.styles.CodeStyle;
import com.gallaren.afm.styles.StyleSheet;

/**
 * The markdown theme over a style sheet: what the inline code span draws with.
 */
public class Theme {
    private final StyleSheet styleSheet;

    public Theme(@NonNull StyleSheet styleSheet) {
        this.styleSheet = styleSheet;
    }

    @NonNull
    public CodeStyle getCodeStyle() {
        return styleSheet.getCodeStyle();
    }

    /** Sets the paint up for the code background: its colour, the code font size and a monospace face. */
    public void applyTo(@NonNull Paint paint) {
        CodeStyle codeStyle = getCodeStyle();
        paint.setColor(codeStyle.getBackgroundColor());
        if (codeStyle.getFontSize() > 0) {
            paint.setTextSize(codeStyle.getFontSize());
        }
        paint.setTypeface(Typeface.MONOSPACE);
    }

    public int getCodeTextColor() {
        return getCodeStyle().getColor();
    }
}
