package app.imageload;

import com.bumptech.glide.load.engine.Resource;

import h1.e_2;

import java.io.OutputStream;

/**
 * Stateless no-op: b writes nothing and returns false. One shared instance serves every T through
 * an unchecked cast.
 */
public class EmptyResourceEncoder<T> implements e_2<T> {

    private static final EmptyResourceEncoder<?> instance = new EmptyResourceEncoder<>();

    public static <T> EmptyResourceEncoder<T> get() {
        return (EmptyResourceEncoder<T>) instance;
    }

    @Override
    public String a() {
        return "";
    }

    @Override
    public boolean b(Resource<T> resource, OutputStream os) {
        return false;
    }
}
