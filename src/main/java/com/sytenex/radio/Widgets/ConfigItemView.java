/*
 * A settings row built in code: it inflates R.layout.configuration_item into itself and reads the
 * initial checked state, title and description from the ConfigItem styleable attributes. By
 * default, tapping the inner root toggles the checkbox. Setters skip views that were not bound,
 * and a preferences key string is only held for callers to read back.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sytenex.radio.R;

public class ConfigItemView extends ConstraintLayout implements View.OnClickListener
{
    private CheckBox mCheckBox;
    private TextView mTitle;
    private TextView mDescription;
    private ConstraintLayout mRootView;
    private String mPreferencesKey;

    public ConfigItemView(Context context)
    {
        super(context);
        init(null);
    }

    public ConfigItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public ConfigItemView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs)
    {
        // Init view and get views
        View rootView = inflate(getContext(), R.layout.configuration_item, this);
        mCheckBox = rootView.findViewById(R.id.config_item_check);
        mTitle = rootView.findViewById(R.id.config_item_title);
        mDescription = rootView.findViewById(R.id.config_item_description);
        mRootView = rootView.findViewById(R.id.config_item_root);
        // The inner root, not this outer layout, receives clicks; the default handler is onClick
        // below.
        mRootView.setOnClickListener(this);

        initViewsFromAttributes(attrs);
    }

    private void initViewsFromAttributes(AttributeSet attrs)
    {
        try
        {
            // With null attrs, as from the one-argument constructor, no values are found: checked
            // stays false and both texts come out empty through getStringValue's fallback.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ConfigItem, 0, 0);

            // The indices are positions in the ConfigItem styleable array, so they must follow the
            // order in which its attributes are declared.
            boolean checked = typedArray.getBoolean(2, false);
            String title = getStringValue(typedArray, 0);
            String description = getStringValue(typedArray, 1);

            mCheckBox.setChecked(checked);
            mTitle.setText(title);
            mDescription.setText(description);
        }
        catch(Exception ignored) {}
    }

    public void setPreferencesKey(String key)
    {
        mPreferencesKey = key;
    }

    public String getPreferencesKey()
    {
        return mPreferencesKey;
    }

    private String getStringValue(TypedArray typedArray, @StyleableRes int index)
    {
        String value = "";

        TypedValue typedValue = new TypedValue();
        typedArray.getValue(index, typedValue);
        // Non-string values fall back to looking resourceId up as a string resource; if that
        // lookup fails, the result stays empty.
        if(typedValue.type == TypedValue.TYPE_STRING)
        {
            value = typedValue.string == null ? "" : typedValue.string.toString();
        }
        else
        {
            try
            {
                value = getContext().getString(typedValue.resourceId);
            }
            catch(Exception ignored) {}
        }

        return value;
    }

    public boolean isChecked()
    {
        return mCheckBox == null ? false : mCheckBox.isChecked();
    }

    public void setChecked(boolean checked)
    {
        if(mCheckBox != null)
        {
            mCheckBox.setChecked(checked);
        }
    }

    public void setTitle(String title)
    {
        if(mTitle != null)
        {
            mTitle.setText(title);
        }
    }

    public void setTitle(@StringRes int resId)
    {
        if(mTitle != null)
        {
            mTitle.setText(resId);
        }
    }

    public void setDescription(String description)
    {
        if(mDescription != null)
        {
            mDescription.setText(description);
        }
    }

    public void setDescription(@StringRes int resId)
    {
        if(mDescription != null)
        {
            mDescription.setText(resId);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l)
    {
        if(mRootView != null)
        {
            mRootView.setOnClickListener(l);
        }
    }

    @Override
    public void onClick(View v)
    {
        if(mCheckBox != null)
        {
            // Toggles the checkbox; this runs only while no other listener has replaced it through
            // setOnClickListener.
            mCheckBox.setChecked(!mCheckBox.isChecked());
        }
    }
}
