/*
 * Starts playback of audio and video items from a MediaScreen. Each audio launcher fills the
 * shared MediaScreen.AUDIO_SERVICE_BINDER with one mode (local downloaded podcast, on-demand audio
 * or live audio) and clears the fields of the other modes. It then asks the expanded screen, or
 * the screen's audio player view, to play. The video launchers build a VideoCore for the item and
 * either hand it to ZtnerUtils when context.getCasty() reports a connection, or pass it in an
 * Intent to PlayerCoreActivity. Any activity held in Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN is
 * finalized before PlayerCoreActivity is started.
 */
package com.sytenex.radio.Utils;

import android.content.Intent;

import com.sytenex.radio.Database.Tables.PodcastDownloaded;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.Season;
import com.sytenex.radio.Screen.AudioPlayerExpandedScreen;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Screen.PlayerCore.PlayerCoreActivity;
import com.sytenex.radio.Screen.PlayerCore.VideoCore;
import com.sytenex.radio.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio.Storage.Constants;
import com.sytenex.radio.Storage.MemoryStorage;
import com.sytenex.radio.Widgets.NowAndNextView;

import java.util.ArrayList;
import java.util.List;

public class MultimediaLauncherUtils {
	
	/**
	 * Plays a downloaded podcast file, and does nothing while the audio service binder is null.
	 * The item, its playlist and its file path are stored and the audio is marked local.
	 * podcastDownloaded must be non-null, because its title, long title and image URL become the
	 * player metadata.
	 */
	public static void launchPodcastAudio(MediaScreen context, PodcastDownloaded podcastDownloaded, String podcastDownloadedPath, List<PodcastDownloaded> playList){
		if(MediaScreen.AUDIO_SERVICE_BINDER!=null){
			MediaScreen.AUDIO_SERVICE_BINDER.setIsLocalAudio(true);
			//Podcast
			MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloaded(podcastDownloaded);
			MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloadedPlayList(playList);
			MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloadedPath(podcastDownloadedPath);
			//Audio
			MediaScreen.AUDIO_SERVICE_BINDER.setAudioItem(null);
			// Audio item, playlist and URI are cleared so that state from an earlier streaming
			// launch does not remain next to the local podcast.
			MediaScreen.AUDIO_SERVICE_BINDER.setAudioPlayList(null);
			MediaScreen.AUDIO_SERVICE_BINDER.setAudioLive(false);
			MediaScreen.AUDIO_SERVICE_BINDER.setAudioTitle(podcastDownloaded.getTitle());
			MediaScreen.AUDIO_SERVICE_BINDER.setAudioSubtitle(podcastDownloaded.getLongTitle());
			MediaScreen.AUDIO_SERVICE_BINDER.setAudioImageUri(podcastDownloaded.getImageUrl());
			MediaScreen.AUDIO_SERVICE_BINDER.setAudioUri(null);
			// An AudioPlayerExpandedScreen plays directly, and any other MediaScreen delegates to
			// its audio player view. If that view is null nothing plays, although the binder state
			// has already been replaced.
			if(context instanceof AudioPlayerExpandedScreen){
				((AudioPlayerExpandedScreen)context).playAudio();
			}else{
				if(context.getAudioPlayerView()!=null) context.getAudioPlayerView().playAudio();
			}
		}
	}
	
