/*
 * Model holding an error message for a given config type; its type code 4 routes it to
 * ErrorReportRequest.
 */
package app.renratia.model;

public final class ErrorModel extends BaseModel {

    private String message;

    public ErrorModel(String message, int type) {
        super(type);
        this.message = message;
    }

    public final String getMessage() {
        return message;
    }


    @Override
    public int getTypeCode() {
        return 0x04;
    }
}
