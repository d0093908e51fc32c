// Stand-in for com.samsung.android.sdk.healthdata.HealthResultHolder (Samsung Health Data SDK): the pending result
// of a request. await() waits for it; setResultListener hands it to a listener. BaseResult carries the status
// (getStatus(), STATUS_SUCCESSFUL = 1) and the count of records it concerned (getCount()).
package com.samsung.android.sdk.healthdata;

public interface HealthResultHolder<T extends HealthResultHolder.BaseResult> {

    T await();

    void setResultListener(ResultListener<T> listener);

    interface ResultListener<T extends BaseResult> {
        void onResult(T result);
    }

    class BaseResult {
        public static final int STATUS_UNKNOWN = 0;
        public static final int STATUS_SUCCESSFUL = 1;
        public static final int STATUS_CANCELED = 2;
        public static final int STATUS_FAILED = 4;
        public static final int STATUS_INVALID_INPUT_DATA = 8;
        public static final int STATUS_OUT_OF_SPACE = 16;

        private final int status;
        private final int count;

        public BaseResult(int status, int count) {
            this.status = status;
            this.count = count;
        }

        public int getStatus() {
            return status;
        }

        public int getCount() {
            return count;
        }
    }
}
