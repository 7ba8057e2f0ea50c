/*
 * Empty model with type code 1, sent right after FlushModel at startup.
 */
package app.renratia.model;

public final class LaunchModel extends BaseModel {
    public LaunchModel(int type) {
        super(type);
    }

    @Override
    public int getTypeCode() {
        return 0x01;
    }
}
