package com.weldaTo.trackingSystem.appUtils.CustomViews;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A spinner whose closed box can show its text in its own colour, apart from the colour of the
 * rows in the drop-down list, which share the same item layout.
 */
public class CustomSpinnerView extends AppCompatSpinner {
    private Integer mPromptTextColor;

    public CustomSpinnerView(Context context) {
        super(context);
    }

    public CustomSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param colorResId The colour resource for the text the closed spinner shows.
     */
    public void setPromptTextColor(int colorResId) {
        mPromptTextColor = ContextCompat.getColor(getContext(), colorResId);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The closed box shows the selected item's view, which is laid out again on each
        // selection, so it is coloured here.
        View selectedView = getSelectedView();
        if (mPromptTextColor != null && selectedView instanceof TextView) {
            ((TextView) selectedView).setTextColor(mPromptTextColor);
        }
    }
}
