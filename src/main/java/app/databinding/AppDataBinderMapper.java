package app.databinding;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the binding class of the app's data-binding layouts, by the layout's resource name, so
 * that DataBindingUtil.inflate, bind and setContentView return them.
 */
public class AppDataBinderMapper extends DataBinderMapper {

    /**
     * Binding class by layout name; classes are loaded when their layout is first bound.
     */
    private static final Map<String, String> BINDINGS = new HashMap<>();

    static {
        BINDINGS.put("activity_type_row", "app.databinding.ActivityTypeRowBindingImpl");
        BINDINGS.put("boolean_setting", "app.databinding.BooleanSettingBinding");
        BINDINGS.put("switch_base", "app.databinding.BooleanSettingBinding");
        BINDINGS.put("button_pair", "app.databinding.ButtonPairBinding");
        BINDINGS.put("check_box_row", "app.databinding.CheckBoxRowBindingImpl");
        BINDINGS.put("body_table_row", "app.databinding.CheckBoxRowBindingImpl");
        BINDINGS.put("choice_setting", "app.databinding.ChoiceSettingBinding");
        BINDINGS.put("detail_form", "app.databinding.DetailFormBindingImpl");
        BINDINGS.put("edit_form", "app.databinding.EditFormBindingImpl");
        BINDINGS.put("edit_text", "app.databinding.EditTextBinding");
        BINDINGS.put("expandable_list", "app.databinding.ExpandableListBindingImpl");
        BINDINGS.put("expandable_list_form", "app.databinding.ExpandableListFormBindingImpl");
        BINDINGS.put("framed_scroll", "app.databinding.FramedScrollBinding");
        BINDINGS.put("group_info", "app.databinding.GroupInfoBindingImpl");
        BINDINGS.put("header", "app.databinding.HeaderBinding");
        BINDINGS.put("list", "app.databinding.ListBindingImpl");
        BINDINGS.put("manual_entry", "app.databinding.ManualEntryBinding");
        BINDINGS.put("pager_screen", "app.databinding.PagerScreenBinding");
        BINDINGS.put("pager_screen_base", "app.databinding.PagerScreenBaseBinding");
        BINDINGS.put("profile", "app.databinding.ProfileBindingImpl");
        BINDINGS.put("recycler_container", "app.databinding.RecyclerContainerBinding");
        BINDINGS.put("recycler_list", "app.databinding.RecyclerListBindingImpl");
        BINDINGS.put("settings", "app.databinding.SettingsBindingImpl");
        BINDINGS.put("settings_form", "app.databinding.SettingsFormBinding");
        BINDINGS.put("sleep_dashboard", "app.databinding.SleepDashboardBindingImpl");
        BINDINGS.put("spinner_scroll", "app.databinding.SpinnerScrollBindingImpl");
        BINDINGS.put("table_form", "app.databinding.TableFormBindingImpl");
        BINDINGS.put("text_value", "app.databinding.TextValueBinding");
        BINDINGS.put("tracker_form", "app.databinding.TrackerFormBindingImpl");
        BINDINGS.put("view_pager", "app.databinding.ViewPagerBinding");
        BINDINGS.put("web_view", "app.databinding.WebViewBinding2");
        BINDINGS.put("header_layout", "app.databinding.HeaderLayoutBinding");
        BINDINGS.put("coach_goals", "app.databinding.CoachGoalsBinding");
        BINDINGS.put("fragment_coach_goals_unified", "app.databinding.CoachGoalsBinding");
        BINDINGS.put("map_fragment", "app.databinding.MapFragmentBinding");
        BINDINGS.put("item_field", "app.databinding.ItemFieldBinding");
        BINDINGS.put("weight_form", "app.databinding.WeightFormBinding");
        BINDINGS.put("create_challenge", "app.databinding.CreateChallengeBinding");
        BINDINGS.put("lifestyle", "app.databinding.LifestyleBinding");
        BINDINGS.put("lifestyle_fragment", "databinding.LifestyleFragmentBinding");
        BINDINGS.put("activity_membership_management", "databinding.MembershipManagementBinding");
        BINDINGS.put("friend_row", "app.databinding.FriendRowBinding");
        BINDINGS.put("follower_row", "app.databinding.RegistrationCallbacks");
        BINDINGS.put("workout_manual_entry", "binding.WorkoutManualEntryBinding");
        BINDINGS.put("lifestyle_form", "app.databinding.SettingsFormBinding2");
        BINDINGS.put("carousel", "app.databinding.CarouselBinding");
        BINDINGS.put("activity_achievements", "app.databinding.AchievementsLayoutBinding");
        BINDINGS.put("date_header_item", "app.databinding.DateHeaderBinding");
        BINDINGS.put("CAROUSEL_LAYOUT", "app.databinding.CarouselBinding2");
        BINDINGS.put("carousel_layout", "app.databinding.CarouselBinding2");
        BINDINGS.put("activity_about", "app.databinding.TextGridBaseBindingImpl");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        String className = BINDINGS.get(layoutName(view, layoutId));
        if (className == null) {
            return null;
        }
        try {
            return (ViewDataBinding) Class.forName(className)
                    .getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(component, view);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the binding " + className, e);
        }
    }

    /**
     * The app's layouts have one root each (no merge layouts).
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return views == null || views.length != 1 ? null : getDataBinder(component, views[0], layoutId);
    }

    /**
     * The layout id of a root view's tag "layout/<name>_0".
     */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    /**
     * The name of a binding variable id of app.core.BindingVariables.
     */
    @Override
    public String convertBrIdToString(int id) {
        try {
            for (Field field : Class.forName("app.core.BindingVariables").getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class && field.getInt(null) == id) {
                    return field.getName();
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException e) {
            return null;
        }
        return null;
    }

    private static String layoutName(View view, int layoutId) {
        try {
            return view.getResources().getResourceEntryName(layoutId);
        } catch (android.content.res.Resources.NotFoundException e) {
            return null;
        }
    }
}
