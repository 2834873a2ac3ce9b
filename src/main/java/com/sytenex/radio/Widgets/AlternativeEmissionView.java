/*
 * Shows a pager of alternative live broadcasts that have not yet ended, and hides itself when
 * there are none. setData runs off the UI thread: it takes the list from MemoryStorage's
 * structure, or from Calls.getDirectoExterno with the structure's getDirectosExternos string when
 * that list is empty. It then sorts by start time, filters against the current time and queues
 * visibility and adapter changes for the UI thread. A Timer repeats setData every three minutes
 * while the view is visible, its context is MainScreen and the app is in the foreground; hiding or
 * detaching cancels it.
 */
package com.sytenex.radio.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sytenex.radio.Adapter.AlternativeEmissionViewPagerAdapter;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.DirectosExternos.DirectoExterno;
import com.sytenex.radio.ParseObjects.Estructura.OtroDirecto;
import com.sytenex.radio.R;
import com.sytenex.radio.Screen.MainScreen;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Utils.AppStateHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@EViewGroup(R.layout.alternative_emission_view)
public class AlternativeEmissionView extends RelativeLayout
{
    @ViewById(R.id.alternative_emission_pager)
    public ViewPager mPager;

    @ViewById(R.id.alternative_emission_pager_indicator)
    public TabLayout mPagerIndicator;

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Stops the same TimerTask from being scheduled twice, which Timer rejects with an exception.
     */
    private boolean isTimerRun = false;
    /**
     * Three minutes, used as both the first delay and the period.
     */
    private static final int REFRESH_TIMER_MILISECONDS = 180000;

    private Context mContext;

    public AlternativeEmissionView(Context context)
    {
        super(context);
    }

    public AlternativeEmissionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AlternativeEmissionView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    public void afterViews()
    {
        mContext = getContext();
    }

    @Background
    public void setData()
    {
        try
        {
            if(MemoryStorage.getEstructura() != null)
            {
                List<OtroDirecto> otrosDirectos = MemoryStorage.getEstructura().getOtrosDirectos();
                // The external fetch is tried only when the structure's own list is null or empty.
                if(otrosDirectos == null || otrosDirectos.isEmpty())
                {
                    String directosExternos = MemoryStorage.getEstructura().getDirectosExternos();
                    if(directosExternos != null && !directosExternos.isEmpty())
                    {
                        DirectoExterno directoExterno = Calls.getDirectoExterno(directosExternos);
                        if(directoExterno != null && directoExterno.getDirectos() != null)
                        {
                            otrosDirectos = directoExterno.getDirectos();
                        }
                    }
                }

                if(otrosDirectos != null && !otrosDirectos.isEmpty())
                {
                    // Server time is preferred, else the device clock in the Madrid zone; the same
                    // instant feeds the filter below and the adapter.
                    DateTime dateTime = Calls.getDateTime();
                    if(dateTime == null)
                    {
                        dateTime = DateTime.now(DateTimeZone.forID("Europe/Madrid"));
                    }

                    // Start strings are parsed as Joda date-times; if either fails to parse, the
                    // pair compares as equal instead of aborting the sort.
                    Collections.sort(otrosDirectos, (b1, b2) -> {
                        int result = 0;

                        try
                        {
                            DateTime dateStartB1 = new DateTime(b1.getFechaHoraInicio(), DateTimeZone.forID("Europe/Madrid"));
                            DateTime dateStartB2 = new DateTime(b2.getFechaHoraInicio(), DateTimeZone.forID("Europe/Madrid"));
                            result = dateStartB1.compareTo(dateStartB2);
                        }
                        catch (Exception ignored) {}

                        return result;
                    });

                    List<OtroDirecto> otrosDirectosFinal = new ArrayList<>();

                    for(OtroDirecto otroDirecto : otrosDirectos)
                    {
                        // Entries missing a start or end string are skipped. A malformed end
                        // string throws out to the outer catch, so the view keeps its current
                        // state and no timer is started.
                        if(otroDirecto.getFechaHoraInicio() != null && otroDirecto.getFechaHoraFin() != null &&
                                !otroDirecto.getFechaHoraInicio().isEmpty() && !otroDirecto.getFechaHoraFin().isEmpty())
                        {
                            DateTime dateTimeFin = new DateTime(otroDirecto.getFechaHoraFin(), DateTimeZone.forID("Europe/Madrid"));

                            // Kept while now is strictly before the end, which includes broadcasts
                            // that have not started yet.
                            if (dateTime.isBefore(dateTimeFin))
                            {
                                boolean showVisible = true;
                                if (otroDirecto.getFechaHoraActivacion() != null)
                                {
                                    DateTime dateTimefechaHoraActivacion = new DateTime(otroDirecto.getFechaHoraActivacion(), DateTimeZone.forID("Europe/Madrid"));
                                    // With an activation time, the entry shows only once
                                    // activation is strictly before now: at 12:00, an activation
                                    // of 11:59 shows and one of 12:00 hides.
                                    if (!dateTimefechaHoraActivacion.isBefore(dateTime))
                                    {
                                        showVisible = false;
                                    }
                                }

                                if (showVisible)
                                {
                                    otrosDirectosFinal.add(otroDirecto);
                                }
                            }
                        }
                    }

                    if(!otrosDirectosFinal.isEmpty())
                    {
                        // Visibility and adapter changes are queued for the UI thread, while
                        // startTimer runs here on the background thread; return skips the hide
                        // below.
                        setViewVisible(true);
                        setPagerAdapter(new AlternativeEmissionViewPagerAdapter(((MediaScreen) mContext).getSupportFragmentManager(), otrosDirectosFinal, dateTime));
                        startTimer();
                        return;
                    }
                }

                setViewVisible(false);
            }
            else
            {
                setViewVisible(false);
            }
        }
        catch(Exception ignored) {}
    }

