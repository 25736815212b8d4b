/*
 * Configures Glide as a GlideModule so decoded images prefer 32-bit ARGB_8888 bitmaps by default,
 * while registering no extra components.
 */
package com.ixvoro.glitter.love.wallpaper;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;

public class GlideConfiguration implements GlideModule  {
        @Override
        public final void applyOptions(Context context, GlideBuilder builder) {
            // Requests start from these defaults, so any request can still set its own format.
            builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
        }

        @Override
        public void registerComponents(Context context, Glide glide, Registry registry) {
        }
    }
