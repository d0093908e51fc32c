package provider.scoped;

import dp.a_2;

/**
 * Adds nothing to a_2; of() still wraps these, since it only checks for ScopedProvider.
 */
public interface ScopedProviderFactory extends a_2 {
}
