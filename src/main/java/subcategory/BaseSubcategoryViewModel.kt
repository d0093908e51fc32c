package subcategory

/**
 * The view model of a health-category screen: it builds the screen's sections and refreshes them
 * (see app.dashboard4.HomeViewModel).
 */
typealias BaseSubcategoryViewModel = app.dashboard4.HomeViewModel
