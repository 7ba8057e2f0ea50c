package com.zenvivo.recognize.library.bean;

import java.util.List;

/**
 * The hot words the service holds for this app.
 */
public class HotWordResult {

    private final List<String> hotWords;

    public HotWordResult(List<String> hotWords) {
        this.hotWords = hotWords;
    }

    public List<String> getHotWords() {
        return hotWords;
    }
}
