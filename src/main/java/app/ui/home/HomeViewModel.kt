/*
 * Builds the physical-health home screen as a list of Rx observables, one per section, each
 * turning domain results into UI models. The score section combines a score stream with an
 * assessment intent. The body-values, heart-rate and bloodworks sections are mapped item by item
 * by type. Footer items in those three sections become actions that post a navigation destination
 * to liveData, which BodyValuesMapper also receives. Injection in init must finish before
 * refresh() runs, because every lateinit field stays unassigned until then and reading one throws.
 */
package app.ui.home

import android.app.Application
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import app.articles.sections.ArticlesDataSource
import app.bodyvalues2.BloodworksBodyValuesUseCase
import app.bodyvalues2.HeartRatesUseCase
import app.bodyvalues2.PhysicalValuesUseCase
import app.common.OnceValue
import app.common.ScoreResolver.INSTANCE as ScoreResolver
import app.dashboard4.DefaultCache
import app.dashboard4.HomeViewModel as BaseHomeViewModel
import app.di.factories.SubcomponentProvider
import app.domain.DomainModel
import app.domain.DomainModelCollection
import app.domain.model.BloodworksFooterDomainModel
import app.domain.model.BloodworksDomainModel
import app.domain.model.BodyPhysicalValuesDomainModel
import app.domain.model.BodyTitleDomainModel
import app.domain.model.PhysicalValuesFooterDomainModel
import app.domain.model.HeartRateFooterDomainModel
import app.domain.model.HeartrateDomainModel
import app.health.PhysicalHealthProvider
import app.health.PhysicalScoreDomainModel
import app.navigation2.BodyNavigator
import app.navigation2.BodyValuesMapper
import app.programs.model.WellbeingCategory
import app.resources.DrawableIds
import app.resources.ResourceIdsPrimary
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.OptionalValue
import javax.inject.Inject
import listitem.ActionItem
import listitem.UiModel
import comparison.GetComparisonSectionUseCase
import subcategory.SubcategorySummaryUiModel
import barcode.StringUtils

@Suppress("NAME_SHADOWING")
class HomeViewModel(app: Application) : BaseHomeViewModel(app) {

    /**
     * Score source for the first section, where it is combined with the assessment intent.
     */
    @Inject
    lateinit var getPhysicalScoreUseCase: PhysicalHealthProvider
    @Inject
    lateinit var getBodyValuesUseCase: PhysicalValuesUseCase
    @Inject
    lateinit var getHeartRatesUseCase: HeartRatesUseCase
    @Inject
    lateinit var getBloodworksUseCase: BloodworksBodyValuesUseCase
    /**
     * Invoked with PHYSICAL_HEALTH, and its collections go through mapSections.
     */
    @Inject
    lateinit var buildSubcategoryArticlesSectionUseCase: ArticlesDataSource
    /**
     * Its emissions are mapped by subcategoryPrivacyPolicyDomainUiModelsMapper in
     * mapPrivacyPolicy.
     */
    @Inject
    lateinit var getPrivacyPolicyUseCase: GetComparisonSectionUseCase
    @Inject
    lateinit var subcategoryPrivacyPolicyDomainUiModelsMapper: DefaultCache
    /**
     * isImperial and isMgDl are read each time a collection is mapped, so a changed preference
     * only shows on the next emission.
     */
    @Inject
    lateinit var sharedPreferencesManager: AppPreferences

    /**
     * Shared by every footer action and every BodyValuesMapper call, so all three body sections
     * post destinations to this one stream.
     */
    val liveData = MutableLiveData<OnceValue<BodyNavigator.Destination>>()

    init {
        // The cast throws ClassCastException if the Application does not implement
        // SubcomponentProvider.
        val subcomponentFactory = (app as SubcomponentProvider).subcomponent()
        subcomponentFactory.injectCard(this)
        refresh()
    }

    /**
     * Looks up a resource number for the score; when the resolver gives null, no string lookup
     * happens and null is returned. buildPhysicalScoreItem uses the result as the score item's
     * text.
     */
    fun resolveText(integer: Int?): String? {
        val number = ScoreResolver.getStressScoreRes(integer)
        return if (number != null) getStringRes(number.toInt()) else null
    }

