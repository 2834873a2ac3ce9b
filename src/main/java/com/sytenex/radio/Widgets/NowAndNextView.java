/*
 * Shows one of two things: a pager of the current and upcoming programs of a feed, or, for a
 * territorial station, a single card that starts its audio when tapped. setFeedUrl fetches the
 * server time and the now-and-next data off the main thread. setDataSource then switches to the
 * pager, publishes the current and next programs in static fields and to the audio service binder,
 * and starts a 60-second timer whose ticks call setFeedUrl again. setTerritorial clears mFeedUrl,
 * so later ticks stop refetching. The timer is disposed on detach and recreated on attach while a
 * feed URL is set.
 */
package com.sytenex.radio.Widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.sytenex.radio.Adapter.NowAndNextViewPagerAdapter;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.Estructura.Emi;
import com.sytenex.radio.ParseObjects.Estructura.Territoriales;
import com.sytenex.radio.ParseObjects.NowAndNext.NowAndNextItem;
import com.sytenex.radio.ParseObjects.NowAndNext.Programa;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio.Utils.ImageUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EViewGroup(R.layout.now_and_next_layout)
public class NowAndNextView extends ConstraintLayout implements ViewPager.OnPageChangeListener {

    /**
     * Used both as the delay before the first tick and as the period between ticks, since
     * Observable.interval with one time value applies it to both. A feed loaded at second 0
     * refetches at seconds 60, 120 and so on.
     */
    private static final int REFRESH_TIMER_SECONDS = 60;
    /**
     * Static, so they hold the programs from whichever instance loaded last. They can be read
     * through the static getters without a view reference, and they keep their values after the
     * view detaches.
     */
    private static Programa mActualProgram;
    private static Programa mSiguientePrograma;
    private FragmentManager mFragmentManager;
    private NowAndNextViewPagerAdapter mPagerAdapter;

    @ViewById(R.id.now_next_viewpager)
    public ViewPager mViewPager;
    @ViewById(R.id.now_next_prev)
    public ImageView mBtnPrev;
    @ViewById(R.id.now_next_next)
    public ImageView mBtnNext;
    @ViewById(R.id.now_next_territorial_container)
    public View mNowNextTerritorialContainer;
    @ViewById(R.id.now_next_territorial_image)
    public ImageView mNowNextTerritorialImage;
    @ViewById(R.id.now_next_territorial_title)
    public TextView mNowNextTerritorialTitle;
    @ViewById(R.id.now_next_territorial_subtitle)
    public TextView mNowNextTerritorialSubtitle;
    @ViewById(R.id.now_next_viewpager_container)
    public View mViewPagerContainer;

    /**
     * Non-null while a subscription is active; startRefreshTimer checks it so only one timer
     * exists per attachment.
     */
    private Observable mTimer;
    private Disposable mTimerDisposable;
    private String mFeedUrl;

    private Context mContext;

    public NowAndNextView(Context context) {
        super(context);
    }

    public NowAndNextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NowAndNextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    public void afterViews() {
        mContext = getContext();
    }

