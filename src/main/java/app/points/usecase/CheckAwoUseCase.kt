/*
 * Returns the Single from checkAwoRepository.checkAwo as is, adding no logic.
 */
package app.points.usecase

import io.reactivex.Single

class CheckAwoUseCase(private val checkAwoRepository: AwoStatusChecker){

    fun execute(): Single<Any>{
        return checkAwoRepository.checkAwo()
    }

}
