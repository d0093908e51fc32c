/*
 * Finds the avatar and name views by id name and keeps the display name, writing it into the name
 * view when the layout has one.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

/**
 * A friend row: the avatar and the display name. Views are found by their id names.
 */
public class FriendRowBinding extends FoundViewsBinding {

    public final ImageView avatarView;
    public final TextView nameText;

    /**
     * Kept apart from the view, so getDisplayName returns the last value set even when nameText is
     * null.
     */
    private String displayName;

    public FriendRowBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        avatarView = find(root, "avatarView");
        nameText = find(root, "nameText");
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        // nameText is null when the layout has no nameText id, and then the name is only stored.
        if (nameText != null) {
            nameText.setText(displayName);
        }
    }

    public String getDisplayName() {
        return displayName;
    }
}