    /**
     * Returns seven streams in screen order: score, privacy policy, partner programs, body values,
     * heart rates, bloodworks and articles. combineLatest emits nothing until both the score and
     * the intent have emitted at least once. After that it re-maps whenever either one emits.
     */
    override fun getSections(): List<Observable<*>?> {
        return listOf<Observable<*>>(
            Observable.combineLatest(
                getPhysicalScoreUseCase.invoke(),
                getAssessmentIntentUseCase.assessmentIntentFor(Category.ASSESSMENT_PHYSICALHEALTH).toObservable(),
                { physicalScores: app.health.PhysicalScoreDomainModel, intent: com.ralnoto.tracker.legacy.utils.OptionalValue<Intent> ->
                    mapPhysicalScoreResult(
                        this,
                        physicalScores,
                        intent,
                    )
                },
            ),
            getPrivacyPolicyUseCase.invoke()
                .map({ privacyPolicy: DomainModel -> mapPrivacyPolicy(privacyPolicy) }),
            loadPartnerPrograms(WellbeingCategory.PHYSICAL_HEALTH),
            getBodyValuesUseCase.invoke().map { it: DomainModelCollection ->
                mapBodyValues(
                    it,
                )
            },
            getHeartRatesUseCase.invoke().map { it: DomainModelCollection ->
                mapHeartRates(
                    it,
                )
            },
            getBloodworksUseCase.invoke()
                .map { it: DomainModelCollection -> mapBloodworks(it) },
            buildSubcategoryArticlesSectionUseCase.invoke(WellbeingCategory.PHYSICAL_HEALTH)
                .map { it: DomainModelCollection -> mapSections(this, it) },
        )
    }

    /**
     * Maps each item by its type and concatenates the results in input order. For example, [title,
     * values, footer, unknown] yields the title models, then the value models, then one action
     * item, and the unknown item is dropped. An empty collection yields an empty list.
     */
    private fun mapBodyValues(it: DomainModelCollection): List<Any> {
        val items = it.items
        val uiModels = ArrayList<Collection<Any>>()
        for (item in items) {
            // Each branch assigns exactly once, which Kotlin's definite-assignment check enforces
            // for this val.
            val uiModel: Collection<Any>?
            if (item is BodyTitleDomainModel) {
                uiModel = BodyValuesMapper.bodyTitleSections(
                    getApplication(),
                    item,
                    liveData,
                )
            } else if (item is BodyPhysicalValuesDomainModel) {
                // The unit flag is taken at mapping time, not stored.
                uiModel = BodyValuesMapper.bodyPhysicalValues(
                    getApplication(),
                    item,
                    liveData,
                    sharedPreferencesManager.isImperial,
                )
            } else if (item is PhysicalValuesFooterDomainModel) {
                // A footer becomes exactly one action, with the capitalized section-action title.
                uiModel = listOf(
                    ActionItem(
                        StringUtils.capitalize(
                            getStringResource(
                                this,
                                ResourceIdsPrimary.sectionActionTitle,
                            ),
                        ),
                        {
                            // This runs when the action is triggered, not during mapping;
                            // LiveData.setValue must be called on the main thread.
                            liveData.setValue(
                                OnceValue(
                                    BodyNavigator.Destination.BodyValuesDestination,
                                ),
                            )
                        },
                    ),
                )
            } else {
                // An unrecognised item is logged and skipped, so one unknown type does not fail
                // the whole stream.
                Logger2.logInfo("Invalid body values section domain model: $it")
                uiModel = null
            }
            // Only non-null results are kept, so flatten never meets a null.
            if (uiModel != null) {
                uiModels.add(uiModel)
            }
        }
        return uiModels.flatten()
    }

    /**
     * Same shape as mapBodyValues. Heart-rate values get no unit preference, and the footer posts
     * HeartRateDestination.
     */
    private fun mapHeartRates(it: DomainModelCollection): List<Any> {
        val items = it.items
        val uiModels = ArrayList<Collection<Any>>()
        for (item in items) {
            val uiModel: Collection<Any>?
            if (item is BodyTitleDomainModel) {
                uiModel = BodyValuesMapper.bodyTitleSections(
                    getApplication(),
                    item,
                    liveData,
                )
            } else if (item is HeartrateDomainModel) {
                // Unlike body values and bloodworks, no preference flag is passed here.
                uiModel = BodyValuesMapper.heartRateValues(getApplication(), item, liveData)
            } else if (item is HeartRateFooterDomainModel) {
                uiModel = listOf(
                    ActionItem(
                        StringUtils.capitalize(
                            getStringResource(
                                this,
                                ResourceIdsPrimary.sectionActionTitle,
                            ),
                        ),
                        {
                            liveData.setValue(
                                OnceValue(
                                    BodyNavigator.Destination.HeartRateDestination,
                                ),
                            )
                        },
                    ),
                )
            } else {
                Logger2.logInfo("Invalid body values section domain model: $it")
                uiModel = null
            }
            if (uiModel != null) {
                uiModels.add(uiModel)
            }
        }
        return uiModels.flatten()
    }

