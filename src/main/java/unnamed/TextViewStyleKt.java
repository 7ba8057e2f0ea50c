package unnamed;

import android.graphics.Paint;
import android.widget.TextView;

public final class TextViewStyleKt {
    // Draws the text's glyphs filled and outlined with a 1px stroke.
    public static final void applyFillAndStroke(TextView textView) {
        // Stroke width 1.0 adds outline to each glyph; the paint is shared, so existing text
        // redraws bolder.
        textView.getPaint().setStrokeWidth(1.0f);
        textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
    }
}
