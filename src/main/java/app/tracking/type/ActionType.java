/*
 * Lists element actions, each with an integer code that matches its declaration position, 0 to 9.
 */
package app.tracking.type;

public enum ActionType {
    CLICK(0),
    SLIDE(1),
    SHOW(2),
    HOVER(3),
    STAY(4),
    DIS(5),
    PULL(6),
    DCLICK(7),
    START(8),
    PRESS(9);
    private int code;

    ActionType(int code) {
        this.code = code;
    }
    public final int getCode() {
        return this.code;
    }
}
