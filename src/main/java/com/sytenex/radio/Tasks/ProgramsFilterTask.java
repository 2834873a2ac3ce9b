/*
 * Filters a list of program search items by a text query in the background and streams each match
 * to a listener. Filtering starts only when the query is longer than two characters. Each item's
 * text is compared with the query after both are normalized to lower case, using a substring
 * match. Matches are reported one at a time from the background thread and also collected. Once
 * the task finishes, the listener hears onNoItemsFound if nothing matched. Calling
 * setIsCancelled(true) stops further matches from being reported.
 */
package com.sytenex.radio.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.sytenex.radio.Interfaces.IOnProgramFiltered;
import com.sytenex.radio.ParseObjects.RtveJson.ProgramSearchItem;
import com.sytenex.radio.Utils.ArrayUtils;
import com.sytenex.radio.Utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProgramsFilterTask extends AsyncTask<Void, Void, List<ProgramSearchItem>>{

    private String filterText;
    private List<ProgramSearchItem> programs;
    private IOnProgramFiltered listener;

    /**
     * Once set to true, every remaining item is skipped. The loop still walks the rest of the
     * list.
     */
    private boolean isCancelled;

    public ProgramsFilterTask(String filterText, List<ProgramSearchItem> programs, IOnProgramFiltered listener) {
        this.filterText = filterText;
        this.programs = programs;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        Log.d("ProgramsFilterTask", "onPreExecute");
        super.onPreExecute();

        // Runs on the UI thread before any filtering starts.
        listener.onFilterStart();
    }

    @Override
    protected List<ProgramSearchItem> doInBackground(Void... voids) {

        Log.d("ProgramsFilterTask", "doInBackground");

        List<ProgramSearchItem> foundPrograms = new ArrayList<ProgramSearchItem>();

        // A query of "ab" returns an empty list and leads to onNoItemsFound, while "abc" is
        // compared with every program.
        if (filterText != null && filterText.length() > 2) {

            for (ProgramSearchItem programSearchItem : programs) {
               // The query is normalized again for each item. The cancel flag is checked first, so
               // cancelled runs skip the normalization.
               if (!isCancelled &&
                        StringUtils.normalizeToLowerCase(programSearchItem.getText()).contains(StringUtils.normalizeToLowerCase(filterText))) {

                    // This callback runs on the background thread, not the UI thread, and fires
                    // before the task completes.
                    listener.onProgramsFiltered(programSearchItem);

                    foundPrograms.add(programSearchItem);

                }
            }

        }

        return foundPrograms;
    }

    @Override
    protected void onPostExecute(List<ProgramSearchItem> foundPrograms) {
        Log.d("ProgramsFilterTask", "onPostExecute");

        super.onPostExecute(foundPrograms);

        if (listener != null){


            // Only the empty case is reported here, because matches were already delivered one by
            // one.
            if (ArrayUtils.isNullOrEmpty(foundPrograms)){
                listener.onNoItemsFound();
            }


        }

    }

    /**
     * This can be called while the loop is running to stop it from reporting more matches.
     */
    public void setIsCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }
}
