// Stand-in for CropImageView (com.cesards.cropimageview), which no registry serves: the members this
// app calls. An ImageView with a crop type, read from the layout attribute app:crop when the app
// declares one (an enum whose values are the CropType ordinals); subclasses place the image by it.
package com.cesards.cropimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum CropType {
        NONE,
        LEFT_CENTER,
        LEFT_BOTTOM,
        RIGHT_TOP,
        RIGHT_CENTER,
        RIGHT_BOTTOM,
        CENTER_TOP,
        CENTER_BOTTOM
    }

    private CropType cropType = CropType.NONE;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int cropAttr = context.getResources().getIdentifier("crop", "attr", context.getPackageName());
        if (attrs != null && cropAttr != 0) {
            TypedArray values = context.obtainStyledAttributes(attrs, new int[]{cropAttr});
            int index = values.getInt(0, CropType.NONE.ordinal());
            values.recycle();
            if (index >= 0 && index < CropType.values().length) {
                cropType = CropType.values()[index];
            }
        }
        if (cropType != CropType.NONE) {
            // The image is placed by its matrix.
            setScaleType(ScaleType.MATRIX);
        }
    }

    public CropType getCropType() {
        return cropType;
    }
}
