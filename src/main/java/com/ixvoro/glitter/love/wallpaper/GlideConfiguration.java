package com.ixvoro.glitter.love.wallpaper;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a  {
        @Override
        public final void a(f_2 builder) {
            // Decodes images as ARGB_8888 for full color quality, at the cost of twice the memory
            // of RGB_565.
            builder.g = com.bumptech.glide.load.a_2.PREFER_ARGB_8888;
        }
    }
