package com.evtanix.permission.requester;

/**
 * How a permission stands after a request.
 */
public enum PermissionStatus {
    /** held */
    GRANTED,
    /** refused, the system would ask again */
    DENIED,
    /** refused with "don't ask again", or never asked */
    DENIED_NOT_SHOW,
    /** the system grant is held but the user refused this purpose */
    PURPOSE_DENIED,
    /** never requested */
    NOT_REQUEST
}
