package app.data;

import android.content.Context;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.content.ContentProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Marks the passes that rewrite a whole table. Sync code saves its rows with
 * saveWithoutNotifyingContentResolver() between begin() and end() of the table's session; when the
 * outermost session of a table ends, observers of the table's content Uri are notified once.
 * Sessions nest: begin() twice needs end() twice.
 */
public final class ModelSyncRegistry {

    private static final ModelSyncRegistry INSTANCE = new ModelSyncRegistry();

    private final Map<Class<? extends Model>, Session> sessions = new HashMap<>();

    private ModelSyncRegistry() {
    }

    public static ModelSyncRegistry getInstance() {
        return INSTANCE;
    }

    /** The session of the table the model class maps to (one per class). */
    public synchronized Session forModel(Class<? extends Model> type) {
        Session session = sessions.get(type);
        if (session == null) {
            session = new Session(type);
            sessions.put(type, session);
        }
        return session;
    }

    /** Same as {@link #forModel(Class)}. */
    public Session tableFor(Class<? extends Model> type) {
        return forModel(type);
    }

    /** Same as {@link #forModel(Class)}. */
    public Session table(Class<? extends Model> type) {
        return forModel(type);
    }

    /** Whether a pass over the table of this model class is running. */
    public boolean isSyncing(Class<? extends Model> type) {
        return forModel(type).isActive();
    }

    /** The pass over one table. */
    public static final class Session {

        private final Class<? extends Model> type;
        private int depth;

        Session(Class<? extends Model> type) {
            this.type = type;
        }

        public synchronized void begin() {
            depth++;
        }

        /**
         * Ends one begin(); the outermost end notifies the table's content Uri. An end() without
         * begin() is ignored.
         */
        public void end() {
            boolean notify;
            synchronized (this) {
                if (depth == 0) {
                    return;
                }
                depth--;
                notify = depth == 0;
            }
            if (notify) {
                notifyTable();
            }
        }

        public void beginBatch() {
            begin();
        }

        public void endBatch() {
            end();
        }

        public void beginUpdate() {
            begin();
        }

        public void endUpdate() {
            end();
        }

        public synchronized boolean isActive() {
            return depth > 0;
        }

        private void notifyTable() {
            Context context = Cache.getContext();
            if (context != null) {
                context.getContentResolver().notifyChange(ContentProvider.createUri(type, null), null);
            }
        }
    }
}
