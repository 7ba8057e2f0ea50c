/*
 * Value object for one tracked element event: a scene type, an oid, an ActionType, a
 * String-to-Object log map and an addPrefix flag. The no-argument constructor passes mask 31 to
 * the defaulting constructor. That constructor swaps every argument for its default (0, an empty
 * oid, CLICK, a new empty LinkedHashMap, false). The main constructor then checks oid, action and
 * logMap for null. Equality and hashing cover all five fields, and there are no setters.
 */
package app.tracking.model;

import app.tracking.type.ActionType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/** 元素信息
 * @property sceneType 场景类型，默认为0
 * @property oid 唯一标识
 * @property action 操作行为，默认为[ActionType.CLICK]
 * @property addPrefix 是否添加前缀，默认为 false
 * @property logMap [String,Object] 结构的 logMap
 *
 */
public final class EventParam {
    private int sceneType;
    private String oid;
    private ActionType action;
    /**
     * Stored by reference, not copied, so changing the map after construction changes this
     * object's equals and hashCode results.
     */
    private Map<String, Object> logMap;
    private boolean addPrefix;

    public final ActionType getAction() {
        return this.action;
    }

    public final boolean getAddPrefix() {
        return this.addPrefix;
    }

    public final Map<String, Object> getLogMap() {
        return this.logMap;
    }

    public final String getOid() {
        return this.oid;
    }

    public final int getSceneType() {
        return this.sceneType;
    }

    /**
     * oid, action and logMap must be non-null. sceneType is not range-checked, and an empty oid is
     * accepted.
     */
    public EventParam(int sceneType, String oid, ActionType action, Map<String, Object> logMap, boolean addPrefix) {
        Intrinsics.checkParameterIsNotNull(oid, "oid");
        Intrinsics.checkParameterIsNotNull(action, "action");
        Intrinsics.checkParameterIsNotNull(logMap, "logMap");
        this.sceneType = sceneType;
        this.oid = oid;
        this.action = action;
        this.logMap = logMap;
        this.addPrefix = addPrefix;
    }

    // Each bit set in mask replaces the matching argument with its default value
    public EventParam(int sceneType, String oid, ActionType action, Map logMap, boolean addPrefix, int mask, DefaultConstructorMarker marker) {
        // Each defaulted instance gets its own new LinkedHashMap, so default instances never share
        // a log map.
        this((mask & 1) != 0 ? 0 : sceneType, (mask & 2) != 0 ? "" : oid, (mask & 4) != 0 ? ActionType.CLICK : action, (mask & 8) != 0 ? new LinkedHashMap() : logMap, (mask & 16) != 0 ? false : addPrefix);
    }

    public EventParam() {
        this(0, (String)null, (ActionType)null, (Map)null, false, 31, (DefaultConstructorMarker)null);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof EventParam) {
                EventParam param = (EventParam)other;
                if (this.sceneType == param.sceneType && Intrinsics.areEqual(this.oid, param.oid) && Intrinsics.areEqual(this.action, param.action) && Intrinsics.areEqual(this.logMap, param.logMap) && this.addPrefix == param.addPrefix) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Chains the fields with the multiply-by-31 scheme and adds 1 or 0 for addPrefix last.
        // Example: sceneType 2 starts the chain at 62 before the oid hash is added.
        int sceneHash = this.sceneType * 31;
        String oid = this.oid;
        int result = (sceneHash + (oid != null ? oid.hashCode() : 0)) * 31;
        ActionType action = this.action;
        result = (result + (action != null ? action.hashCode() : 0)) * 31;
        Map logMap = this.logMap;
        result = (result + (logMap != null ? logMap.hashCode() : 0)) * 31;
        boolean addPrefix = this.addPrefix;
        if (addPrefix) {
            addPrefix = true;
        }

        return result + (addPrefix ? 1 : 0);
    }

    @Override
    public String toString() {
        return "ServiceParam(sceneType=" + this.sceneType + ", oid=" + this.oid + ", action=" + this.action + ", logMap=" + this.logMap + ", addPrefix=" + this.addPrefix + ")";
    }
}
