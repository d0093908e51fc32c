package app.domain.model

/**
 * A closed set of three singleton content kinds; a when can cover all of them without an else.
 */
sealed class ContentType {
    object CommonBodyValues : ContentType()
    object CommonHeartValues : ContentType()
    object CommonQuasaVo : ContentType()
}
