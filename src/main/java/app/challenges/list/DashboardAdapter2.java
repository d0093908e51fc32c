/*
 * Drives a RecyclerView of dashboard cards: an ordered list of DashboardItem values restored from
 * preferences. After the cards come extra rows: an add card while editing or while the list is
 * empty, and a done card when the list is empty. getItemCount, getItemViewType and
 * placeholderCount together decide which positions are cards and which are extra rows.
 * onCreateViewHolder builds a typed card for each item and reuses the single add and done views.
 * Data events and edit-mode changes refresh rows with a Boolean payload that reaches each card's
 * refresh method, and items are added from a picker, removed by the cards themselves, reordered by
 * dragging and saved as type ids.
 */
package app.challenges.list;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.events.UpdateSleepEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWeightsEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.network.service.UserDataCache;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.dashboard.dashboard_items.BmiDashboardItem;
import com.ralnoto.tracker.legacy.view.dashboard.dashboard_items.DistanceDashboardItem;
import com.ralnoto.tracker.legacy.view.dashboard.dashboard_items.DurationDashboardItem;
import com.ralnoto.tracker.legacy.view.dashboard.dashboard_items.ElevationDashboardItem;
import com.ralnoto.tracker.legacy.view.dashboard.dashboard_items.EnergyDashboardItem;
import com.ralnoto.tracker.legacy.view.dashboard.dashboard_items.SleepDashboardItem;
import com.ralnoto.tracker.legacy.view.dashboard.dashboard_items.StepsDashboardItem;
import com.ralnoto.tracker.legacy.view.dashboard.dashboard_items.WeightDashboardItem;
import com.ralnoto.tracker.legacy.view.dashboard.dashboard_items.WorkoutsDashboardItem;
import com.ralnoto.tracker.legacy.view.dashboard.DashboardCard;
import com.ralnoto.tracker.legacy.view.dashboard.CardActionListener;

import analytics.CacheManager;
import analytics.RequestType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ui.dialogs.ItemPickerDialog;

import app.core.AppSettings;
import app.core.AttrIds;
import app.core.ColorIds;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.StyleableIds;
import app.core.TrackerApplication;

import drag.DragHelper;

import app.pager.ViewCallback;

public class DashboardAdapter2 extends DashboardAdapter {

    /**
     * Upper bound on cards, read once from an integer resource through the application instance
     * when the class loads; isFull compares against it, and a full list gets no add row.
     */
    private static final int maxItems = TrackerApplication.getInstance2().getResources().getInteger(LayoutIds.max_dashboard_items);

    /**
     * Current card order; positions below its size are cards, and positions from its size on are
     * the add and done rows.
     */
    private List<DashboardItem> items = new ArrayList<>();
    /**
     * Copy of items taken when edit mode starts, which clearSelection puts back.
     */
    private List<DashboardItem> savedItems = new ArrayList<>();
    private Context context;
    /**
     * Set only by onEditModeChanged; it changes the row count, lets a touch start a drag and sets
     * each card's active state.
     */
    private boolean editing = false;
    private final View emptyView;
    /**
     * The host seen through its drag interface: item touches start drags on it, and leaving edit
     * mode ends them.
     */
    private final DragHelper callbacks;
    private final DashboardView host;
    private final RecyclerView recyclerView;
    /**
     * Put on every card view so the binders can find the card inside its holder frame with
     * findViewWithTag.
     */
    private final String itemTag = "DASHBOARD_ITEM_TAG";
    /**
     * Number of extra rows after the cards: 2 (add and done) for an empty list, 1 (add) otherwise,
     * 0 when full. It starts at 0 and is recomputed only on add, remove and edit-mode changes.
     */
    private int placeholderCount;

