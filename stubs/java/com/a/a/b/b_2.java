// Stand-in under the callers' name for the image loader's display options: a thin hand-on to
// Universal Image Loader 1.9.5 (com.nostra13.universalimageloader.core.DisplayImageOptions).
package com.a.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How one image is shown and cached, made by c_2 and given to e.a(String, ImageView, b_2).
 */
public class b_2
{
	final DisplayImageOptions options;

	b_2(DisplayImageOptions options)
	{
		this.options = options;
	}
}
