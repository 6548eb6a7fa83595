// Stand-in under the callers' name for the image loader's settings builder: a thin hand-on to
// Universal Image Loader 1.9.5 (ImageLoaderConfiguration.Builder).
package com.a.a.b;

import android.content.Context;

import com.a.a.a.a.b.c;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Builds the loader's settings; each step is one call on the library's builder.
 */
public class h
{
	/** Size of the disk cache: 50 MB. */
	private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;

	private final ImageLoaderConfiguration.Builder builder;

	public h(Context context)
	{
		this.builder = new ImageLoaderConfiguration.Builder(context);
	}

	/** Loading threads run below normal priority, so the UI stays smooth (threadPriority). */
	public h a()
	{
		builder.threadPriority(Thread.NORM_PRIORITY - 2);
		return this;
	}

	/** Keeps one size of each image in memory (denyCacheImageMultipleSizesInMemory). */
	public h b()
	{
		builder.denyCacheImageMultipleSizesInMemory();
		return this;
	}

	/** The image asked for last is loaded first (tasksProcessingOrder LIFO). */
	public h c()
	{
		builder.tasksProcessingOrder(QueueProcessingType.LIFO);
		return this;
	}

	/** Limits the disk cache to 50 MB (diskCacheSize). */
	public h d()
	{
		builder.diskCacheSize(DISK_CACHE_SIZE);
		return this;
	}

	/** Names cached files with the given generator (diskCacheFileNameGenerator). */
	public h a(c generator)
	{
		builder.diskCacheFileNameGenerator(generator);
		return this;
	}

	/** The finished settings (build). */
	public f e()
	{
		return new f(builder.build());
	}
}
