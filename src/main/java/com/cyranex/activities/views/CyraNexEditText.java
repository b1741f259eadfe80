/*
 * A text field that sets a dark grey text color and a typeface from the application's shared
 * fonts. The typeface is chosen by the same integer attribute the custom text view uses. Every
 * constructor goes through init, which reads the attribute, recycles the array and applies color
 * and font. Unlike the button, unknown values fall back to Lato Regular.
 */
package com.cyranex.activities.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;

public class CyraNexEditText extends EditText {

    private static final String TAG = CyraNexEditText.class.getSimpleName();
    private TypedArray typedArray = null;
    private int fontStyle;

    public CyraNexEditText(Context context) {
        super(context);
        // With no attributes the style reads as 0, which gives Lato Regular.
        init(null, 0);
    }

    public CyraNexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CyraNexEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Reads font style from cyraNexFont of CyraNexTextView (default 0) and maps it to a shared
     * MyApplication typeface.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        try {
            typedArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.CyraNexTextView, defStyle, 0);
            fontStyle = typedArray.getInteger(R.styleable.CyraNexTextView_cyraNexFont, 0);
            Log.d(TAG, "fontStyle: " + fontStyle);
        } finally {
            // Recycling in finally frees the array whether or not reading the attribute succeeded.
            if (typedArray != null)
                typedArray.recycle();
        }

        // The color is set before the edit-mode check, so the layout preview shows it too. Because
        // this runs after super, it overrides any textColor given in XML.
        this.setTextColor(getContext().getResources().getColor(R.color.dark_grey));
        if (!isInEditMode()) {
            switch (fontStyle) {
                case 4:
                    this.setTypeface(MyApplication.fntMontserratRegular);
                    break;
                case 3:
                    this.setTypeface(MyApplication.fntMontserratBold);
                    break;
                case 2:
                    this.setTypeface(MyApplication.fntLatoRegular);
                    break;
                case 1:
                    this.setTypeface(MyApplication.fntLatoBold);
                    break;
                // Values outside 1 to 4, such as 0 or 5, fall back to Lato Regular, the same as 2.
                default:
                    this.setTypeface(MyApplication.fntLatoRegular);
                    break;
            }
        }
    }

}
