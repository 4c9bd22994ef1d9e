/*
 * Wraps one non-null object as a Glide resource. The constructor rejects null, getSize always
 * reports 1 whatever the data, and recycle leaves the data untouched.
 */
package app.imageload;

import com.bumptech.glide.load.engine.Resource;

import java.util.Objects;

public class SimpleResource<T> implements Resource<T> {
    protected final T data;

    public SimpleResource(T data) {
        this.data = Objects.requireNonNull(data, "Data must not be null");
    }

    @Override
    public final T get() {
        return data;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
