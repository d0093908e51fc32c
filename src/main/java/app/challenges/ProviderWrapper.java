/*
 * Adapts a provider of RetrofitServiceProvider into a provider of ChallengeRepository2, building
 * each repository through newInstance.
 */
package app.challenges;

import app.di.RetrofitServiceProvider;

/**
 * Provider that creates ChallengeRepository2 instances
 */
public final class ProviderWrapper implements javax.inject.Provider {
    private final javax.inject.Provider provider;

    public ProviderWrapper(javax.inject.Provider provider) {
        this.provider = provider;
    }

    public static ProviderWrapper create(javax.inject.Provider provider) {
        return new ProviderWrapper(provider);
    }

    public static ChallengeRepository2 newInstance(RetrofitServiceProvider retrofitServiceProvider) {
        return new ChallengeRepository2(retrofitServiceProvider);
    }

    @Override
    public ChallengeRepository2 get() {
        // Each call asks the wrapped provider again and builds a new repository, so nothing is
        // cached. A value that is not a RetrofitServiceProvider throws ClassCastException here.
        return newInstance((RetrofitServiceProvider) provider.get());
    }
}
