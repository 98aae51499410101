/*
 * Scales a bitmap to cover a target size and crops the centered part of it.
 */
package br.com.garlano.classes;

import android.graphics.Bitmap;

public class ImageUtils {
    /**
     * Uses the larger of the two scale factors so the scaled image covers both target sides. For
     * 400x200 to 100x100 the factors are 0.25 and 0.5, so 0.5 gives a 200x100 image, and offsets
     * (200-100)/2=50 and 0 crop the middle 100x100.
     */
    public static Bitmap resizeAndCropCenter(Bitmap bitmap, int newWidth, int newHeight) {

        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        float widthScale = (float) newWidth/originalWidth;
        float heightScale = (float) newHeight/originalHeight;
        float scaleFactor = Math.max(widthScale, heightScale);
        // resize the bit map
        int resizedWidth = Math.round(originalWidth * scaleFactor);
        int resizedHeight = Math.round(originalHeight * scaleFactor);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                bitmap,
                resizedWidth,
                resizedHeight,
                true);
        // retrieve the center
        int xOffset = (int)(originalWidth * scaleFactor - newWidth)/2;
        // The offset uses the unrounded scaled size, truncated to int before halving, so a rounded
        // resize larger by one pixel still leaves room for the crop.
        int yOffset = (int)(originalHeight * scaleFactor - newHeight)/2;
        return Bitmap.createBitmap(
                resizedBitmap,
                xOffset,
                yOffset,
                newWidth,
                newHeight);
    }
}
