// Part of the PDF viewer stand-in (see PDFView): draws a file's pages where the platform's PdfRenderer has no native
// PDF library to work with (as under Robolectric). It reads the page objects in file order, each page's media box
// and its content stream (plain or Flate-compressed), and draws the literal strings of the text operators (Tf, Td,
// TD, Tm, T*, Tj, TJ, ') on a white page. Images, vector paths and font encodings are not drawn.
package com.github.barteksc.pdfviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

final class PlainPdfPages {
    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj(.*?)endobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)");
    private static final Pattern CONTENTS = Pattern.compile("/Contents\\s*(?:\\[([^\\]]*)\\]|(\\d+\\s+\\d+\\s+R))");
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private static final Pattern TOKEN = Pattern.compile("\\((?:\\\\.|[^\\\\)])*\\)|\\[|\\]|[-+\\d.]+|/?[A-Za-z*'\"]+");

    private PlainPdfPages() {
    }

    /** One bitmap per page, width pixels wide; a file with no pages gives an error. */
    static List<Bitmap> render(File file, int width) throws Exception {
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF")) throw new IllegalArgumentException("not a PDF file");
        Map<String, String> objects = new HashMap<>();
        List<String> pages = new ArrayList<>();
        Matcher m = OBJECT.matcher(pdf);
        while (m.find()) {
            objects.put(m.group(1), m.group(2));
            if (PAGE.matcher(m.group(2)).find()) pages.add(m.group(2));
        }
        if (pages.isEmpty()) throw new IllegalArgumentException("no pages");
        List<Bitmap> out = new ArrayList<>();
        for (String page : pages) {
            Matcher box = BOX.matcher(page);
            float w = 612, h = 792;
            if (box.find()) {
                w = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
                h = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
            }
            float scale = width / w;
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, (int) (h * scale)), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            Canvas canvas = new Canvas(bitmap);
            Matcher contents = CONTENTS.matcher(page);
            if (contents.find()) {
                Matcher ref = REF.matcher(contents.group(1) != null ? contents.group(1) : contents.group(2));
                while (ref.find()) drawText(canvas, stream(objects.get(ref.group(1))), scale, h);
            }
            out.add(bitmap);
        }
        return out;
    }

    private static String stream(String object) throws Exception {
        if (object == null) return "";
        int start = object.indexOf("stream");
        int end = object.lastIndexOf("endstream");
        if (start < 0 || end < start) return "";
        start += object.startsWith("\r\n", start + 6) ? 8 : 7;
        byte[] data = object.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        if (!object.substring(0, start).contains("/FlateDecode")) return new String(data, StandardCharsets.ISO_8859_1);
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!inflater.finished() && !inflater.needsInput()) plain.write(buffer, 0, inflater.inflate(buffer));
        inflater.end();
        return plain.toString("ISO-8859-1");
    }

    /** Draws the strings of the page's text operators at their positions (page origin bottom left). */
    private static void drawText(Canvas canvas, String content, float scale, float pageHeight) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        float size = 12, leading = 14, lineX = 0, lineY = 0, x = 0, y = 0;
        List<String> operands = new ArrayList<>();
        Matcher t = TOKEN.matcher(content);
        while (t.find()) {
            String token = t.group();
            if (token.startsWith("(") || token.startsWith("/") || token.equals("[") || token.equals("]")
                    || Character.isDigit(token.charAt(token.length() - 1))) {
                operands.add(token);
                continue;
            }
            int n = operands.size();
            switch (token) {
                case "Tf":
                    if (n > 0) size = Float.parseFloat(operands.get(n - 1));
                    break;
                case "TL":
                    if (n > 0) leading = Float.parseFloat(operands.get(n - 1));
                    break;
                case "Td":
                case "TD":
                    if (n > 1) {
                        lineX += Float.parseFloat(operands.get(n - 2));
                        lineY += Float.parseFloat(operands.get(n - 1));
                        if (token.equals("TD")) leading = -Float.parseFloat(operands.get(n - 1));
                    }
                    x = lineX;
                    y = lineY;
                    break;
                case "Tm":
                    if (n > 5) {
                        lineX = x = Float.parseFloat(operands.get(n - 2));
                        lineY = y = Float.parseFloat(operands.get(n - 1));
                    }
                    break;
                case "T*":
                case "'":
                    lineY -= leading;
                    x = lineX;
                    y = lineY;
                    if (token.equals("T*")) break;
                case "Tj":
                case "TJ":
                    StringBuilder text = new StringBuilder();
                    for (String operand : operands)
                        if (operand.startsWith("(")) text.append(operand.substring(1, operand.length() - 1).replaceAll("\\\\(.)", "$1"));
                    paint.setTextSize(size * scale);
                    canvas.drawText(text.toString(), x * scale, (pageHeight - y) * scale, paint);
                    x += paint.measureText(text.toString()) / scale;
                    break;
                default:
                    break;
            }
            operands.clear();
        }
    }
}
