// Stand-in for uCrop's crop view, which no registry here serves: a plain FrameLayout, so that
// layouts naming it inflate and the code can set its background.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds no crop image or overlay view, unlike the library's.
 */
public class UCropView extends FrameLayout {
    public UCropView(Context context) {
        super(context);
    }

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
