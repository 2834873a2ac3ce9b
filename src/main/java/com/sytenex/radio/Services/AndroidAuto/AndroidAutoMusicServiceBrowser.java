/*
 * Exposes the app's radio stations, downloaded podcasts and search results to media browser
 * clients such as Android Auto, and plays them through one ExoPlayer tied to one media session.
 * onCreate builds the player and session, reads downloaded podcasts into mDownloadsList and starts
 * a background fetch of the station structure. Only when that structure arrives does
 * initMediaSession install the transport callbacks and publish the session token. Each browse or
 * search call that lists playable items refills the shared mPlayList, which the play, skip and
 * play-from-id callbacks then index into. handlePlay is the single entry into the player, and
 * every control reports its outcome through buildState.
 */
package com.sytenex.radio.Services.AndroidAuto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.sytenex.radio.Database.Tables.PodcastDownloaded;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.Estructura.Emisora;
import com.sytenex.radio.ParseObjects.Estructura.Estructura;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Page;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.ParseObjects.Search.SearchJsonItem;
import com.sytenex.radio.R;
import com.sytenex.radio.Screen.PlayerCore.VideoCore;
import com.sytenex.radio.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio.Utils.ImageUtils;
import com.sytenex.radio.Utils.PodcastUtils;
import com.sytenex.radio.Utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself both as the audio-focus listener and as the listener of its own player, so
 * focus losses and player state changes both feed back into the same session state.
 */
public class AndroidAutoMusicServiceBrowser extends MediaBrowserServiceCompat implements AudioManager.OnAudioFocusChangeListener, Player.EventListener {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Created in onCreate and released in onDestroy; every playback path prepares a new media
     * source on this one instance instead of creating another player.
     */
    private SimpleExoPlayer mPlayer;
    private MediaSessionCompat mSession;

    /**
     * Holds the tracks that skip and play act on. It is replaced by whichever listing or search
     * ran last, so its contents follow the last folder the client opened, not necessarily the
     * track that is playing.
     */
    private List<MediaMetadataCompat> mPlayList = new ArrayList<>();
    /**
     * Filled once in onCreate; each entry's media id is the local file path of a downloaded
     * podcast.
     */
    private List<MediaMetadataCompat> mDownloadsList = new ArrayList<>();

    /**
     * Must be set before handlePlay is called, because its media id picks the playback path. The
     * skip callbacks find their position with indexOf on this exact object in mPlayList.
     */
    private MediaMetadataCompat mCurrentTrack;
    /**
     * Stays null until the first successful background load; onPostExecute only accepts a result
     * while it is still null.
     */
    private Estructura mEstructura;

    private final String BROWSER_ROOT_ID = "ROOT";
    private final String DOWNLOADS_PARENT_ID = "DOWNLOADS";
    /**
     * Added in front of a station's live asset id to form the id of that station's top-list
     * folder, then stripped again before the lookup in mTopHeartUrls; for example "1712486"
     * becomes "TOP-1712486" and back.
     */
    private final String TOP_HEAR_PREFIX = "TOP-";
    /**
     * Any media id that contains this substring, anywhere in it, is routed to the local-file path
     * and to mDownloadsList rather than to remote resolution and mPlayList.
     */
    private final String DOWNLOADAS_MEDIA_ID_PREFIX = "data";

    /**
     * Maps a station's live asset id to the JSON feed of its most-heard items. A station id that
     * is absent from this map yields a null URL in the TOP- branch of onLoadChildren.
     */
    HashMap<String, String> mTopHeartUrls = new HashMap<String, String>() {{
        put("1712486", "http://audio-feeds.example/appmovil/web/audios/topradionacional.json");
        put("1712494", "http://audio-feeds.example/appmovil/web/audios/topradioclasica.json");
        put("1712469", "http://audio-feeds.example/appmovil/web/audios/topradio3.json");
        put("1712438", "http://audio-feeds.example/appmovil/web/audios/topradio4.json");
        put("1712404", "http://audio-feeds.example/appmovil/web/audios/topradio5.json");
        put("1712490", "http://audio-feeds.example/appmovil/web/audios/topradioexterior.json");
    }};

