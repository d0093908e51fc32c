/*
 * Base type for holders, each keeping the View it was built with.
 */
package app.binder

import android.view.View

abstract class ViewHolderBase(val view: View)
