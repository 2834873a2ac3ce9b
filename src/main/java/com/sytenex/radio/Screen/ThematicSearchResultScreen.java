/*
 * Shows the programs of one theme, fetched page by page and filtered by emission status or by a
 * starting letter, and marks which programs are favorites. afterViews sets up the toolbar and
 * starts requestData in the background. That method asks Calls.getProgramsThematicSearch for the
 * next page, then fetches favorites, and on the UI thread setRecyclerViewAdapterData builds or
 * extends the list. Scrolling to the end loads the next page while no load is running and more
 * pages exist. A filter change from the dialog or from the A-Z screen resets the list and bumps
 * mRequestGeneration, so replies to older requests are dropped.
 */
package com.sytenex.radio.Screen;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sytenex.radio.Adapter.ProgramAdapter;
import com.sytenex.radio.Interfaces.IEndlessRecyclerScrollListener;
import com.sytenex.radio.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.Directos.Directo;
import com.sytenex.radio.ParseObjects.Enums.ThematicSearchFilterOptions;
import com.sytenex.radio.ParseObjects.Estructura.SeccionesPortada;
import com.sytenex.radio.ParseObjects.Estructura.Tematica;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Page;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.ParseObjects.Scraper.Section;
import com.sytenex.radio.R;
import com.sytenex.radio.Utils.AlertDialogHelper;
import com.sytenex.radio.Utils.FavoritesHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.thematic_search_result_screen)
public class ThematicSearchResultScreen
extends MediaScreen
implements IOnRecyclerItemClick
{
	@ViewById(R.id.toolbar_title) public TextView mToolbarTitle;
	@ViewById(R.id.toolbar_subtitle) public TextView mToolbarSubtitle;
	@ViewById(R.id.toolbar_logo) public ImageView mToolbarLogo;
	@ViewById(R.id.toggle) public View mToggleButton;
	@ViewById(R.id.searchButton) public View mSearchButton;
	@ViewById(R.id.filterButton) public ImageView mFilterButton;
	@ViewById(R.id.no_content_available) public View mNoContentAvaliable;
	@ViewById(R.id.thematic_search_result_recyclerview) public RecyclerView mRecyclerView;

	/**
	 * Supplies the toolbar title and the search URL; with no URL, requestData loads nothing and
	 * shows no error view.
	 */
	@Extra public Tematica mTematica;
	/**
	 * Holds "all", "IN_EMISSION", "OUT_EMISSION", or a letter returned by the A-Z screen.
	 */
	@ThematicSearchFilterOptions
	@Extra public String mFilter = "all";

	private ProgramAdapter mProgramAdapter;
	/**
	 * The last page received; null means no page is loaded yet, which selects page 1, the progress
	 * dialog and the empty-result error view.
	 */
	private volatile Page mCurrentPage;
	private volatile boolean mIsLoading = false;
	/**
	 * Bumped by resetList. Each request captures it at the start and compares it again after the
	 * call and in every favorites callback. Example: a request starts at 0, the user picks
	 * IN_EMISSION so it becomes 1, and when the old reply arrives 0 != 1, so it returns without
	 * touching the page or the list.
	 */
	private volatile int mRequestGeneration = 0;
	private LinearLayoutManager mLayoutManager;

	@AfterViews
	public void afterViews()
	{
		initToolbar();
		setSubtitleToolbar();
		setupCasty();
		requestData();
	}

	private void initToolbar()
	{
		this.mToolbarLogo.setVisibility(View.GONE);
		this.mToggleButton.setVisibility(View.INVISIBLE);
		this.mSearchButton.setVisibility(View.GONE);
		this.mToolbarTitle.setVisibility(View.VISIBLE);
		this.mFilterButton.setVisibility(View.VISIBLE);
		this.mToolbarTitle.setText(mTematica!=null && mTematica.getTitulo()!=null ? mTematica.getTitulo() : "");
	}

	@Background
	public void requestData()
	{
		final int generation = this.mRequestGeneration;
		this.setVisibilityOfErrorContent(false);
		if (this.mTematica!=null && this.mTematica.getUrl()!=null)
		{
			// The full-screen progress dialog is shown only for the first page; later pages use
			// the adapter's load-more state set in onScrolledToEnd.
			if (this.mCurrentPage==null)
			{
				showIndeterminateProgressDialog(true);
			}
			mIsLoading = true;
			// The page number is one past the current page, so after page 2 it asks for 3; with no
			// current page it asks for 1.
			final RtveJson rtveJson = Calls.getProgramsThematicSearch(this.mTematica.getUrl(), this.mFilter, this.mCurrentPage!=null ? this.mCurrentPage.getNumber()+1 : 1);
			if (generation != this.mRequestGeneration) return;

			if (rtveJson!=null && rtveJson.hasItems())
			{
				// The page is stored before favorites arrive, so page number and hasMorePages
				// already reflect this reply.
				mCurrentPage = rtveJson.getPage();
				FavoritesHelper.IFavoritesListener listener = new FavoritesHelper.IFavoritesListener() {
					@Override
					public void onSuccess(ArrayList<ApiItem> items)
					{
						// Every callback clears the loading flag and hands over the page items;
						// only onSuccess passes favorites, the others pass null.
						if (generation != mRequestGeneration) return;
						mIsLoading = false;
						setRecyclerViewAdapterData(rtveJson.getItems(), items);
						showIndeterminateProgressDialog(false);
					}

					@Override
					public void onError()
					{
						if (generation != mRequestGeneration) return;
						mIsLoading = false;
						setRecyclerViewAdapterData(rtveJson.getItems(), null);
						showIndeterminateProgressDialog(false);
					}

					@Override
					public void onNotLoggedIn()
					{
						if (generation != mRequestGeneration) return;
						try
						{
							mIsLoading = false;
							setRecyclerViewAdapterData(rtveJson.getItems(), null);
							showIndeterminateProgressDialog(false);
						}
						catch (Exception e)
						{
						}
					}

				};

				FavoritesHelper.getFavorites(this, listener);
			}
			else
			{
				mIsLoading = false;
				// The error view appears only if nothing was loaded yet; an empty or failed later
				// page just ends loading.
				if (this.mCurrentPage==null) this.setVisibilityOfErrorContent(true);
				showIndeterminateProgressDialog(false);
			}
		}
	}

	@UiThread
	public void setRecyclerViewAdapterData(List<ApiItem> list, List<ApiItem> favorites)
	{
		// A null or empty list changes nothing.
		if (list!=null && !list.isEmpty())
		{
			// The first page creates the adapter, layout manager and scroll listener; later pages
			// switch off load-more and append to the existing adapter.
			if (this.mProgramAdapter==null)
			{
				this.mProgramAdapter = new ProgramAdapter(this, list, favorites, this);
				this.mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
				this.mRecyclerView.setLayoutManager(this.mLayoutManager);
				this.mRecyclerView.setAdapter(this.mProgramAdapter);
				((SimpleItemAnimator) this.mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
				this.setRecyclerViewScrollListener();
			}
			else
			{
				this.mProgramAdapter.setLoadMore(false);
				this.mProgramAdapter.addPrograms(list, favorites);
			}
		}
	}

	private void resetList()
	{
		// The generation is bumped first so any request still running is ignored; clearing the
		// adapter makes the next page build a new one.
		this.mRequestGeneration++;
		this.mCurrentPage=null;
		this.mProgramAdapter=null;
		this.mRecyclerView.setAdapter(null);
		this.mLayoutManager = null;
	}

	@UiThread
	public void setVisibilityOfErrorContent(boolean show)
	{
		this.mNoContentAvaliable.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@UiThread
	public void setRecyclerViewScrollListener()
	{
		if (this.mRecyclerView!=null && this.mLayoutManager!=null)
		{
			this.mRecyclerView.addOnScrollListener(new IEndlessRecyclerScrollListener(this.mLayoutManager)
			{
				@Override
				public void onScrolledToEnd()
				{
					// mIsLoading is set here on the UI thread before the background request
					// starts, so further scroll events cannot start a second load for the same
					// page.
					if (!mIsLoading && mProgramAdapter!=null && mCurrentPage!=null && mCurrentPage.hasMorePages())
					{
						mIsLoading = true;
						mProgramAdapter.setLoadMore(true);
						requestData();
					}
				}

			});
		}
	}

	@UiThread
	public void showFilterDialog()
	{
		final ThematicSearchResultScreen screen = this;
		// Maps the current filter to the dialog row: "all" 0, IN_EMISSION 1, OUT_EMISSION 2, and
		// any letter 3.
		int mSelectedItem = 0;
		if (this.mFilter.equals("all")) mSelectedItem = 0;
		else if (this.mFilter.equals("IN_EMISSION")) mSelectedItem=1;
		else if (this.mFilter.equals("OUT_EMISSION")) mSelectedItem=2;
		else mSelectedItem=3;

		// The rows of this array are taken as 0 all, 1 in emission, 2 out of emission, 3 letter,
		// matching the checks below.
		final String[] mSortProgramOptions = this.getResources().getStringArray(R.array.thematic_search_filter_options);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setTitle(R.string.programs_filter);
		alertDialogBuilder.setSingleChoiceItems(mSortProgramOptions, mSelectedItem, (dialog, which) ->
		{
			// Rows 0 to 2 apply the new filter at once: subtitle, reset, then reload; row 3 leaves
			// the filter as it is until the A-Z screen returns a letter.
			if (which==0)
			{
				screen.mFilter = "all";
				screen.setSubtitleToolbar();
				screen.resetList();
				screen.requestData();
			}
			else if (1==which)
			{
				screen.mFilter = "IN_EMISSION";
				screen.setSubtitleToolbar();
				screen.resetList();
				screen.requestData();
			}
			else if (2==which)
			{
				screen.mFilter = "OUT_EMISSION";
				screen.setSubtitleToolbar();
				screen.resetList();
				screen.requestData();
			}
			else
			{
				// Letter filter is picked on the A-Z screen
				ThematicSearchAZScreen_.intent(screen).startForResult(ThematicSearchAZScreen.RESULT_REQUEST_CODE);
			}
			// Closes the dialog after any pick, including the one that opens the A-Z screen.
			dialog.cancel();
		});
		alertDialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
		alertDialogBuilder.show();
	}

	@UiThread
	public void setSubtitleToolbar()
	{
		if (this.mFilter!=null)
		{
			switch (this.mFilter)
			{
				case "all":
					this.mToolbarSubtitle.setVisibility(View.GONE);
					break;
				case "IN_EMISSION":
					this.mToolbarSubtitle.setVisibility(View.VISIBLE);
					this.mToolbarSubtitle.setText(R.string.showing_in_emission_programs);
					break;
				case "OUT_EMISSION":
					this.mToolbarSubtitle.setVisibility(View.VISIBLE);
					this.mToolbarSubtitle.setText(R.string.showing_out_emission_programs);
					break;
				default:
					this.mToolbarSubtitle.setVisibility(View.VISIBLE);
					// A letter filter is put into the format string, for example "B".
					this.mToolbarSubtitle.setText(String.format(this.getString(R.string.showing_letter_programs), this.mFilter));
					break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ThematicSearchAZScreen.RESULT_REQUEST_CODE)
		{
			// Only an OK result carrying a non-empty letter_extra changes the filter; a cancelled
			// pick keeps the current list.
			if (android.app.Activity.RESULT_OK == resultCode && data!=null && data.hasExtra("letter_extra"))
			{
				String letter = data.getStringExtra("letter_extra");
				if (letter!=null && !letter.isEmpty())
				{
					this.mFilter = letter;
					setSubtitleToolbar();
					resetList();
					requestData();
				}
			}
		}
	}

	@Click(R.id.toolbar_back)
	public void onBackClick()
	{
		this.onBackPressed();
	}

	@Click(R.id.filterButton)
	public void onFilterClick()
	{
		this.showFilterDialog();
	}

	@Override
	public void onRtveJsonItemClick(ApiItem item, List<ApiItem> items)
	{
		// nothing
	}

	@Override
	public void onScraperItemClick(ApiItem item, List<ApiItem> items) {
		// nothing
	}

	@Override
	public void onScraperSectionClick(Section section, SeccionesPortada seccionPortada) {
		// nothing
	}

	@Override
	public void onApiProgramClick(ApiItem apiItem)
	{
		// A program with no id shows an alert rather than opening the detail screen.
		if (apiItem!=null && apiItem.getId()!=null)
		{
			ProgramDetailScreen_.intent(this).mProgram(apiItem).start();
		}
		else
		{
			AlertDialogHelper.showGeneralAlertDialog(this, R.string.program_without_id_error);
		}
	}

	@Override
	public void onApiVideoClick(ApiItem apiItem)
	{
		// nothing
	}

	@Override
	public void onLiveClick(Directo live)
	{
		// nothing
	}
}
