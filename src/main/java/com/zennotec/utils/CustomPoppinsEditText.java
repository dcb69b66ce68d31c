package com.zennotec.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * A EditText in the Poppins font from the app's assets.
 */
public class CustomPoppinsEditText extends AppCompatEditText {

    public CustomPoppinsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Regular.ttf"));
    }
}
