package app.imageload;

import java.io.OutputStream;

import h1.a_2;

/**
 * Stateless no-op: b never writes to the stream and always returns false.
 */
public class EmptyEncoder<T> implements a_2<T> {

    private static final EmptyEncoder<?> instance = new EmptyEncoder<>();

    public static <T> a_2<T> get() {
        return (a_2<T>) instance;
    }

    @Override
    public String a() {
        return "";
    }

    @Override
    public boolean b(T data, OutputStream os) {
        return false;
    }
}
