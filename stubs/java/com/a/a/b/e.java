// Stand-in under the callers' name for the image loader: a thin hand-on to Universal Image
// Loader 1.9.5 (com.nostra13.universalimageloader.core.ImageLoader).
package com.a.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The process-wide image loader. Each call is handed on to the library's ImageLoader.
 */
public class e
{
	private static e instance;

	private final ImageLoader loader;

	private e(ImageLoader loader)
	{
		this.loader = loader;
	}

	/** The one loader of the process (ImageLoader.getInstance()). */
	public static synchronized e a()
	{
		if (instance == null)
		{
			instance = new e(ImageLoader.getInstance());
		}
		return instance;
	}

	/** Sets the loader up once, before the first image is shown (ImageLoader.init). */
	public void a(f config)
	{
		loader.init(config.configuration);
	}

	/**
	 * Loads the image at uri into the view, in the background (ImageLoader.displayImage).
	 * Null options mean the loader's default options.
	 */
	public void a(String uri, ImageView view, b_2 options)
	{
		loader.displayImage(uri, view, options == null ? null : options.options);
	}

	/**
	 * Empties the view: its pending load is cancelled and no image is shown (displayImage with
	 * no uri).
	 */
	public void b(ImageView view)
	{
		loader.displayImage(null, view);
	}

	/** Frees the images held in memory; the disk cache stays (ImageLoader.clearMemoryCache). */
	public void c()
	{
		loader.clearMemoryCache();
	}
}
