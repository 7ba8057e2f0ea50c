/*
 * Abstract base for processor models: stores the config type and requires a type code from each
 * subclass.
 */
package app.renratia.model;

/**
 * 数据传输对象基类
 */
public abstract class BaseModel {
    public static final Companion Companion = new Companion();
    private int type;

    public BaseModel(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }

    /**
     * Read at each call, so it is the time of the call, not of creation.
     */
    public final long getTimestamp() {
        return System.currentTimeMillis();
    }

    public boolean isUrgent() {
        return false;
    }

    public abstract int getTypeCode();


    public static final class Companion {
        private Companion() {
        }
    }
}
