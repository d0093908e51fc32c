package com.ralnoto.tracker.legacy;

/**
 * ButterKnife R2: static final copies of the R ids, usable in annotations.
 */
public final class R2 {

    private R2() {
    }

    public static final class id {

        private id() {
        }

        public static final int action_join = com.galbevex.welloneapp.R.id.action_join;
        public static final int list_error_message = com.galbevex.welloneapp.R.id.list_error_message;
        public static final int progress_bar = com.galbevex.welloneapp.R.id.progress_bar;
    }
}
