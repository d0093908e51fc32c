/*
 * Keeps a goals category string private, so callers can only pass the object along as a domain
 * model.
 */
package app.goals5

import app.domain.DomainModel

class GoalsCategoryModel(private val goalsCategory: String) : DomainModel
