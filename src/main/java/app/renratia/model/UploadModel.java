/*
 * Empty model with type code 2, sent on demand or by the upload timer.
 */
package app.renratia.model;

public final class UploadModel extends BaseModel {
    public UploadModel(int type) {
        super(type);
    }

    @Override
    public int getTypeCode() {
        return 0x02;
    }
}
