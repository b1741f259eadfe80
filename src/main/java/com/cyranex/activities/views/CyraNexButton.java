/*
 * A button that uses one of the application's shared typefaces, chosen by an integer layout
 * attribute, and always turns off all-caps text. Each constructor passes into init, which reads
 * the attribute, recycles the attribute array and then sets the typeface unless the view is drawn
 * in the layout editor.
 */
package com.cyranex.activities.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;

public class CyraNexButton extends Button {

    private static final String TAG = CyraNexButton.class.getSimpleName();
    private TypedArray typedArray = null;
    private int fontStyle;

    public CyraNexButton(Context context) {
        super(context);
        // A button created in code passes no attributes, so the font style stays 0 and the default
        // branch applies.
        init(null, 0);
    }

    public CyraNexButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CyraNexButton(Context context, AttributeSet attrs, int defStyle) {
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
            // Recycling in finally frees the array even if reading fails, so fontStyle has to be
            // read before this point.
            if (typedArray != null)
                typedArray.recycle();
        }
        // Turns off any all-caps styling the button would otherwise get from its theme.
        this.setAllCaps(false);
        // This is skipped in the layout editor, so the preview never reads MyApplication's static
        // typefaces.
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
                // Any value outside 1 to 4, including the default 0, gets Montserrat Regular, the
                // same as 4.
                default:
                    this.setTypeface(MyApplication.fntMontserratRegular);
                    break;
            }
        }
    }

}
