/*
 * Wakes every thread that is waiting on the monitor of a WaitState's lock object, taking that
 * monitor first, as notifyAll requires.
 */
package app.dns.probe;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NotifyAllAction extends Lambda<Unit> implements Function0<Unit> {
    final EmergencyQueries.WaitState waitState;
    
    NotifyAllAction(EmergencyQueries.WaitState waitState) {
        super(0);
        this.waitState = waitState;
    }
    
    public final void notifyAllWaiters() {
        synchronized (waitState.getLock()) {
            waitState.getLock().notifyAll();
            Unit unit = Unit.INSTANCE;
        }
    }
    
    @Override public Unit invoke() {
        notifyAllWaiters();
        return Unit.INSTANCE;
    }
}
