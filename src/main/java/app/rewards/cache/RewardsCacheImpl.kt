package app.rewards.cache

/**
 * The RewardsCache the application graph hands out.
 */
class RewardsCacheImpl : RewardsCache
