package com.ralnoto.tracker.legacy.network.service;

import io.reactivex.Observable;

import branding.BrandingInfo;

/**
 * The branding of the tenant (colour, logos) from the catalog.
 */
public final class BrandingService {

    private static final BrandingService INSTANCE = new BrandingService();

    private BrandingService() {
    }

    public static BrandingService getInstance() {
        return INSTANCE;
    }

    /** The first branding of the catalog, or the empty branding when there is none. */
    @SuppressWarnings("unchecked")
    public Observable<BrandingInfo> fetchBranding() {
        return (Observable<BrandingInfo>) SubscriptionService.getInstance4().fetchBranding();
    }
}
