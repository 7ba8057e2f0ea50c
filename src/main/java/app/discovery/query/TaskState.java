/*
 * Lifecycle stages of a task, with ordinals 0, 1 and 2 in declaration order.
 */
package app.discovery.query;

public enum TaskState {
  PENDING,
  RUNNING,
  COMPLETED
}
