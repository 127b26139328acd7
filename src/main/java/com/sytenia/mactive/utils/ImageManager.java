package com.sytenia.mactive.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageManager {
    /** Loads the image at path (file path or URL) into the view. */
    public static void Load(String path, ImageView imageView) {
        Glide.with(imageView.getContext()).load(path).into(imageView);
    }
}
