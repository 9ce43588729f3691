/*
 * Wraps a ListCollector together with a Job. collect and getItems return the wrapped collector's
 * results unchanged. fuse passes this wrapper, not the delegate, to ListCollectors.fuse along with
 * the context, the int and the overflow policy. The job field is public, and no method in this
 * class reads it.
 */
package app.flow;

import java.util.List;

import channels.BufferOverflow;
import coroutines.Job;
import fusion.Closeable;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class DelegatingCollector implements ListCollector, FlowCollector, Closeable {
    public final Job job;
    public final ListCollector delegate;

    public DelegatingCollector(ListCollector listCollector, Job job) {
        this.job = job;
        this.delegate = listCollector;
    }

    @Override
    public Object collect(Collector collector, Continuation continuation) {
        return this.delegate.collect(collector, continuation);
    }

    @Override
    public List getItems() {
        return this.delegate.getItems();
    }

    @Override
    public FlowCollector fuse(CoroutineContext coroutineContext, int i, BufferOverflow bufferOverflow) {
        return ListCollectors.fuse(this, coroutineContext, i, bufferOverflow);
    }
}
