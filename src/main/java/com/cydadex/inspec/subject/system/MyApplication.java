/*
 * Sets up process-wide state when the application starts. It keeps the application Context in a
 * static field, holds a settable Handler that activities look up to hand results to whoever
 * registered it, and configures the ImageLoader singleton. ImageLoader must be initialised before
 * any image is loaded, which onCreate does at startup.
 */
package com.cydadex.inspec.subject.system;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.cydadex.inspect.R;

public class MyApplication extends Application {

    private Handler handler;


    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Set in onCreate to the application context, not an activity, so it stays valid for the whole
     * process.
     */
    public static Context mContext;

    @Override
    public void onCreate() {
        mContext = getApplicationContext();
        initImageLoader(getApplicationContext());
    }


    /**
     * Display defaults: the default_loading image while loading and on failure, views reset before
     * each load, EXIF orientation applied, images stretched exactly to the view, with memory and
     * disk caching on.
     */
    public static void initImageLoader(Context context) {

        // This configuration tuning is custom. You can tune every option, you may tune some of them,

        // or you can create default configuration by DisplayImageOptions.createSimple();

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()

                .considerExifParams(true)

                .resetViewBeforeLoading(true).showImageOnLoading(R.mipmap.default_loading)

                .showImageOnFail(R.mipmap.default_loading)

                .delayBeforeLoading(0)

                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)

                .cacheInMemory(true)

                .cacheOnDisc(true)

                .build();

        // 创建配置ImageLoader

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)

                .defaultDisplayImageOptions(defaultOptions)

                .threadPriority(Thread.NORM_PRIORITY - 2)

                .denyCacheImageMultipleSizesInMemory()

                .diskCacheSize(50 * 1024 * 1024)

                .tasksProcessingOrder(QueueProcessingType.FIFO)

                .memoryCacheExtraOptions(480, 800).threadPoolSize(5)

                .memoryCache(new WeakMemoryCache())

                .writeDebugLogs()

                .build();

        // Initialize ImageLoader with configuration.

        ImageLoader.getInstance().init(config);

    }
}
