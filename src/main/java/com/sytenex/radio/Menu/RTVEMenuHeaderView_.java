/*
 * Subclass that inflates the header layout, binds its two views, attaches the name click handler
 * and then calls afterViews. Both XML inflation and the static build factories end up in
 * onFinishInflate. That method inflates once and notifies the listener registered in init_, which
 * is this object, so onViewChanged binds the fields before afterViews reads them.
 */
package com.sytenex.radio.Menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sytenex.radio.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RTVEMenuHeaderView_
    extends RTVEMenuHeaderView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards onFinishInflate so that inflation and view binding happen only once, even if the
     * method is called again.
     */
    private boolean alreadyInflated_ = false;

    public RTVEMenuHeaderView_(Context context) {
        super(context);
        init_();
    }

    public RTVEMenuHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RTVEMenuHeaderView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A view made in code does not pass through a layout inflater, so build calls onFinishInflate
     * itself to inflate and bind.
     */
    public static RTVEMenuHeaderView build(Context context) {
        RTVEMenuHeaderView_ instance = new RTVEMenuHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.rtve_menu_header_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one just long enough to register this object
        // on it, then restores the previous notifier so other views being built are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller expects must match the view with that id, or a
        // ClassCastException follows where the result is used.
        return ((T) findViewById(id));
    }

    public static RTVEMenuHeaderView build(Context context, AttributeSet attrs) {
        RTVEMenuHeaderView_ instance = new RTVEMenuHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RTVEMenuHeaderView build(Context context, AttributeSet attrs, int defStyleAttr) {
        RTVEMenuHeaderView_ instance = new RTVEMenuHeaderView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mProfileUserText = ((TextView) hasViews.internalFindViewById(R.id.profile_user));
        mProfileImage = ((CircleImageView) hasViews.internalFindViewById(R.id.profile_image));
        // The click listener is attached only when the id is present in the inflated layout.
        if (mProfileUserText!= null) {
            mProfileUserText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RTVEMenuHeaderView_.this.clickProfileUser();
                }
            });
        }
        // Called last so that afterViews, and the refreshView it triggers, see the bound fields.
        afterViews();
    }

}
