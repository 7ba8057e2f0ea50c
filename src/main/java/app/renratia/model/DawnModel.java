/*
 * Model carrying a dawn id and parameter map, which ModelConverter turns into a
 * DawnInfoDetailModel; its protected constructor always passes type 0.
 */
package app.renratia.model;

import java.util.Map;

public final class DawnModel extends BaseModel {

    private String dawnId;
    private Map<String, Object> dawnParams;

    public final String getDawnId() {
        return this.dawnId;
    }

    public final Map<String, Object> getDawnParams() {
        return this.dawnParams;
    }

    @Override
    public int getTypeCode() {
        return 0x03;
    }

    protected DawnModel() {
        super(0);
    }
}
