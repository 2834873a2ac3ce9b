/*
 * Activity that shows a station's weekly programme schedule as day tabs over a ViewPager, with a
 * row of station selectors above it. afterViews sets up the toolbar and tabs, starts a background
 * fetch of the schedule and an asynchronous load of favourites, and fills the station row from
 * MemoryStorage. Both async results call initView, which builds the pager only after both have
 * arrived. Picking a station in the row updates the selection marks and fetches that station's
 * schedule.
 */
package com.sytenex.radio.Screen;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.sytenex.radio.Adapter.ScheduleDaysViewPagerAdapter;
import com.sytenex.radio.Interfaces.ScheduleRadioItemClickListener;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.Estructura.Emisora;
import com.sytenex.radio.ParseObjects.Parrilla.DiaSemana;
import com.sytenex.radio.ParseObjects.Parrilla.ItemDiaSemana;
import com.sytenex.radio.ParseObjects.Parrilla.Parrilla;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Utils.ArrayUtils;
import com.sytenex.radio.Utils.DateFormatUtils;
import com.sytenex.radio.Utils.FavoritesHelper;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;
import com.sytenex.radio.Widgets.ScheduleRadiosText;
import com.sytenex.radio.Widgets.ScheduleRadiosText_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@EActivity(R.layout.schedule_screen)
public class ScheduleScreen extends MediaScreen implements ScheduleRadioItemClickListener, ViewPager.OnPageChangeListener {
    /**
     * Result of the last fetch; it may be null after loading, and then the no-content view is
     * shown.
     */
    private Parrilla mSchedule;
    /**
     * Separates "not fetched yet" from "fetched but null", which mSchedule alone cannot express.
     */
    private boolean mScheduleLoaded;
    /**
     * Stays null until a favourites callback fires; initView waits on this.
     */
    private ArrayList<ApiItem> mFavorites;
    private List<ScheduleRadiosText> mScheduleRadiosTextList;
    @ViewById(R.id.app_bar_layout)
    public AppBarLayout mAppBarLayout;
    @ViewById(R.id.toggle)
    public View mToggleButton;
    @ViewById(R.id.toolbar_logo)
    public View mToolbarLogo;
    @ViewById(R.id.toolbar_title)
    public TextView mToolbarTitle;
    @ViewById(R.id.progress)
    public ProgressBar mProgress;
    @ViewById(R.id.no_content_available)
    public View mNoContentView;
    @ViewById(R.id.searchButton)
    public View mSearchButton;
    @ViewById(R.id.schedule_radios_container)
    public LinearLayout mRadiosContainer;
    @ViewById(R.id.schedule_days_tab)
    public TabLayout mTabLayout;
    @ViewById(R.id.schedule_viewpager)
    public ViewPager mViewPager;
    @Extra
    public String mTitle;

