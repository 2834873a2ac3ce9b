/*
 * Subclass of PortadaSeccionesFragment that binds its views and moves its annotated methods onto
 * the right threads. loadItems is sent to BackgroundExecutor, and each UI-side method is posted
 * through UiThreadExecutor with no delay; every override runs the parent's body. When the view is
 * created, the layout is inflated, the four view fields are looked up and afterViews runs. When
 * the view is destroyed, those fields are set to null, which is why the parent null-checks them.
 * Instances come from builder(), which attaches the argument Bundle.
 */
package com.sytenex.radio.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.ParseObjects.Scraper.ScraperJson;
import com.sytenex.radio.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PortadaSeccionesFragment_
    extends PortadaSeccionesFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier that holds this fragment as a listener from onCreate on and fires onViewChanged
     * once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the inflated layout. It is null before onCreateView and after onDestroyView,
     * and internalFindViewById returns null during those times.
     */
    private View contentView_;
    /**
     * Values stored by putBean and read back by getBean, keyed by class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * @see PortadaSeccionesFragment#loadItems()
     */
    @Override
    public void loadItems() {
        // Runs the parent's loadItems off the UI thread. Anything it throws is handed to the
        // default uncaught exception handler rather than kept inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PortadaSeccionesFragment_.super.loadItems();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void postLoadItems(final List<ApiItem> apiItemList, final String type) {
        // Posts the parent's method to the UI thread with no delay. The same pattern wraps every
        // UI-side method below, so the background load may call any of them.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PortadaSeccionesFragment_.super.postLoadItems(apiItemList, type);
            }

        }, 0L);
    }

    @Override
    public void postLoadItems(final RtveJson rtveJson, final String type) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PortadaSeccionesFragment_.super.postLoadItems(rtveJson, type);
            }

        }, 0L);
    }

    @Override
    public void postLoadItems(final ScraperJson scraperJson) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PortadaSeccionesFragment_.super.postLoadItems(scraperJson);
            }

        }, 0L);
    }

    @Override
    public void postLoadLiveItems(final RtveJson rtveJson) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PortadaSeccionesFragment_.super.postLoadLiveItems(rtveJson);
            }

        }, 0L);
    }

    @Override
    public void resetView() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PortadaSeccionesFragment_.super.resetView();
            }

        }, 0L);
    }

    @Override
    public void setLoadingVisibility(final boolean visibility) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PortadaSeccionesFragment_.super.setLoadingVisibility(visibility);
            }

        }, 0L);
    }

    @Override
    public void setSwipeRefreshEnabled(final boolean enabled) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PortadaSeccionesFragment_.super.setSwipeRefreshEnabled(enabled);
            }

        }, 0L);
    }

    @Override
    public void setRecyclerVisibility(final boolean visibility) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PortadaSeccionesFragment_.super.setRecyclerVisibility(visibility);
            }

        }, 0L);
    }

    @Override
    public void setNoContentVisibility(final boolean visibility) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PortadaSeccionesFragment_.super.setNoContentVisibility(visibility);
            }

        }, 0L);
    }

    /**
     * View lookup used by onViewChanged. It searches the stored root view, so it only finds views
     * between onCreateView and onDestroyView.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers the fragment as a listener,
        // then restores the previous one, so the registration lands on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only if the parent returned no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.portada_secciones_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and the view fields, so a background load that finishes after this point
        // finds null views and skips its UI work.
        contentView_ = null;
        mRecyclerView = null;
        mSwipe = null;
        mNoContentView = null;
        mContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists, which binds the fields and then runs
        // afterViews; afterViews therefore runs again each time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Arguments added to the builder become the fragment's arguments. The SeccionesPortada must be
     * stored under ARGUMENTS_SECTION_KEY, or the fragment shows no content.
     */
    public static PortadaSeccionesFragment_.FragmentBuilder_ builder() {
        return new PortadaSeccionesFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the four views by id. afterViews is called only after all of them are set, since
        // it uses the recycler and the swipe layout.
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.portada_secciones_recycler));
        mSwipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.portada_secciones_swipe));
        mNoContentView = hasViews.internalFindViewById(R.id.no_content_available);
        mContainer = hasViews.internalFindViewById(R.id.container);
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PortadaSeccionesFragment_.FragmentBuilder_, PortadaSeccionesFragment>
    {


        /**
         * Returns the subclass typed as the parent, so callers holding a PortadaSeccionesFragment
         * reference still get the thread switching.
         */
        @Override
        public PortadaSeccionesFragment build() {
            PortadaSeccionesFragment_ fragment_ = new PortadaSeccionesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
