/*
 * Adapts a two-argument function into a SuspendFunction. invoke runs block with the collector and
 * the continuation. It returns the suspension marker when the block suspended and Unit otherwise,
 * so any other value the block returns is dropped.
 */
package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

public final class InvokeCollector extends SuspendFunction {
    public final Function2 block;

    public InvokeCollector(Function2 block) {
        this.block = block;
    }

    @Override
    public Object invoke(Collector collector, Continuation continuation) {
        Function2 function2 = this.block;
        Object invoke = function2.invoke(collector, continuation);
        // a suspended call hands the marker back; otherwise the block has completed
        return invoke == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? invoke : Unit.INSTANCE;
    }
}
