/*
 * Static, process-wide state shared across screens: three lists that start empty and an isReady
 * flag that starts false. They outlive any one activity, so the tests clear cachedApps before each
 * start.
 */
package com.midevex.mirrorblur.newapi;

import java.util.ArrayList;

public class AppState {
    public static ArrayList<String> appUrls = new ArrayList<String>();
    public static ArrayList<AppInfo> latestApps = new ArrayList<AppInfo>();
    public static ArrayList<AppInfo> cachedApps = new ArrayList<AppInfo>();
    public static boolean isReady;
}
