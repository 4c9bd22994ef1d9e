/*
 * Checks the no-op Glide pieces. The transformation returns the very same resource at any target
 * size and has an empty id. Both encoders write no bytes, report failure and have empty ids.
 */
package app.imageload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class EmptyImageLoadTest {

    @Test
    public void transformationHandsTheResourceOnAndEncodersWriteNothing() {
        Resource<String> resource = new SimpleResource<>("pixels");
        Transformation<String> transformation = EmptyTransformation.get();
        // assertSame checks identity, so the transformation returns the input as it is rather than
        // a copy.
        assertSame(resource, transformation.transform(resource, 100, 50));
        assertEquals("pixels", transformation.transform(resource, 1, 1).get());
        assertEquals("", transformation.getId());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Encoder<String> encoder = EmptyEncoder.get();
        ResourceEncoder<String> resourceEncoder = EmptyResourceEncoder.get();
        // false means nothing was encoded; the stream size checked below confirms no bytes went
        // out.
        assertFalse(encoder.encode("pixels", out));
        assertFalse(resourceEncoder.encode(resource, out));
        assertEquals(0, out.size());
        // Concatenating the ids checks both are empty in one assertion.
        assertEquals("", encoder.getId() + resourceEncoder.getId());
    }
}
