/*
 * Runs podcast downloads through PRDownloader and keeps a static map from podcast id to download
 * id for every download in progress. downloadPodcast checks storage permission, has ZtnerUtils
 * resolve the audio URL, then starts the download, shows a progress notification and informs the
 * registered listeners of start, progress, completion, error or cancellation. The map blocks
 * duplicate downloads of one podcast, lets cancelDownloadPodcast find the download to stop,
 * supplies the notification id and caps concurrent downloads. The listener list and map are static
 * and created in getInstance.
 */
package com.sytenex.radio.Singleton;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.sytenex.radio.Interfaces.IOnPodcastDownloadListener;
import com.sytenex.radio.Notifications.PodcastDownloadNotificationUtils;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.PlayerCore.VideoCore;
import com.sytenex.radio.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio.Utils.ImageUtils;
import com.sytenex.radio.Utils.PodcastUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class PodcastDownloader {

    //Variable encargada de mantener instanciradas la clase
    private static PodcastDownloader mPodcastDownloader;
    /**
     * Created in getInstance; addListener and removeListener rely on it already existing.
     */
    private static List<IOnPodcastDownloadListener> mListeners;
    /**
     * Keys are podcast ids, values the download ids PRDownloader returns, which also serve as
     * notification ids. An entry exists from the start of a download until its completion, error
     * or cancellation.
     */
    static HashMap<String, Integer> mDownloadsIdentifiers;

    /**
     * Lazily creates the single instance and the static listener list and id map; call it before
     * using any listener or download method.
     */
    public static PodcastDownloader getInstance() {
        if(mPodcastDownloader == null){
            mPodcastDownloader = new PodcastDownloader();
        }

        if(mListeners == null){
            mListeners = new ArrayList<>();
        }

        if(mDownloadsIdentifiers == null){
            mDownloadsIdentifiers = new HashMap<>();
        }

        return mPodcastDownloader;
    }

    public void addListener(IOnPodcastDownloadListener listener){
        mListeners.add(listener);
    }

    public void removeListener(IOnPodcastDownloadListener listener){
        mListeners.remove(listener);
    }

    /**
     * progreso is a 0 to 100 percentage computed in the progress callback.
     */
    final void updateProgressListeners(ApiItem podcast, int progreso){
        if(mListeners != null && !mListeners.isEmpty()){
            for(IOnPodcastDownloadListener listener : mListeners){
                listener.onProgressUpdate(podcast, progreso);
            }
        }
    }

    /**
     * error is null when URL resolution failed before any download started.
     */
    final void updateErrorDownloadListeners(ApiItem podcast, com.downloader.Error error){
        if(mListeners != null && !mListeners.isEmpty()){
            for(IOnPodcastDownloadListener listener : mListeners){
                listener.onErrorDownloadPodcast(podcast, error);
            }
        }
    }

    final void updateStartDownloadListeners(ApiItem podcast){
        if(mListeners != null && !mListeners.isEmpty()){
            for(IOnPodcastDownloadListener listener : mListeners){
                listener.onStartPodcastDownload(podcast);
            }
        }
    }

    final void updateCompleteListeners(ApiItem podcast){
        if(mListeners != null && !mListeners.isEmpty()){
            for(IOnPodcastDownloadListener listener : mListeners){
                listener.onCompleteDownloadPodcast(podcast);
            }
        }
    }

    final void updateCancelListeners(ApiItem podcast){
        if(mListeners != null && !mListeners.isEmpty()){
            for(IOnPodcastDownloadListener listener : mListeners){
                listener.onCancelDownloadPodcast(podcast);
            }
        }
    }

    /**
     * Does nothing for a podcast that is not being downloaded; PRDownloader's cancel callback then
     * clears the notification, removes the entry and informs listeners.
     */
    public void cancelDownloadPodcast(ApiItem podcast){
        if (mDownloadsIdentifiers != null && podcast != null && podcast.getId() != null && mDownloadsIdentifiers.containsKey(podcast.getId())) {
            PRDownloader.cancel(Integer.parseInt(String.valueOf(mDownloadsIdentifiers.get(podcast.getId()))));
        }
    }

    public void downloadPodcast(final ApiItem podcast, final Context context){
        // Only a MediaScreen can start a download, since it requests the permission and is cast to
        // an Activity for the notification; podcasts without an id are ignored because the id keys
        // the map and names the file.
        if(context instanceof MediaScreen && podcast != null && podcast.getId() != null && !podcast.getId().isEmpty()){
            //Check external storage permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (mDownloadsIdentifiers != null) {
                    mDownloadsIdentifiers.remove(podcast.getId());
                }
                updateCancelListeners(podcast);
                ((MediaScreen) context).requestPermission(WRITE_EXTERNAL_STORAGE, 1, R.string.podcast_request_external_storage_message);

            } else {
                // ZtnerUtils resolves the playable audio URL; only its error and audio callbacks
                // are used here, and the playlist and video callbacks are left empty.
                ZtnerUtils ztnr = new ZtnerUtils(context, new ZtnerUtils.ZtnrListener() {
                    @Override
                    public void onResolvingError() {
                        try {
                            new MaterialDialog.Builder(context)
                                    .title(R.string.alert).content(context.getString(R.string.error_download_podcast).replace("%s", podcast.getTitle()))
                                    .positiveText(R.string.accept)
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        updateErrorDownloadListeners(podcast, null);
                        // Listeners receive a null error because no download exists yet.
                        mDownloadsIdentifiers.remove(podcast.getId());
                    }

                    @Override
                    public void onAudioResolved(final String audioUri, final ApiItem audioItem, final List<ApiItem> audioPlayList, boolean isLocalAudio, boolean isAudioLive) {
                        //Comprobar que no se esta descargando ya la pieza
                        if (mDownloadsIdentifiers != null && !mDownloadsIdentifiers.containsKey(podcast.getId())) {
                            // Saves to the podcast download folder as the podcast id plus .mp3,
                            // tagged with the id.
                            final int MP3Id = PRDownloader.download(audioUri, PodcastUtils.getDownloadPodcastPath(context), podcast.getId() + ".mp3")
                                    .setTag(podcast.getId())
                                    .build()
                                    .setOnStartOrResumeListener(() -> {
                                        // The notification id is read from the map, which is
                                        // filled only after start returns.
                                        PodcastDownloadNotificationUtils.createPodcastDownloadNotification((Activity) context, podcast.getTitle(), podcast.getLongTitle(), ImageUtils.getAudioImageUrlResizer(podcast.getId()), mDownloadsIdentifiers.get(podcast.getId()));
                                        updateStartDownloadListeners(podcast);
                                    })
                                    .setOnPauseListener(() -> {})
                                    .setOnCancelListener(() -> {
                                        if (mDownloadsIdentifiers != null) {
                                            PodcastDownloadNotificationUtils.cancelDownloadNotification(mDownloadsIdentifiers.get(podcast.getId()));
                                            mDownloadsIdentifiers.remove(podcast.getId());
                                        }
                                        updateCancelListeners(podcast);
                                    })
                                    .setOnProgressListener(progress -> {
                                        // Example: 2,500,000 of 10,000,000 bytes gives 2,500,000 *
                                        // 100 / 10,000,000 = 25; multiplying first keeps integer
                                        // division from truncating to 0.
                                        final int progreso = (int) (progress.currentBytes * 100 / progress.totalBytes);
                                        updateProgressListeners(podcast, progreso);
                                    })
                                    .start(new OnDownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            if (mDownloadsIdentifiers != null) {
                                                cancelNotification();
                                            }
                                            // The database record is inserted before listeners
                                            // hear of completion, so a listener querying it then
                                            // finds the item; the entry is removed last.
                                            PodcastUtils.insertPodcastBatabaseItem(podcast);
                                            updateCompleteListeners(podcast);
                                            mDownloadsIdentifiers.remove(podcast.getId());
                                        }

                                        @Override
                                        public void onError(com.downloader.Error error) {
                                            // Notification and entry are cleared before listeners
                                            // are told; a failure to show the dialog is ignored.
                                            if (mDownloadsIdentifiers != null) {
                                                cancelNotification();
                                                mDownloadsIdentifiers.remove(podcast.getId());
                                            }
                                            updateErrorDownloadListeners(podcast, error);
                                            try {
                                                new MaterialDialog.Builder(context)
                                                        .title(R.string.alert).content(context.getString(R.string.error_download_podcast).replace("%s", podcast.getTitle()))
                                                        .positiveText(R.string.accept)
                                                        .show();
                                            } catch (Exception e) {}
                                        }

                                        // Any failure while clearing the notification is ignored
                                        // so the completion or error handling still finishes.
                                        private void cancelNotification() {
                                            try {
                                                PodcastDownloadNotificationUtils.cancelDownloadNotification(mDownloadsIdentifiers.get(podcast.getId()));
                                            } catch (Exception e) {}
                                        }
                                    });
                            // From here on the podcast counts as downloading for
                            // isPodcastItemDownload, the limit check and cancelDownloadPodcast.
                            mDownloadsIdentifiers.put(podcast.getId(), MP3Id);
                        } else {
                            try {
                                new MaterialDialog.Builder(context)
                                        .title(R.string.alert)
                                        .positiveText(R.string.accept)
                                        .content(R.string.error_already_download_podcast)
                                        .cancelable(false)
                                        .show();
                            } catch (Exception exception) {
                            }
                        }
                    }

                    @Override
                    public void onAudioPlaylistResolved(List<String> podcastUrls, List<ApiItem> playList, boolean isLiveStream) {}

                    @Override
                    public void onVideoResolved(String videoUri) {}

                    @Override
                    public void onChromeCastVideoResolved(String videoUri, VideoCore video, boolean isLiveStream) {}
                });

                // Stats are sent right after resolution is started, without waiting for the
                // download, with the player position cast to int and the label "descarga";
                // getAudioPlayer creates a player if none exists.
                ztnr.resolveAudioUrl(context, podcast, null, false);
                if(MediaScreen.AUDIO_SERVICE_BINDER != null) {
                    StatsManagerUtils.sendRFStats(context, podcast, null, (int) MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getCurrentPosition(), "descarga");
                }
            }
        }
    }

    /**
     * True only while a download of this podcast is tracked, that is between its start and its
     * completion, error or cancellation.
     */
    public boolean isPodcastItemDownload(ApiItem podcast) {
        return mDownloadsIdentifiers != null && podcast != null && podcast.getId() != null && mDownloadsIdentifiers.containsKey(podcast.getId());
    }

    /**
     * With 4 downloads tracked, 4 >= 4 gives true; also true if the map was never created.
     */
    public boolean isDownloadLimitExceded(){
        return mDownloadsIdentifiers == null || mDownloadsIdentifiers.size() >= 4;
    }
}
