/*
 * Shows a list of ApiItem entries in a RecyclerView and appends a null entry that renders as a
 * loading row while another page is fetched. Each bound row shows the title, the date, the
 * duration, a thumbnail sized to the laid-out image view, the keep-watching progress and controls
 * to download, delete, share or get info on a podcast. The adapter registers with the
 * PodcastDownloader singleton when it is constructed. Its download callbacks find the matching
 * list entry by id, record progress in a shared map and ask the RecyclerView to rebind that row,
 * and setData reads the map on each rebind. Row clicks start or cancel downloads, delete
 * downloaded files after a confirmation, share through the host MediaScreen, or open a detail
 * screen.
 */
package com.sytenex.radio.Adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brkckr.circularprogressbar.CircularProgressBar;
import com.sytenex.radio.Database.Tables.KeepWatching;
import com.sytenex.radio.Interfaces.IOnPodcastDownloadListener;
import com.sytenex.radio.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio.Interfaces.IRecyclerViewAdapter;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.ConfigurationScreen_;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.MultimediaInfoScreen_;
import com.sytenex.radio.Screen.ProgramDetailScreen_;
import com.sytenex.radio.Singleton.PodcastDownloader;
import com.sytenex.radio.Storage.PreferencesManager;
import com.sytenex.radio.Utils.DateFormatUtils;
import com.sytenex.radio.Utils.ImageUtils;
import com.sytenex.radio.Utils.InternetUtils;
import com.sytenex.radio.Utils.KeepWatchingUtils;
import com.sytenex.radio.Utils.PodcastUtils;

