/*
 * Lets the user search one program's audios by keyword and date range. afterViews fills the date
 * fields with the last year, each date field opens a picker, and the search button validates the
 * input, builds SearchParams and runs the query off the main thread. A non-empty result opens
 * SearchResultScreen_, while invalid input or an empty result shows an alert instead.
 */
package com.sytenex.radio.Screen;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;

import androidx.annotation.IntDef;

import com.sytenex.radio.Fragments.DatePickerFragment;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.ParseObjects.Search.SearchParams;
import com.sytenex.radio.R;
import com.sytenex.radio.Utils.AlertDialogHelper;
import com.sytenex.radio.Utils.DateFormatUtils;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;
import com.sytenex.radio.Utils.StringUtils;
import com.sytenex.radio.Widgets.SearchOption;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EActivity(R.layout.program_detail_search_screen)
public class ProgramDetailSearchScreen extends MediaScreen {

    /**
     * Program whose id scopes the search; afterViews closes the screen when it is missing.
     */
    @Extra
    public ApiItem mProgram;
    @ViewById(R.id.search_keyword_edit_text_layout)
    public SearchOption mSearchKeyword;
    @ViewById(R.id.search_start_date_edit_text_layout)
    public SearchOption mSearchStartDate;
    @ViewById(R.id.search_end_date_edit_text_layout)
    public SearchOption mSearchEndDate;

    /**
     * Minimum keyword length: for example "ab" is rejected and "abc" is accepted.
     */
    private static final int SEARCH_MIN_CHARS_COUNT = 3;

    @AfterViews
    public void afterViews() {
        initDateViews();
        // The date fields are already filled by this point, and finish does not return early, so
        // afterViews always runs to its end.
        if (mProgram == null) {
            finish();
        }
    }

    /**
     * The default range runs from one year ago to now, shown as dd/MM/yyyy. That is the same
     * pattern onSearchButtonClick and onDatePickerClick parse back.
     */
    private void initDateViews() {
        DateTime currentDate = DateTime.now();
        DateTime yearAgoDate = DateTime.now().minusYears(1);
        String currentDateStr = DateFormatUtils.getFormattedDate(currentDate.getMillis(), "dd/MM/yyyy");
        String yearAgoDateStr = DateFormatUtils.getFormattedDate(yearAgoDate.getMillis(), "dd/MM/yyyy");
        mSearchStartDate.setText(yearAgoDateStr);
        mSearchEndDate.setText(currentDateStr);
        mSearchKeyword.setHint(getString(R.string.put_your_search));
    }

    @Click(R.id.search_button)
    public void onSearchButtonClick() {
        String searchWord = mSearchKeyword.getText();
        String sinceStr = mSearchStartDate.getText();
        String toStr = mSearchEndDate.getText();
        DateTime sinceDate = DateFormatUtils.getDateFromString(sinceStr, "dd/MM/yyyy");
        DateTime toDate = DateFormatUtils.getDateFromString(toStr, "dd/MM/yyyy");

        @FieldsStatus int fieldsStatus = checkFields(searchWord, sinceDate, toDate);
        // checkFields returns only the three FieldsStatus values, so each case of it is handled
        // here.
        switch (fieldsStatus) {
            case FieldsStatus.OK:
                String progId = mProgram.getId();
                // Display dates are reparsed and rewritten with dashes (dd-MM-yyyy) for the query.
                String sinceDateStr = DateFormatUtils.getFormattedDate(sinceDate.getMillis(), "dd-MM-yyyy");
                String toDateStr = DateFormatUtils.getFormattedDate(toDate.getMillis(), "dd-MM-yyyy");
                // The keyword is lowercased and normalized for the query, while the stats call
                // below records it as typed.
                SearchParams searchParams = new SearchParams(StringUtils.normalize(searchWord.toLowerCase()), progId, "audios", sinceDateStr, toDateStr, 1,true);
                StatsManagerUtils.sendRFStats(this, searchWord, "busqueda");
                MarkCollectorUtils.initMarkCollector(this, "busqueda", null, false);
                searchBy(searchParams);
                break;
            case FieldsStatus.MIN_CHARS_COUNT_NOT_REACHED:
                AlertDialogHelper.showGeneralAlertDialog(this, R.string.search_min_characters);
                break;
            case FieldsStatus.DATES_ERROR:
                AlertDialogHelper.showGeneralAlertDialog(this, R.string.search_result_dates_error);
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void searchBy(final SearchParams searchParams) {
        // The progress dialog brackets the network call: it is shown in onPreExecute and hidden in
        // onPostExecute whatever the result. A null result is treated like an empty one.
        new AsyncTask<Void, Void, RtveJson>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showIndeterminateProgressDialog(true);
            }

            @Override
            protected RtveJson doInBackground(Void... voids) {
                return Calls.searchBy(searchParams);
            }

            @Override
            protected void onPostExecute(RtveJson searchResult) {
                super.onPostExecute(searchResult);
                showIndeterminateProgressDialog(false);
                if (searchResult != null && searchResult.hasItems()) {
                    SearchResultScreen_.intent(ProgramDetailSearchScreen.this).mResultType(1).mListContent(searchResult).start();
                } else {
                    AlertDialogHelper.showGeneralAlertDialog(ProgramDetailSearchScreen.this, R.string.search_result_no_match);
                }
            }
        }.execute();
    }

    @FieldsStatus
    private int checkFields(String word, DateTime sinceDate, DateTime toDate) {
        boolean areValidNotEmptyStrings = !StringUtils.isNullOrEmpty(word) && (StringUtils.isNullOrEmpty(word) || word.length() >= SEARCH_MIN_CHARS_COUNT);
        // Dates are only checked once the keyword is valid
        return areValidNotEmptyStrings ? (!toDate.isBefore(sinceDate.getMillis()) ? FieldsStatus.OK : FieldsStatus.DATES_ERROR) : FieldsStatus.MIN_CHARS_COUNT_NOT_REACHED;
    }

    @Click({R.id.search_start_date_edit_text_layout, R.id.search_end_date_edit_text_layout})
    public void onDatePickerClick(View v) {
        if (!DatePickerFragment.isShowing()) {
            final SearchOption searchOption = (SearchOption) v;
            DateTime currentDate = DateFormatUtils.getDateFromString(searchOption.getText(), "dd/MM/yyyy");
            DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(currentDate, date -> searchOption.setText(DateFormatUtils.getFormattedDate(date.getMillis(), "dd/MM/yyyy")));
            if (datePickerFragment != null) datePickerFragment.show(getSupportFragmentManager(), "datePicker");
        }
    }

    /**
     * Binding the back button to onBackPressed makes it behave like the system back key.
     */
    @Click(R.id.back_button)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Status codes that checkFields returns. The IntDef lets lint flag any other int used where a
     * FieldsStatus is expected.
     */
    @IntDef({FieldsStatus.OK, FieldsStatus.MIN_CHARS_COUNT_NOT_REACHED, FieldsStatus.DATES_ERROR})
    public @interface FieldsStatus {
        int OK = 1;
        int MIN_CHARS_COUNT_NOT_REACHED = 2;
        int DATES_ERROR = 3;
    }
}
