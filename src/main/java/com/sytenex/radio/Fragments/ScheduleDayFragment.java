/*
 * Shows one day's schedule as a vertical list, scrolls it to the current program and, when a
 * program is tapped, fetches that program off the main thread before opening its detail screen.
 * AndroidAnnotations injects the views and fragment arguments, then calls afterViews, which builds
 * the list. Taps come back from the adapter through onProgramClick.
 */
package com.sytenex.radio.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.Adapter.ScheduleProgramItemsAdapter;
import com.sytenex.radio.Interfaces.IOnScheduleProgramClickListener;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.Parrilla.DiaSemana;
import com.sytenex.radio.ParseObjects.Parrilla.ItemDiaSemana;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.Screen.ProgramDetailScreen_;
import com.sytenex.radio.Utils.AlertDialogHelper;
import com.sytenex.radio.Widgets.SnappingLinearLayoutManager;
import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.schedule_day_fragment)
public class ScheduleDayFragment extends FragmentBase implements IOnScheduleProgramClickListener {

    @ViewById(R.id.schedule_day_recyclerview)
    public RecyclerView mRecyclerView;

    @ViewById(R.id.progress)
    public ProgressBar progress;

    @ViewById(R.id.no_content_available)
    public TextView no_content_available;

    private Context mContext;

    /**
     * Must be non-null by the time afterViews runs, because initRecyclerView reads its items
     * without a check.
     */
    @FragmentArg
    public DiaSemana mDiaSemana;

    @FragmentArg
    public ArrayList<String> mFavorites;

    /**
     * May be null, in which case the list is left at its top.
     */
    @FragmentArg
    public ItemDiaSemana mCurrentItem;

    @AfterViews
    public void afterViews() {
        mContext = getContext();
        initRecyclerView();
    }

    private void initRecyclerView(){
        mRecyclerView.setLayoutManager(new SnappingLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new LayoutMarginDecoration(1));
        // Passing this as the listener routes each program tap back to onProgramClick.
        ScheduleProgramItemsAdapter adapter = new ScheduleProgramItemsAdapter(mContext, mDiaSemana.getItems(), mFavorites, this);
        mRecyclerView.setAdapter(adapter);

        // Runs after the adapter is set, so the target position exists in the list.
        scroll();
    }

    public void scroll() {
        // The view check lets scroll be called before view injection without failing.
        if (mCurrentItem != null && mRecyclerView != null) {
            // The position comes from matching the current item's hora against the day's items.
            int index = mDiaSemana.getIndexForItemWithHora(mCurrentItem.getHora());
            mRecyclerView.scrollToPosition(index);
        }
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onProgramClick(final String programId) {
        new AsyncTask<Void, Void, ApiItem>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog covers the network call so the user sees the tap is being handled.
                showIndeterminateProgressDialog(true);
            }

            @Override
            protected ApiItem doInBackground(Void... voids) {
                return Calls.getProgram(programId);
            }

            @Override
            protected void onPostExecute(ApiItem program) {
                super.onPostExecute(program);
                showIndeterminateProgressDialog(false);
                // The request can outlive the fragment; opening a screen from a detached fragment
                // would fail, so only the dialog is dismissed then.
                if (isAdded()) {
                    loadProgramDetailScreen(program);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadProgramDetailScreen(ApiItem program) {
        // A failed call yielding null, or a program without an id, shows an alert instead of
        // opening a detail screen.
        if (program == null || program.getId() == null) {
            AlertDialogHelper.showGeneralAlertDialog(mContext, R.string.program_without_id_error);
            return;
        }

        ProgramDetailScreen_.intent(this).mProgram(program).start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