    public void setTerritorial(Territoriales territoriales, Emi emi) {
        // Both arguments must be non-null, or the view keeps whatever it showed before. A missing
        // name or territory text becomes an empty string.
        if (territoriales != null && emi != null) {
            // Clearing the URL makes timer ticks and onAttachedToWindow no longer refetch the
            // feed.
            mFeedUrl = null;
            mViewPagerContainer.setVisibility(GONE);
            mNowNextTerritorialContainer.setVisibility(VISIBLE);
            mNowNextTerritorialTitle.setText(emi.getN() != null ? emi.getN() : "");
            mNowNextTerritorialSubtitle.setText(territoriales.getC() != null ? territoriales.getC() : "");
            RNEGlide.with(mContext)
                    .load(ImageUtils.getAudioImageUrlResizer(emi.getId()))
                    .into(mNowNextTerritorialImage);
            // The tap builds an item from the emission's id, with its name as title and the
            // territory text as long title. The cast requires the view's context to be a
            // MediaScreen.
            mNowNextTerritorialContainer.setOnClickListener(view -> {
                ApiItem apiItem = new ApiItem();
                apiItem.setId(emi.getId());
                apiItem.setTitle(emi.getN());
                apiItem.setLongTitle(territoriales.getC());
                ZtnerUtils.getInstance(mContext, (MediaScreen) mContext).resolveAudioUrl(mContext, apiItem,null, true, true);
            });
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void setFeedUrl(String feedUrl) {
        try {
            mFeedUrl = feedUrl;
            new AsyncTask<Void, Void, NowAndNextItem>() {

                // Written in doInBackground and read in onPostExecute; AsyncTask makes the
                // background result visible to onPostExecute on the main thread.
                private DateTime dateTime = null;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The arrows stay hidden until a result is installed by setDataSource.
                    setArrowsVisibility(false, false);
                }

                @Override
                protected NowAndNextItem doInBackground(Void... voids) {
                    // The server time is fetched alongside the data, and setDataSource ignores the
                    // result unless both are non-null.
                    dateTime = Calls.getDateTime();
                    return Calls.getNowAndNext(feedUrl);
                }

                @Override
                protected void onPostExecute(NowAndNextItem nowAndNextItem) {
                    super.onPostExecute(nowAndNextItem);
                    setDataSource(nowAndNextItem, dateTime);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {}
    }

    @UiThread()
    public void setArrowsVisibility(boolean showPrev, boolean showNext) {
        mBtnNext.setVisibility(showNext? View.VISIBLE : View.GONE);
        mBtnPrev.setVisibility(showPrev? View.VISIBLE : View.GONE);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    private void setDataSource(NowAndNextItem nowAndNextItem, DateTime dateTime) {
        // Called before the checks, so a failed or null fetch still schedules a retry every 60
        // seconds.
        startRefreshTimer();
        // Without a fragment manager no adapter is built and nothing changes, including the
        // published programs, so setFragmentManager must run first.
        if (mFragmentManager != null && nowAndNextItem != null && dateTime != null) {
            mActualProgram = nowAndNextItem.getProgramaActual();
            mSiguientePrograma = nowAndNextItem.getSiguientePrograma();
            // The audio service binder is notified only when it exists; otherwise the update is
            // skipped for this refresh.
            if (MediaScreen.AUDIO_SERVICE_BINDER != null)
                MediaScreen.AUDIO_SERVICE_BINDER.notifyPlayerProgramFromNowAndNext(nowAndNextItem.getProgramaActual());
            mViewPagerContainer.setVisibility(VISIBLE);
            mNowNextTerritorialContainer.setVisibility(GONE);
            mPagerAdapter = new NowAndNextViewPagerAdapter(mFragmentManager, nowAndNextItem.getProgramas(), dateTime);
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.addOnPageChangeListener(this);
            // A new adapter starts at page 0, so the previous arrow is hidden and the next arrow
            // is shown.
            setArrowsVisibility(false, true);
        }
    }

    private void startRefreshTimer() {
        if (mTimer == null) {
            mTimer = Observable.interval(REFRESH_TIMER_SECONDS, TimeUnit.SECONDS);
            // Observable.interval emits on RxJava's computation scheduler whatever subscribeOn
            // says, so onNext and the setFeedUrl it calls run off the main thread. The only view
            // change setFeedUrl makes before the fetch is through setArrowsVisibility, which the
            // subclass posts to the main thread.
            mTimer.subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {

                @Override
                public void onSubscribe(Disposable d) {
                    // Kept so onDetachedFromWindow can stop the ticks.
                    mTimerDisposable = d;
                }

                @Override
                public void onNext(Object o) {
                    if (mFeedUrl != null)
                        setFeedUrl(mFeedUrl);
                }

                @Override
                public void onError(Throwable e) {}

                @Override
                public void onComplete() {}
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching clears mTimer, so this restarts refreshes when the view returns while a feed
        // URL is set.
        if (mFeedUrl != null)
            startRefreshTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimerDisposable != null) {
            mTimerDisposable.dispose();
            mTimerDisposable = null;
        }
        // Nulling mTimer lets the next startRefreshTimer build a fresh subscription.
        mTimer = null;
    }

    // Program currently on air
    public static Programa getActualProgram() {
        return mActualProgram;
    }

    // Program following the one currently on air
    public static Programa getSiguientePrograma() {
        return mSiguientePrograma;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // For example, with three pages, page 0 hides the previous arrow, page 1 shows both
        // arrows, and page 2 hides the next arrow.
        if (position == 0)
            mBtnPrev.setVisibility(View.GONE);
        else
            mBtnPrev.setVisibility(View.VISIBLE);
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            if (position == mViewPager.getAdapter().getCount() - 1)
                mBtnNext.setVisibility(View.GONE);
            else
                mBtnNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
