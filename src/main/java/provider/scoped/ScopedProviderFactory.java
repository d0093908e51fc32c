package provider.scoped;

import javax.inject.Provider;

/**
 * Adds nothing to Provider; of() still wraps these, since it only checks for ScopedProvider.
 */
public interface ScopedProviderFactory extends Provider {
}
