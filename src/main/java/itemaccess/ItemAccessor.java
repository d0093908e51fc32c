/*
 * Reads values from model objects by reflection, finding a public method marked with a given
 * annotation and invoking it with no arguments. Each getter pairs with a finder, and a missing
 * method or a failed invocation is turned into a default such as null, an empty string, an empty
 * list or TRUE, with the exception logged instead of thrown. Apart from getCatalogAsset, which
 * delegates its search to AppUtils, the finders scan getClass().getMethods() on every call, so
 * nothing is cached and inherited public methods count. When several methods carry the same
 * annotation, the first in that array wins, and Java does not specify the array's order.
 */
package itemaccess;

import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public abstract class ItemAccessor {

    /**
     * Returns null when no annotated method is found or the invocation fails; a return value of
     * another type makes the cast throw ClassCastException, which is not caught here.
     */
    public static CatalogAssetResult getCatalogAsset(Object model) {
        CatalogAssetResult result = null;

        final Method catalogAssetRetriever = AppUtils.findAnnotatedMethod(model,
                CatalogAsset.class, true);
        if (catalogAssetRetriever != null) {
            try {
                result = (CatalogAssetResult) catalogAssetRetriever.invoke(model);
            } catch (IllegalAccessException e) {
                Logger2.logException(e);
            } catch (InvocationTargetException e) {
                Logger2.logException(e);
            }
        }
        return result;
    }

    public static String getItemCreationTime(Object model) {
        String result = "";
        Object object = model;
        // For item containers the creation time is taken from the first contained item.
        if (ItemAccessor.hasItems(model)) {
            List list = getItems(model);
            if (list != null && !list.isEmpty()) {
                object = list.get(0);
            }
        }
        final Method itemCreationTimeMethod = findItemCreationTimeMethod(object);
        if (itemCreationTimeMethod == null) {
            return result;
        } else {
            try {
                final Object creationTime = itemCreationTimeMethod.invoke(object);
                if (creationTime != null) {
                    result = creationTime.toString();
                }
            } catch (IllegalAccessException e) {
                Logger2.logException(e);
            } catch (InvocationTargetException e) {
                Logger2.logException(e);
            }
        }
        return result;
    }

    /**
     * Unlike the other finders this one is public and logs a warning rather than info when the
     * annotation is absent.
     */
    public static Method findItemCreationTimeMethod(Object object) {
        final Method[] methods = object.getClass().getMethods();
        Method creationTime = null;
        for (Method m : methods) {
            final ItemCreationTime creationTimeAnnotation = m.getAnnotation(ItemCreationTime.class);
            if (creationTimeAnnotation != null) {
                creationTime = m;
                break;
            }
        }
        if (creationTime == null) {
            Logger2.logWarning("@ItemCreationTime annotated method is absent in "
                    + object.getClass().getSimpleName());
        }
        return creationTime;
    }

    public static Object getItemId(Object model) {
        Object result = null;
        final Method itemId = findItemIdMethod(model);
        if (itemId != null) {
            try {
                result = itemId.invoke(model);
            } catch (IllegalAccessException e) {
                Logger2.logException(e);
            } catch (InvocationTargetException e) {
                Logger2.logException(e);
            }
        }
        return result;
    }

    private static Method findItemIdMethod(Object object) {
        final Method[] methods = object.getClass().getMethods();
        Method idMethod = null;
        for (Method m : methods) {
            final ItemId id = m.getAnnotation(ItemId.class);
            if (id != null) {
                idMethod = m;
                break;
            }
        }
        if (idMethod == null) {
            Logger2.logInfo("@ItemId annotated method is absent in "
                    + object.getClass().getSimpleName());
        }
        return idMethod;
    }

    @SuppressWarnings({"unchecked"})
    public static List getItems(Object model) {
        List result = Collections.emptyList();

        final Method itemsMethod = findItemsMethod(model);
        if (itemsMethod != null) {
            try {
                result = (List) itemsMethod.invoke(model);
            } catch (IllegalAccessException e) {
                Logger2.logException(e);
            } catch (InvocationTargetException e) {
                Logger2.logException(e);
            }
        }
        return result;

    }

    private static Method findItemsMethod(Object object) {
        final Method[] methods = object.getClass().getMethods();
        Method itemsMethod = null;
        for (Method m : methods) {
            final ItemsRetriever id = m.getAnnotation(ItemsRetriever.class);
            if (id != null) {
                itemsMethod = m;
                break;
            }
        }
        if (itemsMethod == null) {
            Logger2.logInfo("@ItemsRetriever annotated method is absent in "
                    + object.getClass().getSimpleName());
        }
        return itemsMethod;
    }


    @SuppressWarnings({"unchecked"})
    public static List getItemCollection(Object model) {
        List result = Collections.emptyList();

        final Method itemsMethod = findItemCollectionMethod(model);
        if (itemsMethod != null) {
            try {
                result = (List) itemsMethod.invoke(model);
            } catch (IllegalAccessException e) {
                Logger2.logException(e);
            } catch (InvocationTargetException e) {
                Logger2.logException(e);
            }
        }
        return result;

    }

    private static Method findItemCollectionMethod(Object object) {
        final Method[] methods = object.getClass().getMethods();
        Method itemsMethod = null;
        for (Method m : methods) {
            final ItemCollection id = m.getAnnotation(ItemCollection.class);
            if (id != null) {
                itemsMethod = m;
                break;
            }
        }
        return itemsMethod;
    }

    /**
     * Unlike getItemCreationTime, the model is read directly with no step into contained items; an
     * empty string covers both an absent method and a null value.
     */
    public static String getItemModificationTime(Object model) {
        String result = "";
        final Method modificationMethod = findItemModificationTimeMethod(model);
        if (modificationMethod == null) {
            return result;
        }
        try {
            final Object modification = modificationMethod.invoke(model);
            if (modification != null) {
                result = modification.toString();
            }
        } catch (IllegalAccessException e) {
            Logger2.logException(e);
        } catch (InvocationTargetException e) {
            Logger2.logException(e);
        }
        return result;
    }

    private static Method findItemModificationTimeMethod(Object object) {
        Method result = null;
        final Method[] methods = object.getClass().getMethods();
        for (Method m : methods) {
            final ItemModificationTime creationTimeAnnotation = m.getAnnotation(ItemModificationTime.class);
            if (creationTimeAnnotation != null) {
                result = m;
                break;
            }
        }
        if (result == null) {
            Logger2.logInfo("@ItemModificationTime annotated method is absent in "
                    + object.getClass().getSimpleName());
        }
        return result;
    }

    /**
     * Throwable is caught, so a result that is not a Long is logged and null is returned: an
     * Integer 5 yields null, not 5.
     */
    public static Long getItemOrder(Object model) {
        Long result = null;

        final Method orderMethod = findItemOrderMethod(model);
        if (orderMethod == null) {
            return result;
        }
        try {
            final Object o = orderMethod.invoke(model);
            if (o != null) {
                result = (Long) o;
            }
        } catch (Throwable e) {
            Logger2.logException(e);
        }
        return result;
    }

    private static Method findItemOrderMethod(Object object) {
        final Method[] methods = object.getClass().getMethods();

        Method orderMethod = null;
        for (Method m : methods) {
            final ItemOrder orderAnnotation = m.getAnnotation(ItemOrder.class);
            if (orderAnnotation != null) {
                orderMethod = m;
                break;
            }
        }
        if (orderMethod == null) {
            Logger2.logInfo("@ItemOrder annotated method is absent in "
                    + object.getClass().getSimpleName());
        }
        return orderMethod;
    }

    private static Method findItemValidMethod(Object object) {
        Method result = null;
        final Method[] methods = object.getClass().getMethods();
        for (Method m : methods) {
            final ItemValid itemValidAnnotation = m.getAnnotation(ItemValid.class);
            if (itemValidAnnotation != null) {
                result = m;
                break;
            }
        }
        if (result == null) {
            Logger2.logInfo("@ItemValid annotated method is absent in "
                    + object.getClass().getSimpleName());
        }
        return result;
    }

    public static boolean hasItems(final Object model) {
        return hasItemsMethod(model);
    }

    /**
     * Scans on its own instead of calling findItemsMethod, so a model without the annotation
     * produces no log entry here.
     */
    private static boolean hasItemsMethod(Object object) {
        final Method[] methods = object.getClass().getMethods();
        for (Method m : methods) {
            final ItemsRetriever id = m.getAnnotation(ItemsRetriever.class);
            if (id != null) {
                return true;
            }
        }
        return false;
    }

    public static Boolean isItemValid(Object model) {
        Object result = Boolean.TRUE;
        final Method valid = findItemValidMethod(model);
        if (valid != null) {
            try {
                result = valid.invoke(model);
                if (result instanceof Boolean) {
                    return (Boolean) result;
                }
            } catch (IllegalAccessException e) {
                Logger2.logException(e);
            } catch (InvocationTargetException e) {
                Logger2.logException(e);
            }

        }
        // Non-boolean values are interpreted through their string form.
        return Boolean.valueOf(String.valueOf(result));
    }
}
