/*
 * Declares the views of a group header, among them an avatar, a frame holding two icons and three
 * text views, plus a DBGroup field that implementations bind into the views. setGroup is abstract
 * so a subclass decides how to store the group and schedule a rebind. The constructor only stores
 * the views and forwards the binding component, root and local field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.model.db.DBGroup;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class GroupInfoBinding extends ViewDataBinding {
    @NonNull
    public final FenveriaImageView avatarImage;
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final FrameLayout iconFrame;
    @NonNull
    public final ImageView firstIcon;
    @NonNull
    public final ImageView secondIcon;
    @NonNull
    public final FenveriaTextView titleText;
    @NonNull
    public final FenveriaTextView aboutText;
    @NonNull
    public final FenveriaTextView subtitleText;
    /**
     * Holds the last group a subclass stored; null until one is set.
     */
    protected DBGroup group;

    protected GroupInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FenveriaImageView avatarImage, RelativeLayout headerLayout, FrameLayout iconFrame
        , ImageView firstIcon, ImageView secondIcon, FenveriaTextView titleText
        , FenveriaTextView aboutText, FenveriaTextView subtitleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarImage = avatarImage;
        this.headerLayout = headerLayout;
        this.iconFrame = iconFrame;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.titleText = titleText;
        this.aboutText = aboutText;
        this.subtitleText = subtitleText;
    }
    /**
     * Accepts null; GroupInfoBindingImpl then binds a null about text.
     */
    public abstract void setGroup(@Nullable DBGroup group);
}
