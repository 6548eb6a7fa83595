// Stand-in under the callers' name for the image loader's cache file namer: a thin hand-on to
// Universal Image Loader 1.9.5 (com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator).
package com.a.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * Names each disk-cached image by the MD5 of its uri.
 */
public class c implements FileNameGenerator
{
	private final FileNameGenerator generator = new Md5FileNameGenerator();

	@Override
	public String generate(String imageUri)
	{
		return generator.generate(imageUri);
	}
}
