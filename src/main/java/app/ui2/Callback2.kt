package app.ui2

/**
 * Marks a list row holder that hands its clicks to the action of the model it is bound to.
 */
interface Callback2
