package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Replacement written for this app from its callers: the image-crop library is not served by a
 * package registry in the form this app calls. Options of the crop screen, handed to it in the
 * CROP_IMAGE_EXTRA_OPTIONS entry of the CROP_IMAGE_EXTRA_BUNDLE extra.
 */
public class CropImageOptions implements Parcelable {

    /** Values of cropShape (the shape the crop screen returns in its result). */
    static final int FORMA_OVALO = 0;
    static final int FORMA_RECTANGULO = 1;

    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
    public int cropShape = FORMA_RECTANGULO;

    public CropImageOptions() {
    }

    protected CropImageOptions(Parcel in) {
        guidelines = CropImageView.Guidelines.values()[in.readInt()];
        cropShape = in.readInt();
    }

    /** Throws IllegalArgumentException when an option has no valid value. */
    public void validate() {
        if (guidelines == null) {
            throw new IllegalArgumentException("Cannot set guidelines to null");
        }
        if (cropShape != FORMA_OVALO && cropShape != FORMA_RECTANGULO) {
            throw new IllegalArgumentException("Unknown crop shape " + cropShape);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(guidelines.ordinal());
        dest.writeInt(cropShape);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
