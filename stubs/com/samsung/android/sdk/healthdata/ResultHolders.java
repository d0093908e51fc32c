// Part of the Samsung Health Data SDK stand-in: a HealthResultHolder whose result is already there.
package com.samsung.android.sdk.healthdata;

final class ResultHolders {
    private ResultHolders() {
    }

    static <T extends HealthResultHolder.BaseResult> HealthResultHolder<T> of(final T result) {
        return new HealthResultHolder<T>() {
            @Override
            public T await() {
                return result;
            }

            @Override
            public void setResultListener(ResultListener<T> listener) {
                listener.onResult(result);
            }
        };
    }
}
