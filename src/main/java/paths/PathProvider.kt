package paths

/**
 * Gives the API paths of the resources a link can point at, relative to the server root.
 */
interface PathProvider {
    fun getChallengePath(key: String): String

    fun getGoalPath(key: String): String

    fun getChallengesPath(): String
}
