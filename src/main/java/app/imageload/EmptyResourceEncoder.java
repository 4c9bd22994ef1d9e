package app.imageload;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.ResourceEncoder;

import java.io.OutputStream;

/**
 * Stateless no-op: encode writes nothing and returns false. One shared instance serves every T through
 * an unchecked cast.
 */
public class EmptyResourceEncoder<T> implements ResourceEncoder<T> {

    private static final EmptyResourceEncoder<?> instance = new EmptyResourceEncoder<>();

    public static <T> EmptyResourceEncoder<T> get() {
        return (EmptyResourceEncoder<T>) instance;
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public boolean encode(Resource<T> resource, OutputStream os) {
        return false;
    }
}