    /**
     * Same shape as mapBodyValues. Values are rendered with the isMgDl preference, and the footer
     * posts QuasaVoDestination.
     */
    private fun mapBloodworks(it: DomainModelCollection): List<Any> {
        val items = it.items
        val uiModels = ArrayList<Collection<Any>>()
        for (item in items) {
            val uiModel: Collection<Any>?
            if (item is BodyTitleDomainModel) {
                uiModel = BodyValuesMapper.bodyTitleSections(
                    getApplication(),
                    item,
                    liveData,
                )
            } else if (item is BloodworksDomainModel) {
                // isMgDl is read per emission, just like isImperial above.
                uiModel = BodyValuesMapper.bloodworksValues(
                    getApplication(), item, liveData,
                    sharedPreferencesManager.isMgDl,
                )
            } else if (item is BloodworksFooterDomainModel) {
                uiModel = listOf(
                    ActionItem(
                        StringUtils.capitalize(
                            getStringResource(
                                this,
                                ResourceIdsPrimary.sectionActionTitle,
                            ),
                        ),
                        {
                            // The destination is wrapped in a new OnceValue on every click.
                            liveData.setValue(
                                OnceValue(
                                    BodyNavigator.Destination.QuasaVoDestination,
                                ),
                            )
                        },
                    ),
                )
            } else {
                Logger2.logInfo("Invalid body values section domain model: $it")
                uiModel = null
            }
            if (uiModel != null) {
                uiModels.add(uiModel)
            }
        }
        return uiModels.flatten()
    }


    /**
     * When the mapper returns null, the section contributes an empty list instead of an item.
     */
    private fun mapPrivacyPolicy(it: DomainModel): List<Any> {
        val uiModel = subcategoryPrivacyPolicyDomainUiModelsMapper.map(it)
        return if (uiModel != null) listOf<UiModel>(uiModel) else emptyList<Any>()
    }

    /**
     * An absent score value yields an empty section. Otherwise it yields exactly one summary item,
     * and a missing intent is passed on as null. getSections always passes this for h.
     */
    private fun mapPhysicalScoreResult(
        h: HomeViewModel,
        physicalScoreResult: PhysicalScoreDomainModel,
        intent: OptionalValue<Intent>,
    ): List<UiModel> {
        // Only the score value is checked, so a present score with an absent intent still produces
        // an item.
        return if (physicalScoreResult.value == null) emptyList<UiModel>() else listOf<UiModel>(
            h.buildPhysicalScoreItem(
                physicalScoreResult,
                intent.value,
            ),
        )
    }

    /**
     * Hands the articles collection straight to the inherited mapSubcategoryArticles.
     */
    private fun mapSections(h: HomeViewModel, it: DomainModelCollection): List<Any> {
        val uiModels = h.mapSubcategoryArticles(it)
        return uiModels
    }

    /**
     * The three footer branches use this to read the shared section-action title through the view
     * model they are given.
     */
    private fun getStringResource(homeViewModel: HomeViewModel, resId: Int): String? {
        return homeViewModel.getStringRes(resId)
    }


    /**
     * Both resolveString and resolveText receive the same score value, giving two texts for one
     * number. The intent is passed both to the link mapper and on its own, and may be null.
     */
    private fun buildPhysicalScoreItem(e: PhysicalScoreDomainModel, intent: Intent?): UiModel {
        return SubcategorySummaryUiModel(
            DrawableIds.physicalHealthIcon,
            getStringRes(ResourceIdsPrimary.physicalHealthTitle),
            resolveString(e.value),
            resolveText(e.value),
            summaryAssessmentLinkMapper.map(
                intent,
                getApplication(),
            ),
            Category.ASSESSMENT_PHYSICALHEALTH,
            intent,
        )
    }
}
