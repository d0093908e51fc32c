package app.articles2

/**
 * The article categories are the wellbeing categories (ACTIVITY ... FINANCIAL, each with its key).
 */
typealias ArticleCategory2 = app.programs.model.WellbeingCategory
