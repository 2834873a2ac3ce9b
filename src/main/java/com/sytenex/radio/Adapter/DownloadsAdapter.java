/*
 * Lists downloaded podcasts in a RecyclerView, one row per PodcastDownloaded. ReducidoViewHolder
 * fills each row from the stored podcast and its saved listening progress, then wires the row's
 * controls. A row tap goes to the click listener, delete removes the file and then the database
 * record after a confirmation, and share and info hand off to the host screen. The context is cast
 * to MediaScreen on some paths and to DownloadsScreen on others, so any other context throws
 * ClassCastException when those paths run.
 */
package com.sytenex.radio.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenex.radio.Database.Tables.KeepWatching;
import com.sytenex.radio.Database.Tables.PodcastDownloaded;
import com.sytenex.radio.Interfaces.IOnPodcastDownloadedClick;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.DownloadsScreen;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.ProgramDetailScreen_;
import com.sytenex.radio.Utils.DateFormatUtils;
import com.sytenex.radio.Utils.KeepWatchingUtils;
import com.sytenex.radio.Utils.PodcastUtils;

import java.util.List;

import org.joda.time.DateTime;

public class DownloadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type for null entries in the list; non-null entries use TYPE_ITEM.
     */
    private final int VIEW_TYPE_LOADING = -1;
    private static final int TYPE_ITEM = 1;

    public class ReducidoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView mImage;
        private TextView mText, mTitle, mDuration, mPubDate;
        private View mPodcastDelete, mShareButton, mInfoButton;
        /**
         * Podcast last bound to this row; the button handlers read it.
         */
        private PodcastDownloaded mPodcastDownloaded;
        private ProgressBar mProgressBar;
        private TextView mHeartYet;

        public ReducidoViewHolder(View view) {
            super(view);
            mImage = (ImageView) view.findViewById(R.id.image);
            mText = (TextView) view.findViewById(R.id.text);
            mTitle = (TextView) view.findViewById(R.id.title);
            mDuration = (TextView) view.findViewById(R.id.duration);
            mPubDate = (TextView) view.findViewById(R.id.pub_date);
            mPodcastDelete = view.findViewById(R.id.podcast_delete);
            mShareButton = view.findViewById(R.id.podcast_share);
            mInfoButton = view.findViewById(R.id.podcast_info);
            mProgressBar = (ProgressBar)view.findViewById(R.id.v_season_item_progress);
            mHeartYet = (TextView)view.findViewById(R.id.hear_yet);
        }

        /**
         * Runs on every bind, recycled rows included. For that reason every listener is set again
         * here, so each one captures the current podcast.
         */
        public void setData(PodcastDownloaded podcast) {

            mPodcastDownloaded = podcast;

            mText.setText(mPodcastDownloaded.getLongTitle() != null ? mPodcastDownloaded.getLongTitle() : "");
            mTitle.setText(mPodcastDownloaded.getTitle() != null ? mPodcastDownloaded.getTitle() : "");
            // A timestamp of 0 counts as no date, and the text is left as it is. Any other value
            // is read as epoch milliseconds and shown as day, abbreviated month and year,
            // upper-cased.
            if (0 != mPodcastDownloaded.getPublicationDateTimestamp()) {
                DateTime pubDate;
                pubDate = new DateTime((mPodcastDownloaded.getPublicationDateTimestamp()));
                mPubDate.setText(pubDate.toString("dd MMM yyyy").toUpperCase());
            }

            // Zero or negative durations hide the label instead of showing an empty one.
            if(mPodcastDownloaded.getDuration() > 0) {
                mDuration.setText(DateFormatUtils.getMultimediaFormattedDate(mPodcastDownloaded.getDuration()));
                mDuration.setVisibility(View.VISIBLE);
            }
            else {
                mDuration.setVisibility(View.GONE);
            }

            mHeartYet.setVisibility(mPodcastDownloaded.isHear() ? View.VISIBLE : View.GONE);

            // Runs after layout; a null image URL starts no load.
            mImage.post(() -> {
                String url = mPodcastDownloaded.getImageUrl();

                if (itemView != null && url != null) {
                    RNEGlide.with(itemView.getContext())
                            .load(url)
                            .placeholder(R.drawable.placeholder)
                            .centerCrop()
                            .into(mImage);
                }
            });

            // With no saved progress record, the bar is reset to 0 so it does not keep a recycled
            // row's value.
            KeepWatching keepWatching = KeepWatchingUtils.getKeepWatching(mPodcastDownloaded.getItemId(), 1);

            if(keepWatching != null){
                mProgressBar.setProgress(keepWatching.getPercent());
            } else {
                mProgressBar.setProgress(0);
            }

            // The row click passes the whole adapter list along with the tapped podcast.
            itemView.setOnClickListener(view ->
                    mIOnPodcastDownloadedClick.onPodcastDownloadedClick(podcast, DownloadsAdapter.this.mItems));

            mInfoButton.setOnClickListener(view -> requestProgram(ReducidoViewHolder.this.mPodcastDownloaded.getItemId()));
            mPodcastDelete.setOnClickListener(this);
            mShareButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Ignores clicks until setData has bound a podcast.
            if (null != mPodcastDownloaded) {

                switch (view.getId()) {
                    case R.id.podcast_delete:

                        // From Android M (API 23) on, deleting needs runtime write access to
                        // external storage. Without it, the host screen is asked for the
                        // permission and the tap ends here, with no confirmation dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && ContextCompat.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE")
                                != PackageManager.PERMISSION_GRANTED) {
                            ((MediaScreen) mContext).requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 1, R.string.podcast_request_external_storage_message);
                            break;
                        }

                        // Nothing is deleted until the user accepts. cancelable(false) stops the
                        // dialog from being dismissed by back or an outside tap.
                        new MaterialDialog.Builder(mContext)
                                .title(R.string.alert)
                                .cancelable(false)
                                .content(R.string.delete_podcast_alert)
                                .positiveText(R.string.accept)
                                .negativeText(R.string.cancel)
                                .onPositive((dialog, which) -> {

                                    // The file goes first. Only when its removal returns true is
                                    // the database record deleted and the screen asked to reload
                                    // its list. A failed removal keeps the record and shows an
                                    // error dialog instead.
                                    if(PodcastUtils.removePodcastDownloadedFile(getOuter().mContext, mPodcastDownloaded.getItemId())){

                                        PodcastUtils.deletePodcastBatabaseItem(mPodcastDownloaded.getItemId());
                                        ((DownloadsScreen)getOuter().mContext).getPodcastDownloaded();

                                        // If the deleted podcast is the one currently playing, fall back to live radio
                                        if(null != mPodcastDownloaded && null != mPodcastDownloaded.getItemId()
                                                && MediaScreen.AUDIO_SERVICE_BINDER != null
                                                && MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded() != null
                                                && MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded().getItemId() != null
                                                && MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded().getItemId().equalsIgnoreCase(mPodcastDownloaded.getItemId())
                                                && (getOuter().mContext instanceof MediaScreen)) {
                                            ((MediaScreen) getOuter().mContext).playLiveEstructura(true);
                                        }
                                    }
                                    else{
                                        new MaterialDialog.Builder(getOuter().mContext)
                                             .title(R.string.alert)
                                             .cancelable(false)
                                             .content(R.string.error_delete_podcast)
                                             .positiveText(R.string.accept)
                                             .show();
                                    }
                                })
                                .show();
                        break;
                    // Sharing is left to the host screen, which gets the podcast record.
                    case R.id.podcast_share:
                        ((MediaScreen) mContext).shareItem(mPodcastDownloaded);
                        break;
                }
            }
        }

        /**
         * Fetches the item by id on a background thread and shows the host's progress dialog
         * around the request. onPreExecute and onPostExecute run on the main thread, so the dialog
         * and the screen start happen there. A null result only closes the dialog.
         */
        private void requestProgram(final String itemId) {

            AsyncTask<Void, Void, ApiItem> requestAsyncTask = new AsyncTask<Void, Void, ApiItem>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    ((DownloadsScreen) mContext).showIndeterminateProgressDialog(true);
                }

                @Override
                protected ApiItem doInBackground(Void... voids) {

                    return Calls.getAudioItem(itemId);
                }

                @Override
                protected void onPostExecute(ApiItem audio) {
                    super.onPostExecute(audio);
                    ((DownloadsScreen)mContext).showIndeterminateProgressDialog(false);

                    if (audio != null) {
                        ProgramDetailScreen_.intent(mContext)
                                .mFeaturedItem(audio)
                                .mDetailTitle(audio.getShortTitle())
                                .start();
                    }
                }
            };
            requestAsyncTask.execute();
        }

        /**
         * Gives the dialog callbacks access to the enclosing adapter's context.
         */
        private DownloadsAdapter getOuter() {
            return DownloadsAdapter.this;
        }
    }

    /**
     * Same reference handed out by getItems and by row clicks; setItems swaps it rather than
     * copying.
     */
    private List<PodcastDownloaded> mItems;
    private Context mContext;
    private IOnPodcastDownloadedClick mIOnPodcastDownloadedClick;

    @SuppressLint("UseSparseArrays")
	public DownloadsAdapter(Context context, List<PodcastDownloaded> podcasts, IOnPodcastDownloadedClick IOnPodcastDownloadedClick) {
        mItems = podcasts;
        mContext = context;
        mIOnPodcastDownloadedClick = IOnPodcastDownloadedClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case TYPE_ITEM:
                holder = new ReducidoViewHolder(inflater.inflate(R.layout.downloads_adapter_item, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case TYPE_ITEM:
                ReducidoViewHolder reducidoViewHolder = (ReducidoViewHolder) holder;
                reducidoViewHolder.setData(mItems.get(position));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position) == null ? VIEW_TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    /**
     * Returns the adapter's own list, not a copy, so callers who change it must notify the adapter
     * themselves.
     */
    public List<PodcastDownloaded> getItems() {
        return mItems;
    }

    /**
     * Redraws every row, since notifyDataSetChanged carries no detail of what changed.
     */
    public void setItems(List<PodcastDownloaded> podcastDownloadedList) {
        this.mItems = podcastDownloadedList;
        notifyDataSetChanged();
    }
}