	/**
	 * Plays an on-demand stream at audioUri, with apiItemsList as its playlist. Podcast fields are
	 * cleared so the binder holds only streaming state. apiItem must be non-null, and its image
	 * URL is derived from its id through ImageUtils rather than read from the item.
	 */
	public static void launchVodAudio(MediaScreen context, String audioUri, ApiItem apiItem, List<ApiItem> apiItemsList){
		if(MediaScreen.AUDIO_SERVICE_BINDER!=null){
			//Podcast
			MediaScreen.AUDIO_SERVICE_BINDER.setIsLocalAudio(false);
			MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloaded(null);
			MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloadedPlayList(null);
			MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloadedPath(null);
			//Audio
			MediaScreen.AUDIO_SERVICE_BINDER.setAudioItem(apiItem);
			MediaScreen.AUDIO_SERVICE_BINDER.setAudioPlayList(apiItemsList);
			MediaScreen.AUDIO_SERVICE_BINDER.setAudioLive(false);
			MediaScreen.AUDIO_SERVICE_BINDER.setAudioTitle(apiItem.getTitle());
			MediaScreen.AUDIO_SERVICE_BINDER.setAudioSubtitle(apiItem.getLongTitle());
			MediaScreen.AUDIO_SERVICE_BINDER.setAudioImageUri(ImageUtils.getAudioImageUrlResizer(apiItem.getId()));
			MediaScreen.AUDIO_SERVICE_BINDER.setAudioUri(audioUri);
			if(context instanceof AudioPlayerExpandedScreen){
				((AudioPlayerExpandedScreen)context).playAudio();
			}else{
				if(context.getAudioPlayerView()!=null) context.getAudioPlayerView().playAudio();
			}
		}
	}
	
	/**
	 * Plays a live stream. Besides the binder, MemoryStorage.getEstructura() must be loaded,
	 * because it is consulted below to choose the titles. Live audio has no playlist and is
	 * flagged live.
	 */
	public static void launchLiveAudio(MediaScreen context, String livePodcastUri, ApiItem item){
		if(MediaScreen.AUDIO_SERVICE_BINDER!=null && MemoryStorage.getEstructura()!=null){
			//Podcast
			MediaScreen.AUDIO_SERVICE_BINDER.setIsLocalAudio(false);
			MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloaded(null);
			MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloadedPlayList(null);
			MediaScreen.AUDIO_SERVICE_BINDER.setPodcastDownloadedPath(null);
			//Audio
			MediaScreen.AUDIO_SERVICE_BINDER.setAudioItem(item);
			MediaScreen.AUDIO_SERVICE_BINDER.setAudioPlayList(null);
			MediaScreen.AUDIO_SERVICE_BINDER.setAudioLive(true);
			// When the item is the configured radio live asset and NowAndNextView has a current
			// program, that program's name and presenter replace the item's own titles. Ids are
			// compared ignoring case, so a live asset id "abc" and an item id "ABC" match. A null
			// anywhere in this chain falls back to the item titles.
			if(MemoryStorage.getEstructura().getRadio()!=null && 
					MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID()!=null && 
					MemoryStorage.getEstructura().getRadio().getRadioLiveAssetID().equalsIgnoreCase(item.getId()) && 
					NowAndNextView.getActualProgram()!=null){
				MediaScreen.AUDIO_SERVICE_BINDER.setAudioTitle(NowAndNextView.getActualProgram().getNombre());
				MediaScreen.AUDIO_SERVICE_BINDER.setAudioSubtitle(NowAndNextView.getActualProgram().getPresentador());
			}else{
				MediaScreen.AUDIO_SERVICE_BINDER.setAudioTitle(item.getTitle());
				MediaScreen.AUDIO_SERVICE_BINDER.setAudioSubtitle(item.getLongTitle());
			}
			// Prefers the item's SEO image and falls back to a resized image URL built from the
			// id.
			MediaScreen.AUDIO_SERVICE_BINDER.setAudioImageUri(item.getImageSEO()!=null?item.getImageSEO():ImageUtils.getAudioImageUrlResizer(item.getId()));
			MediaScreen.AUDIO_SERVICE_BINDER.setAudioUri(livePodcastUri);
			if(context instanceof AudioPlayerExpandedScreen){
				((AudioPlayerExpandedScreen)context).playAudio();
			}else{
				if(context.getAudioPlayerView()!=null) context.getAudioPlayerView().playAudio();
			}
		}
	}
	
	/**
	 * Overload for a video launched without a program or season.
	 */
	public static void launchVodVideo(final MediaScreen context, final ApiItem apiItem, final List<ApiItem> apiItemsList, boolean executeSaveKeepWatching){
		launchVodVideo(context, apiItem, null, apiItemsList, null, executeSaveKeepWatching);
	}
	
