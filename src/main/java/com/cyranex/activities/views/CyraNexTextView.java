/*
 * A text view whose typeface comes from the application's shared font objects, picked by an
 * integer layout attribute. Each constructor passes its attributes and default style into init.
 * init reads the value, recycles the attribute array and sets the typeface outside the layout
 * editor.
 */
package com.cyranex.activities.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyranex.activities.MyApplication;
import com.cyranex.activities.R;

public class CyraNexTextView extends TextView
{
    private TypedArray typedArray = null;
    private int fontStyle;

    public CyraNexTextView(Context context)
    {
        super(context);
        // Without attributes the style is 0, so Lato Regular applies.
        init(null, 0);
    }

    public CyraNexTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs, 0);
    }

    public CyraNexTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Reads font style from cyraNexFont of its own styleable (default 0), picking Lato for 1 and 2,
     * Montserrat for 3 and 4.
     */
    private void init(AttributeSet attrs, int defStyle)
    {
        // Load attributes
        try
        {
            typedArray = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.CyraNexTextView, defStyle, 0);
            fontStyle = typedArray.getInteger(R.styleable.CyraNexTextView_cyraNexFont, 0);
        }
        finally
        {
            // The array is recycled in finally after the value is read, so it is released even if
            // reading fails.
            if (typedArray != null)
                typedArray.recycle();
        }
        // In the layout editor the typeface setup is skipped, the platform font stays, and
        // MyApplication's static fields are not touched.
        if (!isInEditMode())
        {
            switch (fontStyle)
            {
                case 2:
                    this.setTypeface(MyApplication.fntLatoRegular);
                    break;
                case 1:
                    this.setTypeface(MyApplication.fntLatoBold);
                    break;
                case 4:
                    this.setTypeface(MyApplication.fntMontserratRegular);
                    break;
                case 3:
                    this.setTypeface(MyApplication.fntMontserratBold);
                    break;
                // Unlisted values such as 0 fall back to Lato Regular, the same as 2.
                default:
                    this.setTypeface(MyApplication.fntLatoRegular);
                    break;
            }
        }
    }

}
