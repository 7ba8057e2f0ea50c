/*
 * Empty model with type code 0 that reports itself urgent, so sendModel puts it at the queue
 * front.
 */
package app.renratia.model;

public final class FlushModel extends BaseModel {

    public FlushModel(int type) {
        super(type);
    }

    @Override
    public int getTypeCode() {
        return 0;
    }

    @Override
    public boolean isUrgent() {
        return true;
    }
}
