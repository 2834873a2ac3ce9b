/*
 * Activity that lists what is on air now. After the views are bound, it checks that the cached
 * structure has a non-empty getAhora value. It then fetches the now-on-air data for that value on
 * a background thread and rebuilds a list of one row per emission on the UI thread. A 60-second
 * RxJava interval repeats the fetch whenever no fetch is in progress, and its subscription is
 * disposed in onDestroy. The isLoading and firstLoadTime flags are shared by the timer, the
 * background fetch and the first-load progress dialog.
 */
package com.sytenex.radio.Screen;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.NowInLive.Emisione;
import com.sytenex.radio.ParseObjects.NowInLive.Item;
import com.sytenex.radio.ParseObjects.NowInLive.NowInLive;
import com.sytenex.radio.R;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;
import com.sytenex.radio.Widgets.NowInLiveItemView;
import com.sytenex.radio.Widgets.NowInLiveItemView_;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@EActivity(R.layout.now_in_live_screen)
public class NowInLiveScreen extends MediaScreen{

	/**
	 * Seconds between refreshes; it is also the wait before the first timer refresh, because
	 * interval waits one full period before its first tick.
	 */
	private static final int REFRESH_TIMER_SECONDS = 60;

	/**
	 * Toolbar title passed in as an intent extra; null shows an empty title.
	 */
	@Extra
	public String mTitle;
	/**
	 * True while loadData runs, so timer ticks are skipped instead of starting a second fetch.
	 */
	private boolean isLoading = false;
	/**
	 * Only the first load shows the progress dialog; later refreshes replace the list without one.
	 */
	private boolean firstLoadTime = true;

	@ViewById(R.id.list)
    public LinearLayout mList;
    @ViewById(R.id.toolbar_title)
    public TextView mToolbarTitle;
	@ViewById(R.id.toolbar_logo)
    public ImageView mToolbarLogo;
    @ViewById(R.id.toggle)
    public View mToggleButton;
	@ViewById(R.id.no_content_available)
	public TextView mTvNoContent;
	@ViewById(R.id.searchButton)
	public View mSearchButton;

	private Observable mTimer;
	private Disposable mTimerDisposable;

	@AfterViews
	public void afterViews() {

		initToolbar();

		setupCasty();

		// Without a cached structure or a non-empty getAhora value there is nothing to request, so
		// the no-content text shows and no timer is started.
		if(MemoryStorage.getEstructura() == null || MemoryStorage.getEstructura().getAhora() == null || MemoryStorage.getEstructura().getAhora().isEmpty()) {
            setVisibilityOfErrorContent(true);
        } else {
            loadData();
			startRefreshTimer();
        }
	}
	
    private void initToolbar() {
        this.mToolbarLogo.setVisibility(View.GONE);
        this.mToggleButton.setVisibility(View.INVISIBLE);
		this.mSearchButton.setVisibility(View.GONE);

        this.mToolbarTitle.setVisibility(View.VISIBLE);
        this.mToolbarTitle.setText(mTitle == null ? "" : mTitle);
    }

	private void startRefreshTimer() {
		// Guard so that a repeated afterViews does not create a second interval subscription.
		if (mTimer == null) {
			mTimer = Observable.interval(REFRESH_TIMER_SECONDS, TimeUnit.SECONDS);
			mTimer.subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
				@Override
				public void onSubscribe(Disposable d) {
					// Kept so onDestroy can stop the ticks.
					mTimerDisposable = d;
				}

				@Override
				public void onNext(Object o) {
					// Skip this tick if the previous fetch has not finished yet.
					if (!isLoading) {
						loadData();
					}
				}

				@Override
				public void onError(Throwable e) {

				}

				@Override
				public void onComplete() {

				}
			});
		}
	}

	@Background
	public void loadData(){
		isLoading = true;
		if (firstLoadTime) {
			showIndeterminateProgressDialog(true);
		}
		// The structure is checked again here; when it is absent, null reaches postLoadData and
		// the no-content text is shown.
		NowInLive nowInLive = MemoryStorage.getEstructura() == null ? null : Calls.getNowInLive(MemoryStorage.getEstructura().getAhora());
		DateTime actualDate = Calls.getDateTime();
		// Cleared before the result is posted, so a timer tick can start a new fetch while the
		// list is still being rebuilt.
		isLoading = false;
		if (firstLoadTime) {
			showIndeterminateProgressDialog(false);
		}
		firstLoadTime = false;
		postLoadData(nowInLive, actualDate);
	}

	@UiThread
	public void postLoadData(NowInLive nowInLive, DateTime actualDate) {
		// A missing result, an empty emission list or a missing date shows the no-content text and
		// leaves any existing rows in place.
		if(nowInLive != null && nowInLive.getEmisiones() != null && !nowInLive.getEmisiones().isEmpty() && actualDate != null){

			mList.removeAllViews();
			setVisibilityOfErrorContent(false);

            int width = LinearLayout.LayoutParams.MATCH_PARENT;
            // Every row is full width with the fixed height from now_in_live_item_height.
            int height = getResources().getDimensionPixelSize(R.dimen.now_in_live_item_height);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);

            String auxDate;

			for(Emisione item : nowInLive.getEmisiones()){

				// Emptiness is checked before pruning, so an emission whose programmes have all
				// ended still gets a row.
				if (item.getProgramas() != null && item.getProgramas().getItems() != null && !item.getProgramas().getItems().isEmpty()) {
                    // Drop the programmes that have already finished today
                    for (int i = 0; i < item.getProgramas().getItems().size(); i++) {
                        // Joins the year, month and day of actualDate, unpadded, with the
                        // programme end time after "T", then parses it in the Europe/Madrid zone
                        // and compares it with now. Removal changes the fetched list in place.
                        auxDate = actualDate.getYear() + "-" + actualDate.getMonthOfYear() + "-" + actualDate.getDayOfMonth() + "T" + ((Item) item.getProgramas().getItems().get(i)).getHoraFin();
                        if (new DateTime(auxDate, DateTimeZone.forID("Europe/Madrid")).isBefore(actualDate)) {
							item.getProgramas().getItems().remove(i);
							// Step back so the element that shifted into slot i is checked as
							// well.
							i--;
						}
                    }

					NowInLiveItemView v = NowInLiveItemView_.build(this);
					mList.addView(v, lp);
					v.setData(this, item, actualDate);
				}
			}
		}else{
			setVisibilityOfErrorContent(true);
		}
	}

	@UiThread
	public void setVisibilityOfErrorContent(boolean visible) {
		this.mTvNoContent.setVisibility(visible ? View.VISIBLE	: View.GONE);
	}

	@Override
    protected void onResume() {
        // Records the screen view for stats and marks before the superclass resumes.
        StatsManagerUtils.sendScreenView(this,"Ahora en directo", null);
        MarkCollectorUtils.initMarkCollector(this,"Ahora en directo", null, false);
        super.onResume();
    }

	@Override
	protected void onDestroy() {
		// Null when the timer never started, as when no structure was cached.
		if (mTimerDisposable != null) {
			mTimerDisposable.dispose();
		}
		super.onDestroy();
	}
    
    @Click(R.id.back_button)
    public void onBackClick() {
        this.onBackPressed();
    }

}
