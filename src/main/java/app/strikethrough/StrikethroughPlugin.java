package app.strikethrough;

import android.text.style.StrikethroughSpan;

import androidx.annotation.NonNull;

import e.a.a.g_2;
import e.a.a.j_2;
import e.a.a.l;
import e.a.a.r;
import e.a.a.t;

import i.b.e.d_2;

import java.util.Collections;

public class StrikethroughPlugin extends e.a.a.a {

  @NonNull
  public static StrikethroughPlugin create() {
    // The class holds no fields, so every instance made here behaves the same as any other.
    return new StrikethroughPlugin();
  }

  @Override
  public void a(@NonNull j_2.a builder) {
    // The factory builds a new StrikethroughSpan on every call, so no span object is ever shared
    // between two rendered nodes.
    builder.b(i.b.b.a.a.a.class, new t() {
      @Override
      public Object a(
          @NonNull g_2 configuration,
          @NonNull r props) {
        return new StrikethroughSpan();
      }
    });
  }

  @Override
  public void e(@NonNull d_2.b_2 builder) {
    builder.i(Collections.singleton(i.b.b.a.a.b_2.b()));
  }

  @Override
  public void k(@NonNull l.b_2 builder) {
    builder.c(i.b.b.a.a.a.class, new l.c<i.b.b.a.a.a>() {
      @Override
      public void a(@NonNull l visitor, @NonNull i.b.b.a.a.a strikethrough) {
        // remember where the node starts, visit its content, then span from that start
        final int length = visitor.length();

        visitor.f(strikethrough);

        visitor.C(strikethrough, length);
      }
    });
  }
}
