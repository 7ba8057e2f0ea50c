package com.evtanix.legaladvice.chat.widget.gridsnaphelper;

import com.evtanix.legaladvice.chat.widget.gridsnaphelper.arrange.GridArranger;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a list out in grid pages with an arranger; a null list gives an empty one.
 */
public final class GridDataUtils {
    private GridDataUtils() {
    }

    public static <T> List<T> arrange(GridArranger<T> arranger, List<T> list) {
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        return arranger.arrange(list);
    }
}