    private final String RNE_RADIO_ID = "27331";
    /**
     * Compared with each station's radio code by playRNELiveFromSearch when a voice search comes
     * with an empty query.
     */
    private final String RNE_RADIO_CODE = "R1";

    @Override
    public void onCreate() {
        super.onCreate();

        mPlayer = new SimpleExoPlayer.Builder(this).build();
        // Listening to the player lets onPlayerStateChanged move the session to PLAYING once
        // buffering finishes, or to STOPPED when playback ends.
        mPlayer.addListener(this);

        mSession = new MediaSessionCompat(this, TAG);
        // Both flags let the session receive hardware media buttons and transport controls. The
        // callback that handles them is attached later, in initMediaSession.
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mSession.setActive(true);

        // Downloads are read synchronously so that the first root listing can already decide
        // whether to show the downloads folder. The structure load that follows is asynchronous.
        loadMyDownloads();
        loadEstructura();
    }

    /**
     * Turns each stored podcast whose file path resolves into playable metadata. Skipped rows do
     * not advance the track number, but NUM_TRACKS is still the full row count: with 3 rows and
     * the middle one lacking a file, the track numbers are 0 and 1 while NUM_TRACKS is 3.
     */
    private void loadMyDownloads() {
        PodcastUtils.checkExistenceOfPodcast(getApplicationContext());
        List<PodcastDownloaded> localDownloads = PodcastUtils.getAllPodcastDastabaseItem();

        if (localDownloads != null && !localDownloads.isEmpty()) {
            int downloadsCount = 0;

            for (PodcastDownloaded pdItem : localDownloads) {
                // The path itself becomes the media id. handlePlay and onPlayFromMediaId tell it
                // apart from remote ids only by whether it contains DOWNLOADAS_MEDIA_ID_PREFIX.
                String filePath = PodcastUtils.getPodcastDownloadedFilePath(AndroidAutoMusicServiceBrowser.this, pdItem.getItemId());

                if (filePath != null && !filePath.isEmpty()){
                    MediaMetadataCompat item = new MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, filePath)
                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, pdItem.getImageUrl())
                            .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, pdItem.getImageUrl())
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, pdItem.getTitle())
                            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, pdItem.getDuration())
                            .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, downloadsCount)
                            .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, localDownloads.size())
                            .build();

                    mDownloadsList.add(item);
                    downloadsCount++;
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadEstructura() {
        // The network call runs in doInBackground, off the main thread; onPostExecute then runs on
        // the main thread, where the session and fields are touched.
        new AsyncTask<Void, Void, Estructura>() {
            @Override
            protected Estructura doInBackground(Void... voids) {
                return Calls.getEstructura();
            }

            @Override
            protected void onPostExecute(Estructura estructura) {

                // onGetRoot can start a second load while one is still running. Requiring
                // mEstructura to be null means the first non-null result wins and initMediaSession
                // runs once. A null result leaves the field null, so the next onGetRoot retries.
                if (estructura != null && mEstructura == null) {
                    mEstructura = estructura;
                    initMediaSession();
                }
                super.onPostExecute(estructura);
            }
        }.execute();
    }

    /**
     * Returns the AudioManager result. It returns -1 when the service is unavailable, which never
     * equals AUDIOFOCUS_REQUEST_GRANTED, so callers treat that case as a refusal.
     */
    public int requestAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        return -1;
    }

    /**
     * Gives up the focus that was requested with this same listener; returns -1 when no
     * AudioManager is available.
     */
    public int abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            return audioManager.abandonAudioFocus(this);
        }
        return -1;
    }

    /**
     * Does nothing unless mCurrentTrack and its media id are present. Remote ids are resolved
     * asynchronously before the player starts; download paths are played directly.
     */
    private void handlePlay() {
        if (mCurrentTrack != null && mCurrentTrack.getDescription() != null && mCurrentTrack.getDescription().getMediaId() != null) {
            // Remote items are resolved to a stream URL first; downloaded files are played from their local path
            if (!mCurrentTrack.getDescription().getMediaId().contains(DOWNLOADAS_MEDIA_ID_PREFIX)) {
                // Only onAudioResolved acts. A resolving error or any other outcome leaves the
                // player and session exactly as they were.
                ZtnerUtils ztnerUtils = new ZtnerUtils(getApplicationContext(), new ZtnerUtils.ZtnrListener() {
                    @Override
                    public void onAudioResolved(String url, ApiItem apiItem, List<ApiItem> playList, boolean isFromMixedView, boolean isFromRadioView) {
                        // Audio focus is requested only once a non-empty URL is in hand, and
                        // playback starts only if the focus is granted.
                        if (url != null && !url.isEmpty() && requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(getApplicationContext()).build();
                            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), Util.getUserAgent(getApplicationContext(), "Exo2"), bandwidthMeter);
                            BaseMediaSource mediaSource = null;

                            // A URL containing "m3u8" is treated as an HLS playlist; anything else
                            // goes to the progressive extractor source.
                            if (!url.contains("m3u8")) {
                                mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                                        .createMediaSource(Uri.parse(url));
                            } else {
                                mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                                        .createMediaSource(Uri.parse(url));
                            }
                            // Preparing a new source replaces whatever was loaded before, so a
                            // previous track stops as soon as the new one is prepared.
                            mPlayer.prepare(mediaSource);
                            mPlayer.setPlayWhenReady(true);
                            // PLAYING and the metadata are reported right away, before the player
                            // has buffered. onPlayerStateChanged reports PLAYING again once the
                            // player reaches READY.
                            mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PLAYING));
                            mSession.setMetadata(mCurrentTrack);
                        }
                    }

                    @Override
                    public void onVideoResolved(String videoURL) {

                    }

                    @Override
                    public void onAudioPlaylistResolved(List<String> list, List<ApiItem> list1, boolean b) {

                    }

                    @Override
                    public void onResolvingError() {

                    }

                    @Override
                    public void onChromeCastVideoResolved(String videoURL, VideoCore video, boolean isLive) {

                    }
                });

                // The media id handed over is the remote id that was stored when the listing was
                // built, such as a station's live asset id or a feed item id.
                ztnerUtils.resolveAndroidAutoAudioUrl(getApplicationContext(), mCurrentTrack.getDescription().getMediaId(), true);
            } else {
                // The file path is parsed straight into a URI, and the same "m3u8" test picks the
                // source type as in the remote branch.
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(getApplicationContext()).build();
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Exo2"), bandwidthMeter);
                BaseMediaSource mediaSource = !mCurrentTrack.getDescription().getMediaId().contains("m3u8") ?
                        new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(mCurrentTrack.getDescription().getMediaId())) :
                        new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(mCurrentTrack.getDescription().getMediaId()));

                mPlayer.prepare(mediaSource);
                mPlayer.setPlayWhenReady(true);
                mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PLAYING));
                mSession.setMetadata(mCurrentTrack);
            }
        }
    }

    /**
     * Every client gets the same root id. Each call with no structure loaded yet starts another
     * fetch, so a client that connects before the first load has finished triggers a retry.
     */
    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // a client that connects before the estructura loads asks for it again
        if (mEstructura == null) {
            loadEstructura();
        }
        Bundle bundle = new Bundle();
        // This extras key advertises search support to the client, which lets it offer voice or
        // text search that reaches onSearch.
        bundle.putBoolean("android.media.browse.SEARCH_SUPPORTED", true);
        return new BrowserRoot(BROWSER_ROOT_ID, bundle);
    }

    /**
     * Dispatches on parentId. The root, the downloads folder and a station id are answered
     * synchronously. A "TOP-" id is answered later from a background feed download.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();

        if (BROWSER_ROOT_ID.equals(parentId)) {
            // One browsable entry per station that has a radio. Its id is the station's live asset
            // id, so opening it calls back here and lands in the station branch.
            for (Emisora emisora : mEstructura.getEmisoras()) {
                if (emisora.getRadio() != null) {
                    MediaMetadataCompat item = new MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, emisora.getRadio().getRadioLiveAssetID())
                            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, emisora.getRadio().getRadioLogoPeq())
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, emisora.getRadio().getRadioName())
                            .build();

                    items.add(new MediaBrowserCompat.MediaItem(item.getDescription(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
                }
            }

            // The downloads folder is listed only when at least one downloaded podcast has a
            // resolvable file.
            if (mDownloadsList != null && !mDownloadsList.isEmpty()) {
                MediaDescriptionCompat item = new MediaDescriptionCompat.Builder()
                        .setMediaId(DOWNLOADS_PARENT_ID)
                        .setTitle(getString(R.string.my_downloaded_podcast))
                        .setIconUri(Uri.parse("android.resource://com.sytenex.radio/drawable/baseline_cloud_download_white_36"))
                        .build();
                items.add(new MediaBrowserCompat.MediaItem(item, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
            }

            result.sendResult(items);
        } else if (parentId.equals(DOWNLOADS_PARENT_ID)) {
            // Opening the downloads folder makes those tracks the skip queue.
            mPlayList.clear();
            mPlayList.addAll(mDownloadsList);

            for (MediaMetadataCompat track : mDownloadsList) {
                items.add(new MediaBrowserCompat.MediaItem(track.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }

            result.sendResult(items);
        } else if (!parentId.startsWith(TOP_HEAR_PREFIX)) {
            mPlayList.clear();

            if (mEstructura != null) {
                for (Emisora emisora : mEstructura.getEmisoras()) {
                    if (emisora.getRadio() != null && emisora.getRadio().getRadioLiveAssetID().equals(parentId)) {
                        MediaMetadataCompat item = new MediaMetadataCompat.Builder()
                                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, emisora.getRadio().getRadioLiveAssetID())
                                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, ImageUtils.getAudioImageUrlResizer(emisora.getRadio().getRadioLiveAssetID()))
                                .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, ImageUtils.getAudioImageUrlResizer(emisora.getRadio().getRadioLiveAssetID()))
                                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, emisora.getRadio().getRadioName())
                                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getString(R.string.now_in_live))
                                .build();

                        // Only the live item goes into the queue, so skipping from it wraps back
                        // to the same item.
                        mPlayList.add(item);

                        items.add(new MediaBrowserCompat.MediaItem(item.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));

                        // The submenu id carries the station id after the prefix, for example
                        // "TOP-1712486", which the TOP- branch strips again.
                        MediaDescriptionCompat subMenuItem = new MediaDescriptionCompat.Builder()
                                .setMediaId(TOP_HEAR_PREFIX + parentId)
                                .setTitle(getString(R.string.the_most_hear))
                                .setIconUri(Uri.parse("android.resource://com.sytenex.radio/drawable/baseline_insert_chart_white_36"))
                                .build();

                        items.add(new MediaBrowserCompat.MediaItem(subMenuItem, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
                    }
                }
            }

            result.sendResult(items);
        } else if (parentId.startsWith(TOP_HEAR_PREFIX)) {
            // Detaching lets onLoadChildren return before any result exists; the result is sent
            // later from onPostExecute.
            result.detach();

            new AsyncTask<String, Void, RtveJson>() {
                @Override
                protected RtveJson doInBackground(String... parentId) {
                    RtveJson rtveJson = null;
                    // The id is the station id with the prefix removed. replace removes every
                    // occurrence of "TOP-", not only the leading one.
                    String id = parentId[0];
                    if (id != null) {
                        String topUrl = mTopHeartUrls.get(id);
                        rtveJson = Calls.getRtveJson(topUrl);
                    }
                    return rtveJson;
                }

                @Override
                protected void onPostExecute(RtveJson rtveJson) {
                    // mPlayList is replaced only when the feed has items; otherwise the previous
                    // queue stays as it was.
                    if (rtveJson != null && rtveJson.hasItems()) {
                        mPlayList.clear();
                        List<ApiItem> listado = rtveJson.getItems();
                        if (listado != null && !listado.isEmpty()) {
                            // Track numbers run from 0 to n-1 in feed order, and NUM_TRACKS is n.
                            int count = 0;

                            for (ApiItem item : listado) {
                                MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.getId())
                                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, ImageUtils.getAudioImageUrlResizer(item.getId()))
                                        .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, ImageUtils.getAudioImageUrlResizer(item.getId()))
                                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.getTitle())
                                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, item.getDuration())
                                        .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, count)
                                        .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, listado.size())
                                        .build();

                                mPlayList.add(metadata);

                                MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(metadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
                                items.add(mediaItem);
                                count++;
                            }
                        }
                        result.sendResult(items);
                    } else {
                        // A null result tells the browser client that the load failed, rather than
                        // that the folder is empty.
                        result.sendResult(null);
                    }
                    super.onPostExecute(rtveJson);
                }
            }.execute(parentId.replace(TOP_HEAR_PREFIX, ""));
        }
    }

    /**
     * Builds the live item for every station whose radio code equals RNE_RADIO_CODE. For each
     * match it makes that item current and starts playback, leaving a queue made only of those
     * live items.
     */
    private void playRNELiveFromSearch() {
        mPlayList.clear();

        if (mEstructura != null) {
            for (Emisora emisora : mEstructura.getEmisoras()) {
                if (emisora.getRadio() != null && emisora.getRadio().getRadioCode().equals(RNE_RADIO_CODE)) {
                    MediaMetadataCompat item = new MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, emisora.getRadio().getRadioLiveAssetID())
                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, ImageUtils.getAudioImageUrlResizer(emisora.getRadio().getRadioLiveAssetID()))
                            .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, ImageUtils.getAudioImageUrlResizer(emisora.getRadio().getRadioLiveAssetID()))
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, emisora.getRadio().getRadioName())
                            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getString(R.string.now_in_live))
                            .build();

                    mPlayList.add(item);
                    mCurrentTrack = item;

                    handlePlay();
                }
            }
        }
    }

    /**
     * Runs from loadEstructura once the structure is loaded. Until then the session has no
     * callback and no published token, so transport controls have nothing to act on.
     */
    private void initMediaSession() {
        mSession.setCallback(new MediaSessionCompat.Callback() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onPlayFromSearch(String query, Bundle extras) {
                // An empty query, as sent by a bare "play" voice request, falls back to the live
                // station chosen by radio code.
                if (TextUtils.isEmpty(query)) {
                    playRNELiveFromSearch();
                } else {

                    new AsyncTask<String, Void, RtveJson>() {
                        @Override
                        protected RtveJson doInBackground(String... query) {
                            RtveJson searchRtveJson = null;

                            String property = query[0];

                            // Downloads the global search index named in the structure and keeps
                            // entries whose normalized, lower-cased text contains the normalized,
                            // lower-cased query; "Jazz" matches an entry titled "Noches de jazz".
                            List<SearchJsonItem> items = Calls.getSearchJsonItems(mEstructura.getBuscadorGlobal());

                            if (items != null && !items.isEmpty()) {
                                List<String> mCurrentAvordIds = new ArrayList<>();

                                for (SearchJsonItem item : items) {
                                    if (item.getId() != null && item.getText() != null &&
                                            StringUtils.normalize(item.getText()).toLowerCase().contains(StringUtils.normalize(property).toLowerCase())) {
                                        mCurrentAvordIds.add(item.getId());
                                    }
                                }

                                if (!mCurrentAvordIds.isEmpty()) {
                                    ArrayList<ApiItem> mergedArray = new ArrayList<>();

                                    // Makes one request per matching id for page 1 and appends the
                                    // items in match order, skipping any request that returned
                                    // nothing.
                                    for (String id : mCurrentAvordIds) {
                                        RtveJson searchContent = Calls.getProgramItems(id, 1);

                                        if (searchContent != null && searchContent.hasItems()) {
                                            mergedArray.addAll(searchContent.getItems());
                                        }
                                    }

                                    if (!mergedArray.isEmpty()) {
                                        // Wraps the merged items in an RtveJson so that
                                        // onPostExecute can read them exactly as it reads a feed.
                                        Page page = new Page();
                                        page.setItems(mergedArray);
                                        searchRtveJson = new RtveJson();
                                        searchRtveJson.setPage(page);
                                    }
                                }
                            }

                            return searchRtveJson;
                        }

                        @Override
                        protected void onPostExecute(RtveJson rtveJson) {
                            // On success the results become the queue and the first one starts
                            // playing. No result at all leaves both the queue and playback
                            // untouched.
                            if (rtveJson != null && rtveJson.hasItems()) {
                                mPlayList.clear();
                                List<ApiItem> listado = rtveJson.getItems();
                                if (listado != null && !listado.isEmpty()) {
                                    int count = 0;

                                    for (ApiItem item : listado) {
                                        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                                                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.getId())
                                                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, ImageUtils.getAudioImageUrlResizer(item.getId()))
                                                .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, ImageUtils.getAudioImageUrlResizer(item.getId()))
                                                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.getTitle())
                                                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, item.getDuration())
                                                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, count)
                                                .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, listado.size())
                                                .build();

                                        mPlayList.add(metadata);

                                        count++;
                                    }
                                }

                                mCurrentTrack = mPlayList.get(0);
                                handlePlay();
                            }
                            super.onPostExecute(rtveJson);
                        }
                    }.execute(query);
                }
            }

            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                // Cleared first so that an id that matches nothing plays nothing, instead of
                // replaying the previous track. When duplicates exist, the last match in the list
                // wins.
                mCurrentTrack = null;
                if (mediaId != null && !mediaId.isEmpty()) {
                    try {
                        // Download ids are looked up in mDownloadsList and all others in
                        // mPlayList. An id is therefore playable only if it appears in the list
                        // the last listing or search filled.
                        if (!mediaId.contains(DOWNLOADAS_MEDIA_ID_PREFIX)) {
                            for (MediaMetadataCompat metadata : mPlayList) {
                                if (metadata.getDescription().getMediaId().equals(mediaId)) {
                                    mCurrentTrack = metadata;
                                }
                            }
                        } else {
                            for (MediaMetadataCompat metadata : mDownloadsList) {
                                if (metadata.getDescription().getMediaId().equals(mediaId)) {
                                    mCurrentTrack = metadata;
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                    if (mCurrentTrack != null) {
                        handlePlay();
                    }
                }
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                try {
                    int currentTrackIndex = mPlayList.indexOf(mCurrentTrack);
                    int newIndex = currentTrackIndex < mPlayList.size() - 1 ? currentTrackIndex + 1 : 0;
                    mCurrentTrack = mPlayList.get(newIndex);
                    // SKIPPING_TO_NEXT is reported first; handlePlay then reports PLAYING for the
                    // new track.
                    mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_SKIPPING_TO_NEXT));
                    handlePlay();
                } catch (Exception e) {

                }
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                try {
                    int currentTrackIndex = mPlayList.indexOf(mCurrentTrack);
                    int newIndex = currentTrackIndex == 0 ? mPlayList.size() - 1 : currentTrackIndex - 1;
                    mCurrentTrack = mPlayList.get(newIndex);
                    mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS));
                    handlePlay();
                } catch (Exception e) {

                }
            }

            @Override
            public void onPlay() {
                if (requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    try {
                        if (mCurrentTrack == null) {
                            mCurrentTrack = mPlayList.get(0);
                            handlePlay();
                        } else {
                            mPlayer.setPlayWhenReady(true);
                            mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PLAYING));
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onPause() {
                abandonAudioFocus();
                mPlayer.setPlayWhenReady(false);
                mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PAUSED));
            }

            @Override
            public void onStop() {
                abandonAudioFocus();
                mPlayer.setPlayWhenReady(false);
                mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_STOPPED));
            }
        });

        // Publishing the token is what connects browser clients to this session's controls.
        setSessionToken(mSession.getSessionToken());
    }

    /**
     * Every state advertises the same set of actions. The player's position, rate 1.0 and the
     * current elapsedRealtime let clients extrapolate the progress bar between updates.
     */
    private PlaybackStateCompat buildState(int state) {
        return new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP |
                        PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .setState(state, mPlayer.getCurrentPosition(), 1.0f, SystemClock.elapsedRealtime()).build();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pauseAudioByFocusChange();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
        }
    }

    /**
     * Performs the same three steps as the session's onPause callback.
     */
    private void pauseAudioByFocusChange() {
        abandonAudioFocus();
        mPlayer.setPlayWhenReady(false);
        mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PAUSED));
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (Player.STATE_ENDED == playbackState && !playWhenReady) {
            mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_STOPPED));
        } else if (Player.STATE_READY == playbackState && playWhenReady) {
            mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PLAYING));
        }
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onSearch(@NonNull String query, Bundle extras, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Detached because the answer only exists after the background search completes.
        result.detach();

        new AsyncTask<String, Void, RtveJson>() {
            @Override
            protected RtveJson doInBackground(String... query) {
                RtveJson searchRtveJson = null;

                String property = query[0];

                List<SearchJsonItem> items = Calls.getSearchJsonItems(mEstructura.getBuscadorGlobal());

                if (items != null && !items.isEmpty()) {
                    List<String> mCurrentAvordIds = new ArrayList<>();

                    for (SearchJsonItem item : items) {
                        if (item.getId() != null && item.getText() != null &&
                                StringUtils.normalize(item.getText()).toLowerCase().contains(StringUtils.normalize(property).toLowerCase())) {
                            mCurrentAvordIds.add(item.getId());
                        }
                    }

                    if (!mCurrentAvordIds.isEmpty()) {
                        ArrayList<ApiItem> mergedArray = new ArrayList<>();

                        for (String id : mCurrentAvordIds) {
                            RtveJson searchContent = Calls.getProgramItems(id, 1);

                            if (searchContent != null && searchContent.hasItems()) {
                                mergedArray.addAll(searchContent.getItems());
                            }
                        }

                        if (!mergedArray.isEmpty()) {
                            Page page = new Page();
                            page.setItems(mergedArray);
                            searchRtveJson = new RtveJson();
                            searchRtveJson.setPage(page);
                        }
                    }
                }

                return searchRtveJson;
            }

            @Override
            protected void onPostExecute(RtveJson rtveJson) {
                List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
                if (rtveJson != null && rtveJson.hasItems()) {
                    mPlayList.clear();
                    List<ApiItem> listado = rtveJson.getItems();
                    if (listado != null && !listado.isEmpty()) {
                        int count = 0;

                        for (ApiItem item : listado) {
                            MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.getId())
                                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, ImageUtils.getAudioImageUrlResizer(item.getId()))
                                    .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, ImageUtils.getAudioImageUrlResizer(item.getId()))
                                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.getTitle())
                                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, item.getDuration())
                                    .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, count)
                                    .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, listado.size())
                                    .build();

                            mPlayList.add(metadata);

                            MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(metadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
                            items.add(mediaItem);
                            count++;
                        }
                    }

                    result.sendResult(items);
                } else {
                    // Sending null reports a failed search to the client instead of an empty
                    // result list.
                    result.sendResult(null);
                }
                super.onPostExecute(rtveJson);
            }
        }.execute(query);
    }

    @Override
    public void onDestroy() {
        try {
            abandonAudioFocus();
            mPlayer.setPlayWhenReady(false);
            mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_STOPPED));
        } catch (Exception e) {

        }
        mPlayer.release();
        mSession.release();
        super.onDestroy();
    }
}
