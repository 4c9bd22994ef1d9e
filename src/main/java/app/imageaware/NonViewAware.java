/*
 * Describes an image target by size, scale type and URI alone, with no view behind it, so a loader
 * can size and track a request with nothing to draw into. Width and height come from the
 * ImageSize, the id from the URI, and both set methods report success without displaying anything.
 */
package app.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * Creates {@link ImageAware} for giving size params and not linking to some {@link View}. Grants to keep strong reference on passed
 * size parameters.
 *
 */
public class NonViewAware implements ImageAware {

	protected final ImageSize imageSize;
	protected final ViewScaleType scaleType;
	protected final String imageUri;

	/**
	 * Size and scale type are required; the URI may be null or empty, which only changes how getId
	 * works.
	 */
	public NonViewAware(String imageUri, ImageSize imageSize, ViewScaleType scaleType) {
		if (imageSize == null) {
			throw new IllegalArgumentException("imageSize must not be null");
		}
		if (scaleType == null) {
			throw new IllegalArgumentException("scaleType must not be null");
		}

		this.imageSize = imageSize;
		this.scaleType = scaleType;
		this.imageUri = imageUri;
	}

	@Override
	public int getWidth() {
		return imageSize.getWidth();
	}

	@Override
	public int getHeight() {
		return imageSize.getHeight();
	}

	@Override
	public ViewScaleType getScaleType() {
		return scaleType;
	}

	@Override
	public View getWrappedView() {
		return null;
	}

	@Override
	public boolean isCollected() {
		return false;
	}

	@Override
	public int getId() {
		// Instances with the same non-empty URI share an id; with no URI the Object identity hash
		// makes each instance distinct.
		return TextUtils.isEmpty(imageUri) ? super.hashCode() : imageUri.hashCode();
	}

	@Override
	public boolean setImageBitmap(Bitmap bitmap) {
		return true;
	}

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		return true;
	}
}
