package app.imageload;

import com.bumptech.glide.load.engine.Resource;

import h1.f_2;

/**
 * Returns the input resource unchanged and ignores width and height. One shared stateless instance
 * serves every T.
 */
public class EmptyTransformation<T> implements f_2<T> {

    private static final f_2<?> instance = new EmptyTransformation<>();

    public static <T> EmptyTransformation<T> get() {
        return (EmptyTransformation<T>) instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Resource<T> b(Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public String a() {
        return "";
    }
}
