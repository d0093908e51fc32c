/*
 * Declares an activity screen's steps: a layout id, view setup, listener binding, state restore,
 * and starting it, optionally for a result.
 */
package app.core;

import androidx.appcompat.app.AppCompatActivity;

public interface ActivityLauncher {
	
	int getLayoutId();
	
	void setupView(AppCompatActivity activity);
	
	void bindListeners(AppCompatActivity activity);
	
	void restoreState(AppCompatActivity activity);
	
	void launch(AppCompatActivity activity, Class<?> sourceClass);
	
	void launchForResult(AppCompatActivity activity, Class<?> sourceClass, int requestCode);
	
}
