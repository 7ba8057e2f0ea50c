/*
 * Wraps one EmergencyQueries stage as a Callable so an executor can run it. call passes the
 * captured stage, queries, request, network and mode to EmergencyQueries.runStage and returns its
 * result unchanged. All fields are public, final and fixed at construction.
 */
package app.dns.probe;

import app.discovery.query.LookupRequest;
import app.discovery.query.NetworkSnapshot;

import java.util.concurrent.Callable;

/** Runs one stage of the emergency queries for a request on a network. */
public final class QueryTask implements Callable<Object> {
    public final EmergencyQueries.Stage stage;
    public final EmergencyQueries queries;
    public final LookupRequest request;
    public final NetworkSnapshot network;
    public final EmergencyQueries.Mode mode;

    public QueryTask(EmergencyQueries.Stage stage, EmergencyQueries queries, LookupRequest request, NetworkSnapshot network, EmergencyQueries.Mode mode) {
        this.stage = stage; this.queries = queries; this.request = request; this.network = network; this.mode = mode;
    }

    @Override
    public Object call() { return EmergencyQueries.runStage(stage, queries, request, network, mode); }
}
