/*
 * Wraps a ValueCollector together with a Job. collect, getItems and getValue each return the
 * wrapped collector's result unchanged. fuse hands this wrapper, not the delegate, to
 * ValueCollectors.fuse with the context, the int and the overflow policy, so whatever fuse builds
 * can still reach the job. The job field is public, and no method in this class reads it.
 */
package app.flow;

import java.util.List;

import channels.BufferOverflow;
import coroutines.Job;
import fusion.Closeable;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class DelegatingValueCollector implements ValueCollector, FlowCollector, Closeable {
    public final Job job;
    public final ValueCollector delegate;

    public DelegatingValueCollector(ValueCollector valueCollector, Job job) {
        this.job = job;
        this.delegate = valueCollector;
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
    public Object getValue() {
        return this.delegate.getValue();
    }

    @Override
    public FlowCollector fuse(CoroutineContext coroutineContext, int i, BufferOverflow bufferOverflow) {
        return ValueCollectors.fuse(this, coroutineContext, i, bufferOverflow);
    }
}
