/*
 * Lists a program's videos and audio episodes as cards, with an extra spinner row while more items
 * load, and drives per-item podcast download controls. Items come from a season or a plain list
 * and can be appended with addItems; a null entry marks the loading row, which getItemViewType
 * maps to a separate layout. The adapter registers itself with the PodcastDownloader singleton and
 * keeps a progress map that the download callbacks update before asking RecyclerView to rebind the
 * affected row, and setData reads that map back when drawing the circular progress. Taps on the
 * thumbnail or info area go to the caller's listener, while download, delete and share are handled
 * inside the holder.
 */
package com.sytenex.radio.Adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brkckr.circularprogressbar.CircularProgressBar;
import com.sytenex.radio.Database.Tables.KeepWatching;
import com.sytenex.radio.Interfaces.IOnPodcastDownloadListener;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Season;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.ConfigurationScreen_;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Singleton.PodcastDownloader;
import com.sytenex.radio.Storage.PreferencesManager;
import com.sytenex.radio.Utils.ArrayUtils;
import com.sytenex.radio.Utils.DateFormatUtils;
import com.sytenex.radio.Utils.ImageUtils;
import com.sytenex.radio.Utils.InternetUtils;
import com.sytenex.radio.Utils.KeepWatchingUtils;
import com.sytenex.radio.Utils.PodcastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class SeasonVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IOnPodcastDownloadListener
{
    /**
     * View type for the null placeholder row; ordinary rows use -1, so the two never collide.
     */
    private final int VIEW_TYPE_LOADING = -100;

    private Context mContext;
    private ApiItem mProgram;
    private ApiItem mSeason;
    private List<ApiItem> mVideos;
    private IOnVideoItemSelectedListener mOnClickListener;
    /**
     * Download percentage for each item being downloaded, keyed by the instance held in mVideos so
     * setData can find it with the item it binds. Entries are added on start and progress, and
     * removed on cancel, completion and error.
     */
    private HashMap<ApiItem, Integer> mHashMapProgress;

    public SeasonVideosAdapter(Context context, ApiItem program, Season season, IOnVideoItemSelectedListener onClickListener)
    {
        mContext = context;
        mProgram = program;
        mSeason = season;
        // getVideos may return null; getItemCount and addItems both allow for a null list.
        mVideos = season.getVideos();
        mOnClickListener = onClickListener;

        mHashMapProgress = new HashMap<>();
        // Both constructors register, so every adapter instance receives callbacks for all
        // downloads and filters them through getItemFromList.
        PodcastDownloader.getInstance().addListener(this);
    }

    public SeasonVideosAdapter(Context context, ApiItem program, List<ApiItem> videos, IOnVideoItemSelectedListener onClickListener)
    {
        mContext = context;
        mProgram = program;
        mVideos = videos;
        mOnClickListener = onClickListener;

        mHashMapProgress = new HashMap<>();
        PodcastDownloader.getInstance().addListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;

        // Null entries get the spinner layout; every other item gets the card layout.
        if (viewType == VIEW_TYPE_LOADING)
        {
            View itemView = inflater.inflate(R.layout.details_season_item_loading, parent, false);
            viewHolder = new LoadingViewHolder(itemView);
        }
        else
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.details_season_item, parent, false);
            viewHolder = new SeasonVideoViewHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Loading rows carry no data, so only card holders are bound.
        if (holder instanceof SeasonVideoViewHolder)
        {
            final ApiItem video = mVideos.get(position);
            ((SeasonVideoViewHolder) holder).setData(video, mOnClickListener);
        }

    }

    @Override
    public int getItemCount()
    {
        return mVideos == null ? 0 : mVideos.size();
    }

    public void removeAllItems()
    {
        // Nothing is cleared or notified when the list is already null or empty.
        if (!ArrayUtils.isNullOrEmpty(mVideos))
        {
            mVideos.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Example: with 10 items, passing true appends null at index 10 and notifies an insert there;
     * passing false later finds that null at index 10, removes it and notifies the removal.
     */
    public void setLoadMore(boolean isLoadingMore)
    {
        if (isLoadingMore)
        {
            mVideos.add(null);
            notifyItemInserted(mVideos.size() - 1);
        }
        else if (mVideos.size() > 0)
        {
            // indexOf(null) finds the first null entry, which is the placeholder appended by
            // setLoadMore(true); -1 means there is none to remove.
            int lastIndex = mVideos.indexOf(null);
            if (lastIndex != -1)
            {
                mVideos.remove(lastIndex);
                notifyItemRemoved(lastIndex);
            }
        }
    }

    /**
     * Example: with 10 items in the list, adding 5 appends them at indices 10 to 14 and notifies a
     * range insert starting at 10 with count 5. If a loading placeholder is still in the list, the
     * new items land after it.
     */
    public void addItems(List<ApiItem> items)
    {
        if (mVideos == null)
        {
            mVideos = new ArrayList<>();
        }

        int index = mVideos.size();
        int itemCount = items.size();

        mVideos.addAll(items);

        notifyItemRangeInserted(index, itemCount);
    }

    @Override
    public int getItemViewType(int position)
    {
        // A null entry is the loading placeholder; anything else is an ordinary card.
        return mVideos.get(position) == null ? VIEW_TYPE_LOADING : -1;
    }

    //region IOnPodcastDownloadListener implementation

    @Override
    public void onStartPodcastDownload(ApiItem item)
    {
        // The callback item may be a different instance from the one in the list, so the list
        // instance is looked up by id and used both as the map key and for indexOf.
        ApiItem itemFromList = getItemFromList(item);
        if (itemFromList != null)
        {
            // Starting at zero draws an empty ring until the first progress update arrives.
            mHashMapProgress.put(itemFromList, 0);

            int viewHolderIndex = mVideos.indexOf(itemFromList);
            notifyItemChanged(viewHolderIndex);
        }
    }

    @Override
    public void onCancelDownloadPodcast(ApiItem item)
    {
        ApiItem itemFromList = getItemFromList(item);
        if (itemFromList != null)
        {
            mHashMapProgress.remove(itemFromList);

            int viewHolderIndex = mVideos.indexOf(itemFromList);
            notifyItemChanged(viewHolderIndex);
        }
    }

    @Override
    public void onProgressUpdate(ApiItem item, int percentage)
    {
        ApiItem itemFromList = getItemFromList(item);
        if (itemFromList != null)
        {
            mHashMapProgress.put(itemFromList, percentage);

            int viewHolderIndex = mVideos.indexOf(itemFromList);
            notifyItemChanged(viewHolderIndex);
        }
    }

    @Override
    public void onCompleteDownloadPodcast(ApiItem item)
    {
        ApiItem itemFromList = getItemFromList(item);
        if (itemFromList != null)
        {
            // The map entry is removed at once, but the row refresh is posted to the UI thread
            // through the context, which must be an AppCompatActivity for this cast to succeed.
            mHashMapProgress.remove(itemFromList);

            ((AppCompatActivity) mContext).runOnUiThread(() ->
            {
                int viewHolderIndex = mVideos.indexOf(itemFromList);
                notifyItemChanged(viewHolderIndex);
            });
        }
    }

    @Override
    public void onErrorDownloadPodcast(ApiItem item, com.downloader.Error error)
    {
        ApiItem itemFromList = getItemFromList(item);
        if (itemFromList != null)
        {
            // Same pattern as completion: forget the progress, then refresh the row on the UI
            // thread so the ring is hidden again.
            mHashMapProgress.remove(itemFromList);

            ((AppCompatActivity) mContext).runOnUiThread(() ->
            {
                int viewHolderIndex = mVideos.indexOf(itemFromList);
                notifyItemChanged(viewHolderIndex);
            });
        }
    }

    //endregion

    private ApiItem getItemFromList(ApiItem item)
    {
        // Linear scan comparing ids with equals; a null id on either side never matches, the loop
        // stops at the first match, and null is returned when nothing matches or the list is null.
        // Example: with ids A, B and a null placeholder, an item with id B returns the entry at
        // index 1.
        ApiItem result = null;

        if (mVideos != null)
        {
            if (item != null && item.getId() != null)
            {
                boolean isFoundOnList = false;
                for (int i = 0; i < mVideos.size() && !isFoundOnList; i++)
                {
                    ApiItem itemListFromList = mVideos.get(i);
                    if (itemListFromList != null && itemListFromList.getId() != null)
                    {
                        if (itemListFromList.getId().equals(item.getId()))
                        {
                            result = mVideos.get(i);
                            isFoundOnList = true;
                        }
                    }
                }
            }
        }

        return result;
    }

    public class SeasonVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private View mRootView;
        private ImageView mImageView;
        private ImageView mImgPlaySeasonItem;
        private TextView mTvTitle;
        private TextView mTvDuration;
        private TextView mTvDate;
        private CircularProgressBar mProgress;
        private ProgressBar mItemProgress;
        private View mBottomContainer;
        private ImageView mImgSeasonItem;
        /**
         * The item bound last; onClick relies on it because the download, delete and share buttons
         * all share this holder as their listener.
         */
        private ApiItem mApiItem;

        private View mPodcastDownload;
        private View mPodcastDelete;
        private View mShareButton;

        public SeasonVideoViewHolder(View itemView)
        {
            super(itemView);

            mRootView = itemView;
            mImageView = (ImageView) itemView.findViewById(R.id.img_season_item);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_season_title);
            mTvDuration = (TextView) itemView.findViewById(R.id.tv_season_time);
            mTvDate = (TextView) itemView.findViewById(R.id.tv_season_date);
            mProgress = (CircularProgressBar) itemView.findViewById(R.id.podcast_progress);
            mItemProgress = (ProgressBar) itemView.findViewById(R.id.v_season_item_progress);
            mBottomContainer = itemView.findViewById(R.id.v_season_bottom_container);
            mImgSeasonItem = itemView.findViewById(R.id.img_season_item);
            mImgPlaySeasonItem = itemView.findViewById(R.id.img_play_season_item);
            mPodcastDownload = itemView.findViewById(R.id.podcast_download);
            mPodcastDelete = itemView.findViewById(R.id.podcast_delete);
            mShareButton = itemView.findViewById(R.id.podcast_share);
        }

        public void setData(ApiItem item, IOnVideoItemSelectedListener onClickListener)
        {
            mApiItem = item;

            String title = "";
            if (item.getTitle() != null)
                title = item.getTitle();

            mTvTitle.setText(title);

            //#region Content description
            mImgSeasonItem.setContentDescription(title);
            mImgPlaySeasonItem.setContentDescription(title);
            //#endregion

            try
            {
                // Media type 1 gets the audio play icon and anything else the video one; load
                // exceptions are swallowed so binding continues.
                RNEGlide.with(mImgPlaySeasonItem)
                        .load(item.getMediaType() == 1 ? R.drawable.btn_play_audio : R.drawable.btn_play)
                        .into(mImgPlaySeasonItem);
            }
            catch (Exception ex) {}

            String duration = DateFormatUtils.getFormattedAudioDuration(item.getDuration());
            mTvDuration.setText(duration);

            // The timestamp is taken as epoch milliseconds in the default time zone and shown as a
            // two-digit day, short month name and four-digit year.
            DateTime date = new DateTime(item.getPublicationDateTimestamp());
            mTvDate.setText(date.toString("dd MMM yyyy"));

            // Reset first so that a recycled holder does not keep the previous item's watch
            // progress when no KeepWatching record exists.
            mItemProgress.setProgress(0);
            // Keep-watching records are looked up by id together with an audio flag: 1 when the
            // content type is exactly "audio", otherwise 0.
            int isAudio = "audio".equals(item.getContentType()) ? 1 : 0;

            KeepWatching keepWatching = KeepWatchingUtils.getKeepWatching(item.getId(), isAudio);
            if (keepWatching != null)
            {
                mItemProgress.setProgress(keepWatching.getPercent());
            }

            //Podcast Download Progress
            mProgress.setVisibility(PodcastDownloader.getInstance().isPodcastItemDownload(item) ? View.VISIBLE : View.GONE);
            // The ring shows only while the downloader reports this item as downloading; its value
            // is the stored percentage, or 0 when no entry exists yet.
            mProgress.setProgressValue(mHashMapProgress.containsKey(item) ? mHashMapProgress.get(item) : 0);

            if (item.getMediaType() == 1)
            {
                // For media type 1, exactly one of download or delete is shown, depending on
                // whether the downloaded file and its database record both exist.
                mPodcastDownload.setVisibility(!PodcastUtils.existPodcastDownloadedFileAndDatabase(mContext, mApiItem.getId()) ? View.VISIBLE : View.GONE);
                mPodcastDelete.setVisibility(PodcastUtils.existPodcastDownloadedFileAndDatabase(mContext, mApiItem.getId()) ? View.VISIBLE : View.GONE);
            }
            else
            {
                mPodcastDownload.setVisibility(View.GONE);
                mPodcastDelete.setVisibility(View.GONE);
            }

            // Posted so the image view has been laid out, letting its width and height size the
            // resizer URL.
            mImageView.post(() ->
            {
                // This choice uses getItemContentType, while the keep-watching flag and onClick
                // use getContentType.
                String urlImage = ("video".equals(item.getItemContentType())) ?
                        ImageUtils.getVideoImageUrlResizer(item.getId(), mImageView.getWidth(), mImageView.getHeight()) :
                        ImageUtils.getAudioImageUrlResizer(item.getId(), mImageView.getWidth(), mImageView.getHeight());
                try
                {
                    RNEGlide.with(mContext).load(urlImage)
                            .centerCrop().into(mImageView);
                }
                catch (Exception ex) {}
            });

            setClickListeners(item, onClickListener);
        }

        private void setClickListeners(ApiItem item, IOnVideoItemSelectedListener onClickListener)
        {
            // Listeners are reassigned on each bind so they capture the current item rather than
            // one a recycled holder showed before.
            mBottomContainer.setOnClickListener((v) -> onClickListener.onSeasonVideoInfoClick(item));

            View.OnClickListener listener = (v -> onClickListener.onSeasonVideoPlayClick(item));
            mImgSeasonItem.setOnClickListener(listener);

            mPodcastDownload.setOnClickListener(SeasonVideoViewHolder.this);
            mPodcastDelete.setOnClickListener(SeasonVideoViewHolder.this);
            mShareButton.setOnClickListener(SeasonVideoViewHolder.this);
        }

        @Override
        public void onClick(View v)
        {
            // Only items whose content type is audio, matched ignoring case, react to the buttons;
            // for all others a tap does nothing.
            if (mApiItem == null || (mApiItem != null && mApiItem.getContentType() == null)) return;

            if (mApiItem.getContentType().equalsIgnoreCase("audio"))
            {
                switch (v.getId())
                {
                    case R.id.podcast_download:
                    {
                        // A tap during an active download cancels it instead of starting another.
                        if (PodcastDownloader.getInstance().isPodcastItemDownload(mApiItem))
                        {
                            mProgress.setVisibility(View.GONE);
                            PodcastDownloader.getInstance().cancelDownloadPodcast(mApiItem);
                            break;
                        }

                        // With no connection the tap ends here and nothing is downloaded.
                        if (!InternetUtils.checkInternet(mContext, true)) break;

                        if (PodcastDownloader.getInstance().isDownloadLimitExceded())
                        {
                            new MaterialDialog.Builder(mContext)
                                    .title(R.string.alert)
                                    .content(R.string.download_podcast_max_request)
                                    .positiveText(R.string.accept)
                                    .cancelable(false)
                                    .show();

                            break;
                        }

                        // The preference defaults to true when it was never set. On mobile data
                        // with this flag true, the user is offered the configuration screen and no
                        // download starts.
                        boolean downloadsEnabled = PreferencesManager.getBoolean("com.sytenex.radio.config_downloads", true);

                        if (InternetUtils.checkInternetWithMobileData(mContext) && downloadsEnabled)
                        {
                            new MaterialDialog.Builder(mContext)
                                    .title(R.string.alert)
                                    .cancelable(false)
                                    .content(R.string.download_podcast_with_mobile_data_alert)
                                    .positiveText(R.string.config)
                                    .negativeText(R.string.cancel)
                                    .onPositive((d, a) -> ConfigurationScreen_.intent(mContext).start())
                                    .show();

                            break;
                        }

                        // The ring is shown straight away; its value then follows
                        // onStartPodcastDownload and onProgressUpdate.
                        mProgress.setVisibility(View.VISIBLE);

                        PodcastDownloader.getInstance().downloadPodcast(mApiItem, mContext);
                        break;
                    }

                    case R.id.podcast_delete:
                    {
                        // From API 23 onward, deleting needs runtime write permission. Without it,
                        // the hosting MediaScreen asks for it with request code 1, and this tap
                        // does not delete anything.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            {
                                ((MediaScreen) mContext).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, R.string.podcast_request_external_storage_message);
                                break;
                            }
                        }

                        new MaterialDialog.Builder(mContext)
                                .title(R.string.alert)
                                .cancelable(false)
                                .content(R.string.delete_podcast_alert)
                                .positiveText(R.string.accept)
                                .negativeText(R.string.cancel)
                                .onPositive((d, a) ->
                                {
                                    // The file is removed first. Only on success does the code
                                    // check whether the audio service holds this same downloaded
                                    // podcast and, if so, switch playback to live; it then deletes
                                    // the database record and refreshes the row, so the download
                                    // button appears again.
                                    if (PodcastUtils.removePodcastDownloadedFile(mContext, mApiItem.getId()))
                                    {
                                        if (mApiItem != null &&
                                                mApiItem.getId() != null &&
                                                MediaScreen.AUDIO_SERVICE_BINDER != null &&
                                                MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded() != null &&
                                                MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded().getItemId() != null &&
                                                MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded().getItemId().equalsIgnoreCase(mApiItem.getId()))
                                        {
                                            if (mContext instanceof MediaScreen)
                                            {
                                                ((MediaScreen) mContext).playLiveEstructura(true);
                                            }
                                        }

                                        PodcastUtils.deletePodcastBatabaseItem(mApiItem.getId());

                                        int viewHolderIndex = mVideos.indexOf(mApiItem);
                                        notifyItemChanged(viewHolderIndex);
                                    }
                                    else
                                    {
                                        // A failed file removal leaves the database record and row
                                        // untouched and only shows this alert.
                                        new MaterialDialog.Builder(mContext)
                                                .title(R.string.alert)
                                                .cancelable(false)
                                                .content(R.string.error_delete_podcast)
                                                .positiveText(R.string.accept)
                                                .show();
                                    }
                                })
                                .show();
                        break;
                    }

                    // Sharing is handed to the hosting MediaScreen.
                    case R.id.podcast_share:
                    {
                        ((MediaScreen) mContext).shareItem(mApiItem);
                        break;
                    }

                }
            }

        }
    }

    /**
     * Holder for the placeholder row; it only shows a spinner and is never bound to data.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder
    {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView)
        {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    //region Nested Interfaces

    public interface IOnVideoItemSelectedListener
    {
        /**
         * Called when the thumbnail image is tapped.
         */
        void onSeasonVideoPlayClick(ApiItem item);
        /**
         * Called when the bottom info area of a card is tapped.
         */
        void onSeasonVideoInfoClick(ApiItem item);
    }

    //endregion
}
