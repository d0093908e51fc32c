package jobs.social;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import backend.LocalBackend;

/** View lookups and backend data the social job tests share. */
final class Screens {

    private Screens() {
    }

    /** The first TextView under root whose text contains the given text, else null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls every list under root to its end, as a user looking for a row further down would. */
    static void scrollLists(View root) {
        if (root instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) root;
            if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                scrollLists(group.getChildAt(i));
            }
        }
    }

    /** A second account, Anna Berg; returns her user id. */
    static String addAnna() {
        JsonObject profile = new JsonObject();
        JsonObject name = new JsonObject();
        name.addProperty("firstName", "Anna");
        name.addProperty("lastName", "Berg");
        name.addProperty("displayName", "Anna Berg");
        profile.add("name", name);
        profile.addProperty("nickname", "anna");
        return LocalBackend.addAccount("anna@wellone.example", "Anna1234!", profile);
    }

    /** A user as the backend embeds one in another document: id, kind and its self link. */
    static JsonObject userSubject(String id) {
        JsonObject subject = subject(id, "user");
        com.google.gson.JsonArray links = new com.google.gson.JsonArray();
        JsonObject self = new JsonObject();
        self.addProperty("rel", "self");
        self.addProperty("href", "/2/users/" + id);
        links.add(self);
        subject.add("links", links);
        return subject;
    }

    static JsonObject subject(String id, String kind) {
        JsonObject subject = new JsonObject();
        subject.addProperty("id", id);
        subject.addProperty("kind", kind);
        return subject;
    }

    /** Waits until the condition holds; fails naming what was awaited and the texts on screen. */
    static void await(String what, View root, java.util.function.BooleanSupplier condition, int seconds) {
        if (!jobs.SignedIn.waitFor(condition, seconds)) {
            java.util.List<String> log = new java.util.ArrayList<>();
            for (String line : LocalBackend.requestLog()) {
                if (log.isEmpty() || !log.get(log.size() - 1).equals(line)) {
                    log.add(line);
                }
            }
            throw new AssertionError(what + "; on screen: " + texts(root) + "; backend: "
                    + log.subList(Math.max(0, log.size() - 60), log.size()));
        }
    }

    /** The texts on screen under root, for a failure message. */
    static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
            sb.append("[list ").append(list.getAdapter() == null ? "no adapter" : list.getAdapter().getItemCount() + " items")
                    .append(", ").append(list.getChildCount()).append(" shown, ").append(list.getHeight()).append("px]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Prints an exception that ends a thread before the app's handler sees it (which may end the process). */
    static void traceUncaught() {
        io.reactivex.functions.Consumer<? super Throwable> rx = io.reactivex.plugins.RxJavaPlugins.getErrorHandler();
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(error -> {
            System.err.println("RX ERROR");
            error.printStackTrace();
            if (rx != null) {
                rx.accept(error);
            }
        });
        Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            System.err.println("UNCAUGHT in " + thread.getName());
            error.printStackTrace();
            if (app != null) {
                app.uncaughtException(thread, error);
            }
        });
    }
}