    @AfterViews
    public void afterViews() {
        initToolbar();
        setupCasty();
        initDayTabs();
        loadFavorites();

        // Without a structure or a station list, no schedule is requested and the station row
        // stays empty, so the progress bar is never shown.
        if (MemoryStorage.getEstructura() != null && MemoryStorage.getEstructura().getEmisoras() != null) {
            requestScheduleItems(MemoryStorage.getEstructura().getEmisoraSelected());

            mScheduleRadiosTextList = new ArrayList<>();
            for (Emisora emisora : MemoryStorage.getEstructura().getEmisoras()) {
                ScheduleRadiosText scheduleRadiosText = ScheduleRadiosText_.build(this);
                // Every entry gets the same weight, so the station entries share the row's width
                // equally; the weight of 1 set here is replaced by 0.1 on the next line.
                LinearLayout.LayoutParams scheduleRadioTextParams = new LinearLayout.LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.home_tabs_height), 1);
                scheduleRadioTextParams.weight = 0.1f;
                scheduleRadiosText.setLayoutParams(scheduleRadioTextParams);
                mRadiosContainer.addView(scheduleRadiosText, scheduleRadioTextParams);
                scheduleRadiosText.setData(this, emisora, this);

                // The matching entry is marked as selected only when both radio IDs are non-null
                // and equal.
                if (emisora.getRadio() != null && emisora.getRadio().getRadioID() != null
                        && MemoryStorage.getEstructura().getEmisoraSelected() != null
                        && MemoryStorage.getEstructura().getEmisoraSelected().getRadio() != null
                        && MemoryStorage.getEstructura().getEmisoraSelected().getRadio().getRadioID() != null
                        && MemoryStorage.getEstructura().getEmisoraSelected().getRadio().getRadioID().equals(emisora.getRadio().getRadioID())) {
                    scheduleRadiosText.setRadioSelected(true);
                }

                mScheduleRadiosTextList.add(scheduleRadiosText);
            }
        }
    }

    private void initToolbar() {
        mToolbarLogo.setVisibility(View.GONE);
        mToggleButton.setVisibility(View.INVISIBLE);
        mSearchButton.setVisibility(View.GONE);

        mToolbarTitle.setVisibility(View.VISIBLE);
        mToolbarTitle.setText(mTitle == null ? "" : mTitle);
    }

    private void initDayTabs() {
        // Tab titles come from the schedule_days string array, the same array later passed to the
        // pager adapter.
        String[] daysOfWeeks = getResources().getStringArray(R.array.schedule_days);
        for (String day : daysOfWeeks) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setText(day);
            mTabLayout.addTab(tab);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void requestScheduleItems(final Emisora emisora) {
        // Does nothing without a station or a schedule reference, so initView is not reached
        // through this path.
        if (emisora != null && emisora.getParrilla() != null) {
            new AsyncTask<Void, Void, Parrilla>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mProgress.setVisibility(View.VISIBLE);
                }

                @Override
                protected Parrilla doInBackground(Void... voids) {
                    // Runs on the thread pool, so the network call stays off the main thread.
                    return Calls.getParrilla(emisora.getParrilla());
                }

                @Override
                protected void onPostExecute(Parrilla parrilla) {
                    super.onPostExecute(parrilla);
                    mSchedule = parrilla;
                    // Set even when parrilla is null, so initView can show the no-content view
                    // instead of waiting.
                    mScheduleLoaded = true;
                    initView();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void loadFavorites() {
        FavoritesHelper.getFavorites(this, new FavoritesHelper.IFavoritesListener() {
            @Override
            public void onSuccess(ArrayList<ApiItem> items) {
                // An empty or null result becomes an empty list, so initView still counts
                // favourites as available.
                if (ArrayUtils.isNullOrEmpty(items)) {
                    mFavorites = new ArrayList<>();
                } else {
                    mFavorites = items;
                }
                initView();
            }

            @Override
            public void onError() {
                mFavorites = new ArrayList<>();
                initView();
            }

            @Override
            public void onNotLoggedIn() {
                // Exceptions thrown by initView are swallowed only in this branch.
                try {
                    mFavorites = new ArrayList<>();
                    initView();
                } catch (Exception ignored) {
                }
            }
        });
    }

    @UiThread
    public void initView() {
        // Both async callbacks end here, and the pager is built only on the call that finds both
        // results present. Later schedule fetches rebuild it, because the flag is never reset.
        boolean isScheduleAvailable = mScheduleLoaded;
        boolean areFavoritesAvailable = mFavorites != null;

        if (isScheduleAvailable && areFavoritesAvailable) {
            initViewPager(mSchedule, mFavorites);
            mProgress.setVisibility(View.GONE);
        }
    }

    private void initViewPager(Parrilla schedule, ArrayList<ApiItem> favorites) {
        if (schedule == null) {
            mNoContentView.setVisibility(View.VISIBLE);
        } else {
            mNoContentView.setVisibility(View.GONE);
            List<DiaSemana> daysOfWeekList = schedule.getDaysOfWeekList();
            String[] daysOfWeekNames = getResources().getStringArray(R.array.schedule_days);

            int currentDayOfWeek = getCurrentDayOfWeek();
            ItemDiaSemana currentProgram = getCurrentProgram(schedule, currentDayOfWeek);

            ScheduleDaysViewPagerAdapter viewPagerAdapter = new ScheduleDaysViewPagerAdapter(getSupportFragmentManager(), daysOfWeekList, daysOfWeekNames, currentDayOfWeek, currentProgram, favorites);
            mTabLayout.setupWithViewPager(mViewPager);
            mViewPager.setAdapter(viewPagerAdapter);

            // Joda's dayOfWeek runs from 1 (Monday) to 7 (Sunday), so subtracting one gives a
            // zero-based page; for example, Wednesday is 3 and opens page 2.
            mViewPager.setCurrentItem(currentDayOfWeek - 1);
            mViewPager.addOnPageChangeListener(this);
        }
    }

    private ItemDiaSemana getCurrentProgram(Parrilla schedule, int currentDayOfWeek) {
        DiaSemana currentItem = schedule.getDayOfWeek(currentDayOfWeek);
        // The current Madrid time is turned into an "HH:mm" string and parsed back, so only hours
        // and minutes are compared with the items' times.
        DateTime currentTime = DateFormatUtils.getDateFromString(DateTime.now(DateTimeZone.forID("Europe/Madrid")).toString("HH:mm"), "HH:mm");

        ItemDiaSemana currentProgramItem = null;
        boolean found = false;
        if (currentItem != null && !ArrayUtils.isNullOrEmpty(currentItem.getItems())) {
            for (int i = 0; i < currentItem.getItems().size() && !found; i++) {
                // Takes the first item whose start is at or after now, then steps back one. With
                // items at 08:00, 10:00 and 12:00 and a time of 10:30, the 12:00 item matches at
                // i=2, so the 10:00 item is chosen.
                if (currentItem.getItems().get(i).getHora() != null && DateFormatUtils.getDateFromString(currentItem.getItems().get(i).getHora(), "HH:mm").compareTo(currentTime) >= 0) {
                    // Before the first item, for example at 07:00, index 0 matches and the first
                    // item is returned. After the last item, for example at 13:00, nothing matches
                    // and the result is null.
                    currentProgramItem = i == 0 ? currentItem.getItems().get(0) : currentItem.getItems().get(i - 1);
                    found = true;
                }
            }
        }

        // A chosen item without an id is reported as no current programme.
        return currentProgramItem == null || currentProgramItem.getId() != null ? currentProgramItem : null;
    }

    private int getCurrentDayOfWeek() {
        // The day is computed in the Madrid zone, so near midnight it can differ from the device's
        // local day.
        return DateTime.now(DateTimeZone.forID("Europe/Madrid")).dayOfWeek().get();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //libs analytics
        StatsManagerUtils.sendScreenView(this, "Parrilla de programación", null);
        // The same screen name is used for both analytics calls.
        MarkCollectorUtils.initMarkCollector(this, "Parrilla de programación", null, false);
    }

    @Click(R.id.back)
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(Emisora emisora) {
        // A null station, or a row that was never built, skips both the selection update and the
        // fetch.
        if (emisora != null && mScheduleRadiosTextList != null && !mScheduleRadiosTextList.isEmpty()) {
            for (ScheduleRadiosText scheduleRadioItem : mScheduleRadiosTextList) {
                if (scheduleRadioItem.getEmisora() != null && scheduleRadioItem.getEmisora().getRadio() != null
                        && scheduleRadioItem.getEmisora().getRadio().getRadioID() != null && emisora.getRadio() != null
                        && emisora.getRadio().getRadioID() != null && emisora.getRadio().getRadioID().equals(scheduleRadioItem.getEmisora().getRadio().getRadioID())) {
                    // Only the entry whose radio ID matches the clicked station stays selected;
                    // all others are cleared.
                    scheduleRadioItem.setRadioSelected(true);
                } else {
                    scheduleRadioItem.setRadioSelected(false);
                }
            }

            // The pager built earlier stays on screen until this fetch finishes and initView
            // rebuilds it.
            requestScheduleItems(emisora);
        }
    }
}
