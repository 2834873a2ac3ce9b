/*
 * Base for player tracking services: each tag attach and event trigger has a default that only
 * logs a verbose message and records nothing, so a player-specific subclass overrides just the
 * events its player supports. It also keeps a map of Player event names flagged as active, filled
 * from the data store's active tags, and a lookup that finds the active tag for a given event name
 * and type.
 */
package com.bribenia.markcollector.service;

import android.util.Log;

import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.task.MarkAsyncTask;

import java.util.HashMap;

/**
 * PlayerService that can control the events and the times when they are running
 * This class served like abstraction to set the necessary callbacks per each service
 */

public class PlayerService extends Service {

    private String TAG = PlayerService.class.getSimpleName();
    /**
     * Holds true only for flagged names; an unflagged name is absent, so callers must null-check
     * before unboxing.
     */
    private HashMap<String,Boolean> activeTagEvents = new HashMap<>();

    public PlayerService(){
    }

    /**
     * Subclasses override this to hook a listener callback to a tag; here it only logs.
     */
    public void attachActiveTagEvent(ActiveTag activeTag, String listenerName, String functionName, final MarkAsyncTask.OnMarkListener callback){
        Log.v(TAG,"Method not implemented");
    }

    public void loadStartEventTrigger(){
        Log.v(TAG,"Method not implemented");
    }

    public void loadEndEventTrigger(){
        Log.v(TAG,"Method not implemented");
    }

    public void startEventTrigger(){
        Log.v(TAG,"Method not implemented");
    }

    public void finishEventTrigger(){
        Log.v(TAG,"Method not implemented");
    }

    public void playEventTrigger(){
        Log.v(TAG,"Method not implemented");
    }

    public void pauseEventTrigger(){
        Log.v(TAG,"Method not implemented");
    }

    public void seekingEventTrigger(){
        Log.v(TAG,"Method not implemented");
    }

    /**
     * MediaPlayerService does not override the ad triggers, so for it these only log.
     */
    public void adStartEventTrigger(){
        Log.v(TAG,"Method not implemented");
    }

    public void adClickEventTrigger(){
        Log.v(TAG,"Method not implemented");
    }

    public void adSkipEventTrigger(){
        Log.v(TAG,"Method not implemented");
    }

    public void adEndEventTrigger(){
        Log.v(TAG,"Method not implemented");
    }

    public void bufferChangeEventTrigger(){
        Log.v(TAG,"Method not implemented");
    }

    public void errorEventTrigger(){
        Log.v(TAG,"Method not implemented");
    }

    public void disposeEventTrigger(){
        Log.v(TAG,"Method not implemented");
    }

    public void isAliveEventTrigger(){
        Log.v(TAG,"Method not implemented");
    }

    /**
     * Set the flag that indicates if the event must be registered or not
     * true -> Register events
     * false -> Do not register events
     */

    public void attachAllActiveTagEvents(){
        // Scans every active tag in the data store and keeps those whose event type is Player;
        // each tag needs a non-null event here. Names outside the listed cases are ignored, and
        // flags are only added, never removed, so calling again after the store changes keeps the
        // old flags.
        for (ActiveTag currentActiveTag : getDataStore().getActiveTags()){
            if ("Player".equals(currentActiveTag.getEvent().getEventType())){
                // Each case stores the name it matched, so every map key equals its event name.
                switch (currentActiveTag.getEvent().getEventName()){
                    case "Media Load Start":
                        activeTagEvents.put("Media Load Start", true);
                        break;
                    case "Media Load End":
                        activeTagEvents.put("Media Load End", true);
                        break;
                    case "Media Start":
                        activeTagEvents.put("Media Start", true);
                        break;
                    case "Media Finish":
                        activeTagEvents.put("Media Finish", true);
                        break;
                    case "Media Play":
                        activeTagEvents.put("Media Play", true);
                        break;
                    case "Media Pause":
                        activeTagEvents.put("Media Pause", true);
                        break;
                    case "Media Seek":
                        activeTagEvents.put("Media Seek", true);
                        break;
                    case "Media Ad Start":
                        activeTagEvents.put("Media Ad Start", true);
                        break;
                    case "Media Ad Click":
                        activeTagEvents.put("Media Ad Click", true);
                        break;
                    case "Media Ad Skip":
                        activeTagEvents.put("Media Ad Skip", true);
                        break;
                    case "Media Ad End":
                        activeTagEvents.put("Media Ad End", true);
                        break;
                    case "Media Buffer Change":
                        activeTagEvents.put("Media Buffer Change", true);
                        break;
                    case "Media Dispose":
                        activeTagEvents.put("Media Dispose", true);
                        break;
                    case "Media Error":
                        activeTagEvents.put("Media Error", true);
                        break;
                    case "Media Heartbeat":
                        activeTagEvents.put("Media Heartbeat", true);
                        break;
                }
            }
        }
    }

    /**
     * Returns the live map, so a caller's changes alter this service's flags.
     */
    public HashMap<String,Boolean> getActiveTagEvents(){ return activeTagEvents; }

    /**
     * Linear scan of the data store's active tags: tags with a null event are skipped, the first
     * match on both name and type wins, and null means none, which every trigger checks before
     * recording.
     */
    protected ActiveTag findByEventNameAndEventType(String eventName, String eventType){
        for(ActiveTag currentTag : getDataStore().getActiveTags()){
            if (currentTag.getEvent()!= null && eventName.equals(currentTag.getEvent().getEventName()) && eventType.equals(currentTag.getEvent().getEventType())){
                return currentTag;
            }
        }
        return null;
    }
}
