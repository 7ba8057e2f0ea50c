package com.gallaren.afm.listener;

import java.util.Map;

/**
 * Told of a tap on a link of rendered markdown; data holds the link under "link". Returns true
 * when the tap was handled.
 */
public interface LinkClickListener {
    boolean onLinkClick(Map<String, Object> data);
}
