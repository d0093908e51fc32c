package com.norvolio.dagger;

/**
 * Implemented by the Application: hands out the component that fills the goals screens, dialogs
 * and view models. Callers reach it as goalsComponent() or as the goalsComponent property.
 */
public interface GoalsComponentProvider {

    GoalsComponent goalsComponent();

    default GoalsComponent getGoalsComponent() {
        return goalsComponent();
    }
}
