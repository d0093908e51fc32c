/*
 * Builds challenge and goal paths by appending a key after a slash, e.g. key abc gives
 * resources/challenge/abc.
 */
package endpoints

import paths.PathProvider

class EndpointPathProvider : PathProvider {
    override fun getChallengePath(key: String): String {
        return "${ApiEndpoint.RESOURCES_CHALLENGE.path}/$key"
    }

    override fun getGoalPath(key: String): String {
        return "${ApiEndpoint.GOALS.path}/$key"
    }

    override fun getChallengesPath(): String {
        return ApiEndpoint.CHALLENGES.path
    }
}
