package com.ralnoto.tracker.shared.network.models

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The user resource as the backend sends it reaches UserModel through the Gson converter the
 * Retrofit services use: the links the repositories follow, the custom flags and the block list.
 */
class UserModelJsonTest {

    private val json = """
        {"id":"u1","kind":"user","name":{"displayName":"Ann"},"valid":true,
         "custom":{"lockedHealthscore":true,"awoJoinedStatus":"joined"},
         "blocked":[{"id":"u2","kind":"user"}],
         "links":[{"rel":"self","href":"/users/u1"},
                  {"rel":"http://fenveria.com/rels#leaders","href":"/users/u1/leaders"}]}
    """.trimIndent()

    @Test
    fun backendUserJsonFillsTheFieldsTheRepositoriesRead() {
        val user = Gson().fromJson(json, UserModel::class.java)

        assertEquals("Ann", user.name?.displayName)
        assertEquals(true, user.valid)
        assertEquals(true, user.custom?.lockedHealthscore)
        assertEquals("joined", user.custom?.awoJoinedStatus)
        assertEquals(listOf("u2" to "user"), user.blocked?.map { it.id to it.kind })
        assertEquals("/users/u1/leaders", user.getLinks()?.first { it.rel == "http://fenveria.com/rels#leaders" }?.href)
        assertNull(user.media)
    }

}
