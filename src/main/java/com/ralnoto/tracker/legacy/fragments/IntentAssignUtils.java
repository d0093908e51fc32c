/*
 * Sets a FriendsListFragment's email intent field from outside that fragment.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Intent;

public abstract class IntentAssignUtils {

    
    public static void assignIntent(FriendsListFragment f, Intent intent){
        f.emailIntent = intent;
    }

}
