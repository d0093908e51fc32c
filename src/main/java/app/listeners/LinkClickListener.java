package app.listeners;

/**
 * Receives clicks on a markdown link drawn next to an icon; see listener.LinkClickListener.
 */
public interface LinkClickListener extends listener.LinkClickListener {
}
