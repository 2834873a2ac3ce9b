/*
 * Base fragment that provides one reusable indeterminate progress dialog and snackbar messages
 * anchored to mRoot. The three helpers are marked to run on the UI thread, and FragmentBase_
 * routes these calls to the main thread.
 */
package com.sytenex.radio.Fragments;

import android.media.MediaPlayer;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.sytenex.radio.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment
public class FragmentBase extends Fragment
{

    public static MediaPlayer PLAYER = new MediaPlayer();
    protected boolean DO_ON_PAUSE = true;
    protected boolean DO_ON_RESUME = false;
    protected View mRoot;
    private MaterialDialog mIndeterminateProgressDialog;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        DO_ON_RESUME = true;
    }


    @UiThread
    public void showIndeterminateProgressDialog(boolean show)
    {
        try
        {
            if (getContext() != null)
            {
                // The dialog is built once per fragment, with cancelable set to false, and reused
                // on later calls. Nothing happens without a context.
                if (mIndeterminateProgressDialog == null)
                {
                    mIndeterminateProgressDialog = new MaterialDialog.Builder(getContext())
                            .title(R.string.loading)
                            .content(R.string.please_wait)
                            .cancelable(false)
                            .progress(true, 0)
                            .build();
                }

                // show set to true opens a hidden dialog; a call that does not open it dismisses
                // the dialog if it is visible.
                if (mIndeterminateProgressDialog != null && show && !mIndeterminateProgressDialog.isShowing())
                {
                    mIndeterminateProgressDialog.show();
                }
                else if (mIndeterminateProgressDialog != null && mIndeterminateProgressDialog.isShowing())
                {
                    mIndeterminateProgressDialog.dismiss();
                }
            }
        } catch (Exception ex){}
    }

    @UiThread
    public void showSnackMessage(int stringResId) {
        // Messages are dropped while mRoot is null, that is, until a subclass assigns it.
        if (mRoot != null) {
            Snackbar.make(mRoot, stringResId, Snackbar.LENGTH_SHORT).show();
        }
    }

    @UiThread
    public void showSnackMessage(String message) {
        if (mRoot != null)
        {
            Snackbar.make(mRoot, message, Snackbar.LENGTH_SHORT).show();
        }
    }
}
