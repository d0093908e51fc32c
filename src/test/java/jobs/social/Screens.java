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

    static JsonObject subject(String id, String kind) {
        JsonObject subject = new JsonObject();
        subject.addProperty("id", id);
        subject.addProperty("kind", kind);
        return subject;
    }
}
