package app.util.functional;

import hooks.HookProvider;

/**
 * Only combines IntMapper and HookProvider. It adds no methods.
 */
public interface IntMapperWithHook extends IntMapper, HookProvider {
}