	/**
	 * The VideoCore is built on a new thread because Calls.getSubtitles is called for the item and
	 * for each playlist entry with a subtitle ref, so n such entries cost up to n+1 calls. Does
	 * nothing if context or apiItem is null. The progress dialog is shown for the whole run, and
	 * any exception inside the try is caught and discarded.
	 */
	public static void launchVodVideo(final MediaScreen context, final ApiItem apiItem, final ApiItem apiProgram, final List<ApiItem> apiItemsList, final Season season, boolean executeSaveKeepWatching){
		if(context!=null && apiItem!=null){
			new Thread(() -> {
                context.showIndeterminateProgressDialog(true);
                try {
                    VideoCore videoCore = new VideoCore();
                    videoCore.setVideoId(apiItem.getId());
                    videoCore.setTitle(apiItem.getTitle());
                    videoCore.setSubtitle(apiItem.getLongTitle());
                    videoCore.setImageVideoUrl(ImageUtils.getVideoImageUrlResizer(apiItem.getId()));
                    videoCore.setVideoItem(apiItem);
                    videoCore.setSeason(season);
                    videoCore.setProgram(apiProgram);
                    // A subtitle URL is set only when the lookup returns a non-empty src;
                    // otherwise the video is launched without subtitles.
                    if(apiItem.getSubtitleRef()!=null){
                        ApiItem apiMediaSubtitle = Calls.getSubtitles(apiItem.getSubtitleRef());
                        if(apiMediaSubtitle!=null && apiMediaSubtitle.getSrc()!=null && !apiMediaSubtitle.getSrc().isEmpty()){
                            videoCore.setSubtitlesUrl(apiMediaSubtitle.getSrc());
                        }
                    }
                    // With a connected cast session the video goes to ZtnerUtils to resolve its
                    // URL, and no playlist is built and no activity is started.
                    if(context.getCasty()!=null && context.getCasty().isConnected()){
                        ZtnerUtils.getInstance(context, context).resolveChromeCastVideoUrl(context, videoCore, executeSaveKeepWatching);
                    }else{
                        Intent intent = new Intent(context, PlayerCoreActivity.class);
                        // VideoCore is passed whole as an extra, so it has to be Serializable or
                        // Parcelable for this putExtra to compile.
                        intent.putExtra("player_core.parameter_save_keep_watching", executeSaveKeepWatching);
                        intent.putExtra("player_core.parameter_video_core", videoCore);
                        // Each playlist entry becomes its own VideoCore with the same season and
                        // program as the launched item. A null or empty list adds no playlist
                        // extra.
                        if(apiItemsList!=null && !apiItemsList.isEmpty()){
                            List<VideoCore> videoCoreList = new ArrayList<>();
                            for(int i=0; i<apiItemsList.size(); i++){
                                VideoCore videoCoreNoLive = new VideoCore();
                                videoCoreNoLive.setVideoId(apiItemsList.get(i).getId());
                                videoCoreNoLive.setTitle(apiItemsList.get(i).getTitle());
                                videoCoreNoLive.setSubtitle(apiItemsList.get(i).getLongTitle());
                                videoCoreNoLive.setImageVideoUrl(ImageUtils.getVideoImageUrlResizer(apiItemsList.get(i).getId()));
                                videoCoreNoLive.setVideoItem(apiItemsList.get(i));
                                videoCoreNoLive.setSeason(season);
                                videoCoreNoLive.setProgram(apiProgram);
                                if(apiItemsList.get(i).getSubtitleRef()!=null){
                                    ApiItem apiMediaSubtitle = Calls.getSubtitles(apiItemsList.get(i).getSubtitleRef());
                                    if(apiMediaSubtitle!=null && apiMediaSubtitle.getSrc()!=null && !apiMediaSubtitle.getSrc().isEmpty()){
                                        videoCoreNoLive.setSubtitlesUrl(apiMediaSubtitle.getSrc());
                                    }
                                }
                                videoCoreList.add(videoCoreNoLive);
                            }
                            // The cast holds because videoCoreList was created as an ArrayList
                            // above, and putExtra needs the Serializable ArrayList type rather
                            // than List.
                            intent.putExtra("player_core.parameter_playlist", (ArrayList<VideoCore>)videoCoreList);
                        }
                        // Touching the audio player and starting the activity happen on the UI
                        // thread. Audio that is set to play is paused so it does not sound over
                        // the video, and the previous player activity is finalized before the new
                        // one starts.
                        context.runOnUiThread(() -> {
                            if(MediaScreen.AUDIO_SERVICE_BINDER!=null){
                                if(MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()){
                                    MediaScreen.AUDIO_SERVICE_BINDER.pause();
                                }
                            }
                            if(Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN!=null){
                                Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN.finalizePlayer();
                            }
                            context.startActivity(intent);
                        });
                    }
                } catch (Exception e) {}
                // Runs after the success path and after a caught exception alike, so the dialog is
                // hidden in both cases.
                context.showIndeterminateProgressDialog(false);
            }).start();
		}
	}
	
