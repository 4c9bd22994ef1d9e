/*
 * Identity Glide transformation: transform hands back the very resource it receives and ignores
 * the requested width and height. One shared instance serves every type parameter through an
 * unchecked cast.
 */
package app.imageload;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Transformation;

public class EmptyTransformation<T> implements Transformation<T> {

    private static final Transformation<?> instance = new EmptyTransformation<>();

    public static <T> EmptyTransformation<T> get() {
        return (EmptyTransformation<T>) instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Resource<T> transform(Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public String getId() {
        return "";
    }
}
