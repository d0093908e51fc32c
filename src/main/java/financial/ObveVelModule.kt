/*
 * Factory methods that wire the financial wellbeing objects together and keep no state, so each
 * call returns a new instance. Both repositories are built from an ObveVelDataSource. The
 * interactor and the questions use case each take one of those repositories, so a repository must
 * be created before them.
 */
package financial

import android.content.Context
import android.content.Intent
import app.questions.FinancialQuestionsUseCase
import app.questions.QuestionsProvider
import app.wellbeing.ObveVelRepository
import app.wellbeing.ObveVelScoreRepository
import app.wellbeing2.FinancialQuestionsRepository
import app.wellbeing2.FinancialQuestionsRepositoryImpl
import com.ralnoto.tracker.legacy.activities.GoalsListActivity
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import obvevel.ObveVelDataSource
import wellbeing.ObveVelInvoker

class ObveVelModule {



    /**
     * The financial category string travels under the "category_type_key" extra, and the receiving
     * activity has to read that exact key.
     */
    fun createGoalsIntent(appContext: Context): Intent {
        return Intent(appContext, GoalsListActivity::class.java).apply {
            putExtra("category_type_key", Category.FINANCIAL.categoryString)
        }

    }


    fun provideQuestionsRepository(obveVelDataSource: ObveVelDataSource) : FinancialQuestionsRepository{
        return FinancialQuestionsRepositoryImpl(obveVelDataSource)

    }

    /**
     * Both repositories can share one ObveVelDataSource, and the module keeps no reference to it.
     */
    fun provideFinancialRepository(obveVelDataSource: ObveVelDataSource) : ObveVelRepository {
        return ObveVelScoreRepository(obveVelDataSource)
    }

    fun provideQuestionsMapper(): QuestionsProvider {
       return QuestionsProvider()
    }

    fun provideInteractor(obveVelRepository: ObveVelRepository): ObveVelInvoker {
        return  ObveVelInvoker(obveVelRepository)
    }

    fun provideQuestionsUseCase(obveVelQuestionsRepository: FinancialQuestionsRepository): FinancialQuestionsUseCase {
        return FinancialQuestionsUseCase(obveVelQuestionsRepository)
    }
}
