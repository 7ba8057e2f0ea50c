/*
 * Holds one event as four public, mutable fields (type, url, content, visible) with value
 * semantics: equals and hashCode both use all four fields, and toString prints them.
 */
package com.gallaren.afm.event;

import androidx.annotation.NonNull;

import java.util.Objects;

public class EventModel {
    public String type;
    public String url;
    public String content;
    public boolean visible;

    public EventModel(String type, String url, String content, boolean visible) {
        this.type = type;
        this.url = url;
        this.content = content;
        this.visible = visible;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(o instanceof EventModel))
            return false;

        final EventModel other = (EventModel) o;

        return visible == other.visible &&
                Objects.equals(type, other.type) &&
                Objects.equals(url, other.url) &&
                Objects.equals(content, other.content);
    }

    @Override
    public int hashCode() {
        // Changing a public field after the object is used as a hash key changes this hash.
        return Objects.hash(type, url, content, visible);
    }

    @NonNull
    @Override
    public String toString() {
        return "EventModel{" +
                "type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", content='" + content + '\'' +
                ", visible=" + visible +
                '}';
    }
}
