package app.programs

/**
 * A use case run with one parameter.
 */
interface AvailableCyvoTiaUseCase<in P, out R> {

    operator fun invoke(params: P): R
}
