// Stand-in for the SimpleRatingBar library (com.iarcuschin:simpleratingbar), which no registry here serves:
// the platform RatingBar with the members EasyVeg calls.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class SimpleRatingBar extends RatingBar {

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // An indicator shows the rating and can't be changed by the user
    public void setIndicator(boolean indicator) {
        setIsIndicator(indicator);
    }
}
