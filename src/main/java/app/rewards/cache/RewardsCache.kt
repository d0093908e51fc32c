package app.rewards.cache

/**
 * The cache of the rewards screens, one per application graph (ActivityModule.provideRewardsCache).
 */
interface RewardsCache
