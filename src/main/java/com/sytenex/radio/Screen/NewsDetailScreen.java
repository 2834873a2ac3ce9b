/*
 * Activity that shows one item passed in through an intent extra, with its body text, summary
 * bullets, metadata and a featured header (image, audio or video) above them. When the item is a
 * "noticia" it is first fetched again in the background by id, and the result then goes to the UI
 * thread to fill the featured header, the news fields and, on tablets only, a list of related
 * items. The featured header comes from the item itself, from a default image, or from a second
 * request for the item's featured-media reference. Featured audio can be played, downloaded or
 * deleted. The download progress ring is shared between the download button handler, the
 * downloader's listener callbacks and the back button.
 */
package com.sytenex.radio.Screen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brkckr.circularprogressbar.CircularProgressBar;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.downloader.Error;
import com.google.android.material.appbar.AppBarLayout;
import com.sytenex.radio.Adapter.ScraperItemsAdapter;
import com.sytenex.radio.Database.Tables.PodcastDownloaded;
import com.sytenex.radio.Interfaces.IOnPodcastDownloadListener;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio.Singleton.PodcastDownloader;
import com.sytenex.radio.Singleton.RelatedNewsSingleton;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Storage.PreferencesManager;
import com.sytenex.radio.Utils.ArrayUtils;
import com.sytenex.radio.Utils.DeviceUtils;
import com.sytenex.radio.Utils.ImageUtils;
import com.sytenex.radio.Utils.InternetUtils;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.MultimediaLauncherUtils;
import com.sytenex.radio.Utils.PodcastUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;
import com.sytenex.radio.Utils.StringUtils;
import com.sytenex.radio.Widgets.CenterLayoutManager;
import com.sytenex.radio.Widgets.Detalle.DetalleRecyclerView;
import com.sytenex.radio.Widgets.NewsSummaryView;
import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

/**
 * Implements the podcast download listener so that the downloader singleton can drive the progress
 * ring and the download/delete icon once onFeaturedContentReceived registers this screen for an
 * audio item.
 */
@EActivity(R.layout.news_detail_screen)
public class NewsDetailScreen extends MediaScreen implements IOnPodcastDownloadListener {

    /**
     * Body text view. It is filled by setContenido and reset to the top by scrollToTop whenever a
     * new item is shown.
     */
    @ViewById(R.id.news_detail_text)
    public DetalleRecyclerView mDetailsText;
    @ViewById(R.id.news_detail_coordinator_root)
    public CoordinatorLayout mCoordinatorLayout;
    @ViewById(R.id.news_detail_appbar_layout)
    public AppBarLayout mAppBarLayout;
    @ViewById(R.id.news_detail_root)
    public ConstraintLayout mRootView;
    // Text
    @ViewById(R.id.news_detail_title)
    public TextView tvTitle;
    @ViewById(R.id.news_detail_author)
    public TextView tvAuthor;
    @ViewById(R.id.news_detail_category)
    public TextView tvCategory;
    @ViewById(R.id.news_detail_date)
    public TextView tvDate;
    @ViewById(R.id.news_detail_summary)
    public NewsSummaryView mSummaryView;
    // Featured Content
    @ViewById(R.id.news_detail_image)
    public ImageView headerImageView;
    @ViewById(R.id.news_detail_featured_content_title)
    public TextView tvFeaturedContentTitle;
    @ViewById(R.id.news_detail_play_image)
    public ImageView mFeaturedContentMultimediaIcon;
    @ViewById(R.id.news_detail_featured_content_play)
    public ImageView mFeaturedContentPlayBig;
    /**
     * These views are shown or hidden together: all become GONE when there is no featured media,
     * and all become VISIBLE before per-type tweaks hide some of them again.
     */
    @ViewsById({R.id.news_detail_featured_content_title_background, R.id.news_detail_play_image,
            R.id.news_detail_featured_content_title, R.id.news_detail_featured_content_play})
    public List<View> mFeaturedContentViews;
    @ViewById(R.id.news_detail_featured_content_divider)
    public View mTopDivider;

