/*
 * Mirrors selected R.id values in a nested id class, so references read R2.id.name just like
 * R.id.name.
 */
package core;

/**
 * ButterKnife R2: static final copies of the R ids, usable in annotations.
 */
public final class R2 {

    private R2() {
    }

    /**
     * The nested class is named id like R's, so moving a reference between R and R2 only changes
     * the outer name.
     */
    public static final class id {

        private id() {
        }

        /**
         * Each field equals the R.id of the same name. Annotation arguments must be constants, so
         * these fields stay static final.
         */
        public static final int et_manual_steps = com.galbevex.welloneapp.R.id.et_manual_steps;
        public static final int et_manual_steps_date = com.galbevex.welloneapp.R.id.et_manual_steps_date;
        public static final int et_manual_steps_value = com.galbevex.welloneapp.R.id.et_manual_steps_value;
        public static final int join_button = com.galbevex.welloneapp.R.id.join_button;
        public static final int mErrorTextView = com.galbevex.welloneapp.R.id.mErrorTextView;
        public static final int mProgressBar = com.galbevex.welloneapp.R.id.mProgressBar;
        public static final int pb_loading_splits = com.galbevex.welloneapp.R.id.pb_loading_splits;
        public static final int shareIcon = com.galbevex.welloneapp.R.id.shareIcon;
        public static final int tv_cancel_times = com.galbevex.welloneapp.R.id.tv_cancel_times;
        public static final int tv_error_splits = com.galbevex.welloneapp.R.id.tv_error_splits;
    }
}
