/*
 * Tracked event model with type code 3. It snapshots the session's cbas id and token when built,
 * and its constructor also reports the object id and action to SessionTracker, so creating one is
 * itself a tracking call.
 */
package app.renratia.model;

import data.database.SessionTracker;
import app.tracking.type.ActionType;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TrackModel extends BaseModel {

    private final String cbasId;
    private final String cbasToken;

    /**
     * These defaults are always replaced by the constructor, even when it is given null arguments.
     */
    private ActionType action = ActionType.CLICK;
    private String objectId = "";
    private Map<String, Object> logMap = new LinkedHashMap();
    private boolean persistent;

    public TrackModel(int type, String oid, ActionType action, Map<String, Object> logMap, boolean persistent) {
        super(type);

        // Read at construction, so later session changes do not alter this model.
        SessionTracker sessionTracker = SessionTracker.instance;
        this.cbasId = sessionTracker.getCbasId();
        this.cbasToken = sessionTracker.getCbasToken();

        this.objectId = oid;
        this.action = action;
        this.logMap = logMap;
        this.persistent = persistent;

        sessionTracker.track(oid, action);
    }

    public final ActionType getAction() {
        return this.action;
    }

    public final boolean isPersistent() {
        return this.persistent;
    }

    public final String getCbasId() {
        return this.cbasId;
    }

    public final String getCbasToken() {
        return this.cbasToken;
    }

    public final Map<String, Object> getLogMap() {
        return this.logMap;
    }

    public final String getObjectId() {
        return this.objectId;
    }

    @Override
    public int getTypeCode() {
        return 0x03;
    }
}