import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class RtveJsonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IRecyclerViewAdapter, IOnPodcastDownloadListener{

    /**
     * Negative view type for null entries, which setLoadMore(true) appends. getItemViewType
     * returns it so that onCreateViewHolder inflates the loading layout.
     */
    private final int VIEW_TYPE_LOADING = -1;

    private static final int TYPE_ITEM = 1;

    /**
     * Backing list, held by reference as passed in and changed in place by addItems and
     * setLoadMore. Null elements are loading rows.
     */
    private List<ApiItem> mItems;

    private Context mContext;

    private IOnRecyclerItemClick mIonRecyclerItemClick;

    /**
     * Download progress per row, keyed by the list's own ApiItem instance as found by
     * getItemFromList. An entry exists from the start event until completion, cancellation or
     * error. setData falls back to 0 when there is no entry.
     */
    private HashMap<ApiItem, Integer> mHashMapProgress;

    /**
     * Last value passed to setLoadMore, read back through isLoadingMore.
     */
    private boolean mIsLoadingMore = false;

    /**
     * Passed to each new row holder as the starting visibility of its circular download indicator.
     * Only the list constructor sets it to true.
     */
    private boolean mShowProgress;

    /**
     * When true, each row shows a play button whose icon depends on the media type. Only the list
     * constructor sets it.
     */
    private boolean mIsKeepWatchingScreen;

    /**
     * Picks the screen that the info button opens: the multimedia info screen when true, and the
     * program detail screen otherwise.
     */
    private boolean mIsLoadedFromSearch;

    @SuppressLint("UseSparseArrays")
    public RtveJsonAdapter(Context context, RtveJson rtveJson, IOnRecyclerItemClick ionRecyclerItemClick){
        // Items come from the first page of the parsed response. The download indicator and the
        // play button start hidden because both flags keep their false default.
        mItems = rtveJson.getPage().getItems();
        mIonRecyclerItemClick = ionRecyclerItemClick;

        mHashMapProgress = new HashMap<>();
        mContext = context;

        PodcastDownloader.getInstance().addListener(this);
    }

    @SuppressLint("UseSparseArrays")
    public RtveJsonAdapter(Context context, List<ApiItem> items, IOnRecyclerItemClick ionRecyclerItemClick){
        mItems = items;
        mIonRecyclerItemClick = ionRecyclerItemClick;

        mHashMapProgress = new HashMap<>();
        mContext = context;
        mShowProgress = true;
        mIsKeepWatchingScreen = true;


        PodcastDownloader.getInstance().addListener(this);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Only the two known view types are mapped to layouts. Any other type leaves the holder
        // null.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType){
            case TYPE_ITEM:
                view = inflater.inflate(R.layout.rtve_json_adapter_item, parent, false);
                holder = new ReducidoViewHolder(view, mShowProgress);
                break;
            case VIEW_TYPE_LOADING:
                view = inflater.inflate(R.layout.rtve_json_adapter_loading, parent, false);
                holder = new LoadingViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind. Only item rows receive their ApiItem.
        if (holder instanceof ReducidoViewHolder){
            ((ReducidoViewHolder) holder).setData(mItems.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row, so its position reports VIEW_TYPE_LOADING.
        return mItems.get(position) == null ? VIEW_TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Builds the thumbnail URL from the item id and the measured view size, choosing the resizer
     * by content type. Fake items use their SEO image unchanged. Null or unrecognised types return
     * null, and setData then skips the image load. Example: a "video" item in a 300x200 view
     * resolves to getVideoImageUrlResizer(id, 300, 200).
     */
    private String getImageUrl(ApiItem item, int width, int height) {
        if (item.isFake()){
            return item.getImageSEO();
        }
        // A null content type is switched on as an empty string because a switch on a null String
        // throws NullPointerException.
        switch (item.getContentType() == null ? "" : item.getContentType()){
            case "noticia": return ImageUtils.getNoticiaImageUrlResizer(item.getId(), width, height);
            case "video": return ImageUtils.getVideoImageUrlResizer(item.getId(), width, height);
            case "programa": return ImageUtils.getImagePoster(item.getId(), width, height);
            case "audio": return ImageUtils.getAudioImageUrlResizer(item.getId(), width, height);
            case "link": return ImageUtils.getImagePosterLink(item.getId(), width, height);

        }

        return null;
    }

    @Override
    public void addItems(List<ApiItem> newItems) {
        if (newItems != null && newItems.size() > 0){
            int oldSize = getItemCount();
            mItems.addAll(newItems);
            notifyItemRangeInserted(oldSize, newItems.size());
        }
    }

    @Override
    public void setLoadMore(boolean loadMore) {
        mIsLoadingMore = loadMore;

        if (loadMore) {
            mItems.add(null);
            notifyItemInserted(mItems.size() -1);
        }
        else {
            mItems.remove(mItems.size() -1);
            // After the removal, the size equals the removed row's former index. Example: with 21
            // entries and the loader at index 20, the size drops to 20 and position 20 is reported
            // as removed.
            notifyItemRemoved(mItems.size());

        }
    }

    @Override
    public boolean isLoadingMore() {
        return mIsLoadingMore;
    }

    public void setIsLoadedFromSearchScreen(boolean isLoadedFromSearch) {
        this.mIsLoadedFromSearch = isLoadedFromSearch;

    }

    @Override
    public void onStartPodcastDownload(ApiItem item) {
        ApiItem apiItem = getItemFromList(item);
        if (apiItem != null) {
            mHashMapProgress.put(apiItem, 0);
            notifyItemChanged(mItems.indexOf(apiItem));
        }
    }

    @Override
    public void onCancelDownloadPodcast(ApiItem item) {
        ApiItem apiItem = getItemFromList(item);
        if (apiItem != null){
            mHashMapProgress.remove(apiItem);
            notifyItemChanged(mItems.indexOf(apiItem));
        }
    }

    @Override
    public void onProgressUpdate(ApiItem item, int progress) {
        ApiItem apiItem = getItemFromList(item);
        if (apiItem != null){
            mHashMapProgress.put(apiItem, progress);
            notifyItemChanged(mItems.indexOf(apiItem));
        }
    }

    @Override
    public void onCompleteDownloadPodcast(ApiItem item) {
        ApiItem apiItem = getItemFromList(item);
        if (apiItem != null){
            mHashMapProgress.remove(apiItem);
            ((AppCompatActivity) mContext).runOnUiThread(() -> notifyItemChanged(mItems.indexOf(apiItem)));
        }
    }

    @Override
    public void onErrorDownloadPodcast(ApiItem item, com.downloader.Error error) {
        ApiItem apiItem = getItemFromList(item);
        if (apiItem != null){
            mHashMapProgress.remove(apiItem);
            ((AppCompatActivity) mContext).runOnUiThread(() -> notifyItemChanged(mItems.indexOf(apiItem)));
        }
    }

    /**
     * Returns this list's own instance with the same id as the callback item and stops at the
     * first match. Null entries and null ids are skipped. The method returns null when nothing
     * matches, so events for items missing from this list are ignored.
     */
    private ApiItem getItemFromList(ApiItem item){
        ApiItem apiItem = null;

        if (mItems != null && item != null && item.getId() != null){
            boolean encontrado = false;

            for (int i = 0; i < mItems.size() && !encontrado; i++){
                if (mItems.get(i) != null && mItems.get(i).getId() != null && mItems.get(i).getId().equals(item.getId())){
                    apiItem = mItems.get(i);
                    encontrado = true;
                }
            }
        }

        return apiItem;
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Row for one ApiItem. setData resets every view and listener on each bind because holders are
     * reused for other items.
     */
    public class ReducidoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView mImage;
        private TextView mText;
        private TextView mTitle;
        private TextView mDuration;
        private TextView mPubDate;
        private CircularProgressBar mProgress;

        private View mPodcastDownload;
        private View mPodcastDelete;
        private View mShareButton;
        private View mInfoButton;

        private ApiItem mApiItem;

        private ProgressBar mProgressBar;

        private ImageView mPlayButton;

        /**
         * showProgress only sets the starting visibility. setData later overrides it from the
         * downloader's state.
         */
        public ReducidoViewHolder(View itemView, boolean showProgress) {
            super(itemView);


            mImage = (ImageView) itemView.findViewById(R.id.image);
            mText = (TextView) itemView.findViewById(R.id.text);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mDuration = (TextView) itemView.findViewById(R.id.duration);
            mPubDate = (TextView) itemView.findViewById(R.id.pub_date);
            mProgress = (CircularProgressBar) itemView.findViewById(R.id.podcast_progress);
            mPodcastDownload = itemView.findViewById(R.id.podcast_download);
            mPodcastDelete = itemView.findViewById(R.id.podcast_delete);
            mShareButton = itemView.findViewById(R.id.podcast_share);
            mInfoButton = itemView.findViewById(R.id.podcast_info);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.v_season_item_progress);
            mPlayButton = itemView.findViewById(R.id.play_image);


            mProgress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        }

        public void setData(ApiItem item) {

            // Kept so that onClick acts on the item currently bound to this row.
            mApiItem = item;

            mTitle.setText(item.getProgramInfo() != null && item.getProgramInfo().getTitle() != null ? item.getProgramInfo().getTitle() : "");
            mText.setText(item.getLongTitle() != null ? item.getLongTitle() : "");

            // Prefers the epoch timestamp and falls back to parsing the "dd-MM-yyyy HH:mm:ss"
            // string. When both are missing or unparseable, the date text keeps whatever an
            // earlier binding of this reused row set.
            if (item.getPublicationDateTimestamp() != null){
                mPubDate.setText(new DateTime(item.getPublicationDateTimestamp()).toString("dd MMM yyyy").toUpperCase());
            }
            else if (item.getPublicationDate() != null && !item.getPublicationDate().isEmpty()){
                DateTime fecha = DateFormatUtils.getDateFromString(item.getPublicationDate(), "dd-MM-yyyy HH:mm:ss");
                if (fecha != null){
                    mPubDate.setText(fecha.toString("dd MMM yyyy").toUpperCase());
                }
            }

            // A duration of zero or less hides the field instead of showing an empty time.
            if (item.getDuration() > 0){
                mDuration.setText(DateFormatUtils.getFormattedAudioDuration(item.getDuration()));
                mDuration.setVisibility(View.VISIBLE);
            }
            else {
                mDuration.setVisibility(View.GONE);
            }


            // The image size is only known once the view has been laid out
            mImage.post(() -> {
                // If the view has not been measured yet, both values can be 0, and the resizer
                // receives those values as given.
                int width = mImage.getWidth();
                int height = mImage.getHeight();
                String imageUrl = getImageUrl(item, width, height);

                if (itemView != null && imageUrl != null) {
                    try {
                        // Exceptions from the image request are caught, so a failed load does not
                        // reach the list.
                        RNEGlide.with(mContext).load(imageUrl).placeholder(R.drawable.placeholder).centerCrop().into(mImage);

                    } catch (Exception e) {
                    }
                }

            });

            // Passes the clicked item together with the whole backing list, including any loading
            // entry.
            itemView.setOnClickListener(v -> {
                if (mIonRecyclerItemClick != null){
                    mIonRecyclerItemClick.onRtveJsonItemClick(item, mItems);
                }
            });

            // The circular indicator is visible only while the downloader reports this item as
            // downloading. Its value comes from mHashMapProgress, or 0 before any progress event
            // arrives.
            mProgress.setVisibility(PodcastDownloader.getInstance().isPodcastItemDownload(item) ? View.VISIBLE : View.GONE);
            mProgress.setProgressValue(mHashMapProgress.containsKey(item) ? mHashMapProgress.get(item) : 0);

            // The download and delete buttons are mutually exclusive. Each depends on whether both
            // the downloaded file and its database record exist for this id.
            mPodcastDownload.setVisibility(PodcastUtils.existPodcastDownloadedFileAndDatabase(mContext, mApiItem.getId()) ? View.GONE : View.VISIBLE);
            mPodcastDelete.setVisibility(PodcastUtils.existPodcastDownloadedFileAndDatabase(mContext, mApiItem.getId()) ? View.VISIBLE : View.GONE);

            mPodcastDownload.setOnClickListener(this);
            mPodcastDelete.setOnClickListener(this);
            mShareButton.setOnClickListener(this);

            mInfoButton.setOnClickListener(view -> {
                if (mIsLoadedFromSearch) {
                    MultimediaInfoScreen_.intent(mContext)
                            .mMultimedia(item)
                            .start();
                } else {
                    ProgramDetailScreen_.intent(mContext)
                            .mFeaturedItem(item)
                            .mDetailTitle(item.getShortTitle())
                            .start();
                }
            });

            // Keep-watching records are looked up by id and a type flag: 1 for audio and 0 for
            // every other content type.
            int contentTypeFlip = "audio".equals(item.getContentType()) ? 1 : 0;

            KeepWatching itemKeep = KeepWatchingUtils.getKeepWatching(item.getId(), contentTypeFlip);

            if (itemKeep != null) {
                // The stored percent drives the thin playback progress bar. It is 0 when no record
                // exists.
                mProgressBar.setProgress(itemKeep.getPercent());
            } else {
                mProgressBar.setProgress(0);
            }

            if (mIsKeepWatchingScreen) {
                mPlayButton.setVisibility(View.VISIBLE);
                RNEGlide.with(itemView.getContext())
                        .load(item.getMediaType() == 1 ? R.drawable.btn_play_audio : R.drawable.btn_play)
                        .into(mPlayButton);
            } else {
                mPlayButton.setVisibility(View.GONE);
            }

            // A download button that would otherwise show is hidden again when the item has no
            // qualities list. A button that is already hidden stays hidden.
            if (mPodcastDownload.getVisibility() == View.VISIBLE) {

                if (mApiItem.getQualities() == null) {
                    mPodcastDownload.setVisibility(View.GONE);
                } else {
                    mPodcastDownload.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onClick(View view) {

            if (mApiItem != null) {
                if (R.id.podcast_share == view.getId()) {
                    ((MediaScreen) mContext).shareItem(mApiItem);
                } else if (mApiItem.getContentType() != null && mApiItem.getContentType().equalsIgnoreCase("audio")) {
                    if (R.id.podcast_download == view.getId()) {
                        // The download button toggles: a tap during a running download cancels it
                        // and hides the indicator.
                        if (PodcastDownloader.getInstance().isPodcastItemDownload(mApiItem)) {
                            mProgress.setVisibility(View.GONE);
                            PodcastDownloader.getInstance().cancelDownloadPodcast(mApiItem);
                        } else {
                            if (InternetUtils.checkInternet(mContext, true)) {
                                // Past the downloader's limit, no download starts and only an
                                // alert is shown.
                                if (PodcastDownloader.getInstance().isDownloadLimitExceded()) {
                                    new MaterialDialog.Builder(mContext)
                                            .title(R.string.alert)
                                            .content(R.string.download_podcast_max_request)
                                            .positiveText(R.string.accept)
                                            .cancelable(false)
                                            .show();
                                } else {

                                    // The preference defaults to true when unset. When the device
                                    // is on mobile data and the preference is on, the download
                                    // does not start, and the dialog offers the configuration
                                    // screen instead.
                                    boolean downloadConfig = PreferencesManager.getBoolean("com.sytenex.radio.config_downloads", true);

                                    if (InternetUtils.checkInternetWithMobileData(mContext) && downloadConfig) {

                                        new MaterialDialog.Builder(mContext)
                                                .title(R.string.alert)
                                                .cancelable(false)
                                                .content(R.string.download_podcast_with_mobile_data_alert)
                                                .positiveText(R.string.config)
                                                .negativeText(R.string.cancel)
                                                .onPositive((dialog, which) -> ConfigurationScreen_.intent(mContext).start()).show();

                                    } else {
                                        // The indicator is shown right away. Its value follows
                                        // once onStartPodcastDownload and onProgressUpdate rebind
                                        // the row.
                                        mProgress.setVisibility(View.VISIBLE);
                                        PodcastDownloader.getInstance().downloadPodcast(mApiItem, mContext);
                                    }


                                }
                            }
                        }
                    } else if (R.id.podcast_delete == view.getId()) {
                        // From API 23 on, the storage permission is checked at run time. Without
                        // it, the host MediaScreen requests it and this tap deletes nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            ((MediaScreen) mContext).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, R.string.podcast_request_external_storage_message);
                        } else {
                            new MaterialDialog.Builder(mContext)
                                    .title(R.string.alert)
                                    .cancelable(false)
                                    .content(R.string.delete_podcast_alert)
                                    .positiveText(R.string.accept)
                                    .negativeText(R.string.cancel)
                                    .onPositive((dialog, which) -> {

                                        // Every later step runs only after the file is removed. On
                                        // failure, an error dialog appears and the database record
                                        // is kept.
                                        if (PodcastUtils.removePodcastDownloadedFile(mContext, mApiItem.getId())) {

                                            // If the deleted podcast is the one playing, go back to live playback
                                            if (mApiItem != null && mApiItem.getId() != null && MediaScreen.AUDIO_SERVICE_BINDER != null && MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded() != null && MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded().getItemId() != null && MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded().getItemId().equalsIgnoreCase(mApiItem.getId())) {

                                                // Live playback restarts only when the host is a
                                                // MediaScreen.
                                                if (mContext instanceof MediaScreen) {
                                                    ((MediaScreen) mContext).playLiveEstructura(true);
                                                }
                                            }

                                            // The database record is removed after the file.
                                            // Rebinding then finds neither, so the row shows the
                                            // download button again.
                                            PodcastUtils.deletePodcastBatabaseItem(mApiItem.getId());
                                            notifyItemChanged(mItems.indexOf(mApiItem));

                                        } else {
                                            new MaterialDialog.Builder(mContext)
                                                    .title(R.string.alert)
                                                    .cancelable(false)
                                                    .content(R.string.error_delete_podcast)
                                                    .positiveText(R.string.accept)
                                                    .show();
                                        }
                                    }).show();

                        }
                    }
                }
            }
        }
    }
}