    @UiThread
    public void setPagerAdapter(AlternativeEmissionViewPagerAdapter adapter)
    {
        // Each refresh installs a new adapter, and setupWithViewPager rebuilds the tabs from it.
        mPager.setAdapter(adapter);
        mPagerIndicator.setupWithViewPager(mPager);
    }

    @UiThread
    public void setViewVisible(boolean show)
    {
        setVisibility(show ? View.VISIBLE : View.GONE);
        // Hiding cancels the refresh timer, so a refresh that finds nothing stops later refreshes
        // until startTimer is called again.
        if(!show)
        {
            cancelTimer();
        }
    }

    // TIMER
    private void startTimer()
    {
        // Timer and task are rebuilt after cancelTimer nulls them, because a cancelled Timer
        // cannot schedule again.
        if(mTimer == null)
        {
            mTimer = new Timer();
        }

        if(mTimerTask == null)
        {
            mTimerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    // Runs on the Timer thread; the call resolves to the subclass's setData, which
                    // hands the work to a background executor.
                    if(getVisibility() == View.VISIBLE && (mContext instanceof MainScreen) && !AppStateHelper.isApplicationBroughtToBackground(mContext))
                    {
                        setData();
                    }
                }
            };
        }

        if(mTimer != null && mTimerTask != null && !isTimerRun)
        {
            isTimerRun = true;
            mTimer.scheduleAtFixedRate(mTimerTask, REFRESH_TIMER_MILISECONDS, REFRESH_TIMER_MILISECONDS);
        }
    }

    private void cancelTimer()
    {
        if(mTimer != null)
        {
            isTimerRun = false;
            mTimer.cancel();
            mTimer = null;
            mTimerTask = null;
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Restarts refreshing only for a view that was already populated and left visible.
        if(getVisibility() == View.VISIBLE && mPager != null && mPager.getAdapter() != null)
        {
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        cancelTimer();
        super.onDetachedFromWindow();
    }
}
