/*
 * Adds strikethrough support to Markwon. The parser gets the commonmark GFM strikethrough
 * extension, so it produces Strikethrough nodes. The visitor renders each node's children and then
 * marks their range, and the spans factory supplies a StrikethroughSpan for that range. Without
 * the parser step, no Strikethrough node would reach the visitor.
 */
package app.strikethrough;

import android.text.style.StrikethroughSpan;

import androidx.annotation.NonNull;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

import org.commonmark.ext.gfm.strikethrough.Strikethrough;
import org.commonmark.ext.gfm.strikethrough.StrikethroughExtension;
import org.commonmark.parser.Parser;

import java.util.Collections;

public class StrikethroughPlugin extends AbstractMarkwonPlugin {

  @NonNull
  public static StrikethroughPlugin create() {
    return new StrikethroughPlugin();
  }

  @Override
  public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
    // Returns a fresh span on each call, because one span object can mark only one range in a
    // Spannable.
    builder.setFactory(Strikethrough.class, new SpanFactory() {
      @Override
      public Object getSpans(
          @NonNull MarkwonConfiguration configuration,
          @NonNull RenderProps props) {
        return new StrikethroughSpan();
      }
    });
  }

  @Override
  public void configureParser(@NonNull Parser.Builder builder) {
    builder.extensions(Collections.singleton(StrikethroughExtension.create()));
  }

  @Override
  public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
    builder.on(Strikethrough.class, new MarkwonVisitor.NodeVisitor<Strikethrough>() {
      @Override
      public void visit(@NonNull MarkwonVisitor visitor, @NonNull Strikethrough strikethrough) {
        // remember where the node starts, visit its content, then span from that start
        final int length = visitor.length();

        visitor.visitChildren(strikethrough);

        // The span runs from the recorded length to the current end, so it covers only the
        // children's output. For example, with 5 characters before the node and "abc" rendered
        // inside it, the range is 5 to 8.
        visitor.setSpansForNodeOptional(strikethrough, length);
      }
    });
  }
}
