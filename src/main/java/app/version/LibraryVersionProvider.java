/*
 * Builds a user-agent string from every registered LibraryVersion as space-separated name/version
 * pairs, computed once in the constructor. getUserAgent adds any libraries the HeartBeatController
 * reports at call time, so the result can grow between calls while the first part stays fixed.
 */
package app.version;

import java.util.Iterator;
import java.util.Set;

import app.components.Component;
import app.components.ComponentContainer;
import app.components.Dependency;

public class LibraryVersionProvider implements UserAgentProvider {
    private final String userAgent;
    private final HeartBeatController heartBeatController;

    LibraryVersionProvider(Set<LibraryVersion> libraries, HeartBeatController heartBeatController) {
        this.userAgent = joinLibraries(libraries);
        this.heartBeatController = heartBeatController;
    }

    public static Component component() {
        return Component.builder(UserAgentProvider.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(LibraryVersionProvider::create)
                .build();
    }

    private static UserAgentProvider create(ComponentContainer container) {
        // Uses the shared HeartBeatController instance instead of asking the container for it.
        return new LibraryVersionProvider(container.setOf(LibraryVersion.class), HeartBeatController.getInstance());
    }

    private static String joinLibraries(Set<LibraryVersion> libraries) {
        StringBuilder agent = new StringBuilder();
        for(Iterator<LibraryVersion> it = libraries.iterator(); it.hasNext(); ) {
            LibraryVersion library = it.next();
            agent.append(library.getName())
                    .append('/')
                    .append(library.getVersion());
            // The space only goes between entries: a set of a 1.0 and b 2 gives "a/1.0 b/2" in the
            // set's iteration order, and an empty set gives an empty string.
            if(it.hasNext())
                agent.append(' ');
        }
        return agent.toString();
    }

    @Override
    public String getUserAgent() {
        // Skips the extra space when the controller reports no libraries.
        if(heartBeatController.getLibraries().isEmpty())
            return userAgent;

        // getLibraries is called again here, so the appended part reflects what it returns on this
        // second call.
        return userAgent + " " + joinLibraries(heartBeatController.getLibraries());
    }
}
