/*
 * get() fetches the Context from contextProvider on each call and passes it with the module to the
 * static provideList. That method checks only that the List reference is non-null, so an empty
 * List passes the check and is returned as it is.
 */
package app.di2;

import android.content.Context;
import javax.inject.Provider;
import java.util.List;
import dagger.internal.Preconditions;

/**
 * Supplies the raw List from ObveVelSectionsModule.provideSectionsList for a Context.
 * Element types are not checked at compile time.
 */
public final class ListFactory implements Provider<List> {
    private final ObveVelSectionsModule component;

    private final Provider<Context> contextProvider;

    public ListFactory(ObveVelSectionsModule component,
            Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    public static ListFactory create(ObveVelSectionsModule component,
            Provider<Context> contextProvider) {
        return new ListFactory(component, contextProvider);
    }

    /**
     * Takes an explicit Context and bypasses contextProvider, so it can be called without a
     * factory instance.
     */
    public static List provideList(ObveVelSectionsModule component, Context context) {
        return Preconditions.checkNotNullFromProvides(component.provideSectionsList(context));
    }

    @Override
    public List get() {
        return provideList(component, contextProvider.get());
    }
}
