/*
 * Receives the cache an upload task finished with, on success or on final failure.
 */
package d.g.a.a.q.task;

public interface UploadCallback<T> {
    void onSuccess(T log);

    void onFailure(T log);
}
