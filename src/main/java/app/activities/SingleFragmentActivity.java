package app.activities;

/**
 * The single-fragment host of app.screens2, under the name these screens import.
 */
public abstract class SingleFragmentActivity extends app.screens2.SingleFragmentActivity {
}
