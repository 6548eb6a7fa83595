// Stand-in under the callers' name for the image loader's settings: a thin hand-on to Universal
// Image Loader 1.9.5 (com.nostra13.universalimageloader.core.ImageLoaderConfiguration).
package com.a.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The loader's settings, made by h and given to e.a(f).
 */
public class f
{
	final ImageLoaderConfiguration configuration;

	f(ImageLoaderConfiguration configuration)
	{
		this.configuration = configuration;
	}
}
