/*
 * Shows challenge teams by name under one sticky header whose text comes from a string resource
 * given at construction. Teams enter through addTeams, addTeam or replaceTeams. Every row holder
 * shares the adapter's list, so a click passes the team at the row's current layout position to
 * the listener. Holders keep the listener that was set when they were created, so clicks on rows
 * made before setListener is called are ignored.
 */
package app.ui.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;

import java.util.ArrayList;
import java.util.List;

import app.databinding.HeaderLayoutBinding;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import app.viewholders.BindingViewHolder2;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

/**
 * Lists challenge teams below a single sticky header.
 */
public class TeamListAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {

    /**
     * Shared with every holder for click lookups, so changes must go through the adapter's methods
     * to keep the rows and the list in step.
     */
    private final List<ChallengeTeam> teams = new ArrayList<ChallengeTeam>();

    private final String placeholderText;
    private TeamClickListener listener;
    /**
     * Created lazily from the first parent's context and reused for later rows.
     */
    private LayoutInflater inflater;

    public TeamListAdapter(final Context context, int placeholderResId) {

        placeholderText = context.getString(placeholderResId);
    }

    @Override public int getItemCount() {

        return teams.size();
    }

    public void addTeams(final List<ChallengeTeam> newTeams) {

        teams.addAll(newTeams);

        notifyDataSetChanged();
    }

    /**
     * Notifies only the new last slot: with five teams present, the new one is inserted at index
     * 5.
     */
    public void addTeam(final ChallengeTeam team) {

        teams.add(team);

        notifyItemInserted(getItemCount() - 1);
    }

    @Override public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        bindPlaceholder((BindingViewHolder2) viewHolder, position);
    }

    /**
     * The header text does not depend on position. The binding must be a HeaderLayoutBinding, or
     * the cast fails.
     */
    public void bindPlaceholder(final BindingViewHolder2 viewHolder, final int position) {

        ((HeaderLayoutBinding) viewHolder.getBinding()).headerTitle.setText(placeholderText);
    }

    @Override public BindingViewHolder2 onCreateHeaderViewHolder(ViewGroup parent) {

        return BindingViewHolder2.create(parent);
    }

    // every item shares the same header
    @Override public long getHeaderId(final int position) {

        return 0L;
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        bindTeam((TeamViewHolder) viewHolder, position);
    }

    @Override public TeamViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        final View view = inflater.inflate(MiscResourceIds.team_list_item, parent, false);
        return new TeamViewHolder(view, listener, teams);
    }

    public void setListener(final TeamClickListener listener) {

        this.listener = listener;
    }

    /**
     * Clearing and then adding produces one full refresh through addTeams.
     */
    public void replaceTeams(final List<ChallengeTeam> newTeams) {

        teams.clear();
        addTeams(newTeams);
    }

    public void bindTeam(final TeamViewHolder viewHolder, final int position) {

        viewHolder.nameView.setText(teams.get(position).getName());
    }

    public static class TeamViewHolder extends RecyclerView.ViewHolder {

        protected final TextView nameView;

        /**
         * The listener and the list are captured here, so a listener set later does not reach this
         * holder.
         */
        public TeamViewHolder(final View view, final TeamClickListener listener, final List<ChallengeTeam> teams) {

            super(view);

            view.setOnClickListener(new View.OnClickListener() {

                @Override public void onClick(final View view) {

                    // A null listener means clicks are ignored. The position is read at click
                    // time, so it matches the current layout.
                    if (listener != null) {
                        listener.onTeamClick(teams.get(getLayoutPosition()));
                    }
                }
            });

            nameView = (TextView) view.findViewById(ResourceIds2.title);
        }
    }
}
