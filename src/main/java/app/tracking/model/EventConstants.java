/*
 * Holds no constants or other members; the class body is empty.
 */
package app.tracking.model;

public final class EventConstants {
}
