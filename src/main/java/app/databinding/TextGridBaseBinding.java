/*
 * Holds nine text views under numbered names, and also under the about-screen names declared at
 * the end, so both names refer to the same view objects. The constructor forwards the binding
 * component, root and local field count to ViewDataBinding, then assigns both sets. textOne and
 * textThree have no second name.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class TextGridBaseBinding extends ViewDataBinding {
    public final FenveriaTextView textEight;
    public final FenveriaTextView textFive;
    public final FenveriaTextView textFour;
    public final FenveriaTextView textNine;
    public final FenveriaTextView textOne;
    public final FenveriaTextView textSeven;
    public final FenveriaTextView textSix;
    public final FenveriaTextView textThree;
    public final FenveriaTextView textTwo;

    /**
     * Arguments are taken in numbered order, one to nine.
     */
    protected TextGridBaseBinding(final Object bindingComponent, final View root, final int localFieldCount, final FenveriaTextView textOne, final FenveriaTextView textTwo, final FenveriaTextView textThree, final FenveriaTextView textFour, final FenveriaTextView textFive, final FenveriaTextView textSix, final FenveriaTextView textSeven, final FenveriaTextView textEight, final FenveriaTextView textNine) {
        super(bindingComponent, root, localFieldCount);
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textFour = textFour;
        this.textFive = textFive;
        this.textSix = textSix;
        this.textSeven = textSeven;
        this.textEight = textEight;
        this.textNine = textNine;
        // The aliases reuse the numbered arguments, so setting text through linkText also changes
        // textTwo. The second set is assigned here because Java requires every final field to be
        // set by the end of the constructor.
        this.linkText = textTwo;
        this.forumText = textFour;
        this.emailLabel = textFive;
        this.emailText = textSix;
        this.infoLabel = textSeven;
        this.infoText = textEight;
        this.versionText = textNine;
    }

    /**
     * The about screen's names of the texts, in layout order: link label and link, forum label and
     * forum, email label and email, info label and info, then the version line.
     */
    public final FenveriaTextView linkText;
    public final FenveriaTextView forumText;
    public final FenveriaTextView emailLabel;
    public final FenveriaTextView emailText;
    public final FenveriaTextView infoLabel;
    public final FenveriaTextView infoText;
    public final FenveriaTextView versionText;
}
