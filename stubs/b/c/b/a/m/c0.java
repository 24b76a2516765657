// Stand-in for the task implementation: completes once (through h) and calls listeners added before or after.
package b.c.b.a.m;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class c0<T> extends g<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    @Override
    public boolean d() {
        return complete && exception == null;
    }

    @Override
    public T b() {
        return result;
    }

    @Override
    public Exception a() {
        return exception;
    }

    @Override
    public g<T> a(c_2<T> listener) {
        whenComplete(() -> listener.a(this));
        return this;
    }

    @Override
    public g<T> a(d listener) {
        whenComplete(() -> {
            if (exception != null) {
                listener.a(exception);
            }
        });
        return this;
    }

    public g<T> a(Executor executor, e<? super T> listener) {
        whenComplete(() -> {
            if (exception == null) {
                executor.execute(() -> listener.a(result));
            }
        });
        return this;
    }

    void finish(T result, Exception exception) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        this.result = result;
        this.exception = exception;
        this.complete = true;
        List<Runnable> listeners = new ArrayList<>(waiting);
        waiting.clear();
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    private void whenComplete(Runnable listener) {
        if (complete) {
            listener.run();
        } else {
            waiting.add(listener);
        }
    }
}
