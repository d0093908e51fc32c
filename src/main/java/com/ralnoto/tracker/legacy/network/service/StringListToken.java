/*
 * Gson TypeToken for List<String>, used by SampleService2 to serialize upload responses for
 * logging.
 */
package com.ralnoto.tracker.legacy.network.service;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListToken extends TypeToken<List<String>> {
    final SampleService2 sampleService;

    StringListToken(SampleService2 sampleService) {
        this.sampleService = sampleService;
    }
}
