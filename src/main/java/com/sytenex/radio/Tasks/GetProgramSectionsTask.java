/*
 * Fetches the section list for a program in the background while the screen shows an indeterminate
 * progress dialog. The dialog is shown before the fetch and hidden after the listener has been
 * told whether any sections arrived.
 */
package com.sytenex.radio.Tasks;

import android.os.AsyncTask;

import com.sytenex.radio.Interfaces.IOnProgramSectionsReceived;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Utils.ArrayUtils;

import java.util.List;

public class GetProgramSectionsTask extends AsyncTask<Void, Void, List<ApiItem>> {
    private ApiItem mProgram;
    private MediaScreen mContext;
    private IOnProgramSectionsReceived mListener;

    public GetProgramSectionsTask(ApiItem program, MediaScreen context, IOnProgramSectionsReceived listener) {
        this.mProgram = program;
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The screen is held as a MediaScreen so this task can drive its dialog directly.
        mContext.showIndeterminateProgressDialog(true);
    }

    @Override
    protected List<ApiItem> doInBackground(Void... params) {

        List<ApiItem> sections = null;

        // An exception leaves sections null, which onPostExecute treats the same as an empty list.
        try{
            sections = Calls.getProgramSections(mProgram);
        }catch (Exception e){
            //TODO: Handle error
        }

        return sections;
    }

    @Override
    protected void onPostExecute(List<ApiItem> apiItems) {
        super.onPostExecute(apiItems);

        // Both null and empty results go to onNothingReceived.
        if (ArrayUtils.isNullOrEmpty(apiItems)) {
            mListener.onNothingReceived();
        } else {
            mListener.onSectionsReceived(apiItems);
        }

        // The dialog is hidden after the listener callback, whichever branch ran.
        mContext.showIndeterminateProgressDialog(false);
    }
}
