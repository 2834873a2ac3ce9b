/*
 * Activity that shows a five-column grid from FromAToZAdapter. setLetter returns the chosen letter
 * to the caller under LETTER_EXTRA_KEY with RESULT_OK and closes the screen.
 */
package com.sytenex.radio.Screen;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sytenex.radio.Adapter.FromAToZAdapter;
import com.sytenex.radio.R;
import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.thematic_search_az_screen)
public class ThematicSearchAZScreen extends AppCompatActivity {

    public static final int RESULT_REQUEST_CODE = 101;
    public static final String LETTER_EXTRA_KEY = "letter_extra";
    @ViewById(R.id.list)
    public RecyclerView mList;

    @AfterViews
    public void afterViews() {
        loadList();
    }

    @Click({R.id.clickClose})
    public void clickClose() {
        onBackPressed();
    }

    public void loadList() {

        FromAToZAdapter fromAToZAdapter = new FromAToZAdapter(this);
        mList.setAdapter(fromAToZAdapter);

        // The cast assumes the default animator is a SimpleItemAnimator; turning off change
        // animations stops the cross-fade when an item is rebound.
        final SimpleItemAnimator animator = (SimpleItemAnimator) mList.getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        // getDimension returns pixels as a float, and the cast truncates, so 10.5 becomes 10.
        int SPACING = (int) this.getResources().getDimension(R.dimen.program_items_margin);
        // The span count 5 must match the 5 given to the decoration, or the margins are computed
        // for the wrong number of columns.
        GridLayoutManager linearLayout = new GridLayoutManager(this, 5);
        LayoutMarginDecoration mateiralDesingGridItem = new LayoutMarginDecoration(5, SPACING);
        mateiralDesingGridItem.setPadding(mList, SPACING);
        mList.setLayoutManager(linearLayout);
        mList.addItemDecoration(mateiralDesingGridItem);

    }

    public void setLetter(String letter) {
        Intent data = new Intent();
        data.putExtra(LETTER_EXTRA_KEY, letter);
        // The caller reads the letter from onActivityResult with LETTER_EXTRA_KEY.
        ThematicSearchAZScreen.this.setResult(Activity.RESULT_OK, data);
        ThematicSearchAZScreen.this.finish();
    }

}
