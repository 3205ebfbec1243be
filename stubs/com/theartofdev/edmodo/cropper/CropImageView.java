// Stand-in for Android-Image-Cropper's CropImageView, which no registry here serves: only its
// Guidelines enum, which the crop builder takes.
package com.theartofdev.edmodo.cropper;

/**
 * Not a View here, unlike the library's.
 */
public class CropImageView {
    public enum Guidelines { OFF, ON_TOUCH, ON }
}
