package com.evtanix.legaladvice.chat.widget.gridsnaphelper.arrange;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps list items to grid positions specifying the number of rows as well as
 * the number of columns.
 */
public abstract class GridArranger<T> {

    private int rows = 1;
    private int columns = 1;

    /**
     * Rejects zero or negative sizes, so a page always holds at least one cell and arrange() never
     * takes a modulo by zero.
     */
    public GridArranger(int rows, int columns) {

        if ((rows <= 0) || (columns <= 0)) {
            throw new IllegalArgumentException("row or column must be not null");
        }
        this.rows = rows;
        this.columns = columns;
    }

    /**
     * Returns a list padded with null to a whole number of pages. An empty list gives one full
     * page of nulls.
     */
    public List<T> arrange(List<T> list) {
        List<T> arrangedList = new ArrayList<>();
        int size = rows * columns;
        int listSize = list.size();

        // Round the size up to a whole number of pages; empty cells are filled with null.
        if (listSize >= size) {
            // With 2 rows and 3 columns (6 cells), 7 items become 12 slots and 6 items stay 6.
            // Fewer than 6 items still fill one page.
            size = listSize % size == 0 ? listSize : size * (listSize / size + 1);
        }

        for (int i = 0; i < size; i++) {
            // Subclasses map a grid slot to a source index. Out-of-range results leave that slot
            // null.
            int listIndex = indexFor(i, rows, columns);
            if ((listIndex >= 0) && (listIndex < listSize)) {
                arrangedList.add(list.get(listIndex));
            } else {
                arrangedList.add(null);
            }
        }

        return arrangedList;
    }

    /**
     * Must return an index into the source list for slot currentPosition, or any index outside it
     * to leave the slot empty.
     */
    protected abstract int indexFor(int currentPosition, int rows, int columns);
}
