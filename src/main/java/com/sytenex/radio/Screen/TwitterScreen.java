/*
 * Shows a Twitter user timeline picked from the app's stored social network list. Once the views
 * are bound, it configures the toolbar, sets up the media controls and starts loading. Loading
 * pauses and searches the list on a background thread, then hands a timeline, or null when no
 * usable entry exists, to the main thread. The main thread then either fills the RecyclerView or
 * shows the no-content text.
 */
package com.sytenex.radio.Screen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.ParseObjects.Estructura.RedSocial;
import com.sytenex.radio.R;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Utils.DeviceUtils;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;
import com.twitter.sdk.android.tweetui.TweetTimelineRecyclerViewAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The view fields below are bound by id from this layout once it is set.
 */
@EActivity(R.layout.twitter_screen)
public class TwitterScreen extends MediaScreen {

    @ViewById(R.id.no_content_available)
    public TextView mTvNoContent;
    @ViewById(R.id.twitter_recycler_view)
    public RecyclerView mList;

    @ViewById(R.id.toolbar_title)
    public TextView mToolbarTitle;
    @ViewById(R.id.toolbar_logo)
    public ImageView mToolbarLogo;
    @ViewById(R.id.toggle)
    public View mToggleButton;
    @ViewById(R.id.searchButton)
    public View mSearchButton;
    /**
     * Filled from the launch intent and may be null when no title was passed.
     */
    @Extra
    public String mTitle;

    @AfterViews
    public void afterViews() {
        initToolbar();
        setupCasty();
        loadList();
    }

    private void initToolbar() {
    	mToolbarLogo.setVisibility(View.GONE);
    	// INVISIBLE keeps the toggle's space in the toolbar, whereas GONE, used for the logo and
    	// search button, frees it.
    	mToggleButton.setVisibility(View.INVISIBLE);
    	mSearchButton.setVisibility(View.GONE);
    	mToolbarTitle.setVisibility(View.VISIBLE);
    	mToolbarTitle.setText(mTitle!= null ? mTitle : "");
    }

    /**
     * When called through the annotated subclass, this runs on a background thread, and its
     * progress-dialog calls are posted to the main thread.
     */
    @Background
    public void loadList() {
        showIndeterminateProgressDialog(true);
        try {
            // Fixed 3500 ms pause before the list is read. An interrupt only prints the stack
            // trace, and loading carries on.
            Thread.sleep(3500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List<RedSocial> listaRedesSociales = MemoryStorage.getEstructura().getRedesSociales();
		RedSocial redSocialSelected = null;

        // Entries without a type or URL are skipped, and later matches overwrite earlier ones.
        // With two entries of type "Twitter", the second one is used.
        for (RedSocial redSocial : listaRedesSociales) {
			if (redSocial.getTipo()!= null && redSocial.getUrl()!= null) {
				if (redSocial.getTipo().equalsIgnoreCase("twitter")) {
					redSocialSelected = redSocial;
				}
			}
		}

        UserTimeline userTimeline = null;

        if (redSocialSelected!= null) {
            String url = redSocialSelected.getUrl();
        	// The entry's URL value is passed as the timeline's screen name.
        	userTimeline = new UserTimeline.Builder()
        			                       .screenName(url)
        			                       .build();
        }

        // Called whether or not an entry matched, with null when none did, so the screen ends up
        // showing either tweets or the no-content text.
        initTimelineRecyclerView(userTimeline);
        showIndeterminateProgressDialog(false);
    }

    @UiThread
    public void initTimelineRecyclerView(UserTimeline userTimeline) {
    	if (userTimeline!= null) {
    		setVisibilityOfErrorContent(false);
    		// GridLayoutManager extends LinearLayoutManager, so one variable holds either: three
    		// columns on tablets, a single column otherwise.
    		LinearLayoutManager manager = DeviceUtils.isTablet(this) ? new GridLayoutManager(this, 3) : new LinearLayoutManager(this);

            if(mList != null) {
            	mList.setLayoutManager(manager);

                final TweetTimelineRecyclerViewAdapter adapter = new com.twitter.sdk.android.tweetui.TweetTimelineRecyclerViewAdapter.Builder(this)
                        .setTimeline(userTimeline).setViewStyle(R.style.RNETweetStyle)
                        .build();

                mList.setAdapter(adapter);
            }
        } else {
            setVisibilityOfErrorContent(true);
        }
    }

    @UiThread
    public void setVisibilityOfErrorContent(boolean visible) {
    	mTvNoContent.setVisibility(visible ? View.VISIBLE : View.GONE);
     }

    @Override
    protected void onResume() {
        // The screen-view report and both mark-collector calls run before super.onResume.
        StatsManagerUtils.sendScreenView(this, "Emisiones Territoriales", null);
        MarkCollectorUtils.initMarkCollector(this, "Emisiones Territoriales", null, false);
        MarkCollectorUtils.initMarkCollector(this, "Twitter", null, false);
        super.onResume();
    }

    /**
     * The subclass attaches this to the back button when it binds the views.
     */
    @Click(R.id.back_button)
	public void onBackClick() {
		onBackPressed();
	}
}
