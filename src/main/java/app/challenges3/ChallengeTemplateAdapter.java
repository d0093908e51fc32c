/*
 * Shows challenge templates as cards in a RecyclerView, each with a photo, title, icon, goal line
 * and details line chosen by the template's category. The best-photo and nutrition-quiz categories
 * get their own background drawables and no details line. Only best-photo uses the bold font with
 * setFontIcon. Tapping a card replaces the fragment container with the template's details fragment
 * and animates the photo as a shared element, but only when the card's context is a
 * FragmentActivity. setTemplates replaces the whole list at once.
 */
package app.challenges3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.features.challenges.template.ChallengeTemplateUtils;
import com.ralnoto.tracker.legacy.features.challenges.template.CreateChallengeTemplateDetailsFragment;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;

import java.util.ArrayList;
import java.util.List;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.MiscResourceIds;
import app.core.TrackerApplication;
import challenges.ChallengeType;

public class ChallengeTemplateAdapter extends RecyclerView.Adapter {

    private List templates = new ArrayList();

    /**
     * specifies clicked item behaviour
     *
     * @param v        the view instance on which the user clicked
     */
    private void onItemClick(TemplateViewHolder holder, ChallengeTemplate template, Context context, android.view.View v) {
        // The cast holds because bindTemplate attaches this handler only when the context is a
        // FragmentActivity.
        openTemplate(holder, template, (FragmentActivity) context);
    }

    private int openTemplate(TemplateViewHolder holder, ChallengeTemplate template, FragmentActivity context) {
        // The details fragment is built from the template id. Its simple class name is used as
        // both the fragment tag and the back-stack name, so Back returns to the list. The result
        // of commitSafely is returned to the caller.
        return FragmentTransactions.commitSafely(context.getSupportFragmentManager()
                .beginTransaction()
                .addSharedElement(holder.photoView, context.getString(ResourceIds.transition_template_photo))
                .replace(ResourceIds2.fragment_container, CreateChallengeTemplateDetailsFragment.newInstance(template.id), CreateChallengeTemplateDetailsFragment.class.getSimpleName())
                .addToBackStack(CreateChallengeTemplateDetailsFragment.class.getSimpleName())
        );
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    public void bindTemplate(TemplateViewHolder holder, int position) {
        final ChallengeTemplate template = (ChallengeTemplate) templates.get(position);
        final Context c = holder.cardView.getContext();
        if (c instanceof FragmentActivity) {
        holder.cardView.setOnClickListener(v -> onItemClick(holder,template,c,v));
        }
        Drawable background;
        // Names are unique per position, for example template photo 3, so the shared element in
        // openTemplate points at one card only.
        ViewCompat.setTransitionName(holder.photoView, "template photo " + position);
        if (ChallengeType.BEST_PHOTO_BY_LIKES == template.category) {
            background = ContextCompat.getDrawable(c, DrawableIds.bg_challenge_best_photo);
        } else if (ChallengeType.NUTRITION_QUIZ == template.category) {
            background = ContextCompat.getDrawable(c, DrawableIds.bg_challenge_nutrition_quiz);
        } else {
            background = ViewUtils.getDefaultBackground(c);
        }
        // The category background is used as the photo itself when there is no image URL, and as
        // the fallback image when a URL is given.
        if (TextUtils.isEmpty(template.imageUrl)) {
            holder.photoView.setImageDrawable(background);
        } else {
            ImageUtils.loadImageOrDefault(template.imageUrl, holder.photoView, background);
        }
        holder.titleView.setText(template.name);
        if (ChallengeType.BEST_PHOTO_BY_LIKES == template.category) {
            holder.iconView.setTypeface(TrackerApplication.getInstance2().getBoldFont());
            holder.iconView.setFontIcon(template.icon);
        } else {
            holder.iconView.setTypeface(TrackerApplication.getInstance2().getRegularFont());
            holder.iconView.setIconCode(template.icon);
        }
        // Without a category, levelView is cleared.
        if (template.category != null) {
            // Reads as the goal label, then a colon, then the title built from the category and
            // the goal.
            String levelText = c.getString(ResourceIds.label_challenge_goal) + ": " + ChallengeTemplateUtils.buildChallengeTitle(template.category, template.goal);
            holder.levelView.setText(levelText);
        } else {
            holder.levelView.setText("");
        }
        // Other categories, including none, show the joined details, or the field name of the goal
        // when the details list is empty. The two special categories show nothing.
        if (!(ChallengeType.BEST_PHOTO_BY_LIKES == template.category || ChallengeType.NUTRITION_QUIZ == template.category)) {
            String text;
            if (template.details.isEmpty()) {
                text = ChallengeTemplateUtils.getFieldName(template.goal);
            } else {
                text = c.getString(ResourceIds.label_challenge_details) + ": " + ChallengeTemplateUtils.joinStrings(template.details);
            }
            holder.detailsView.setText(text);
        } else {
            holder.detailsView.setText("");
        }
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(MiscResourceIds.item_challenge_template,parent,false);
        return new TemplateViewHolder(view);
    }

    public void setTemplates(List templates) {
        // The given list is stored as is and not copied, so later changes to it appear on the next
        // bind.
        this.templates = templates;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTemplate((TemplateViewHolder) holder,position);
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder {

        final CardView cardView;
        private ImageView photoView;
        final TextView titleView;
        final TextView levelView;
        final TextView detailsView;
        final ActivityTypeIconView iconView;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind.
            cardView = (CardView) itemView.findViewById(ResourceIds2.template_card);
            photoView = (ImageView) itemView.findViewById(ResourceIds2.template_photo);
            titleView = (TextView) itemView.findViewById(ResourceIds2.template_title);
            levelView = (TextView) itemView.findViewById(ResourceIds2.template_level);
            detailsView = (TextView) itemView.findViewById(ResourceIds2.template_details);
            iconView = (ActivityTypeIconView) itemView.findViewById(ResourceIds2.template_icon);
        }
    }
}
