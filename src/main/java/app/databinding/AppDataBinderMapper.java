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

    interface Factory {
        ViewDataBinding create(DataBindingComponent component, View root);
    }

    private static final Map<String, Factory> BINDINGS = new HashMap<>();

    static {
        BINDINGS.put("activity_type_row", ActivityTypeRowBindingImpl::new);
        BINDINGS.put("boolean_setting", BooleanSettingBinding::new);
        BINDINGS.put("switch_base", BooleanSettingBinding::new);
        BINDINGS.put("button_pair", ButtonPairBinding::new);
        BINDINGS.put("check_box_row", CheckBoxRowBindingImpl::new);
        BINDINGS.put("body_table_row", CheckBoxRowBindingImpl::new);
        BINDINGS.put("choice_setting", ChoiceSettingBinding::new);
        BINDINGS.put("detail_form", DetailFormBindingImpl::new);
        BINDINGS.put("edit_form", EditFormBindingImpl::new);
        BINDINGS.put("edit_text", EditTextBinding::new);
        BINDINGS.put("expandable_list", ExpandableListBindingImpl::new);
        BINDINGS.put("expandable_list_form", ExpandableListFormBindingImpl::new);
        BINDINGS.put("framed_scroll", FramedScrollBinding::new);
        BINDINGS.put("group_info", GroupInfoBindingImpl::new);
        BINDINGS.put("header", HeaderBinding::new);
        BINDINGS.put("list", ListBindingImpl::new);
        BINDINGS.put("manual_entry", ManualEntryBinding::new);
        BINDINGS.put("pager_screen", PagerScreenBinding::new);
        BINDINGS.put("profile", ProfileBindingImpl::new);
        BINDINGS.put("recycler_container", RecyclerContainerBinding::new);
        BINDINGS.put("recycler_list", RecyclerListBindingImpl::new);
        BINDINGS.put("settings", SettingsBindingImpl::new);
        BINDINGS.put("settings_form", SettingsFormBinding::new);
        BINDINGS.put("sleep_dashboard", SleepDashboardBindingImpl::new);
        BINDINGS.put("spinner_scroll", SpinnerScrollBindingImpl::new);
        BINDINGS.put("table_form", TableFormBindingImpl::new);
        BINDINGS.put("text_value", TextValueBinding::new);
        BINDINGS.put("tracker_form", TrackerFormBindingImpl::new);
        BINDINGS.put("view_pager", ViewPagerBinding::new);
        BINDINGS.put("web_view", WebViewBinding2::new);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Factory factory = BINDINGS.get(layoutName(view, layoutId));
        return factory == null ? null : factory.create(component, view);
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
