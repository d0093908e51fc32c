/*
 * Request payload with a required time string and five optional answers that start as null and can
 * be set later.
 */
package com.fenveria.financial_wellbeing.questions.data

data class FinancialQuestionsRequestBody(
    val time: String,
    var q1: Int? = null,
    var q2: Int? = null,
    var q3: Int? = null,
    var q4: Int? = null,
    var q5: Int? = null
)
