package com.evtanix.legaladvice.widget.richtext;

/**
 * One run of a rich text: its text, and optionally a text colour, a background colour ("#RRGGBB"
 * or "#AARRGGBB") and a link the run opens when tapped.
 */
public class RichTextItem {
    public String text;
    public String textColor;
    public String bgColor;
    public String link;

    public RichTextItem() {
    }

    public RichTextItem(String text, String textColor, String bgColor, String link) {
        this.text = text;
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.link = link;
    }

    public boolean isLink() {
        return link != null && !link.isEmpty();
    }

    @Override
    public String toString() {
        return "RichTextItem{text='" + text + "', textColor=" + textColor + ", bgColor=" + bgColor + ", link=" + link + '}';
    }
}
