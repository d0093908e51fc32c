/*
 * Wraps a single goal category string as a domain model.
 */
package app.goals5

import app.domain.DomainModel

class GoalCategoryModel(val goalCategory: String) : DomainModel
