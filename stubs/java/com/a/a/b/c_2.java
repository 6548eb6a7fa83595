// Stand-in under the callers' name for the image loader's display options builder: a thin
// hand-on to Universal Image Loader 1.9.5 (DisplayImageOptions.Builder).
package com.a.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Builds display options; each step is one call on the library's builder.
 */
public class c_2
{
	private final DisplayImageOptions.Builder builder;

	public c_2()
	{
		this.builder = new DisplayImageOptions.Builder();
	}

	/** Keeps the loaded image in memory (cacheInMemory). */
	public c_2 a()
	{
		builder.cacheInMemory(true);
		return this;
	}

	/** Keeps the downloaded image on disk (cacheOnDisk). */
	public c_2 b()
	{
		builder.cacheOnDisk(true);
		return this;
	}

	/** Clears the view before its new image loads (resetViewBeforeLoading). */
	public c_2 c()
	{
		builder.resetViewBeforeLoading(true);
		return this;
	}

	/** Decodes with 2 bytes a pixel, for large images (bitmapConfig RGB_565). */
	public c_2 d()
	{
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return this;
	}

	/** Decodes to exactly the view's size (imageScaleType EXACTLY). */
	public c_2 e()
	{
		builder.imageScaleType(ImageScaleType.EXACTLY);
		return this;
	}

	/** The finished options (build). */
	public b_2 f()
	{
		return new b_2(builder.build());
	}
}