	/**
	 * Starts a live video on the calling thread, with no playlist and no keep-watching save. The
	 * previous player activity is finalized first, even when liveApiItem is null and nothing new
	 * starts.
	 */
	public static void launchLiveVideo(final MediaScreen context, final ApiItem liveApiItem){
		if(Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN!=null){
			Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN.finalizePlayer();
		}
		if(liveApiItem!=null){
			try {
				// Overwrites the item's id with its asset id, so the VideoCore id and the live
				// image URL use the asset id; an asset id of 42 gives "42". A null asset throws
				// here, the exception is discarded, and nothing plays.
				liveApiItem.setId(String.valueOf(liveApiItem.getAsset().getId()));
				VideoCore videoLiveCore = new VideoCore();
				videoLiveCore.setVideoId(liveApiItem.getId());
				videoLiveCore.setTitle(liveApiItem.getTitle());
				videoLiveCore.setSubtitle(liveApiItem.getLongTitle());
                videoLiveCore.setVideoItem(liveApiItem);
                videoLiveCore.setLive(true);
                videoLiveCore.setImageVideoUrl(ImageUtils.getVideoLiveImageUrlResizer(liveApiItem.getId()));
				if(context.getCasty()!=null && context.getCasty().isConnected()){
                    ZtnerUtils.getInstance(context, context).resolveChromeCastVideoUrl(context, videoLiveCore, false);
				}else{
					Intent intent = new Intent(context, PlayerCoreActivity.class);
					intent.putExtra("player_core.parameter_save_keep_watching", false);
					intent.putExtra("player_core.parameter_video_core", videoLiveCore);
					context.startActivity(intent);
				}
			} catch (Exception ignored) {}
		}
	}
	
	/**
	 * Works like launchLiveVideo, but keeps the item's own id and prefers the item's image,
	 * falling back to a live image URL built from the id.
	 */
	public static void launchAlternativeEmissionLiveVideo(final MediaScreen context, final ApiItem liveApiItem){
		if(Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN!=null){
			Constants.LAST_PLAYER_CORE_ACTIVITY_OPEN.finalizePlayer();
		}
		if(liveApiItem!=null){
			try {
				VideoCore videoLiveCore = new VideoCore();
				videoLiveCore.setVideoId(liveApiItem.getId());
				videoLiveCore.setTitle(liveApiItem.getTitle());
				videoLiveCore.setSubtitle(liveApiItem.getLongTitle());
                videoLiveCore.setVideoItem(liveApiItem);
                videoLiveCore.setLive(true);
                videoLiveCore.setImageVideoUrl(liveApiItem.getImage()!=null?liveApiItem.getImage():ImageUtils.getVideoLiveImageUrlResizer(liveApiItem.getId()));
				if(context.getCasty()!=null && context.getCasty().isConnected()){
                    ZtnerUtils.getInstance(context, context).resolveChromeCastVideoUrl(context, videoLiveCore, false);
				}else{
					Intent intent = new Intent(context, PlayerCoreActivity.class);
					intent.putExtra("player_core.parameter_save_keep_watching", false);
					intent.putExtra("player_core.parameter_video_core", videoLiveCore);
					context.startActivity(intent);
				}
			} catch (Exception ignored) {}
		}
	}
}