    @ViewById(R.id.news_detail_buttons_container)
    public View mButtonsContainer;
    @ViewById(R.id.news_detail_download_button)
    public ImageView mDownloadButton;
    @ViewById(R.id.news_detail_share_button)
    public ImageView mShareButton;
    @ViewById(R.id.news_detail_download_progress)
    public CircularProgressBar mDownloadProgress;
    @ViewById(R.id.news_detail_download_container)
    public RelativeLayout mDownloadContainer;
    // Tablet
    @ViewById(R.id.news_detail_related_recyclerview)
    public RecyclerView mRelatedNewsRecyclerView;
    @ViewsById({R.id.news_detail_related_recyclerview, R.id.news_detail_related_divider})
    public List<View> mTabletViews;
    // Toolbar
    @ViewById(R.id.toolbar_logo)
    public ImageView mToolbarLogo;
    @ViewById(R.id.toggle)
    public View mToggleButton;
    @ViewById(R.id.searchButton)
    public View mSearchButton;
    // Others
    @ViewById(R.id.nested_scroll)
    public NestedScrollView mNestedScrollView;

    /**
     * Item supplied by the launching intent. It may be replaced by the refetched full news, or by
     * a related item tapped on a tablet.
     */
    @Extra
    public ApiItem mItem;
    /**
     * Set only when onFeaturedContentReceived gets a non-null item. The play, download and refresh
     * handlers all do nothing while it is null.
     */
    private ApiItem mFeaturedContent;
    /**
     * Read from the singleton once, in afterViews. Tapping a related item replaces mItem but never
     * reloads this list.
     */
    public List<ApiItem> mRelatedNews;

    // Related News
    private ScraperItemsAdapter mRelatedNewsAdapter;

    @AfterViews
    public void afterViews() {

        // The related list is taken before any rendering so that initRelatedNewsRecyclerView,
        // which runs later from initScreen, has it ready.
        mRelatedNews = RelatedNewsSingleton.getRelatedNews();
        initToolbar();

        // With no extra there is nothing to render, so an error is shown and the screen closes
        // through super.onBackPressed, which skips this class's download-in-progress check.
        if (mItem == null) {
            showMessageDialog(R.string.scraper_load_error);
            super.onBackPressed();
        } else {
            // Only "noticia" items are fetched again by id. Every other type, including a null
            // type, is rendered exactly as it was passed in.
            if (mItem.getContentType() != null && mItem.getContentType().equals("noticia")) {
                getNoticiaItem();
            } else {
                initScreen();
            }
        }

        setupCasty();
    }

    /**
     * Runs off the UI thread. If the fetch returns null, the item from the intent is kept, so the
     * screen still renders with partial data.
     */
    @Background
    public void getNoticiaItem() {
        ApiItem noticiaItem = Calls.getNoticia(mItem.getId());

        if (noticiaItem != null) {
            mItem = noticiaItem;
        }

        // initScreen is marked @UiThread, so this call moves back to the main thread before any
        // view is touched.
        initScreen();
    }

    @UiThread
    public void initScreen() {
        // Order matters here: the featured content may start an async request and show a progress
        // dialog, then the text fields are filled, then the related list is set up, and finally a
        // posted scroll resets the view once layout has happened.
        initFeaturedContentData(mItem);
        initNewsData(mItem);
        initRelatedNewsRecyclerView();
        scrollToTop();
    }

    @SuppressLint("CheckResult")
    private void showTabletViews() {
        if (DeviceUtils.isTablet(this)) {
            Observable.fromIterable(mTabletViews).forEach(view -> view.setVisibility(View.VISIBLE));
        }
    }

