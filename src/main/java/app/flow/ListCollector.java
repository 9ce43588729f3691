/*
 * A FlowCollector that also exposes a list of items through getItems.
 */
package app.flow;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface ListCollector extends FlowCollector {
    @Override
    Object collect(Collector collector, Continuation continuation);

    List getItems();
}
