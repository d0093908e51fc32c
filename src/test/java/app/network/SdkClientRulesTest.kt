package app.network

import com.ralnoto.tracker.shared.network.models.CollectionModel
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Rules of the SDK client's batched lookups: ids go out in chunks of at most 50 (or the smaller
 * requested limit), each chunk with its own copy of the params, and the items come back in the
 * order of the chunks.
 */
class SdkClientRulesTest {

    @Test
    fun idsAreChunkedByTheCappedLimitAndItemsKeepTheirOrder() {
        val sent = ArrayList<Map<String, String>>()
        val ids = (1..120).map { it.toString() }
        val items = BatchedRequests.collectByIds2<String>({ params ->
            sent.add(HashMap(params))
            Single.just(CollectionModel(params.getValue("ids").split(",")))
        }, ids, hashMapOf("limit" to "80", "deleted" to "true")).blockingGet()

        assertEquals(listOf(50, 50, 20), sent.map { it.getValue("ids").split(",").size })
        assertEquals(listOf("50", "50", "50"), sent.map { it["limit"] })
        assertEquals("true", sent[2]["deleted"])
        assertEquals(ids, items)
    }

    @Test
    fun noIdsMeanNoRequestAndNoItems() {
        var calls = 0
        val items = BatchedRequests.collectByIds2<String>({ calls++; Single.just(CollectionModel()) }, emptyList())
            .blockingGet()
        assertEquals(0, calls)
        assertEquals(emptyList<String>(), items)
    }

    @Test
    fun queryStringLeavesOutEmptyValues() {
        assertEquals("?lang=de", BatchedRequests.buildQueryString(linkedMapOf("lang" to "de", "x" to "")))
        assertEquals("", BatchedRequests.buildQueryString(emptyMap()))
    }
}
