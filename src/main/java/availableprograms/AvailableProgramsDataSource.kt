package availableprograms

/** The video programs source under the name the health-score module imports it by. */
typealias AvailableProgramsDataSource = programs.AvailableProgramsDataSource
