package app.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * Wraps an Android UI component (or only size parameters) that a loaded image is displayed in.
 */
public interface ImageAware {
	/**
	 * @return image width <b>in pixels</b>
	 */
	int getWidth();

	/**
	 * @return image height <b>in pixels</b>
	 */
	int getHeight();

	/**
	 * Scale type that tells how the image fits into the view.
	 *
	 * @see ViewScaleType
	 */
	ViewScaleType getScaleType();

	/**
	 * Returns wrapped Android UI component.
	 *
	 * @return Wrapped UI component
	 */
	View getWrappedView();

	/**
	 * Indicates whether it's a collected UI component.
	 *
	 * @return true if it's collected UI component
	 */
	boolean isCollected();

	/**
	 * Returns ID for current {@link ImageAware} object.
	 */
	int getId();

	/**
	 * Sets {@link Bitmap} to wrapped Android UI component.
	 *
	 * @return true - if {@link Bitmap} is set to wrapped Android UI component successfully; false - if {@link Bitmap} is not set
	 */
	boolean setImageBitmap(Bitmap bitmap);

	/**
	 * Sets {@link Drawable} to wrapped Android UI component.
	 *
	 * @return true - if {@link Drawable} is set to wrapped Android UI component successfully; false - if it is not set
	 */
	public boolean setImageDrawable(Drawable drawable);
}
