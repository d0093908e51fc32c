package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

/**
 * A follower row: the profile image, the display name and the follow icon, which shows whether a
 * follow request is pending. Views are found by their id names.
 */
public class RegistrationCallbacks extends FoundViewsBinding {

    public final TextView followIcon;
    public final ImageView profileImage;
    public final TextView nameText;

    private boolean following;
    private String displayName;

    public RegistrationCallbacks(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        followIcon = find(root, "followIcon");
        profileImage = find(root, "profileImage");
        nameText = find(root, "nameText");
    }

    /**
     * Whether the follow request is still pending; the icon is checked while it is.
     */
    public void setFollowing(boolean following) {
        this.following = following;
        if (followIcon != null) {
            followIcon.setActivated(following);
        }
    }

    public boolean isFollowing() {
        return following;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        if (nameText != null) {
            nameText.setText(displayName);
        }
    }

    public String getDisplayName() {
        return displayName;
    }
}
