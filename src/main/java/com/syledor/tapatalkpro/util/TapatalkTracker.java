/*
 * Static helpers that send page views, events and user ids to Flurry, either directly through
 * FlurryAgent or through AnalyticsLogger. Every tracking method takes a TrackerType, and in each
 * one Flurry and ALL reach the same single call, so the choice does not change what is sent.
 * initFlurry initializes FlurryAgent with one of two key strings, chosen by
 * StringUtil.usesAlternateTracking. The singleton holds no state, and all work happens in the
 * static methods.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * Tracks events and screen views through Flurry.
 */


public final class TapatalkTracker {

    /**
     * Created lazily by getInstance; the class has no instance fields, so the object carries no
     * data.
     */
    private static TapatalkTracker instance;

    /**
     * Passed to every tracking method as the destination. A null key throws NullPointerException
     * when the switch runs.
     */
    public enum TrackerType {
        Flurry, ALL
    }

    private TapatalkTracker() {
        //Exists only to defeat instantiation.
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized TapatalkTracker getInstance() {
        if (instance == null) {
            instance = new TapatalkTracker();
        }
        return instance;
    }

    public static void initFlurry(Context context) {
        if (StringUtil.usesAlternateTracking(context)) {
            FlurryAgent.init(context, "FLURRY_API_KEY_ALTERNATE");
        } else {
            FlurryAgent.init(context, "FLURRY_API_KEY");
        }
    }


    public static void trackPage(String path, TrackerType trackerKey) {
        // The ALL case has no break, which changes nothing because it is the last case.
        switch (trackerKey) {
            case Flurry:
                AnalyticsLogger.logPage(path);
                break;
            case ALL:
                AnalyticsLogger.logPage(path);
        }

    }




    public static void trackValue(String category, String action, Object value, TrackerType trackerKey) {
        // A null value drops the event entirely; any other value is sent as its toString() text.
        if (value != null) {
            switch (trackerKey) {
                case Flurry:
                    AnalyticsLogger.logEvent(category, action, value.toString());
                    break;
                case ALL:
                    AnalyticsLogger.logEvent(category, action, value.toString());
                    break;
            }
        }

    }


    /**
     * Copies the raw map into string pairs. Entries with a null value are skipped, and keys and
     * values are converted with toString(), so {id=5, name=null} becomes {"id"="5"}. A null map
     * throws NullPointerException at keySet().
     */
    public static void trackEventMap(String eventTag, HashMap map, TrackerType trackerKey) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        for (Object o : map.keySet()) {
            if (map.get(o) != null) {
                paramMap.put(o.toString(), map.get(o).toString());
            }
        }
        switch (trackerKey) {

            case Flurry:
                FlurryAgent.logEvent(eventTag, paramMap);
                break;
            case ALL:
                FlurryAgent.logEvent(eventTag, paramMap);
        }
    }

