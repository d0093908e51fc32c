package app.points.usecase

import io.reactivex.Single as y_2

class CheckAwoUseCase(private val checkAwoRepository: AwoStatusChecker){

    fun execute(): y_2<Any>{
        // Delegates straight to the checker and returns its result untransformed.
        return checkAwoRepository.checkAwo()
    }

}
