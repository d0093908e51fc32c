/*
 * Maps inflated layout ids to data-binding classes and root tags, and maps binding variable ids to
 * names. The static block fills three lookup tables through add before any method runs.
 * getDataBinder checks the view's root tag against the table and then builds the binding class by
 * reflection from its name. getLayoutId answers the reverse lookup, from tag to layout.
 * convertBrIdToString builds its name table once, from the public static int fields of
 * BindingVariables.
 */
package com.galbevex.welloneapp;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import app.core.BindingVariables;

/**
 * The app's data-binding mapper (what the data binding compiler generates from the layouts): tells
 * DataBindingUtil which binding class serves an inflated layout. A layout of a binding carries the
 * root tag layout/FILE_0; its bound views are found by id (or by the tag binding_N).
 * Binding classes are named, not referenced, so that a layout's entry can stand before its
 * binding class is in the build. A binding class for another layout is one more line below.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Layout id to fully qualified binding class name; a layout absent here gets no binding.
     */
    private static final SparseArray<String> BINDING_BY_LAYOUT = new SparseArray<>();
    /**
     * Layout id to the root tag that a view inflated from that layout must carry.
     */
    private static final SparseArray<String> TAG_BY_LAYOUT = new SparseArray<>();
    /**
     * Reverse of TAG_BY_LAYOUT, used by getLayoutId; two layouts can share a tag, so this map can
     * hold fewer entries than the other two.
     */
    private static final Map<String, Integer> LAYOUT_BY_TAG = new HashMap<>();
    /**
     * Binding variable id to field name; convertBrIdToString builds it on first use and keeps it
     * for the life of the class.
     */
    private static SparseArray<String> brNames;

    static {
        // layout id as the code inflates it, root tag of its file, binding class
        add(R.layout.list, "layout/list_0", "app.databinding.ListBindingImpl");
        add(R.layout.spinner_scroll, "layout/spinner_scroll_0", "app.databinding.SpinnerScrollBindingImpl");
        // The binding class need not follow the layout's name: this layout is served by
        // ViewPagerBinding, and only the class name given here decides what gets built.
        add(R.layout.createChallengeLayout, "layout/create_challenge_layout_0", "app.databinding.ViewPagerBinding");
        add(R.layout.choice_setting_base, "layout/choice_setting_base_0", "app.databinding.ChoiceSettingBinding");
        add(R.layout.challengeDetailsLayout, "layout/challenge_details_layout_0", "app.databinding.TrackerFormBindingImpl");
        add(R.layout.expandableListForm, "layout/expandable_list_form_0", "app.databinding.ExpandableListFormBindingImpl");
        add(R.layout.fragmentCoachGoalDetails, "layout/fragment_coach_goal_details_0", "app.databinding.ProfileBindingImpl");
        add(R.layout.activity_coach_web_view, "layout/activity_coach_web_view_0", "app.databinding.WebViewBinding2");
        add(R.layout.body_table_row, "layout/body_table_row_0", "app.databinding.CheckBoxRowBindingImpl");
        add(R.layout.group_info, "layout/group_info_0", "app.databinding.GroupInfoBindingImpl");
        add(R.layout.activity_type_row, "layout/activity_type_row_0", "app.databinding.ActivityTypeRowBindingImpl");
        add(R.layout.sleepSummaryHeader, "layout/sleep_summary_header_0", "app.databinding.SleepDashboardBindingImpl");
        add(R.layout.switch_base, "layout/switch_base_0", "app.databinding.BooleanSettingBinding");
        add(R.layout.edit_text_base, "layout/edit_text_base_0", "app.databinding.EditTextBinding");
        add(R.layout.button_pair, "layout/button_pair_0", "app.databinding.ButtonPairBinding");
        add(R.layout.detail_form, "layout/detail_form_0", "app.databinding.DetailFormBindingImpl");
        add(R.layout.edit_form, "layout/edit_form_0", "app.databinding.EditFormBindingImpl");
        add(R.layout.expandable_list, "layout/expandable_list_0", "app.databinding.ExpandableListBindingImpl");
        add(R.layout.settings, "layout/settings_0", "app.databinding.SettingsBindingImpl");
        add(R.layout.settings_form, "layout/settings_form_0", "app.databinding.SettingsFormBinding");
        add(R.layout.table_form, "layout/table_form_0", "app.databinding.TableFormBindingImpl");
        add(R.layout.text_value, "layout/text_value_0", "app.databinding.TextValueBinding");
        add(R.layout.fragment_coach_goals_unified, "layout/fragment_coach_goals_unified_0", "app.databinding.CoachGoalsBinding");
        add(R.layout.map_fragment, "layout/map_fragment_0", "app.databinding.MapFragmentBinding");
        add(R.layout.create_challenge, "layout/create_challenge_0", "app.databinding.CreateChallengeBinding");
        // The name goes to Class.forName as written, so this entry resolves in package binding
        // rather than app.databinding.
        add(R.layout.workout_manual_entry, "layout/workout_manual_entry_0", "binding.WorkoutManualEntryBinding");
        add(R.layout.lifestyle_form, "layout/lifestyle_form_0", "app.databinding.SettingsFormBinding2");
        add(R.layout.carousel, "layout/carousel_0", "app.databinding.CarouselBinding");
        add(R.layout.pager_screen_base, "layout/pager_screen_base_0", "app.databinding.PagerScreenBaseBinding");
        add(R.layout.header_layout, "layout/header_layout_0", "app.databinding.HeaderLayoutBinding");
        add(R.layout.activity_membership_management, "layout/activity_membership_management_0", "databinding.MembershipManagementBinding");
        add(R.layout.friend_row, "layout/friend_row_0", "app.databinding.FriendRowBinding");
        add(R.layout.activity_achievements, "layout/activity_achievements_0", "app.databinding.AchievementsLayoutBinding");
        add(R.layout.date_header_item, "layout/date_header_item_0", "app.databinding.DateHeaderBinding");
        // This id and the next carry the same root tag and the same binding class; a view from
        // either layout passes the tag check, and getLayoutId for that tag returns the id added
        // later.
        add(R.layout.CAROUSEL_LAYOUT, "layout/carousel_layout_0", "app.databinding.CarouselBinding2");
        add(R.layout.carousel_layout, "layout/carousel_layout_0", "app.databinding.CarouselBinding2");
        add(R.layout.activity_about, "layout/activity_about_0", "app.databinding.TextGridBaseBindingImpl");
        add(R.layout.common_payment_huawei_only_layout, "layout/common_payment_huawei_only_layout_0", "app.databinding.LegalNoticeBindingImpl");
        add(R.layout.activity_notifications, "layout/activity_notifications_0", "app.databinding.ListWithTitleBaseBindingImpl");
        add(R.layout.activity_store, "layout/activity_store_0", "app.databinding.StoreBinding");
        add(R.layout.text_rows_base, "layout/text_rows_base_0", "app.databinding.TextRowsBaseBindingImpl");
        add(R.layout.fragment_summary_chart, "layout/fragment_summary_chart_0", "app.databinding.SummaryChartBinding");
        add(R.layout.sleep_dashboard_layout, "layout/sleep_dashboard_layout_0", "app.databinding.SleepDashboardBinding");
        add(R.layout.fullFormLayout, "layout/full_form_layout_0", "app.databinding.WeightFormBinding");
        add(R.layout.fragment_lifestyle, "layout/fragment_lifestyle_0", "databinding.LifestyleFragmentBinding");
        add(R.layout.follower_item, "layout/follower_item_0", "app.databinding.RegistrationCallbacks");
        add(R.layout.LAYOUT_3_KM_MAP, "layout/layout_3_km_map_0", "app.databinding.SplitsMapBinding");
        add(R.layout.layout_3_km_map, "layout/layout_3_km_map_0", "app.databinding.SplitsMapBinding");
        add(R.layout.activity_coach_settings, "layout/activity_coach_settings_0", "databinding.NavigationBindingImpl");
        add(R.layout.activity_completed_goals, "layout/activity_completed_goals_0", "app.databinding.RefreshableListBaseBindingImpl");
        // One binding class can serve several layouts; these three share ButtonBarBaseBindingImpl,
        // and each is checked against its own tag.
        add(R.layout.fragment_connection_settings, "layout/fragment_connection_settings_0", "app.databinding.ButtonBarBaseBindingImpl");
        add(R.layout.health_connect_fragment, "layout/health_connect_fragment_0", "app.databinding.ButtonBarBaseBindingImpl");
        add(R.layout.L4, "layout/l4_0", "app.databinding.ButtonBarBaseBindingImpl");
        add(R.layout.editFormLayout, "layout/edit_form_layout_0", "app.databinding.EditFormBindingImpl");
        add(R.layout.singleFieldLayout, "layout/single_field_layout_0", "app.databinding.ItemFieldBinding");
        add(R.layout.lifestyleLayout, "layout/lifestyle_layout_0", "app.databinding.LifestyleBinding");
        add(R.layout.goalsListLayout, "layout/goals_list_layout_0", "app.databinding.RefreshableListBaseBindingImpl");
    }

    /**
     * Writes one entry into each of the three tables; a repeated layout id or tag overwrites the
     * earlier value, so the last add for a key wins.
     */
    private static void add(int layoutId, String tag, String bindingClass) {
        BINDING_BY_LAYOUT.put(layoutId, bindingClass);
        TAG_BY_LAYOUT.put(layoutId, tag);
        LAYOUT_BY_TAG.put(tag, layoutId);
    }

    /**
     * Null for a layout that has no binding; a binding layout whose root lacks its tag throws, as the
     * generated mapper does.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseArray.get returns null for an id that was never added, which is the no-binding
        // case.
        String bindingClass = BINDING_BY_LAYOUT.get(layoutId);
        if (bindingClass == null) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // The tag lookup cannot be null here, because add stores a tag for every binding class.
        // Example: a view inflated from R.layout.list must carry the tag layout/list_0, and any
        // other tag throws.
        if (!TAG_BY_LAYOUT.get(layoutId).equals(tag)) {
            throw new IllegalArgumentException("The tag for " + bindingClass + " is invalid. Received: " + tag);
        }
        try {
            // Each binding class needs a public constructor taking (DataBindingComponent, View),
            // because getConstructor finds only public ones; the class and its constructor are
            // looked up again on every call.
            return (ViewDataBinding) Class.forName(bindingClass)
                    .getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(bindingComponent, view);
        } catch (InvocationTargetException e) {
            // An exception thrown inside the binding's constructor arrives wrapped; an unchecked
            // one is rethrown unchanged, and a checked one is wrapped in a RuntimeException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Binding class " + bindingClass + " is not available", e);
        }
    }

    /**
     * No layout of the app has a merge root, so none binds several root views.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and an unknown tag both answer 0.
        if (tag == null) {
            return 0;
        }
        Integer layoutId = LAYOUT_BY_TAG.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    /**
     * The name of a binding variable id of BindingVariables (the app's BR).
     */
    @Override
    public String convertBrIdToString(int id) {
        // The class lock makes concurrent first calls build the table only once.
        synchronized (DataBinderMapperImpl.class) {
            if (brNames == null) {
                SparseArray<String> names = new SparseArray<>();
                // getFields returns only public fields, inherited ones included; only static int
                // fields are taken as variable ids.
                for (Field field : BindingVariables.class.getFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                        try {
                            // getInt(null) reads the static value; when two fields hold the same
                            // value, the name read last is kept.
                            names.put(field.getInt(null), field.getName());
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
                brNames = names;
            }
        }
        // An id that matches no field returns null.
        return brNames.get(id);
    }
}
