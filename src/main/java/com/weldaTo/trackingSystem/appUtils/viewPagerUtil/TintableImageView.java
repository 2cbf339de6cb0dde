package com.weldaTo.trackingSystem.appUtils.viewPagerUtil;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.weldaTo.trackingSystem.R;

/**
 * An image view whose image is tinted by the colour its state calls for, so a tab icon follows
 * the tab's selection. The colours come from its tint attribute, or by default from
 * R.color.tintable_image_view.
 */
public class TintableImageView extends ImageView {
    private ColorStateList mTint;

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView);
        mTint = typedArray.getColorStateList(R.styleable.TintableImageView_tint);
        typedArray.recycle();
        if (mTint == null) {
            mTint = ContextCompat.getColorStateList(context, R.color.tintable_image_view);
        }
        updateTint();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateTint();
    }

    private void updateTint() {
        // Called by the super constructor too, before the colours are read.
        if (mTint != null) {
            setColorFilter(mTint.getColorForState(getDrawableState(), mTint.getDefaultColor()));
        }
    }
}
