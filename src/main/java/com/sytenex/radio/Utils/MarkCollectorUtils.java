/*
 * Builds the analytics map for a screen or an episode and starts MarkCollector tracking with it.
 * Both getMarkCollectorScreenStats overloads nest their values under digitalData, page and,
 * optionally, rtveAsset. When the item has a program reference, they also fetch program and
 * channel data through Calls.getRtveJson. initMarkCollector and initMarkCollectorPlayer pass the
 * map to MarkCollector.init and, once active tags arrive, reschedule the "View Heartbeat" tag. The
 * screen variant also records the "View" event, while the player variant runs on a new thread and
 * attaches the ExoPlayer only after init succeeds. Every entry point does nothing unless
 * StatsManagerUtils.IsUserTracker is true.
 */
package com.sytenex.radio.Utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.Gson;
import com.bribenia.markcollector.exception.NotImplementedException;
import com.bribenia.markcollector.facade.MarkCollector;
import com.bribenia.markcollector.model.ActiveTag;
import com.bribenia.markcollector.service.ExoPlayerService;
import com.bribenia.markcollector.task.ActiveTagAsyncTask;
import com.bribenia.markcollector.task.MarkAsyncTask;
import com.sytenex.radio.Network.Calls;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio.R;
import com.sytenex.radio.Screen.PlayerCore.PlayerCoreActivity;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.List;

public class MarkCollectorUtils {

    /**
     * Player name under which the ExoPlayer is registered with MarkCollector's player controller.
     */
    public static final String PLAYER_NAME = "PLAYER_RADIO_ANDROID";

    /**
     * Wraps the ExoPlayer in an ExoPlayerService and registers it with
     * MarkCollector.playerController. The initMarkCollectorPlayer path calls this only from the
     * init success callback, so MarkCollector has already been initialised by then.
     */
    public static void initializePlayerService(SimpleExoPlayer player) {
        if (StatsManagerUtils.IsUserTracker) {
            try {
                ExoPlayerService exoPlayerService = new ExoPlayerService(player, null);
                // The MIME type "application/x-mpegURL" declares the stream as an HLS playlist. A
                // NotImplementedException from the library is swallowed, so registration failure
                // leaves playback untouched and tracking simply runs without player events.
                MarkCollector.playerController.initializePlayerService(exoPlayerService, PLAYER_NAME, "application/x-mpegURL");
            } catch (NotImplementedException ignored) {
            }
        }
    }

