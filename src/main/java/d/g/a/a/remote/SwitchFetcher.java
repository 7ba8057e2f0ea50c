/*
 * Contract for fetching remote switch data from a base URL into a callback.
 */
package d.g.a.a.remote;

import monitor.util.http.callback.HttpCallback;

public interface SwitchFetcher {

    <T> void fetch(String baseUrl, HttpCallback<T> httpCallback);

}
