// Stand-in for com.dinuscxj.progressbar.CircleProgressBar, which is not served here:
// android's own ProgressBar does the work (setMax, setProgress).
package com.dinuscxj.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleProgressBar extends ProgressBar {

    public CircleProgressBar(Context context, AttributeSet attrs) {
        // Draws a horizontal bar, not the library's circle.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
