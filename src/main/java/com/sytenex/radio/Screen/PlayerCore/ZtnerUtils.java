/*
 * Turns media ids into playable stream URLs in two stages. First a fresh ZtnrClient resolves an
 * Asset into a URL; then a request with redirects turned off reads the Location header of a 301 or
 * 302 answer, and the ZtnrListener receives that target. Each public resolve method picks the
 * content type and consumer and stores its client in urlResolver. Single-URL results reach the
 * listener on the main thread, while playlist results and errors run on whatever thread made the
 * call.
 */
package com.sytenex.radio.Screen.PlayerCore;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.RneApp;
import com.sytenex.radio.Screen.MediaScreen;
import com.sytenex.radio.Utils.ArrayUtils;
import com.sytenex.radio.Utils.InternetUtils;
import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.encrypt.BlowFishEncrypt;
import com.sytenex.ztnr.impl.ZtnrClient;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.model.Asset;
import com.sytenex.ztnr.model.Consumer;
import com.sytenex.ztnr.model.ContentType;
import com.sytenex.ztnr.repository.ZtnrDateTime;

import es.sytenex.headinfolib.impl.HeadInfoHttpClient;
import es.sytenex.headinfolib.interceptors.UserAgentInterceptor;

import io.reactivex.Observable;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ZtnerUtils {

	/**
	 * onResolvingError carries no detail, and a redirect step that gets any code other than 301 or
	 * 302 calls none of these methods.
	 */
	public interface ZtnrListener {
		void onAudioResolved(String url, ApiItem currentWhenOnline, List<ApiItem> items, boolean isLive, boolean isAutoStart);
		void onAudioPlaylistResolved(List<String> audioUrls, List<ApiItem> apiItems, boolean isLive);
		void onVideoResolved(String url);
		void onChromeCastVideoResolved(String url, VideoCore id, boolean isOnlineContent);
		void onResolvingError();
	}

	/**
	 * Overwritten by each resolve call, so it holds only the client of the latest request.
	 */
	public StreamUrlResolver urlResolver;
	private ZtnrListener mCallback;
	private Context mContext;

	// Máximo de elementos de la playlist que se resuelven
	private static final int PLAYLIST_MAX_SIZE = 6;

	/**
	 * Builds a new instance on every call; nothing is cached.
	 */
	public static ZtnerUtils getInstance(Context context, ZtnrListener callback) {
		return new ZtnerUtils(context, callback);
	}

	public ZtnerUtils(Context context, ZtnrListener callback) {
		this.mContext = context;
		mCallback = callback;
	}

	/**
	 * Resolves with the VIDEO type and the television consumer, then getVideoRedirect turns the
	 * result into the final URL. Nothing happens when checkInternet returns false.
	 */
	public void resolveVideoUrl(Context context, String id) {
		if (InternetUtils.checkInternet(context, true)) {
			Asset asset = new Asset(id, ContentType.VIDEO, Consumer.RNE_TELEVISION, context.getString(R.string.defaultEndpoint));
			HeadInfoHttpClient hihClient = new HeadInfoHttpClient(mContext, new UserAgentInterceptor());

			urlResolver = new ZtnrClient(mContext, new BlowFishEncrypt(), new ZtnrDateTime(hihClient));
			urlResolver.resolve(asset, new StreamUrlResolver.Callback() {
				@Override
				public void onResolved(String url) {
					getVideoRedirect(url);
				}

				@Override
				public void onResolvingError(MediaClientError mediaClientError) {
					mCallback.onResolvingError();
				}
			});
		}
	}

	/**
	 * The result goes to obtenerRedireccionAndroidAutoUrl, which passes onAudioResolved a null
	 * item and list and isAutoStart true.
	 */
	public void resolveAndroidAutoAudioUrl(Context context, String id, boolean isLive) {
		if (InternetUtils.checkInternet(context, true)) {
			Asset asset = new Asset(id, ContentType.AUDIO, Consumer.RNE_RADIO, context.getString(R.string.defaultEndpoint));
			HeadInfoHttpClient hihClient = new HeadInfoHttpClient(mContext, new UserAgentInterceptor());

			urlResolver = new ZtnrClient(mContext, new BlowFishEncrypt(), new ZtnrDateTime(hihClient));
			urlResolver.resolve(asset, new StreamUrlResolver.Callback() {
				@Override
				public void onResolved(String url) {
					obtenerRedireccionAndroidAutoUrl(url, isLive);
				}

				@Override
				public void onResolvingError(MediaClientError mediaClientError) {
					mCallback.onResolvingError();
				}
			});
		}
	}

	/**
	 * Posts onAudioResolved to the main looper through a Handler, so it needs no Activity. On an
	 * exception it only prints the stack trace and no onResolvingError fires. It returns the
	 * Location value, or null when there was no redirect or the request failed.
	 */
	private String obtenerRedireccionAndroidAutoUrl(String urlString, boolean isLive) {
		final String[] url = {null};
		try {
			URL url2 = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url2.openConnection();

			// With redirects off, a 301 or 302 arrives as is, so Location can be read instead of
			// the target's body.
			conn.setInstanceFollowRedirects(false);
			conn.connect();
			conn.getInputStream();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
				String urlRedireccion = conn.getHeaderField("Location");
				url[0] = urlRedireccion;
				new Handler(Looper.getMainLooper()).post(() -> mCallback.onAudioResolved(urlRedireccion, null, null, isLive, true));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return url[0];
	}

	/**
	 * Same as the five-argument form with isAutoStart false.
	 */
	public void resolveAudioUrl(Context context, ApiItem currentWhenOnline, List<ApiItem> items, boolean isLive) {
		if (InternetUtils.checkInternet(context, true)) {
			resolveAudioUrl(context, currentWhenOnline, items, isLive, false);
		}
	}

	public void resolveAudioUrl(Context context, ApiItem currentWhenOnline, List<ApiItem> items, boolean isLive, boolean isAutoStart) {
		if (InternetUtils.checkInternet(context, true)) {
			// During a cast session the item goes through the playlist path with isAutoStart true,
			// which selects the cast consumer. context must then be a MediaScreen, or the cast
			// throws.
			if (MediaScreen.isCastConnected()) {
				((MediaScreen) context).showChromecastIndeterminateProgressDialog(true);

				resolveAudioPlaylistUrls(context, currentWhenOnline, items, isLive, true);
			} else {
				// currentWhenOnline must be non-null here because its id builds the asset.
				Asset asset = new Asset(currentWhenOnline.getId(), ContentType.AUDIO, Consumer.RNE_RADIO, context.getString(R.string.defaultEndpoint));
				HeadInfoHttpClient hihClient = new HeadInfoHttpClient(mContext, new UserAgentInterceptor());

				urlResolver = new ZtnrClient(mContext, new BlowFishEncrypt(), new ZtnrDateTime(hihClient));
				urlResolver.resolve(asset, new StreamUrlResolver.Callback() {
					@Override
					public void onResolved(String url) {
						obtenerRedireccionAudio(url, currentWhenOnline, items, isLive, isAutoStart);
					}

					@Override
					public void onResolvingError(MediaClientError mediaClientError) {
						mCallback.onResolvingError();
					}
				});
			}
		}
	}

	/**
	 * Uses the cast video consumer. The VideoCore and isOnlineContent are handed back unchanged
	 * alongside the final URL.
	 */
	public void resolveChromeCastVideoUrl(Context context, VideoCore id, boolean isOnlineContent) {
		if (InternetUtils.checkInternet(context, true)) {
			Asset asset = new Asset(id.getVideoId(), ContentType.VIDEO, Consumer.RNE_VIDEO_CHROMECAST, context.getString(R.string.defaultEndpoint));
			HeadInfoHttpClient hihClient = new HeadInfoHttpClient(mContext, new UserAgentInterceptor());

			urlResolver = new ZtnrClient(mContext, new BlowFishEncrypt(), new ZtnrDateTime(hihClient));
			urlResolver.resolve(asset, new StreamUrlResolver.Callback() {
				@Override
				public void onResolved(String url) {
					getChromeCastRedirect(id, url, isOnlineContent);
				}

				@Override
				public void onResolvingError(MediaClientError mediaClientError) {
					mCallback.onResolvingError();
				}
			});
		}
	}

	/**
	 * Sends up to six audio assets in one request: they come from items, or from currentWhenOnline
	 * alone when items is null or empty. Example: with 9 items of which the third is null,
	 * finalPlaylist holds the first 6 and assets gets 5 entries.
	 */
	public void resolveAudioPlaylistUrls(Context context, ApiItem currentWhenOnline, List<ApiItem> items, boolean isLive, boolean isAutoStart) {
		List<ApiItem> playlist = items;

		if (ArrayUtils.isNullOrEmpty(playlist)) {
			playlist = new ArrayList<>();
			if (currentWhenOnline != null)
				playlist.add(currentWhenOnline);
		}

		// isAutoStart true picks the cast audio consumer; otherwise the radio consumer is used.
		Consumer consumer = isAutoStart ? Consumer.RNE_AUDIO_CHROMECAST : Consumer.RNE_RADIO;

		HeadInfoHttpClient hihClient = new HeadInfoHttpClient(mContext, new UserAgentInterceptor());

		if (playlist.size() > PLAYLIST_MAX_SIZE) {
			// subList returns a view backed by the caller's list, not a copy.
			playlist = playlist.subList(0, PLAYLIST_MAX_SIZE);
		}

		final List<ApiItem> finalPlaylist = playlist;

		List<Asset> assets = new ArrayList<>();
		for (ApiItem item : playlist){
			if (item != null)
				assets.add(new Asset(item.getId(), ContentType.AUDIO, consumer, context.getString(R.string.defaultEndpoint)));
		}

		urlResolver = new ZtnrClient(mContext, new BlowFishEncrypt(), new ZtnrDateTime(hihClient));
		urlResolver.resolve(assets, new StreamUrlResolver.Callback() {
			@Override
			public void onResolved(String url) {
				// Does nothing until the audio service binder is set. Otherwise it redirects with
				// a null list, isLive false and isAutoStart true, then tells the binder about the
				// current item and finalPlaylist.
				if (MediaScreen.AUDIO_SERVICE_BINDER != null) {
					obtenerRedireccionAudio(url, currentWhenOnline, null, false, true);
					MediaScreen.AUDIO_SERVICE_BINDER.notifyNewChromecastDataReceived(currentWhenOnline, finalPlaylist);

					// The dialogs are hidden here only when finalPlaylist is empty; mContext must
					// be a MediaScreen.
					if (ArrayUtils.isNullOrEmpty(finalPlaylist)) {
						((MediaScreen)mContext).showIndeterminateProgressDialog(false);
						((MediaScreen)mContext).showChromecastIndeterminateProgressDialog(false);
					}
				}
			}

			@Override
			public void onResolvingError(MediaClientError mediaClientError) {
				// A single-URL error is reported only when finalPlaylist is empty.
				if (ArrayUtils.isNullOrEmpty(finalPlaylist))
					mCallback.onResolvingError();
			}
		}, new StreamUrlResolver.PlaylistCallback() {
			@Override
			public void onResolved(List<String> urlList, List<Asset> assetList) {
				// blockingGet runs synchronously on the calling thread.
				List<String> assetIds = Observable.fromIterable(assetList).map(Asset::getId).toList().blockingGet();
				// Keeps finalPlaylist's order, not assetList's; the loop below pairs urlList
				// entries with these items by index.
				List<ApiItem> orderedItems = Observable.fromIterable(finalPlaylist).filter(apiItem -> assetIds.contains(apiItem.getId())).toList().blockingGet();
				List<String> cleanUrlList = new ArrayList<>();
				List<ApiItem> cleanItems = new ArrayList<>();

				// Redirects one URL at a time on this thread and drops any that yield null,
				// together with the item at that index. Example: three URLs where the second fails
				// give [u0, u2] and [item0, item2]. URLs past the end of orderedItems are added
				// without an item.
				for(int i = 0; i < urlList.size(); i++){
					String clearUrl = obtenerRedireccionAudio(urlList.get(i));
					if(clearUrl != null){
						cleanUrlList.add(clearUrl);
						if (i < orderedItems.size())
							cleanItems.add(orderedItems.get(i));
					}
				}

				// Called directly, without moving to the main thread.
				mCallback.onAudioPlaylistResolved(cleanUrlList, cleanItems, isLive);
			}

			@Override
			public void onResolvingError(MediaClientError mediaClientError) {
				mCallback.onResolvingError();
			}
		});
	}

	/**
	 * Same steps as getVideoRedirect, but delivers onChromeCastVideoResolved with the VideoCore
	 * and flag.
	 */
	private void getChromeCastRedirect(VideoCore id, String url, boolean isOnlineContent) {
		try {
			URL url2 = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url2.openConnection();

			conn.setInstanceFollowRedirects(false);
			conn.connect();
			conn.getInputStream();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
				String urlRedireccion = conn.getHeaderField("Location");
				Activity activity = mContext instanceof RneApp
						? ((RneApp)mContext).getCurrentActivity()
						: (Activity)mContext;
				activity.runOnUiThread(() -> mCallback.onChromeCastVideoResolved(urlRedireccion, id, isOnlineContent));
			}
		} catch (Exception e) {
			mCallback.onResolvingError();
		}
	}

	/**
	 * Runs onVideoResolved on the UI thread of RneApp's current Activity, or of mContext cast to
	 * Activity. Any exception, including a failed cast or a null Activity, calls onResolvingError
	 * on the current thread.
	 */
	private void getVideoRedirect(String urlString) {
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setInstanceFollowRedirects(false);
			conn.connect();
			conn.getInputStream();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
				String urlRedireccion = conn.getHeaderField("Location");
				Activity activity = mContext instanceof RneApp
						? ((RneApp)mContext).getCurrentActivity()
						: (Activity)mContext;
				activity.runOnUiThread(() -> mCallback.onVideoResolved(urlRedireccion));
			}
		} catch (Exception e) {
			mCallback.onResolvingError();
		}
	}

	/**
	 * Same steps as getVideoRedirect, delivering onAudioResolved with the given item, list and
	 * flags.
	 */
	private void obtenerRedireccionAudio(String urlString, ApiItem currentWhenOnline, List<ApiItem> items, boolean isLive, boolean isAutoStart) {
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setInstanceFollowRedirects(false);
			conn.connect();
			conn.getInputStream();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
				String urlRedireccion = conn.getHeaderField("Location");
				Activity activity = mContext instanceof RneApp
						? ((RneApp)mContext).getCurrentActivity()
						: (Activity)mContext;
				activity.runOnUiThread(() -> mCallback.onAudioResolved(urlRedireccion, currentWhenOnline, items, isLive, isAutoStart));
			}
		} catch (Exception e) {
			mCallback.onResolvingError();
		}
	}

	/**
	 * Used by the playlist loop: returns the Location header of a 301 or 302, or null for any
	 * other code. Exceptions are swallowed without a callback.
	 */
	private String obtenerRedireccionAudio(String urlString) {
		String urlRedireccion = null;
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setInstanceFollowRedirects(false);
			conn.connect();
			conn.getInputStream();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
				urlRedireccion = conn.getHeaderField("Location");
			}
		} catch (Exception e) {
		}

		return urlRedireccion;
	}
}
