package com.weldaTo.trackingSystem.appUtils;

import android.app.Activity;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.androidquery.AQuery;

/**
 * Builds floating-label text fields: an edit text whose hint moves above it once it has text. The
 * id names a container in the layout (a ViewGroup, such as a FrameLayout); the field, a
 * TextInputLayout holding the edit text, is put into it in place of what it held.
 */
public class TextUtil {
    private static final int COMMENTS_LINES = 4;

    public static EditText getFloatingLabelView(Activity activity, AQuery aQuery, int containerId, String hint) {
        return getFloatingLabelView(activity, aQuery, containerId, hint, InputType.TYPE_CLASS_TEXT);
    }

    public static EditText getFloatingLabelView(Activity activity, AQuery aQuery, int containerId, String hint, int inputType) {
        EditText editText = addFloatingLabelField(activity, aQuery, containerId, hint);
        editText.setInputType(inputType);
        editText.setSingleLine(true);
        return editText;
    }

    /**
     * A multi-line field for longer text, such as a message.
     */
    public static EditText getFloatingLabelCommentsView(Activity activity, AQuery aQuery, int containerId, String hint) {
        EditText editText = addFloatingLabelField(activity, aQuery, containerId, hint);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setMinLines(COMMENTS_LINES);
        editText.setGravity(Gravity.TOP | Gravity.START);
        return editText;
    }

    private static EditText addFloatingLabelField(Activity activity, AQuery aQuery, int containerId, String hint) {
        ViewGroup container = (ViewGroup) aQuery.id(containerId).getView();
        TextInputLayout textInputLayout = new TextInputLayout(activity);
        EditText editText = new TextInputEditText(textInputLayout.getContext());
        // Added without parameters, so it gets the LinearLayout ones that TextInputLayout passes on.
        textInputLayout.addView(editText);
        textInputLayout.setHint(hint);
        container.removeAllViews();
        container.addView(textInputLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return editText;
    }
}
