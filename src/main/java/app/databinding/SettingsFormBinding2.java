/*
 * Binds a long lifestyle questionnaire form: a scroll view of cards holding a five-option scale,
 * four radio-button questions, two labelled pictures, info, hint and summary texts, a submit
 * button and a footer. There are no variables or expressions. The binding's work is to locate the
 * 49 mapped views once and hand them to the parent class; the dirty-flag methods only record
 * whether the initial pass has run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.view.FenveriaButton;
import com.ralnoto.tracker.legacy.view.FenveriaRadioButton;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class SettingsFormBinding2 extends app.databinding.LifestyleBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // Slots 1 to 49 follow these ids in order, with slot 0 kept for the root LinearLayout. To
        // add a view, add its id here with the next slot, raise the slot count below, and pass the
        // new slot to the parent.
        VIEW_IDS.put(ResourceIds2.lifestyle_scroll, 1);
        VIEW_IDS.put(ResourceIds2.lifestyle_content, 2);
        VIEW_IDS.put(ResourceIds2.lifestyle_header_text, 3);
        VIEW_IDS.put(ResourceIds2.lifestyle_intro_card, 4);
        VIEW_IDS.put(ResourceIds2.lifestyle_scale_card, 5);
        // The scale options take slots 6 to 10, directly after their card in slot 5.
        VIEW_IDS.put(ResourceIds2.lifestyle_scale_option1, 6);
        VIEW_IDS.put(ResourceIds2.lifestyle_scale_option2, 7);
        VIEW_IDS.put(ResourceIds2.lifestyle_scale_option3, 8);
        VIEW_IDS.put(ResourceIds2.lifestyle_scale_option4, 9);
        VIEW_IDS.put(ResourceIds2.lifestyle_scale_option5, 10);
        VIEW_IDS.put(ResourceIds2.lifestyle_info_card, 11);
        VIEW_IDS.put(ResourceIds2.lifestyle_info_text, 12);
        VIEW_IDS.put(ResourceIds2.lifestyle_hint_card, 13);
        VIEW_IDS.put(ResourceIds2.lifestyle_hint_text, 14);
        VIEW_IDS.put(ResourceIds2.lifestyle_question1_card, 15);
        VIEW_IDS.put(ResourceIds2.lifestyle_question1_text, 16);
        // Each question follows the same pattern: card, text, radio group, then its options.
        // Questions 1 and 2 have two options; questions 3 and 4 have four.
        VIEW_IDS.put(ResourceIds2.lifestyle_question1_group, 17);
        VIEW_IDS.put(ResourceIds2.lifestyle_question1_option1, 18);
        VIEW_IDS.put(ResourceIds2.lifestyle_question1_option2, 19);
        VIEW_IDS.put(ResourceIds2.lifestyle_question2_card, 20);
        VIEW_IDS.put(ResourceIds2.lifestyle_question2_text, 21);
        VIEW_IDS.put(ResourceIds2.lifestyle_question2_group, 22);
        VIEW_IDS.put(ResourceIds2.lifestyle_question2_option1, 23);
        VIEW_IDS.put(ResourceIds2.lifestyle_question2_option2, 24);
        VIEW_IDS.put(ResourceIds2.lifestyle_question3_card, 25);
        VIEW_IDS.put(ResourceIds2.lifestyle_question3_text, 26);
        VIEW_IDS.put(ResourceIds2.lifestyle_question3_group, 27);
        VIEW_IDS.put(ResourceIds2.lifestyle_question3_option1, 28);
        VIEW_IDS.put(ResourceIds2.lifestyle_question3_option2, 29);
        VIEW_IDS.put(ResourceIds2.lifestyle_question3_option3, 30);
        VIEW_IDS.put(ResourceIds2.lifestyle_question3_option4, 31);
        // Each picture gets a card, a label and an image, in slots 32 to 34 and 35 to 37.
        VIEW_IDS.put(ResourceIds2.lifestyle_picture1_card, 32);
        VIEW_IDS.put(ResourceIds2.lifestyle_picture1_label, 33);
        VIEW_IDS.put(ResourceIds2.lifestyle_picture1_image, 34);
        VIEW_IDS.put(ResourceIds2.lifestyle_picture2_card, 35);
        VIEW_IDS.put(ResourceIds2.lifestyle_picture2_label, 36);
        VIEW_IDS.put(ResourceIds2.lifestyle_picture2_image, 37);
        VIEW_IDS.put(ResourceIds2.lifestyle_summary_card, 38);
        VIEW_IDS.put(ResourceIds2.lifestyle_summary_title, 39);
        VIEW_IDS.put(ResourceIds2.lifestyle_summary_text, 40);
        // Question 4 comes after the summary card and takes slots 41 to 47. The submit button and
        // footer come last, at 48 and 49.
        VIEW_IDS.put(ResourceIds2.lifestyle_question4_card, 41);
        VIEW_IDS.put(ResourceIds2.lifestyle_question4_text, 42);
        VIEW_IDS.put(ResourceIds2.lifestyle_question4_group, 43);
        VIEW_IDS.put(ResourceIds2.lifestyle_question4_option1, 44);
        VIEW_IDS.put(ResourceIds2.lifestyle_question4_option2, 45);
        VIEW_IDS.put(ResourceIds2.lifestyle_question4_option3, 46);
        VIEW_IDS.put(ResourceIds2.lifestyle_question4_option4, 47);
        VIEW_IDS.put(ResourceIds2.lifestyle_submit_button, 48);
        VIEW_IDS.put(ResourceIds2.lifestyle_footer_text, 49);
    }

    // views
    private final LinearLayout mboundView0;

    // state
    private long mDirtyFlags = -1L;

    public SettingsFormBinding2(DataBindingComponent bindingComponent, View root) {
        // Fifty slots: the root at 0 plus the 49 mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 50, INCLUDES, VIEW_IDS));
    }

    private SettingsFormBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order. For example, the submit
        // button (slot 48) comes first and the scale options follow as slots 6 to 10 in a row.
        // Question 3's options, however, are passed as 31, 28 and 29, with 30 further on. Each
        // cast must match the view type declared in the layout, or construction fails with a
        // ClassCastException.
        super(bindingComponent, root, 0, (FenveriaButton) bindings[48], (CardView) bindings[11], (CardView) bindings[13], (CardView) bindings[41], (CardView) bindings[5], (CardView) bindings[15], (CardView) bindings[4], (FenveriaTextView) bindings[36], (FenveriaTextView) bindings[33], (ImageView) bindings[37], (ImageView) bindings[34], (LinearLayout) bindings[2], (FenveriaRadioButton) bindings[31], (FenveriaRadioButton) bindings[28], (FenveriaRadioButton) bindings[29], (FenveriaRadioButton) bindings[6], (FenveriaRadioButton) bindings[7], (FenveriaRadioButton) bindings[8], (FenveriaRadioButton) bindings[9], (FenveriaRadioButton) bindings[10], (FenveriaRadioButton) bindings[24], (FenveriaRadioButton) bindings[47], (FenveriaRadioButton) bindings[19], (FenveriaRadioButton) bindings[46], (FenveriaRadioButton) bindings[30], (FenveriaRadioButton) bindings[23], (FenveriaRadioButton) bindings[18], (FenveriaRadioButton) bindings[45], (FenveriaRadioButton) bindings[44], (RadioGroup) bindings[43], (RadioGroup) bindings[17], (RadioGroup) bindings[22], (RadioGroup) bindings[27], (ScrollView) bindings[1], (CardView) bindings[20], (CardView) bindings[35], (CardView) bindings[38], (CardView) bindings[32], (CardView) bindings[25], (FenveriaTextView) bindings[12], (FenveriaTextView) bindings[21], (FenveriaTextView) bindings[42], (FenveriaTextView) bindings[16], (FenveriaTextView) bindings[39], (FenveriaTextView) bindings[14], (FenveriaTextView) bindings[49], (FenveriaTextView) bindings[3], (FenveriaTextView) bindings[40], (FenveriaTextView) bindings[26]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's binding tag is cleared after mapping, before setRootTag records this binding
        // on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the single flag; it is set at construction and cleared by the first pass.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // No view depends on a variable, so after the flags are cleared nothing is written.
            mDirtyFlags = 0;
        }
    }
}
