package app.core;

import android.content.Intent;

import app.di.Session;

/**
 * Holds an intent that is set from outside through IntentHolderAccess.
 */
public  class IntentHolder {
    Intent intent;

    /**
     * Registers itself with the repository before intent is assigned, so intent is null until the
     * component sets it. The application instance must implement Session, or the cast throws
     * ClassCastException.
     */
    public  IntentHolder(){
        // The intent field is filled in by the application's component
        Session session= (Session) TrackerApplication.getInstance2();
        session.getRepository().register(this);
    }
    /**
     * Returns a copy, so callers can modify it without altering the held intent.
     */
    public Intent copyIntent(){
        return new Intent(intent);
    }
}
