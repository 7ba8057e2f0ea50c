package com.evtanix.legaladvice.chat.widget.gridsnaphelper.arrange;

/**
 * Maps list items to grid positions in list order, using a single row.
 */
public class SequentialGridArranger<T> extends GridArranger<T> {

    /**
     * Row count is fixed at 1, so a page is exactly `columns` slots wide.
     */
    public SequentialGridArranger(int columns) {
        super(1, columns);
    }

    @Override
    protected int indexFor(int currentPosition, int rows, int columns) {
        // The identity mapping keeps source order, and trailing slots past the list end become
        // null.
        return currentPosition;
    }
}
