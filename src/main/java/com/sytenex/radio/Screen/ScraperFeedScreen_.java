/*
 * Subclasses ScraperFeedScreen and wires it up through the AndroidAnnotations runtime. It reads
 * launch extras into inherited fields, binds layout views once the content view is set, and moves
 * dialog and snackbar calls onto the main thread. onCreate injects extras before super.onCreate.
 * setContentView then fires the view-changed notifier, whose callback onViewChanged looks up each
 * view, attaches the back-button listener and finally calls afterViews. The nested IntentBuilder_
 * writes extras under the same keys that injectExtras_ reads, so the launching intent should be
 * built with it.
 */
package com.sytenex.radio.Screen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.ParseObjects.Estructura.Opcion;
import com.sytenex.radio.ParseObjects.Scraper.Section;
import com.sytenex.radio.R;
import com.sytenex.radio.Widgets.AudioPlayer;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScraperFeedScreen_
    extends ScraperFeedScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ and injectExtras_. The notification keys are
     * package-qualified strings, while the option and section keys are the bare field names, so
     * both sides must use these constants for injection to find the values.
     */
    public static final String M_BACKEND_SEND_DATE_EXTRA = "com.sytenex.radio.KEY_BACKEND_SEND_DATE";
    public static final String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_ID";
    public static final String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio.KEY_NOTIFICATION_SOURCE";
    public static final String M_OPENED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio.KEY_LOADED_FROM_NOTIFICATION";
    public static final String M_OPTION_EXTRA = "mOption";
    public static final String M_SECTION_EXTRA = "mSection";
    /**
     * Per-instance notifier that holds this activity as its view-changed listener; each
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry behind getBean and putBean, holding one entry per class; putting a second bean
     * for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the static current one, so the
        // registerOnViewChangedListener call inside init_ attaches to it rather than to whichever
        // notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the superclass onCreate already sees
        // mOption, mSection and the notification fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back so that later registrations elsewhere do not land on
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers notifyViewChanged, which runs onViewChanged and then
        // afterViews; the view fields stay null until this line.
        setContentView(R.layout.scraper_feed_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload notifies only after the superclass has installed the layout, so lookups in
     * onViewChanged find the new views; calling setContentView again rebinds every field and runs
     * afterViews again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for building the launch intent; the fragment overloads keep the fragment so
     * startForResult can start from it.
     */
    public static ScraperFeedScreen_ .IntentBuilder_ intent(Context context) {
        return new ScraperFeedScreen_ .IntentBuilder_(context);
    }

    public static ScraperFeedScreen_ .IntentBuilder_ intent(Fragment fragment) {
        return new ScraperFeedScreen_ .IntentBuilder_(fragment);
    }

    public static ScraperFeedScreen_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ScraperFeedScreen_ .IntentBuilder_(fragment);
    }

    /**
     * Unchecked cast over the map lookup; returns null when no bean was put for the class.
     */
    @Override
    public <T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Binds each inherited view field by id. A field whose id is absent from the layout ends up
     * null, and a view of an unexpected type makes its cast throw ClassCastException here.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mToolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        mToolbarLogo = hasViews.internalFindViewById(R.id.toolbar_logo);
        mProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        mNoContentView = hasViews.internalFindViewById(R.id.no_content_available);
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.scraper_feed_recyclerview));
        // The back button is optional: without it no listener is set, and with it a tap calls
        // onBackClick on this activity.
        View view_back_button = hasViews.internalFindViewById(R.id.back_button);
        if (view_back_button!= null) {
            view_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScraperFeedScreen_.this.onBackClick();
                }

            }
            );
        }
        // afterViews runs last, so every field above is already bound when it starts.
        afterViews();
    }

    /**
     * Only keys present in the intent overwrite fields. Absent keys leave the current value,
     * including one left from an earlier intent, and a null extras bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(M_NOTIFICATION_ID_EXTRA)) {
                mNotificationId = extras_.getString(M_NOTIFICATION_ID_EXTRA);
            }
            if (extras_.containsKey(M_NOTIFICATION_SOURCE_EXTRA)) {
                mNotificationSource = extras_.getString(M_NOTIFICATION_SOURCE_EXTRA);
            }
            if (extras_.containsKey(M_BACKEND_SEND_DATE_EXTRA)) {
                mBackendSendDate = extras_.getString(M_BACKEND_SEND_DATE_EXTRA);
            }
            if (extras_.containsKey(M_OPENED_FROM_NOTIFICATION_EXTRA)) {
                mOpenedFromNotification = extras_.getBoolean(M_OPENED_FROM_NOTIFICATION_EXTRA);
            }
            if (extras_.containsKey(M_OPTION_EXTRA)) {
                // Opcion and Section travel as Serializable, so the type stored by IntentBuilder_
                // must match these casts.
                mOption = ((Opcion) extras_.getSerializable(M_OPTION_EXTRA));
            }
            if (extras_.containsKey(M_SECTION_EXTRA)) {
                mSection = ((Section) extras_.getSerializable(M_SECTION_EXTRA));
            }
        }
    }

    /**
     * Re-reads extras once super.setIntent has made the new intent current; views are not rebound
     * and afterViews is not rerun here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Each UI override below hands the superclass call to UiThreadExecutor with an empty id and
     * zero delay, so these calls can be made from a background thread and still run on the main
     * thread.
     */
    @Override
    public void showSnackMessage(final int stringText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScraperFeedScreen_.super.showSnackMessage(stringText);
            }

        }
        , 0L);
    }

    @Override
    public void showSnackMessage(final String messageError) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScraperFeedScreen_.super.showSnackMessage(messageError);
            }

        }
        , 0L);
    }

    @Override
    public void showMessageDialog(final int messageTitleResource) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScraperFeedScreen_.super.showMessageDialog(messageTitleResource);
            }

        }
        , 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScraperFeedScreen_.super.showIndeterminateProgressDialog(show);
            }

        }
        , 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScraperFeedScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }

        }
        , 0L);
    }

    /**
     * Builds an Intent targeting ScraperFeedScreen_ and starts it; at most one of fragment_ and
     * fragmentSupport_ is set, depending on which constructor ran.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ScraperFeedScreen_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ScraperFeedScreen_.class);
        }

        /**
         * Uses the fragment's host activity as the builder's context.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ScraperFeedScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ScraperFeedScreen_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the starter in this order: support fragment (without lastOptions), platform
         * fragment, Activity context, and finally a plain Context. In that last case startActivity
         * is used, so requestCode is dropped and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under the key injectExtras_ reads and returns this builder
         * for chaining. For example, intent(ctx).mOption(o).mSection(s) fills mOption and mSection
         * in the launched activity.
         */
        public ScraperFeedScreen_ .IntentBuilder_ mNotificationId(String mNotificationId) {
            return ((ScraperFeedScreen_ .IntentBuilder_) super.extra(ScraperFeedScreen_.M_NOTIFICATION_ID_EXTRA, mNotificationId));
        }

        public ScraperFeedScreen_ .IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return ((ScraperFeedScreen_ .IntentBuilder_) super.extra(ScraperFeedScreen_.M_NOTIFICATION_SOURCE_EXTRA, mNotificationSource));
        }

        public ScraperFeedScreen_ .IntentBuilder_ mBackendSendDate(String mBackendSendDate) {
            return ((ScraperFeedScreen_ .IntentBuilder_) super.extra(ScraperFeedScreen_.M_BACKEND_SEND_DATE_EXTRA, mBackendSendDate));
        }

        public ScraperFeedScreen_ .IntentBuilder_ mOpenedFromNotification(boolean mOpenedFromNotification) {
            return ((ScraperFeedScreen_ .IntentBuilder_) super.extra(ScraperFeedScreen_.M_OPENED_FROM_NOTIFICATION_EXTRA, mOpenedFromNotification));
        }

        public ScraperFeedScreen_ .IntentBuilder_ mOption(Opcion mOption) {
            return ((ScraperFeedScreen_ .IntentBuilder_) super.extra(ScraperFeedScreen_.M_OPTION_EXTRA, mOption));
        }

        public ScraperFeedScreen_ .IntentBuilder_ mSection(Section mSection) {
            return ((ScraperFeedScreen_ .IntentBuilder_) super.extra(ScraperFeedScreen_.M_SECTION_EXTRA, mSection));
        }

    }

}