    private void initToolbar() {
        // The toggle stays INVISIBLE rather than GONE, so it keeps its space and the logo stays
        // where it is.
        mToggleButton.setVisibility(View.INVISIBLE);
        mSearchButton.setVisibility(View.GONE);
        NewsDetailScreen screen = this;
        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // alpha falls from 1 (fully expanded, offset 0) to 0 (fully collapsed, offset equal to
            // the scroll range). For example, at half the range it is 0.5, which the boost below
            // raises to 0.65.
            float alpha = 1 - (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();

            // Any partly collapsed value is scaled up by 1.3 so the controls stay visible longer
            // while the bar collapses. A fully expanded bar stays at exactly 1.
            if (alpha < 1) {
                alpha *= 1.3;
            }

            screen.mTopDivider.setAlpha(alpha);
            screen.mShareButton.setAlpha(alpha);
            screen.mButtonsContainer.setAlpha(alpha);

            // The download container is faded only while it is shown, so a hidden container keeps
            // its previous alpha until it is made visible again.
            if (screen.mDownloadContainer.getVisibility() == View.VISIBLE) {
                screen.mDownloadContainer.setAlpha(alpha);
            }
        });

        // Each step of the selected-station chain can be null. The toolbar logo is loaded only
        // when the whole chain down to the radio exists, and otherwise keeps whatever the layout
        // gives it.
        if (MemoryStorage.getEstructura() != null
                && MemoryStorage.getEstructura().getEmisoraSelected() != null
                && MemoryStorage.getEstructura().getEmisoraSelected().getRadio() != null
        ) {
            RNEGlide.with(this)
                    .load(MemoryStorage.getEstructura().getEmisoraSelected().getRadio().getRadioLogo())
                    .into(mToolbarLogo);
        }
    }

    private void initNewsData(ApiItem item) {
        // A null or empty title becomes "", and that same string is sent to the stats and
        // mark-collector calls below.
        String itemTitle = StringUtils.isNullOrEmpty(item.getTitle()) ? "" : item.getTitle();
        tvTitle.setText(itemTitle);

        // In every caller, item and mItem are the same object, so passing mItem here matches the
        // data shown on screen.
        StatsManagerUtils.sendScreenView(this, itemTitle, mItem);
        MarkCollectorUtils.initMarkCollector(this, itemTitle, mItem, false);

        tvAuthor.setText(item.getAuthor());

        // An empty category hides the label. A category with a slash shows the part after the
        // first slash (for example "a/b" shows "b"). A category without a slash leaves the label's
        // current text unchanged and visible.
        if (StringUtils.isNullOrEmpty(item.getMainCategory())) {
            tvCategory.setVisibility(View.INVISIBLE);
        } else if (item.getMainCategory().contains("/")) {
            String[] splittedCategory = item.getMainCategory().split("/");
            if (splittedCategory.length > 1) {
                tvCategory.setText(splittedCategory[1]);
            }
        }

        // Each hyphen in the publication date becomes a slash. A null date clears the field.
        tvDate.setText(item.getPublicationDate() != null ? item.getPublicationDate().replace("-", "/") : "");

        String contentText;

        // The full text is preferred, and the description is used only when the text is null.
        if (item.getText() != null) {
            contentText = item.getText();
        } else {
            contentText = item.getDescription();
        }

        mDetailsText.setContenido(contentText, itemTitle);

        ArrayList<String> mSummaryItems = getSummaryItems(item.getSummary());

        // The summary block is hidden when no <li> entries could be taken out of the summary HTML.
        if (ArrayUtils.isNullOrEmpty(mSummaryItems)) {
            mSummaryView.setVisibility(View.GONE);
        } else {
            mSummaryView.setVisibility(View.VISIBLE);
            mSummaryView.setItems(mSummaryItems);
        }
    }

    /**
     * Takes the text of each <li>…</li> pair from an HTML list, in order. The list tags, tabs and
     * newlines are removed first. A null or empty summary gives an empty list.
     */
    private ArrayList<String> getSummaryItems(String summary) {
        ArrayList<String> items = new ArrayList<String>();

        if (!StringUtils.isNullOrEmpty(summary)) {
            String mutableSummary = summary
                    .replace("<ul>", "")
                    .replace("</ul>", "")
                    .replace("<ul/>", "")
                    .replace("\t", "")
                    .replace("\n", "");
            boolean finished;

            do {
                try {
                    int firstPosition = mutableSummary.indexOf("<li>");
                    int lastPosition = mutableSummary.indexOf("</li>");
                    // The loop stops when either tag is missing or the closing tag comes before
                    // the next opening one. Any text left after the last pair is discarded.
                    finished = !(firstPosition != -1 && lastPosition != -1 && firstPosition < lastPosition);

                    if (!finished) {
                        // The substring runs from the opening tag up to the closing tag, so it
                        // still starts with "<li>". That prefix is stripped on the next line.
                        String text = mutableSummary.substring(firstPosition, lastPosition);
                        text = text.replace("<li>", "");

                        items.add(text);
                        // Tracing "<li>a</li><li>b</li>": the first position is 0, the text is
                        // "a", and 4+1+5=10 characters are removed, which leaves "<li>b</li>" for
                        // the next pass. Any text before an <li> is dropped first by
                        // substring(firstPosition).
                        int removableLength = "<li>".length() + text.length() + "</li>".length();
                        mutableSummary = mutableSummary.substring(firstPosition);
                        mutableSummary = mutableSummary.substring(removableLength);
                    }
                } catch (Exception e) {
                    // Any exception from the string operations ends the loop, and the entries
                    // collected so far are still returned.
                    finished = true;
                }
            } while (!finished);
        }

        return items;
    }

    private void initRelatedNewsRecyclerView() {
        // The related list is built only on tablets. On phones the adapter stays null and the list
        // views keep their layout visibility.
        if (DeviceUtils.isTablet(this)) {
            NewsDetailScreen screen = this;
            mRelatedNewsAdapter = new ScraperItemsAdapter(mRelatedNews, null, item -> {
                switch (item.getContentType() == null ? "" : item.getContentType()) {
                    // Tapping a related "noticia" redraws the screen in place, with no new
                    // activity and no refetch. The featured content and the text are rebuilt from
                    // the tapped item. Taps on any other type do nothing.
                    case "noticia":
                        screen.mItem = item;
                        screen.initFeaturedContentData(screen.mItem);
                        screen.initNewsData(screen.mItem);
                        screen.scrollToTop();

                        // The 250 ms delay lets the redraw above settle before the list scrolls to
                        // the tapped entry. indexOf depends on ApiItem equality.
                        screen.mRelatedNewsRecyclerView.postDelayed(() -> {
                            screen.mRelatedNewsRecyclerView.smoothScrollToPosition(screen.mRelatedNews.indexOf(item));
                        }, 250);
                        break;
                    case "video":
                        break;
                    default:
                        break;
                }
            });

            mRelatedNewsRecyclerView.addItemDecoration(new LayoutMarginDecoration(0));
            mRelatedNewsRecyclerView.setLayoutManager(new CenterLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mRelatedNewsRecyclerView.setAdapter(mRelatedNewsAdapter);
            ((SimpleItemAnimator) mRelatedNewsRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

            // Posted so that the scroll runs after the adapter has been attached. It only scrolls
            // when the current item is actually one of the related entries.
            mRelatedNewsRecyclerView.post(() -> {
                if (screen.mRelatedNewsRecyclerView != null && screen.mItem != null
                        && screen.mRelatedNews != null && screen.mRelatedNews.contains(screen.mItem)) {
                    screen.mRelatedNewsRecyclerView.smoothScrollToPosition(screen.mRelatedNews.indexOf(screen.mItem));
                }
            });
        }
    }

    private void scrollToTop() {
        if (mAppBarLayout != null) {
            NewsDetailScreen screen = this;
            // Posted so that the reset happens after the new content has been laid out: the app
            // bar is expanded without animation, and both scroll views return to 0,0.
            mAppBarLayout.post(() -> {
                screen.mAppBarLayout.setExpanded(true, false);
                screen.mNestedScrollView.scrollTo(0, 0);
                screen.mDetailsText.scrollTo(0, 0);
            });
        }
    }

    @SuppressLint("CheckResult")
    private void initFeaturedContentData(ApiItem item) {
        // Audio and video items act as their own featured content. Other items use their
        // featured-media reference, or the default header image when the reference is empty.
        if (item.getContentType() != null && (item.getContentType().equalsIgnoreCase("audio") || item.getContentType().equalsIgnoreCase("video"))) {
            onFeaturedContentReceived(item);
        } else if (StringUtils.isNullOrEmpty(item.getMultimediaDestacadoRef())) {
            loadDefaultHeaderImage();
            Observable.fromIterable(mFeaturedContentViews).forEach(view -> view.setVisibility(View.GONE));
        } else {
            requestFeaturedContent(item.getMultimediaDestacadoRef());
        }

    }

    /**
     * Always uses mItem rather than the featured content, so a failed featured load still shows
     * the news item's own image. The placeholder covers both loading and errors.
     */
    final void loadDefaultHeaderImage() {
        String imageURL = getContentImageUrl(mItem);
        headerImageView.setContentDescription(mItem.getTitle());
        RNEGlide.with(this).load(imageURL).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).centerCrop().into(headerImageView);
    }

    // Featured Content
    @SuppressLint("StaticFieldLeak")
    private void requestFeaturedContent(String featuredContentUrl) {
        // onPreExecute shows a blocking progress dialog. onFeaturedContentReceived hides it again
        // on every path, including when the result is null.
        new AsyncTask<Void, Void, ApiItem>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                NewsDetailScreen.this.showIndeterminateProgressDialog(true);
            }

            @Override
            protected ApiItem doInBackground(Void... params) {
                RtveJson featuredContentJson = Calls.getRtveJson(featuredContentUrl);
                ApiItem featuredContent = null;

                if (featuredContentJson != null && featuredContentJson.hasItems()) {
                    // Only the first item of the returned page is used as the featured content.
                    featuredContent = featuredContentJson.getPage().getItems().get(0);
                }

                return featuredContent;
            }

            @SuppressLint("ObsoleteSdkInt")
            @Override
            protected void onPostExecute(ApiItem featuredContent) {
                super.onPostExecute(featuredContent);
                // Results that arrive after the activity is finishing, or after it is destroyed,
                // are dropped. isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older
                // versions check only isFinishing.
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !NewsDetailScreen.this.isDestroyed()) && !NewsDetailScreen.this.isFinishing()) {
                    NewsDetailScreen.this.onFeaturedContentReceived(featuredContent);
                }
            }
        }.execute();
    }

    @SuppressLint("CheckResult")
    public void onFeaturedContentReceived(ApiItem featuredContent) {
        // A null result, from an empty response or a failed request, falls back to the news item's
        // own image and hides every featured view.
        if (featuredContent == null) {
            loadDefaultHeaderImage();
            Observable.fromIterable(mFeaturedContentViews).forEach(view -> view.setVisibility(View.GONE));
        } else {
            Observable.fromIterable(mFeaturedContentViews).forEach(view -> view.setVisibility(View.VISIBLE));

            // A mediaType of 1 picks the audio drawables for both play icons. Any other value
            // picks the standard play drawables.
            RNEGlide.with(this).load(featuredContent.getMediaType() == 1 ? R.drawable.audio_btn_play_audio : R.drawable.btn_play_dark).into(mFeaturedContentMultimediaIcon);
            RNEGlide.with(this).load(featuredContent.getMediaType() == 1 ? R.drawable.btn_play_audio : R.drawable.btn_play).into(mFeaturedContentPlayBig);
            mFeaturedContent = featuredContent;
            NewsDetailScreen screen = this;

            // Posted so that getContentImageUrl reads the header view's width and height after
            // layout, because the resizer URL is built from those sizes.
            headerImageView.post(() -> {
                String contentImageUrl = screen.getContentImageUrl(screen.mFeaturedContent);
                RNEGlide.with(screen).load(contentImageUrl).placeholder(R.drawable.placeholder).into(new HeaderImageTarget(screen));
            });

            String featuredTitle = mFeaturedContent.getTitle() == null ? "" : mFeaturedContent.getTitle();

            tvFeaturedContentTitle.setText(featuredTitle.trim());
            headerImageView.setContentDescription(featuredTitle);

            // The switch checks the content type of the featured item, not of mItem. An "imagen"
            // hides all play and download controls. Any other unlisted type keeps the visibilities
            // set above.
            switch (mFeaturedContent.getContentType() == null ? "" : mFeaturedContent.getContentType()) {
                case "imagen":
                    mFeaturedContentPlayBig.setVisibility(View.GONE);
                    mFeaturedContentMultimediaIcon.setVisibility(View.GONE);
                    mDownloadContainer.setVisibility(View.GONE);
                    break;
                case "audio":
                    mFeaturedContentMultimediaIcon.setBackgroundResource(R.drawable.audio_btn_play_audio);
                    mFeaturedContentPlayBig.setVisibility(View.VISIBLE);
                    mFeaturedContentMultimediaIcon.setVisibility(View.VISIBLE);
                    mDownloadContainer.setVisibility(View.VISIBLE);

                    // Only audio registers this screen with the downloader, so the progress
                    // callbacks below fire only for featured audio.
                    PodcastDownloader.getInstance().addListener(this);
                    refreshDownloadButtonImage();
                    break;
                case "video":
                    mFeaturedContentMultimediaIcon.setBackgroundResource(R.drawable.btn_play_dark);
                    mFeaturedContentPlayBig.setVisibility(View.VISIBLE);
                    mFeaturedContentMultimediaIcon.setVisibility(View.VISIBLE);
                    mDownloadContainer.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        showIndeterminateProgressDialog(false);
    }

    /**
     * Builds a resizer URL from the item id and the header view's current pixel size. It returns
     * "" for a null content type or any type other than noticia, audio or video.
     */
    private String getContentImageUrl(ApiItem item) {
        String imageUrl = "";
        String idContenido = item.getId();
        int width = headerImageView.getWidth();
        int height = headerImageView.getHeight();

        if (item.getContentType() != null) {
            switch (item.getContentType()) {
                case "noticia":
                    imageUrl = ImageUtils.getNoticiaImageUrlResizer(idContenido, width, height);
                    break;
                case "audio":
                    imageUrl = ImageUtils.getAudioImageUrlResizer(idContenido, width, height);
                    break;
                case "video":
                    imageUrl = ImageUtils.getVideoImageUrlResizer(idContenido, width, height);
                    break;
                default:
                    break;
            }
        }

        return imageUrl;
    }

    @Click(R.id.news_detail_share_button)
    public void onShareClick(View view) {
        // The share button fades as the app bar collapses. With the 1.3 boost, clicks are ignored
        // once the raw alpha falls below about 0.077, which is roughly 92% of the scroll range.
        if (view.getAlpha() > 0.1 && InternetUtils.checkInternet(this, true)) {
            shareItem(mItem);
        }
    }

    @Click(R.id.news_detail_download_button)
    public void onDownloadClick(View view) {
        if (mFeaturedContent != null && view.getAlpha() > 0.1) {
            // Whether the file and the database row both exist decides the click: delete when it
            // is already downloaded, otherwise start or cancel a download.
            if (PodcastUtils.existPodcastDownloadedFileAndDatabase(this, mFeaturedContent.getId())) {
                // On API 23 and above, deleting needs write permission first. This click only asks
                // for it, and the user has to tap again once it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, R.string.podcast_request_external_storage_message);
                } else {
                    NewsDetailScreen screen = this;
                    MaterialDialog dialog = new MaterialDialog.Builder(this)
                            .title(R.string.alert)
                            .cancelable(false)
                            .content(R.string.delete_podcast_alert)
                            .positiveText(R.string.accept)
                            .negativeText(R.string.cancel)
                            .onPositive((dialog1, which) -> {
                                // The file is removed first, and the database row only if that
                                // removal succeeds. If the player is bound to this same podcast,
                                // playback switches to the live stream before the row is deleted.
                                if (PodcastUtils.removePodcastDownloadedFile(screen, screen.mFeaturedContent.getId())) {
                                    if (screen.mFeaturedContent != null && screen.mFeaturedContent.getId() != null) {
                                        if (AUDIO_SERVICE_BINDER != null && AUDIO_SERVICE_BINDER.getPodcastDownloaded() != null && AUDIO_SERVICE_BINDER.getPodcastDownloaded().getItemId() != null && AUDIO_SERVICE_BINDER.getPodcastDownloaded().getItemId().equalsIgnoreCase(screen.mFeaturedContent.getId())) {
                                            screen.playLiveEstructura(true);
                                        }
                                    }
                                    PodcastUtils.deletePodcastBatabaseItem(screen.mFeaturedContent.getId());
                                    screen.refreshDownloadButtonImage();
                                } else {
                                    MaterialDialog errorDialog = new MaterialDialog.Builder(screen)
                                            .title(R.string.alert)
                                            .cancelable(false)
                                            .content(R.string.error_delete_podcast)
                                            .positiveText(R.string.accept)
                                            .build();

                                    errorDialog.show();
                                }
                            }).build();

                    dialog.show();
                }
            } else { // Is not downloaded
                // A second tap while this item is downloading cancels the download and hides the
                // ring at once, before the cancel callback arrives.
                if (PodcastDownloader.getInstance().isPodcastItemDownload(mFeaturedContent)) {
                    mDownloadProgress.setVisibility(View.GONE);
                    PodcastDownloader.getInstance().cancelDownloadPodcast(mFeaturedContent);
                } else if (InternetUtils.checkInternet(this, true)) {

                    if (PodcastDownloader.getInstance().isDownloadLimitExceded()) {
                        new MaterialDialog.Builder(this)
                                .title(R.string.alert)
                                .content(R.string.download_podcast_max_request)
                                .positiveText(R.string.accept)
                                .cancelable(false)
                                .show();
                    } else {
                        // The preference is true when it is not set.
                        boolean isDowloadPodcastEnabled = PreferencesManager.getBoolean("com.sytenex.radio.config_downloads", true);

                        // When checkInternetWithMobileData returns true and the preference is
                        // true, no download starts. The user is offered the configuration screen
                        // instead.
                        if (InternetUtils.checkInternetWithMobileData(this) && isDowloadPodcastEnabled) {
                            NewsDetailScreen screen = this;
                            new MaterialDialog.Builder(this)
                                    .title(R.string.alert)
                                    .cancelable(false)
                                    .content(R.string.download_podcast_with_mobile_data_alert)
                                    .positiveText(R.string.config)
                                    .negativeText(R.string.cancel)
                                    .onPositive((dialog, which) -> ConfigurationScreen_.intent(screen).start()).show();
                        } else {
                            // The ring is shown before the download starts, and from then on the
                            // back button stays blocked until a cancel, complete or error callback
                            // hides it.
                            mDownloadProgress.setVisibility(View.VISIBLE);
                            PodcastDownloader.getInstance().downloadPodcast(mFeaturedContent, this);
                        }
                    }
                }
            }
        }
    }

    @Click({R.id.news_detail_play_image, R.id.news_detail_featured_content_play})
    public void clickPlayIcon() {
        if (mFeaturedContent != null && mFeaturedContent.getItemContentType() != null) {
            // This switch uses getItemContentType, a different getter from the getContentType used
            // elsewhere in this class.
            switch (mFeaturedContent.getItemContentType()) {
                case "audio":
                    // When online, audio is resolved and streamed. When offline, a copy that
                    // exists both on disk and in the database is played from its file path. With
                    // no such copy, an error dialog is shown.
                    if (InternetUtils.checkInternet(this)) {
                        ZtnerUtils.getInstance(this, this).resolveAudioUrl(this, mFeaturedContent, null, false);
                    } else {
                        if (PodcastUtils.existPodcastDownloadedFileAndDatabase(this, mFeaturedContent.getId())) {
                            PodcastDownloaded podcastDownloadedItem = PodcastUtils.getPodcastDastabaseItem(mFeaturedContent.getId());

                            if (podcastDownloadedItem != null) {
                                String filePath = PodcastUtils.getPodcastDownloadedFilePath(this, podcastDownloadedItem.getItemId());
                                playPodcastDownloaded(podcastDownloadedItem, filePath, null);
                            }
                        } else {
                            MaterialDialog dialog = new MaterialDialog.Builder(this)
                                    .title(R.string.alert)
                                    .cancelable(false)
                                    .content(R.string.error_internet)
                                    .positiveText(R.string.accept)
                                    .build();

                            dialog.show();
                        }
                    }
                    break;
                case "video":
                    // Video is started with an empty extra list.
                    MultimediaLauncherUtils.launchVodVideo(this, mFeaturedContent, new ArrayList<>(), false);
                    break;
                default:
                    break;
            }
        }
    }

    @UiThread
    public void refreshDownloadButtonImage() {
        // Shows the delete icon when the podcast exists both as a file and in the database, and
        // the download icon otherwise. It is marked @UiThread because downloader callbacks may
        // call it.
        if (mFeaturedContent != null && mDownloadButton != null) {
            mDownloadButton.setImageResource(PodcastUtils.existPodcastDownloadedFileAndDatabase(this, mFeaturedContent.getId()) ? R.drawable.btn_delete_detail : R.drawable.btn_download_detail);
        }
    }

    @Override
    @Click(R.id.news_detail_close_button)
    public void onBackPressed() {
        // Any visibility other than GONE counts as a running download, so an INVISIBLE ring would
        // also block leaving the screen.
        boolean mustCancelDownload = mDownloadProgress != null && View.GONE != mDownloadProgress.getVisibility();

        // Leaving is blocked while a download is in progress
        if (!mustCancelDownload) {
            super.onBackPressed();

            // A screen opened from a notification starts the splash screen after finishing, so the
            // user does not end up with no activity in front.
            if (mOpenedFromNotification) {
                SplashScreen_.intent(this).start();
            }
        }
    }

    @Override
    public void onStartPodcastDownload(ApiItem item) {
        mDownloadProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelDownloadPodcast(ApiItem item) {
        // Resetting to 0 keeps the next download from starting with the ring still showing the
        // last value.
        mDownloadProgress.setProgressValue(0);
        mDownloadProgress.setVisibility(View.GONE);
    }

    @Override
    public void onProgressUpdate(ApiItem item, int progress) {
        mDownloadProgress.setProgressValue(progress);
    }

    @Override
    public void onCompleteDownloadPodcast(ApiItem item) {
        mDownloadProgress.setProgressValue(0);
        mDownloadProgress.setVisibility(View.GONE);
        // Switches the button to the delete icon now that the file and the database row exist.
        refreshDownloadButtonImage();
    }

    @Override
    public void onErrorDownloadPodcast(ApiItem item, Error error) {
        mDownloadProgress.setProgressValue(0);
        // The icon is not refreshed here, so it keeps showing the download action.
        mDownloadProgress.setVisibility(View.GONE);
    }

    /**
     * Glide target that shows the placeholder in the header while the featured image loads. The
     * finished drawable is loaded again through Glide so that centerCrop applies, and a failure
     * falls back to the news item's default image.
     */
    static class HeaderImageTarget extends SimpleTarget<Drawable> {
        final NewsDetailScreen screen;

        HeaderImageTarget(NewsDetailScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            super.onLoadStarted(placeholder);
            screen.headerImageView.setImageDrawable(placeholder);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            RNEGlide.with(screen).load(resource).centerCrop().into(screen.headerImageView);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            screen.loadDefaultHeaderImage();
        }
    }
}
