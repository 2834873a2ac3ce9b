/*
 * Shows one featured item as a title, a 16:9 image and, unless it is a news post, a play icon, and
 * forwards taps to an IOnRecyclerItemClick listener. Content can arrive before or after the layout
 * exists. Both setContent and afterViews call initViews, which does nothing until the content and
 * the view are both present.
 */
package com.sytenex.radio.Fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sytenex.radio.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Utils.ImageUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.featured_content_fragment_item)
public class FeaturedContentItemFragment extends Fragment implements View.OnClickListener
{
    @ViewById(R.id.featured_content_item_title)
    public TextView mTitleTextView;

    @ViewById(R.id.featured_content_item_image)
    public ImageView mImageView;

    @ViewById(R.id.featured_content_root)
    public View mContentRoot;

    @ViewById(R.id.featured_content_item_play)
    public ImageView mPlayButton;

    private ApiItem mFeaturedContent;
    private IOnRecyclerItemClick mListener;

    @AfterViews
    public void afterViews() {
        initViews();
    }

    public void setContent(ApiItem content, IOnRecyclerItemClick listener) {
        mListener = listener;
        mFeaturedContent = content;
        initViews();
    }

    private void initViews() {
        // This guard makes either call order work: whichever call finds both content and view
        // fills the layout.
        if (mFeaturedContent != null && getView() != null) {

            mTitleTextView.setText(mFeaturedContent.getTitle());

            int width = ImageUtils.getScreenWidth((AppCompatActivity) getContext());
            // Height is 9/16 of the screen width in integer math; for example, a width of 1080
            // gives 9720 / 16 = 607.
            int height = width * 9 / 16;
            String url = ImageUtils.getUrlResizerWithoutCrop(mFeaturedContent.getImageSEO(), width, height);
            RNEGlide.with(mImageView).load(url).centerCrop().into(mImageView);

            // Items of type noticia show no play button. Audio items get the audio play icon, and
            // all other items get the dark play icon.
            boolean isNoticePost = mFeaturedContent.isType("noticia");
            if (isNoticePost) {
                mPlayButton.setVisibility(View.GONE);
            } else {
                mPlayButton.setVisibility(View.VISIBLE);
                boolean isAudio = mFeaturedContent.isType("audio");
                int playIcon = isAudio ? R.drawable.audio_btn_play_audio : R.drawable.btn_play_dark;
                RNEGlide.with(mPlayButton).load(playIcon).into(mPlayButton);
            }
            mContentRoot.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null && mFeaturedContent != null) {
            // The screen name is recorded before the click is forwarded.
            StatsManagerUtils.setScreenName("RADIO_EXTRA");
            mListener.onRtveJsonItemClick(mFeaturedContent, null);
        }
    }
}