    /**
     * Single views shared by all holders of types 9 and 10; onCreateViewHolder detaches them from
     * any earlier frame before reusing them.
     */
    private final ViewGroup addButtonView;
    private final ViewGroup doneButtonView;
    private final ViewCallback heightListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A full bind only sets each card's active state or turns off dragging on the extra rows.
        bindItem((DragViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemPayload((DragViewHolder) holder, position, payloads);
    }

    @Override
    public void onEvent(UpdateSleepEvent event) {
        // Only the sleep card depends on this event; payload true makes bindItemPayload call
        // refresh(true) on it instead of a full rebind, and nothing happens when sleep is not
        // shown.
        int position = items.indexOf(DashboardItem.SLEEP);
        if (position != -1) {
            notifyItemChanged(position, true);
        }
    }

    @Override
    public void onEvent(UpdateWorkoutsEvent event) {
        // Cached user data is cleared before any card is refreshed.
        UserDataCache.INSTANCE.clearCache();

        // Redraws every card row with payload true 3000 ms later, on the looper of the calling
        // thread; the extra rows are not touched.
        final Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(this::refreshAll, 3000);
    }

    @Override
    public void onEvent(UpdateWeightsEvent event) {
        // A weight change affects both the weight and BMI cards, so each one is refreshed with
        // payload true if it is present.
        int weightPosition = items.indexOf(DashboardItem.WEIGHT);
        if (weightPosition != -1) {
            notifyItemChanged(weightPosition, true);
        }

        int bmiPosition = items.indexOf(DashboardItem.BMI);
        if (bmiPosition != -1) {
            notifyItemChanged(bmiPosition, true);
        }
    }

    /**
     * The host also serves as the drag helper. The add and done rows are inflated once here, with
     * layout params from the RecyclerView but not attached to it, and are later handed out by
     * onCreateViewHolder.
     */
    DashboardAdapter2(DashboardView host, RecyclerView recyclerView, View emptyView, ViewCallback heightListener) {
        this.host = host;
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        this.emptyView = emptyView;
        callbacks = host;
        // Restores the saved order, or gives the default four cards on first use.
        items = loadItems();

        this.heightListener = heightListener;

        addButtonView = (ViewGroup) LayoutInflater.from(context).inflate(MiscResourceIds.dashboard_add_card, recyclerView, false);
        doneButtonView = (ViewGroup) LayoutInflater.from(context).inflate(MiscResourceIds.dashboard_done_card, recyclerView, false);

        TextView textTitle = doneButtonView.findViewById(ResourceIds2.done_text);
        applyTextStyle(textTitle);

        // The empty view is made visible here and nothing in this class hides it again.
        emptyView.setVisibility(View.VISIBLE);
        setupAddButton();
        // Without stable ids, RecyclerView tracks rows only by position and view type.
        setHasStableIds(false);
    }

    /**
     * Prepares the shared add card once: clicks open the picker and the title and value show the
     * add texts. The detail and status areas are hidden but keep their space, and then theme
     * colours are applied.
     */
    private void setupAddButton() {
        addButtonView.setOnClickListener(addItemClickListener);

        TextView title = addButtonView.findViewById(ResourceIds2.title_text);
        TextView value = addButtonView.findViewById(ResourceIds2.value_text);

        addButtonView.findViewById(ResourceIds2.background_image).setVisibility(View.VISIBLE);
        value.setText(addButtonView.getContext().getResources().getString(ResourceIds.add_card_value));
        title.setText(ResourceIds.add_card_title);

        addButtonView.findViewById(ResourceIds2.detail_view).setVisibility(View.INVISIBLE);
        addButtonView.findViewById(ResourceIds2.status_view).setVisibility(View.INVISIBLE);

        styleAddButton(addButtonView);
    }

    /**
     * Returns a new mutable list on each call, because items is changed in place by add, remove
     * and move.
     */
    private List<DashboardItem> defaultItems() {
        return new ArrayList<>(Arrays.asList(
            DashboardItem.SLEEP,
            DashboardItem.STEPS,
            DashboardItem.ENERGY_WORKOUTS,
            DashboardItem.DISTANCE
        ));
    }

    /**
     * Maps stored type ids back to items; for example, stored [2, 0] gives [STEPS, SLEEP].
     * Defaults are used only when nothing is stored and the dashboard was never modified, so a
     * user who removed every card gets an empty list, not the defaults.
     */
    private List<DashboardItem> loadItems() {
        AppPreferences pref = TrackerApplication.getInstance2().getSettings();
        List<Integer> fromPref = pref.getDashboardItemsOrder();
        List<DashboardItem> fromPref2 = new ArrayList<>();
        for (Integer i : fromPref) {
            // An id with no matching constant adds null here.
            fromPref2.add(DashboardItem.fromType(i));
        }
        return (fromPref2.isEmpty() && !pref.isDashboardModified()) ? defaultItems() : fromPref2;
    }

    /**
     * Reached through refreshItems when a card reports itself. It finds the item's row in the
     * current order and removes it, or only logs when the item is absent.
     */
    private void removeItem(DashboardItem id) {
        int index = items.indexOf(id);
        if (index != -1) {
            removeAt(index);
        } else {
            Logger2.logInfo("onDeleteItem from dashboard: item not found!");
        }
    }

    /**
     * Opens a picker that offers only the items not yet on the dashboard, and adds the chosen one.
     */
    private final View.OnClickListener addItemClickListener = new View.OnClickListener() {

        private void addSelectedItem(ItemPickerDialog itemPickerDialog, DialogInterface dialogInterface, int which) {
            DashboardItem item = DashboardItem.fromType(itemPickerDialog.getSelectedItemId());
            if (item != null) {
                addItem(item);
            }
            // Runs after every positive press, whether or not an item was added.
            heightListener.onView(host);
        }

        @Override
        public void onClick(View v) {
            // All constants minus those shown. For example, with SLEEP, STEPS, ENERGY_WORKOUTS and
            // DISTANCE shown, the picker offers DURATION, NUMBER_OF_WORKOUTS, ELEVATION, WEIGHT
            // and BMI in declaration order.
            List<DashboardItem> diff = new ArrayList<>(Arrays.asList(DashboardItem.values()));
            diff.removeAll(items);

            // Titles and type ids come from the same list in the same order, so the selected id
            // maps back to its item through fromType.
            ItemPickerDialog itemPickerDialog = ItemPickerDialog.newInstance(
                v.getContext().getString(ResourceIds.add_dashboard_item_title),
                MiscResourceIds.item_picker_row,
                DashboardItem.toTitles(v.getContext(), diff),
                DashboardItem.toTypeIds(diff)
            );
            itemPickerDialog.setPositiveListener((dialog, which) -> addSelectedItem(itemPickerDialog, dialog, which));
            host.showDialog(itemPickerDialog);
        }
    };

    /**
     * Given to every card; the item a card reports is removed from the dashboard.
     */
    private final CardActionListener refreshItems = value -> removeItem(value);

    /**
     * In edit mode, a finger-down on a card starts a drag through the host. Returning false leaves
     * the event unconsumed, so the card's own touch handling still runs.
     */
    private boolean onItemTouch(DragViewHolder self, View v, MotionEvent me) {
        if (editing && MotionEventCompat.getActionMasked(me) == MotionEvent.ACTION_DOWN) {
            callbacks.startDrag(self);
        }
        return false;
    }

    private void refreshAll() {
        notifyRangeChanged(true);
    }

    private void updatePlaceholderCount() {
        placeholderCount = items.isEmpty() ? 2 : 1;
        // A full list overrides the other cases, so it shows no add row: in edit mode the count is
        // then just items.size().
        if (isFull()) {
            placeholderCount = 0;
        }
    }

    /**
     * Notifies only the card rows, 0 to size-1, passing the Boolean as payload to each card's
     * refresh. Extra rows are left alone, and an empty list notifies nothing.
     */
    private void notifyRangeChanged(boolean arrowChange) {
        if (!items.isEmpty()) {
            notifyItemRangeChanged(0, items.size(), arrowChange);
        }
    }

    /**
     * Colours the add card from the theme's dashboard style; when that style is missing it logs
     * and keeps the layout's colours.
     */
    private void styleAddButton(View parentView) {
        Context context = parentView.getContext();
        int styleResource = BrandingHelper.getAttrResId(context, AttrIds.meDashboardStyle);
        if (styleResource <= 0) {
            Logger2.logInfo("Cannot find me dashboard style");
            return;
        }

        ContextWrapper contextWrapper = new ContextWrapper(context);
        // All four values are read before recycle, because the TypedArray must not be used after
        // it.
        TypedArray attributes = contextWrapper.getTheme().obtainStyledAttributes(styleResource, StyleableIds.MeDashboard);
        if (attributes == null) return;

        // The background is read as a colour value, while the other three are read as colour
        // resource ids and resolved through ContextCompat.
        int backgroundColor = attributes.getColor(StyleableIds.MeDashboard_backgroundColor, -1);
        int titleColor = ContextCompat.getColor(context, attributes.getResourceId(StyleableIds.MeDashboard_titleColor, -1));
        int valueColor = ContextCompat.getColor(context, attributes.getResourceId(StyleableIds.MeDashboard_valueColor, -1));
        int imageBackgroundColor = ContextCompat.getColor(context, attributes.getResourceId(StyleableIds.MeDashboard_addIconBackground, -1));
        attributes.recycle();

        ActivityTypeIconView iconView = parentView.findViewById(ResourceIds2.activity_icon);
        iconView.setFontIconColor(context.getResources().getColor(ColorIds.add_icon_color));

        ImageView parentBg = parentView.findViewById(ResourceIds2.background_image);
        parentBg.setImageDrawable(ViewUtils.tintDrawable(context, ContextCompat.getDrawable(context, DrawableIds.card_background), backgroundColor));
        parentBg.setVisibility(View.VISIBLE);

        TextView title = addButtonView.findViewById(ResourceIds2.title_text);
        TextView value = addButtonView.findViewById(ResourceIds2.value_text);

        // With theme colours, the add icon, icon background and both texts take colours from the
        // style.
        if (AppSettings.useThemeColors()) {
            FenveriaImageView addItemIcon = addButtonView.findViewById(ResourceIds2.add_icon);
            addItemIcon.setImageDrawable(ViewUtils.tintDrawable(context, context.getResources().getDrawable(DrawableIds.ic_add), valueColor));
            iconView.setBackground(ViewUtils.tintDrawable(context, context.getResources().getDrawable(DrawableIds.icon_background), imageBackgroundColor));

            value.setTextColor(titleColor);
            title.setTextColor(valueColor);

        } else {
            // Without theme colours, the icon background and title keep their RGB at alpha 127 of
            // 255, about half opaque, and the value copies the dimmed title colour.
            iconView.setBackground(ViewUtils.tintDrawable(context, context.getResources().getDrawable(DrawableIds.icon_background), Color.argb(127, Color.red(imageBackgroundColor), Color.green(imageBackgroundColor), Color.blue(imageBackgroundColor))));

            int color = title.getCurrentTextColor();
            title.setTextColor(Color.argb(127, Color.red(color), Color.green(color), Color.blue(color)));
            value.setTextColor(title.getCurrentTextColor());
        }
    }

    /**
     * Tints a card's icon background and glyph from the same dashboard style; when the style is
     * absent it logs and does nothing.
     */
    private void styleItemView(View parentView) {
        Context context = parentView.getContext();
        ActivityTypeIconView iconView = parentView.findViewById(ResourceIds2.activity_icon);

        int styleResource = BrandingHelper.getAttrResId(context, AttrIds.meDashboardStyle);
        if (styleResource <= 0) {
            Logger2.logInfo("Cannot find me dashboard style");
            return;
        }

        ContextWrapper contextWrapper = new ContextWrapper(context);

        TypedArray attribute = contextWrapper.getTheme().obtainStyledAttributes(styleResource, StyleableIds.MeDashboard);
        if (attribute == null) return;

        int backgroundColor = ContextCompat.getColor(context, attribute.getResourceId(StyleableIds.MeDashboard_iconBackground, -1));
        int foregroundColor = ContextCompat.getColor(context, attribute.getResourceId(StyleableIds.MeDashboard_iconColor, -1));
        attribute.recycle();

        iconView.setBackground(ViewUtils.tintDrawable(context, context.getResources().getDrawable(DrawableIds.icon_background), backgroundColor));
        iconView.setFontIconColor(foregroundColor);
    }

    public boolean isFull() {
        return items.size() >= maxItems;
    }

    /**
     * Card rows take their active look from the edit flag. Extra rows are marked not draggable and
     * the touch listener on their frame is cleared.
     */
    public void bindItem(DragViewHolder holder, int position) {
        if (position < items.size()) {
            DashboardCard itemView = holder.getItemView().findViewWithTag(itemTag);
            if (itemView != null) {
                itemView.setActive(editing);
            }
        } else {
            holder.setDragEnabled(false);
            holder.getItemView().setOnTouchListener(null);
        }
    }

    /**
     * Uses only the first payload, and only when it is a Boolean, which is passed to the card's
     * refresh; payloads for extra rows are ignored.
     */
    public void bindItemPayload(DragViewHolder holder, int position, List<Object> payloads) {
        if (CommonUtils.isNullOrEmptyCollection(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (position < items.size()) {
                DashboardCard itemView = holder.getItemView().findViewWithTag(itemTag);
                if (itemView != null) {
                    Object value = payloads.get(0);
                    if (value instanceof Boolean) {
                        itemView.refresh((Boolean) value);
                    }
                }
            }
        }
    }

    /**
     * Builds a frame for each holder and puts into it a new card for types 0 to 8, the shared add
     * view for 9, or the shared done view for any other type.
     */
    @NonNull
    @Override
    public DragViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup placeholder = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(MiscResourceIds.dashboard_card_holder, parent, false);

        View cardView;
        switch (viewType) {
            case 0 -> cardView = new SleepDashboardItem(context, refreshItems, ResourceIds.dashboard_sleep);
            case 1 -> cardView = new EnergyDashboardItem(context, refreshItems, ResourceIds.dashboard_energy);
            case 2 -> cardView = new StepsDashboardItem(context, refreshItems, ResourceIds.dashboard_steps);
            case 3 -> cardView = new DistanceDashboardItem(context, refreshItems, ResourceIds.dashboard_distance);
            case 4 -> cardView = new DurationDashboardItem(context, refreshItems, ResourceIds.dashboard_duration);
            case 5 -> cardView = new WorkoutsDashboardItem(context, refreshItems, ResourceIds.dashboard_workouts);
            case 6 -> cardView = new ElevationDashboardItem(context, refreshItems, ResourceIds.dashboard_elevation);
            case 7 -> cardView = new WeightDashboardItem(context, refreshItems, ResourceIds.dashboard_weight);
            case 8 -> cardView = new BmiDashboardItem(context, refreshItems, ResourceIds.dashboard_bmi);
            case 9 -> cardView = addButtonView;
            default -> cardView = doneButtonView;
        }

        // The add card was already styled in setupAddButton, so only the other types get the
        // header and icon colours here.
        if (viewType != 9) {
            bindHeader(cardView);
            styleItemView(cardView);
        }

        cardView.setTag(itemTag);

        // A view can have only one parent, and addView throws if it already has one; the shared
        // add and done views may still sit in an earlier holder's frame.
        ViewParent cardParent = cardView.getParent();
        if (cardParent instanceof ViewGroup) {
            ((ViewGroup) cardParent).removeView(cardView);
        }

        placeholder.addView(cardView);

        // Every holder starts draggable, and bindItem turns this off for the extra rows.
        DragViewHolder viewHolder = new DragViewHolder(placeholder, callbacks);
        viewHolder.setDragEnabled(true);

        // Only item cards get the touch listener that can start a drag.
        if (!AppUtils.containsValue(viewType, 9, 10)) {
            cardView.setOnTouchListener((v, motionEvent) -> onItemTouch(viewHolder, v, motionEvent));
        }

        return viewHolder;
    }

    @Override
    public boolean canDropOver(RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return target.getItemViewType() != 9 && target.getItemViewType() != 10
            && current.getItemViewType() != 9 && current.getItemViewType() != 10;
    }

    @Override
    public void removeAt(int position) {
        // The placeholder count is recomputed before notifying, so getItemCount already reflects
        // the removal. A list that drops below the maximum gets its add row back, and an emptied
        // list its done row: then the rows changed beyond the removal and all are redrawn.
        int oldPlaceholderCount = placeholderCount;
        items.remove(position);
        updatePlaceholderCount();
        if (placeholderCount == oldPlaceholderCount) {
            notifyItemRemoved(position);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemMove(int from, int to) {
        if (to < items.size()) {
            moveItem(items, from, to);
            notifyItemMoved(from, to);
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        if (editing) {
            return items.size() + placeholderCount;
        } else {
            return items.isEmpty() ? placeholderCount : items.size();
        }
    }

    // Types 0-8 are item cards, 9 is the add card, 10 the done card
    @Override
    public int getItemViewType(int position) {
        // Example: with 3 cards, positions 0 to 2 map from their items, position 3 is the add row
        // and any later position is the done row; with no cards, position 0 is add and position 1
        // is done.
        if (position < items.size()) {
            DashboardItem id = items.get(position);
            switch (id) {
                case SLEEP: return 0;
                case ENERGY_WORKOUTS: return 1;
                case STEPS: return 2;
                case DISTANCE: return 3;
                case DURATION: return 4;
                case NUMBER_OF_WORKOUTS: return 5;
                case ELEVATION: return 6;
                case WEIGHT: return 7;
                case BMI: return 8;
            }
        } else if (position - items.size() == 0) {
            return 9;
        }
        return 10;
    }

    @Override
    public int getSelectedCount() {
        return items.size();
    }

    @Override
    public boolean isEditMode() {
        return editing;
    }

    @Override
    public void resetItems() {
        if (!editing) {
            notifyRangeChanged(true);
        }
    }

    @Override
    public void setEditMode(boolean arrowChange) {
        if (!editing) {
            CacheManager.INSTANCE.expireAll(RequestType.GET_WORKOUT_DASHBOARD);
            UserDataCache.INSTANCE.clearCache();
            notifyRangeChanged(arrowChange);
        }
    }

    @Override
    public void clearSelection() {
        items = savedItems;
        notifyDataSetChanged();
    }

    @Override
    public void commitEdit() {
        AppPreferences settings = TrackerApplication.getInstance2().getSettings();
        settings.saveDashboardItemsOrder(CollectionUtils.mapCollection(items, value -> ((DashboardItem) value).getType()));
    }

    @Override
    public void onEditModeChanged(boolean editing) {
        updatePlaceholderCount();
        if (editing) {
            savedItems = new ArrayList<>(items);
        } else{
            callbacks.endDrag();
        }
        this.editing = editing;
        notifyDataSetChanged();
    }

    /**
     * The full refresh covers the extra rows, which lose the add row once the list is full. The
     * new order is then saved at once through commitEdit.
     */
    public void addItem(DashboardItem id) {
        items.add(id);
        updatePlaceholderCount();
        notifyDataSetChanged();
        recyclerView.requestFocus();
        commitEdit();
    }

}
