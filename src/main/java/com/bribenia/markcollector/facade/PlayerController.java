/*
 * Keeps a registry of player services by player id and routes per-player calls to them.
 * Registration stores the service under its id, refuses null services and ids already present, and
 * sets media type and auto seek when the service is a MediaPlayerService. Calls for an unknown id,
 * or for a service of another type, have no effect, and the getters return their defaults.
 * Disposal releases a service's event trigger before dropping it from the registry.
 */
package com.bribenia.markcollector.facade;

import android.util.Log;

import com.bribenia.markcollector.exception.NotImplementedException;
import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.service.MediaPlayerService;
import com.bribenia.markcollector.service.PlayerService;
import com.bribenia.markcollector.task.MarkAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlayerController extends Controller {

    /**
     * Replaced with a fresh map in the constructor, so it is never null on a constructed
     * controller.
     */
    private Map<String, PlayerService> playerServices = null;
    private String TAG = PlayerController.class.getSimpleName();

    public PlayerController() {
        super();
        playerServices = new HashMap<>();
    }

    /**
     * Returns true only when the service was added; with a duplicate id the first service is kept,
     * the new one is ignored and a verbose log line is written.
     */
    public boolean initializePlayerService(PlayerService playerService, String playerId, String mediaType, boolean autoMediaSeek) throws NotImplementedException {
        boolean isInitialized = false;
        if (playerService != null) {
            if (!playerServices.containsKey(playerId)) {
                playerServices.put(playerId, playerService);
                if (playerService instanceof MediaPlayerService) {
                    MediaPlayerService mediaPlayerService = (MediaPlayerService) playerService;
                    mediaPlayerService.setMediaType(mediaType);
                    mediaPlayerService.setAutoMediaSeek(autoMediaSeek);
                }
                isInitialized = true;

            } else {
                Log.v(TAG, "Player instance already exists.");
            }
        } else {
            Log.v(TAG, "Player service cant be null.");
        }
        return isInitialized;
    }

    /**
     * Overload with auto seek off.
     */
    public boolean initializePlayerService(PlayerService playerService, String playerId, String mediaType) throws NotImplementedException {
        return initializePlayerService(playerService, playerId, mediaType, false);
    }

    /**
     * Overload with an empty media type.
     */
    public boolean initializePlayerService(PlayerService playerService, String playerId, boolean autoMediaSeek) throws NotImplementedException {
        return initializePlayerService(playerService, playerId, "", autoMediaSeek);
    }

    public boolean initializePlayerService(PlayerService playerService, String playerId) throws NotImplementedException {
        return initializePlayerService(playerService, playerId, "", false);
    }

    /**
     * Returns null both for an unknown id and for a service that is not a MediaPlayerService, so
     * callers treat the two cases alike.
     */
    private MediaPlayerService getMediaPlayerService(String playerId) {
        PlayerService playerService = playerServices.get(playerId);
        return playerService instanceof MediaPlayerService ? (MediaPlayerService) playerService : null;
    }

    public void setMediaType(String playerId, String mediaType) {
        MediaPlayerService mediaPlayerService = getMediaPlayerService(playerId);
        if (mediaPlayerService != null) {
            mediaPlayerService.setMediaType(mediaType);
        }
    }

    /**
     * Returns an empty string when no media player service is registered under the id.
     */
    public String getMediaType(String playerId) {
        String mediaType = "";
        MediaPlayerService mediaPlayerService = getMediaPlayerService(playerId);
        if (mediaPlayerService != null) {
            mediaType = mediaPlayerService.getMediaType();
        }
        return mediaType;
    }

    public void setAutoMediaSeek(String playerId, boolean status) {
        MediaPlayerService mediaPlayerService = getMediaPlayerService(playerId);
        if (mediaPlayerService != null) {
            mediaPlayerService.setAutoMediaSeek(status);
        }
    }

    /**
     * Returns false when no media player service is registered under the id.
     */
    public boolean getAutoMediaSeek(String playerId) {
        boolean status = false;
        MediaPlayerService mediaPlayerService = getMediaPlayerService(playerId);
        if (mediaPlayerService != null) {
            status = mediaPlayerService.getAutoMediaSeek();
        }
        return status;
    }

    /**
     * Ignored when no service is registered under playerId; otherwise the tag is attached with the
     * caller's listener.
     */
    public void addActiveTagListener(String playerId, ActiveTag activeTag, String activeTagUid, String targetId, MarkAsyncTask.OnMarkListener callback) {
        PlayerService playerService = playerServices.get(playerId);
        if (playerService != null) playerService.attachActiveTagEvent(activeTag, activeTagUid, targetId, callback);
    }

    /**
     * Unknown ids do nothing; a known one has its event trigger disposed and is then removed, so
     * the id can be registered again.
     */
    public void disposePlayerService(String playerId) {
        PlayerService playerService = playerServices.get(playerId);
        if (playerService != null) {
            playerService.disposeEventTrigger();
            playerServices.remove(playerId);
        }
    }

    /**
     * Called by MarkCollector.destroy, which shares this package, to release every player.
     */
    protected void disposePlayerServices() {
        // Iterate over a copy of the keys, since disposePlayerService removes entries from the map
        for (String playerId : new ArrayList<>(playerServices.keySet())) {
            disposePlayerService(playerId);
        }
    }
}
