package base;

import android.view.MenuItem;

import app.adapters.SelectableAdapter;

/**
 * Presents the state of a list screen through the menu item that acts on it (the coach settings'
 * save item).
 */
public class MenuPresenter implements SelectableAdapter.Presenter {

    private final MenuItem item;

    public MenuPresenter(MenuItem item) {
        this.item = item;
    }
}