    /**
     * Player-screen variant: builds the stats map with the rtveAsset section forced on, then
     * initialises MarkCollector using the canonical name of pantalla as the screen identifier.
     */
    public static void initMarkCollectorPlayer(final Activity context, String screenName, final ApiItem mEpisode, final Class<?> pantalla, final SimpleExoPlayer exoPlayer) {
        if (StatsManagerUtils.IsUserTracker) {
            // Map building may call Calls.getRtveJson several times, so this variant does that
            // work and the init on a separate thread instead of the caller's.
            new Thread(() -> {
                final HashMap<String, Object> data = getMarkCollectorScreenStats(context, screenName, mEpisode, true);
                if (data != null) {
                    MarkCollector.init("YOUR_MARKCOLLECTOR_APP_ID", context.getPackageName(), pantalla.getCanonicalName(), data, true, true, context, new ActiveTagAsyncTask.OnEventListener() {
                        @Override
                        public void onSuccess(List<ActiveTag> objects) {
                            // The player is attached only after init reports success, before any
                            // heartbeat handling. On failure the player is never registered.
                            initializePlayerService(exoPlayer);
                            if (objects != null) {
                                ActiveTag heartBeat = null;
                                // The loop condition stops at the first tag named "View
                                // Heartbeat", so later duplicates are ignored.
                                for (int j = 0; j < objects.size() && heartBeat == null; j++) {
                                    if (objects.get(j).getEvent().getEventName()
                                            .equals("View Heartbeat")) {
                                        heartBeat = objects.get(j);
                                    }
                                }
                                if (heartBeat != null) {
                                    // The timed tag is stopped before its periodicity is changed
                                    // to 30000 and then started again. The new schedule therefore
                                    // replaces the running one rather than being set on an active
                                    // timer.
                                    MarkCollector.eventController.stopTimedActiveTag(heartBeat);
                                    heartBeat.getEvent().setPeriodicity(30000);
                                    MarkCollector.eventController.startTimedActiveTag(heartBeat);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                }

            }).start();
        }
    }


    /**
     * Builds the stats map for a screen (item null) or an item. The rtveAsset section is added
     * only when context is a PlayerCoreActivity. Compared with the flag-driven overload, this one
     * uses getMainCategoryRef and getHtmlShortUrl, takes appID from the app_name string resource
     * and uses the "RadioApp" prefix.
     */
    public static HashMap<String, Object> getMarkCollectorScreenStats(Context context, String screenName, ApiItem item) {

        HashMap<String, Object> data = new HashMap<>();

        // With no item, only fixed screen-level values are sent, and the page is identified by the
        // prefixed screen name.
        if (item == null) {
            HashMap<String, Object> digitalData = new HashMap<>();
            HashMap<String, Object> page = new HashMap<>();
            HashMap<String, Object> category = new HashMap<>();
            category.put("pageType", "pantalla");
            category.put("primaryCategory", "Television");
            page.put("category", category);
            HashMap<String, Object> pageInfo = new HashMap<>();
            pageInfo.put("language", "es-ES");
            page.put("pageInfo", pageInfo);
            HashMap<String, Object> sysInfo = new HashMap<>();
            sysInfo.put("sysEnv", "apps");
            sysInfo.put("deviceType", DeviceUtils.isTablet(context) ? "tablet" : "mobile");
            sysInfo.put("appID", context.getString(R.string.app_name));
            sysInfo.put("version", "4.1.3");
            page.put("sysInfo", sysInfo);
            digitalData.put("page", page);
            // normalize lowercases the id, turns spaces into underscores and strips accents, so
            // "Now Playing" gives "acme:app:radioapp:now_playing".
            digitalData.put("pageInstanceID", normalize("ACME:APP:RadioApp:" + screenName));
            data.put("digitalData", digitalData);
        } else {
            HashMap<String, Object> digitalData = new HashMap<>();
            HashMap<String, Object> page = new HashMap<>();
            HashMap<String, Object> category = new HashMap<>();
            // Missing fields are filled with the literal text "null" rather than left out, so
            // every key is always present in the map.
            category.put("pageType", item.getContentType() != null ? item.getContentType() : "null");
            // Falls back from main category ref to main topic, then to "null". Both real values
            // are passed through StringUtils.normalize.
            category.put("primaryCategory", item.getMainCategoryRef() != null ? StringUtils.normalize(item.getMainCategoryRef()) : item.getMainTopic() != null ? StringUtils.normalize(item.getMainTopic()) : "null");

            String topics = null;
            // Only the first topic name is used. For example, "Tags Libres/Música/Jazz" becomes
            // "Música|Jazz", and a topic that is only "Tags Libres/" ends up empty and is not put.
            if (item.getTopicsName() != null && !item.getTopicsName().isEmpty()) {
                topics = item.getTopicsName().get(0);
            }
            if (topics != null && !topics.isEmpty()) {
                topics = topics.replace("Tags Libres/", "").replace("/", "|");
            }

            if (topics != null && !topics.isEmpty()) {
                category.put("topics", topics);
            }

            // categoryUid and categoryName stay "null", and channel stays empty, unless the
            // program is found and has a channel permalink.
            String channel = "";
            String categoryUid = "null";
            String categoryName = "null";
            String programid = null;
            if (item.getProgramRef() != null && !item.getProgramRef().isEmpty()) {
                // The first item of the program response is taken as the program. programid is set
                // from it even when the program has no channel.
                RtveJson programJson = Calls.getRtveJson(item.getProgramRef());
                if (programJson != null && programJson.hasItems()) {
                    ApiItem program = programJson.getPage().getItems().get(0);
                    programid = program.getHtmlShortUrl();
                    if (program.getChannel() != null && program.getChannel().getPermalink() != null) {
                        channel = program.getChannel().getPermalink();
                        categoryUid = program.getUid();
                        categoryName = program.getName();
                        // Other channels are appended after the main permalink, each preceded by
                        // "/". For example, main "rne" with others "r1" and "r3" gives
                        // "rne/r1/r3". Other channels without a permalink are skipped.
                        if (program.getOtherChannelsRef() != null && !program.getOtherChannelsRef().isEmpty()) {
                            RtveJson otherChannelsJson = Calls.getRtveJson(program.getOtherChannelsRef());
                            if (otherChannelsJson != null && otherChannelsJson.hasItems()) {
                                for (ApiItem otherChannel : otherChannelsJson.getPage().getItems()) {
                                    if (otherChannel.getPermalink() != null) {
                                        channel += "/" + otherChannel.getPermalink();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Without a resolved channel, whether there was no program reference, no response or
            // no permalink, the channel defaults to "rne".
            if (channel.isEmpty()) {
                channel = "rne";
            }

            category.put("channel", channel);
            page.put("category", category);
            HashMap<String, Object> pageInfo = new HashMap<>();
            pageInfo.put("language", "es-ES");
            pageInfo.put("title", item.getLongTitle() != null ? item.getLongTitle() : "null");
            pageInfo.put("pageID", item.getId() != null ? item.getId() : "null");
            page.put("pageInfo", pageInfo);
            HashMap<String, Object> sysInfo = new HashMap<>();
            sysInfo.put("sysEnv", "apps");
            sysInfo.put("deviceType", DeviceUtils.isTablet(context) ? "tablet" : "mobile");
            sysInfo.put("appID", context.getString(R.string.app_name));
            sysInfo.put("version", "4.1.3");
            page.put("sysInfo", sysInfo);
            digitalData.put("page", page);
            // Uses the item's short URL, normalised, as the page instance id, or "null" when it is
            // absent.
            digitalData.put("pageInstanceID", item.getHtmlShortUrl() != null ? normalize(item.getHtmlShortUrl()) : "null");
            data.put("digitalData", digitalData);

            data.put("pageUrl", item.getHtmlUrl() != null ? item.getHtmlUrl() : "null");
            data.put("pageTitle", item.getLongTitle() != null ? item.getLongTitle() : "null");
            // The asset section depends on the type of the calling context, not on a parameter.
            if (context instanceof PlayerCoreActivity) {
                HashMap<String, Object> rtveAsset = new HashMap<>();
                rtveAsset.put("categoryName", categoryName);
                rtveAsset.put("categoryUid", categoryUid);
                rtveAsset.put("channel", channel);
                rtveAsset.put("dateOfEmission", item.getDateOfEmission() != null ? item.getDateOfEmission() : "null");
                // Duration is divided by 1000 unless it is zero, so 125000 becomes 125.
                rtveAsset.put("duration", 0L != item.getDuration() ? (item.getDuration() / 1000) : 0L);
                rtveAsset.put("episode", item.getEpisode());
                // The id must be numeric text when present: Integer.parseInt throws
                // NumberFormatException otherwise, and that exception leaves this method. An
                // absent id is stored as the text "null".
                rtveAsset.put("id", item.getId() != null ? Integer.parseInt(item.getId()) : "null");
                rtveAsset.put("programRef", item.getProgramRef() != null ? item.getProgramRef() : "null");
                rtveAsset.put("programTitle", item.getProgramInfo() != null && item.getProgramInfo().getTitle() != null ? item.getProgramInfo().getTitle() : "null");
                rtveAsset.put("sgce", item.getSgce() != null ? item.getSgce() : "null");
                rtveAsset.put("state", item.getPubState() != null && item.getPubState().getCode() != null ? item.getPubState().getCode() : "null");
                rtveAsset.put("title", item.getLongTitle() != null ? item.getLongTitle() : "null");
                rtveAsset.put("assetInstanceId", item.getHtmlShortUrl() != null ? item.getHtmlShortUrl() : "null");
                rtveAsset.put("assetType", item.getContentType() != null ? item.getContentType() : "null");
                rtveAsset.put("assetCategory", item.getMainTopic() != null ? item.getMainTopic() : "");
                rtveAsset.put("consumption", item.getConsumption() != null ? item.getConsumption() : "");
                // Prefers the program's short URL, then the item's own short URL, then an empty
                // string.
                rtveAsset.put("programId", programid != null ? programid : (item.getHtmlShortUrl() != null ? item.getHtmlShortUrl() : ""));
                rtveAsset.put("contentType", item.getType() != null && item.getType().getName() != null ? item.getType().getName() : "");

                data.put("rtveAsset", rtveAsset);
            }
        }

        // Debug log of the collected data
        try {
            // The map is serialised with Gson only for logging. Any exception is swallowed, so
            // logging can never stop the map from being returned.
            Gson gson = new Gson();
            String mJson = gson.toJson(data);
            LogUtils.i("PRINT_MARKCOLLECTOR_JSON", mJson);
        } catch (Exception e) {
        }

        return data;
    }





    /**
     * Same structure as the other overload, except that the caller decides through isAddRtveAsset
     * whether the rtveAsset section is added. It also uses getMainCategory and
     * getUserTrackerHtmlShortUrl, a fixed appID "Radio" and the "RadioAPP" prefix.
     */
    public static HashMap<String, Object> getMarkCollectorScreenStats(Context context, String screenName, ApiItem item, boolean isAddRtveAsset) {

        HashMap<String, Object> data = new HashMap<>();

        if (item == null) {
            HashMap<String, Object> digitalData = new HashMap<>();
            HashMap<String, Object> page = new HashMap<>();
            HashMap<String, Object> category = new HashMap<>();
            category.put("pageType", "pantalla");
            category.put("primaryCategory", "Television");
            page.put("category", category);
            HashMap<String, Object> pageInfo = new HashMap<>();
            pageInfo.put("language", "es-ES");
            page.put("pageInfo", pageInfo);
            HashMap<String, Object> sysInfo = new HashMap<>();
            sysInfo.put("sysEnv", "apps");
            sysInfo.put("deviceType", DeviceUtils.isTablet(context) ? "tablet" : "mobile");
            // appID is the fixed text "Radio" here, not the app_name resource.
            sysInfo.put("appID", "Radio");
            sysInfo.put("version", "4.1.3");
            page.put("sysInfo", sysInfo);
            digitalData.put("page", page);
            digitalData.put("pageInstanceID", normalize("ACME:APP:RadioAPP:" + screenName));
            data.put("digitalData", digitalData);
        } else {
            HashMap<String, Object> digitalData = new HashMap<>();
            HashMap<String, Object> page = new HashMap<>();
            HashMap<String, Object> category = new HashMap<>();
            category.put("pageType", item.getContentType() != null ? item.getContentType() : "null");
            category.put("primaryCategory", item.getMainCategory() != null ? StringUtils.normalize(item.getMainCategory()) : item.getMainTopic() != null ? StringUtils.normalize(item.getMainTopic()) : "null");

            String topics = null;
            if (item.getTopicsName() != null && !item.getTopicsName().isEmpty()) {
                topics = item.getTopicsName().get(0);
            }
            if (topics != null && !topics.isEmpty()) {
                topics = topics.replace("Tags Libres/", "").replace("/", "|");
            }

            if (topics != null && !topics.isEmpty()) {
                category.put("topics", topics);
            }

            String channel = "";
            String categoryUid = "null";
            String categoryName = "null";
            String programid = null;
            if (item.getProgramRef() != null && !item.getProgramRef().isEmpty()) {
                RtveJson programJson = Calls.getRtveJson(item.getProgramRef());
                if (programJson != null && programJson.hasItems()) {
                    ApiItem program = programJson.getPage().getItems().get(0);
                    // Unlike the other overload, the program id comes from
                    // getUserTrackerHtmlShortUrl.
                    programid = program.getUserTrackerHtmlShortUrl();
                    if (program.getChannel() != null && program.getChannel().getPermalink() != null) {
                        channel = program.getChannel().getPermalink();
                        categoryUid = program.getUid();
                        categoryName = program.getName();
                        if (program.getOtherChannelsRef() != null && !program.getOtherChannelsRef().isEmpty()) {
                            RtveJson otherChannelsJson = Calls.getRtveJson(program.getOtherChannelsRef());
                            if (otherChannelsJson != null && otherChannelsJson.hasItems()) {
                                for (ApiItem otherChannel : otherChannelsJson.getPage().getItems()) {
                                    if (otherChannel.getPermalink() != null) {
                                        channel += "/" + otherChannel.getPermalink();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (channel.isEmpty()) {
                channel = "rne";
            }

            category.put("channel", channel);
            page.put("category", category);
            HashMap<String, Object> pageInfo = new HashMap<>();
            pageInfo.put("language", "es-ES");
            pageInfo.put("title", item.getLongTitle() != null ? item.getLongTitle() : "null");
            pageInfo.put("pageID", item.getId() != null ? item.getId() : "null");
            page.put("pageInfo", pageInfo);
            HashMap<String, Object> sysInfo = new HashMap<>();
            sysInfo.put("sysEnv", "apps");
            sysInfo.put("deviceType", DeviceUtils.isTablet(context) ? "tablet" : "mobile");
            sysInfo.put("appID", "Radio");
            sysInfo.put("version", "4.1.3");
            page.put("sysInfo", sysInfo);
            digitalData.put("page", page);
            // The page instance id comes from the user-tracker short URL, normalised the same way
            // as the screen id.
            digitalData.put("pageInstanceID", item.getUserTrackerHtmlShortUrl() != null ? normalize(item.getUserTrackerHtmlShortUrl()) : "null");
            data.put("digitalData", digitalData);

            data.put("pageUrl", item.getHtmlUrl() != null ? item.getHtmlUrl() : "null");
            data.put("pageTitle", item.getLongTitle() != null ? item.getLongTitle() : "null");
            // Asset fields mirror the other overload and follow the same fallbacks, including
            // parseInt on the id and the division of duration by 1000.
            if (isAddRtveAsset) {
                HashMap<String, Object> rtveAsset = new HashMap<>();
                rtveAsset.put("categoryName", categoryName);
                rtveAsset.put("categoryUid", categoryUid);
                rtveAsset.put("channel", channel);
                rtveAsset.put("dateOfEmission", item.getDateOfEmission() != null ? item.getDateOfEmission() : "null");
                rtveAsset.put("duration", 0L != item.getDuration() ? (item.getDuration() / 1000) : 0L);
                rtveAsset.put("episode", item.getEpisode());
                rtveAsset.put("id", item.getId() != null ? Integer.parseInt(item.getId()) : "null");
                rtveAsset.put("programRef", item.getProgramRef() != null ? item.getProgramRef() : "null");
                rtveAsset.put("programTitle", item.getProgramInfo() != null && item.getProgramInfo().getTitle() != null ? item.getProgramInfo().getTitle() : "null");
                rtveAsset.put("sgce", item.getSgce() != null ? item.getSgce() : "null");
                rtveAsset.put("state", item.getPubState() != null && item.getPubState().getCode() != null ? item.getPubState().getCode() : "null");
                rtveAsset.put("title", item.getLongTitle() != null ? item.getLongTitle() : "null");
                rtveAsset.put("assetInstanceId", item.getUserTrackerHtmlShortUrl() != null ? item.getUserTrackerHtmlShortUrl() : "null");
                rtveAsset.put("assetType", item.getContentType() != null ? item.getContentType() : "null");
                rtveAsset.put("assetCategory", item.getMainTopic() != null ? item.getMainTopic() : "");
                rtveAsset.put("consumption", item.getConsumption() != null ? item.getConsumption() : "");
                rtveAsset.put("programId", programid != null ? programid : (item.getUserTrackerHtmlShortUrl() != null ? item.getUserTrackerHtmlShortUrl() : ""));
                rtveAsset.put("contentType", item.getType() != null && item.getType().getName() != null ? item.getType().getName() : "");

                data.put("rtveAsset", rtveAsset);
            }
        }

        // Debug log of the collected data
        try {
            Gson gson = new Gson();
            String mJson = gson.toJson(data);
            LogUtils.i("PRINT_MARKCOLLECTOR_JSON", mJson);
        } catch (Exception e) {
        }

        return data;
    }

    /**
     * Screen variant: builds the map and calls MarkCollector.init synchronously on the calling
     * thread, so any Calls.getRtveJson work runs there too. The screen name, not a class name,
     * identifies the screen.
     */
    public static void initMarkCollector(final Activity context, final String screenName, final ApiItem item, final boolean isAddRtveAsset) {
        if (StatsManagerUtils.IsUserTracker) {
            final HashMap<String, Object> data = getMarkCollectorScreenStats(context, screenName, item, isAddRtveAsset);
            if (data != null) {
                // On success, the heartbeat is rescheduled first, and then the first "View" tag is
                // recorded with the same map that was passed to init.
                MarkCollector.init("YOUR_MARKCOLLECTOR_APP_ID", context.getPackageName(), screenName, data, true, true, context, new ActiveTagAsyncTask.OnEventListener() {
                    @Override
                    public void onSuccess(List<ActiveTag> objects) {
                        if (objects != null) {
                            ActiveTag heartBeat = null;
                            ActiveTag view = null;
                            // Each search stops at its first match. The two tags are looked up
                            // independently, so either one may be missing without affecting the
                            // other.
                            for (int j = 0; j < objects.size() && heartBeat == null; j++) {
                                if (objects.get(j).getEvent().getEventName()
                                        .equals("View Heartbeat")) {
                                    heartBeat = objects.get(j);
                                }
                            }
                            if (heartBeat != null) {
                                MarkCollector.eventController.stopTimedActiveTag(heartBeat);
                                heartBeat.getEvent().setPeriodicity(30000);
                                MarkCollector.eventController.startTimedActiveTag(heartBeat);
                            }
                            for (int j = 0; j < objects.size() && view == null; j++) {
                                if (objects.get(j).getEvent().getEventName()
                                        .equals("View")) {
                                    view = objects.get(j);
                                }
                            }
                            if (view != null) {
                                // Records the View event once per init. Both the outcome and any
                                // failure of the recording are ignored.
                                MarkCollector.eventController.recordActiveTagEvent(view, data, new MarkAsyncTask.OnMarkListener() {
                                    @Override
                                    public void onSuccess(String o) {

                                    }

                                    @Override
                                    public void onFailure(Exception e) {

                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });

            }
        }
    }


    /**
     * Lowercases, swaps spaces for underscores, then applies NFD so accented letters split into a
     * base letter plus a combining mark, and removes every non-ASCII character. For example, "Mi
     * Canción" becomes "mi_cancion". Null input is returned as null.
     */
    private static final String normalize(String in) {
        if (in != null) {
            return Normalizer.normalize(in.replace(" ", "_").toLowerCase()
                    , Normalizer.Form.NFD)
                    .replaceAll("[^\\p{ASCII}]", "");
        }
        return in;
    }
}