    public static void trackReturnUser(String entryPoint, boolean isNewUser, TrackerType trackerKey) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("type", entryPoint);
        // isNewUser true is sent as New and false as Old, under the fixed event name Return User.
        paramMap.put("UserType", isNewUser ? "New" : "Old");
        switch (trackerKey) {

            case Flurry:
                FlurryAgent.logEvent("Return User", paramMap);
                break;
            case ALL:
                FlurryAgent.logEvent("Return User", paramMap);
        }
    }


    public static void initSwitchMap(TrackerType trackerKey) {
        switch (trackerKey) {
            default:
                break;
        }
    }

    public static void trackSearchBarClick(String position, TrackerType trackerKey) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("Position", position);
        switch (trackerKey) {

            case Flurry:
                FlurryAgent.logEvent("OB_Category Search: Clicked Search Bar", paramMap);
                break;
            case ALL:
                FlurryAgent.logEvent("OB_Category Search: Clicked Search Bar", paramMap);
        }
    }

    public static void trackSearchButtonTab(int position, TrackerType trackerKey) {
        // Maps the tab position to a label: 0 gives Feed, 1 gives Following, and any other value,
        // including negatives, gives Notification; for example, 5 reports Notification.
        String positionStr = "";
        if (position == 0) {
            positionStr = "Feed";
        } else if (position == 1) {
            positionStr = "Following";
        } else {
            positionStr = "Notification";
        }
        switch (trackerKey) {

            case Flurry:
                AnalyticsLogger.logEvent("Click Search Button", "MainTab", positionStr);
                break;
            case ALL:
                AnalyticsLogger.logEvent("Click Search Button", "MainTab", positionStr);
        }
    }


    public static void trackDiscussionPost(String postType, TrackerType trackerKey) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("ActionType", postType);
        switch (trackerKey) {
            case Flurry:
                FlurryAgent.logEvent("Discussion_Discussion: Post", paramMap);
                break;
            case ALL:
                FlurryAgent.logEvent("Discussion_Discussion: Post", paramMap);
        }
    }


    public static void trackSessionStart(String channel, TrackerType trackerKey) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("Channel", channel);
        switch (trackerKey) {
            case Flurry:
                FlurryAgent.logEvent("Start_Session", paramMap);
                break;
            case ALL:
                FlurryAgent.logEvent("Start_Session", paramMap);
        }
    }


    public static void trackFeedAction(String actionType, TrackerType trackerKey) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("ActionType", actionType);
        switch (trackerKey) {
            case Flurry:
                FlurryAgent.logEvent("Feed_Activity View: Action", paramMap);
                break;
            case ALL:
                FlurryAgent.logEvent("Feed_Activity View: Action", paramMap);
        }
    }

    /**
     * Sends the caller's map unchanged, under the same event name that trackFeedAction uses.
     */
    public static void trackFeedActivity(HashMap<String, String> paramMap, TrackerType trackerKey) {
        switch (trackerKey) {
            case Flurry:
                FlurryAgent.logEvent("Feed_Activity View: Action", paramMap);
                break;
            case ALL:
                FlurryAgent.logEvent("Feed_Activity View: Action", paramMap);
        }
    }


    public static void trackFeedCard(String cardType, int cardPosition, int page, String groupType, TrackerType trackerKey) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("CardType", cardType);
        // Numbers become strings by concatenation with an empty string, and a null groupType
        // becomes the text null.
        paramMap.put("CardPosition", "" + cardPosition);
        paramMap.put("Element", "" + groupType);
        paramMap.put("Page", "" + page);
        switch (trackerKey) {
            case Flurry:
                FlurryAgent.logEvent("Feed_Activity View: Card", paramMap);
                break;
            case ALL:
                FlurryAgent.logEvent("Feed_Activity View: Card", paramMap);
        }
    }

    public static void trackSearchResultCard(String cardType, TrackerType trackerKey) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("CardType", cardType);
        switch (trackerKey) {
            case Flurry:
                FlurryAgent.logEvent("Search Results View: Card", paramMap);
                break;
            case ALL:
                FlurryAgent.logEvent("Search Results View: Card", paramMap);
        }
    }


    public static void trackGlobalSubscribe(String view, String type, TrackerType trackerKey) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("View", view);
        paramMap.put("Type", type);
        switch (trackerKey) {
            case Flurry:
                FlurryAgent.logEvent("Global_Subscribe", paramMap);
                break;
            case ALL:
                FlurryAgent.logEvent("Global_Subscribe", paramMap);
        }
    }

    public static void trackGlobalFollow(String view, String type, TrackerType trackerKey) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("View", view);
        paramMap.put("Type", type);
        switch (trackerKey) {
            // Flurry falls through to ALL, so both keys reach the one logEvent call.
            case Flurry:
            case ALL:
                FlurryAgent.logEvent("Global_Follow", paramMap);
        }
    }


    /**
     * Sets the Flurry user id that later events are associated with.
     */
    public static void setTrackerUserId(String userId, TrackerType key) {
        switch (key) {
            case Flurry:
                FlurryAgent.setUserId(userId);
                break;
            case ALL:
                FlurryAgent.setUserId(userId);
        }
    }
}
