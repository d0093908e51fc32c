package app.questions

import app.domain.DomainModel
import app.domain.DomainModelCollection
import app.resources.R
import section.ObservableUseCase
import io.reactivex.Observable

class QuestionsProvider: ObservableUseCase {
    override fun invoke(): Observable<DomainModelCollection> {
        // List order is display order. Each title comes before its questions, positions run 0 to 4
        // across both sections, only the bills question is optional, the worries are answered
        // reversed, and the button comes last.
        val items: List<DomainModel> = listOf(
                TitleDomainModel(R.string.contextual_fw_questions_lead),
                QuestionEntry(R.string.contextual_fw_questions_pet, 0),
                QuestionEntry(R.string.contextual_fw_questions_insurance, 1),
                QuestionEntry(R.string.contextual_fw_questions_income, 2),
                TitleDomainModel(R.string.contextual_fw_questions_worries),
                QuestionEntry(R.string.contextual_fw_questions_bills, 3, false, reversed = true),
                QuestionEntry(R.string.contextual_fw_questions_stress, 4, reversed = true),
                ButtonDomainModel()
        )

        return Observable.just(DomainModelCollection(items))

    }
}
