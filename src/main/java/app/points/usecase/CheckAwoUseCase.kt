package app.points.usecase

import bo.y_2

class CheckAwoUseCase(private val checkAwoRepository: AwoStatusChecker){

    fun execute(): y_2<Any>{
        // Delegates straight to the checker and returns its result untransformed.
        return checkAwoRepository.checkAwo()
    }

}
