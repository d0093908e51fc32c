/*
 * Sets an IntentHolder's package-private intent field from outside its constructor.
 */
package app.core;

import android.content.Intent;

public abstract  class IntentHolderAccess{
    public static  void setIntent(IntentHolder holder,Intent intent){
        holder.intent=intent;
    }
}
