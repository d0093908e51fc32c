/*
 * One static setter that assigns a ProgramDetailsUseCase to a field of a ProgramDetailsViewModel.
 */
package app.cydafen;

import app.partner.content.ProgramDetailsUseCase;

public abstract class PartnerContentFragmentInjector {

    public static void setFeatureHelper(ProgramDetailsViewModel programDetailsViewModel, ProgramDetailsUseCase helper) {
        programDetailsViewModel.programDetailsUseCase = helper;
    }

}
