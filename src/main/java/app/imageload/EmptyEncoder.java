package app.imageload;

import java.io.OutputStream;

import com.bumptech.glide.load.Encoder;

/**
 * Stateless no-op: encode never writes to the stream and always returns false.
 */
public class EmptyEncoder<T> implements Encoder<T> {

    private static final EmptyEncoder<?> instance = new EmptyEncoder<>();

    public static <T> Encoder<T> get() {
        return (Encoder<T>) instance;
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public boolean encode(T data, OutputStream os) {
        return false;
    }
}
