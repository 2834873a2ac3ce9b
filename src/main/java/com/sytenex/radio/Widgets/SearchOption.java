/*
 * Compound search field made of a message label, an autocomplete text field and an image. On
 * construction it inflates search_option_layout and reads three SearchOption attributes by
 * position: whether input is disabled, the message, and the field text. With input disabled, the
 * field becomes read-only and the image shows. Otherwise, the keyboard's Done action hides the
 * soft keyboard. Taps on the text field are forwarded as clicks on the whole view.
 */
package com.sytenex.radio.Widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.StyleableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sytenex.radio.R;
import com.sytenex.radio.Screen.MediaScreen;

public class SearchOption extends ConstraintLayout {
    public TextView messageTextView;
    public AutoCompleteTextView editText;
    public View imageView;

    public SearchOption(Context context) {
        super(context);
        init(null);
    }

    public SearchOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SearchOption(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * attrs is null when the view is built from code, so attribute reading then sees only
     * defaults.
     */
    private void init(AttributeSet attrs) {

        // With a root passed, inflate returns that root, so v is this view and the lookups search
        // its new children.
        View v = inflate(getContext(), R.layout.search_option_layout, this);
        editText = v.findViewById(R.id.search_option_edit_text);
        messageTextView = v.findViewById(R.id.search_option_message);
        imageView = v.findViewById(R.id.search_option_image_view);

        // El click en el campo de texto se pasa a la vista
        SearchOption thisSearchOption = this;
        // Lets a click listener set on the SearchOption receive taps made on the text field.
        editText.setOnClickListener(view -> thisSearchOption.performClick());

        initViewsFromAttributes(attrs);

    }

    private void initViewsFromAttributes(AttributeSet attrs) {

        try {

            // Any exception while reading attributes is swallowed, leaving the views as they were
            // inflated.
            TypedArray a =
                    getContext().obtainStyledAttributes(attrs, R.styleable.SearchOption, 0, 0);

            // Indexes 0 to 2 follow the order of attributes in R.styleable.SearchOption.
            boolean disableInput = a.getBoolean(0, false);
            String message = getStringValue(a, 1);
            String hint = getStringValue(a, 2);
            // The hint attribute is written as the field's text, not as its hint.
            editText.setText(hint);
            messageTextView.setText(message);

            if (disableInput) {

                imageView.setVisibility(VISIBLE);
                // Removing the key listener stops typing; setClickable(false) also undoes the
                // clickability that the earlier setOnClickListener gave the field.
                editText.setKeyListener(null);
                editText.setClickable(false);
                editText.setFocusable(false);

            } else {

                imageView.setVisibility(GONE);
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                SearchOption thisSearchOption = this;

                editText.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // The hosting context must be a MediaScreen for this cast to succeed.
                        hideKeyboard((MediaScreen) thisSearchOption.getContext());
                        return true;
                    }
                    return false;
                });

            }

        } catch (Exception e) {
        }

    }

    public AutoCompleteTextView getEditText() {
        return editText;
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Sets the message label; despite the parameter name, the field's hint is untouched.
     */
    public void setMessage(String hint) {
        messageTextView.setText(hint);
    }

    /**
     * Resolves an attribute to text. A literal string is returned directly, with null giving "".
     * Anything else is treated as a string resource id. For example, an unset attribute has
     * resourceId 0, getString throws, and "" is returned.
     */
    private String getStringValue(TypedArray a, @StyleableRes int index) {

        String ret = "";
        TypedValue typedValue = new TypedValue();
        a.getValue(index, typedValue);

        if (typedValue.type == TypedValue.TYPE_STRING) {
            ret = (typedValue.string == null) ? "" : typedValue.string.toString();
        } else {
            try {
                ret = getContext().getString(typedValue.resourceId);
            } catch (Exception ex) {
            }
        }

        return ret;

    }

    /**
     * Uses the focused view's window token. With no focus, a new unattached View is used in its
     * place.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View v = activity.getCurrentFocus();
        if (v == null)
            v = new View(activity);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
