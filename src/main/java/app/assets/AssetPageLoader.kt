/*
 * Reads a JSON page description from the app's bundled assets and maps it to a page domain model.
 * The read is deferred until subscription and runs on the IO scheduler, so each subscriber reopens
 * and reparses the asset.
 */
package app.assets

import android.content.Context
import app.data.PageSource
import app.domain.PageDomainModel
import io.reactivex.Observable
import com.google.gson.Gson
import com.ralnoto.tracker.shared.common.sections.data.assets.models.AssetsPageModel

open class AssetPageLoader(private val context: Context) : PageSource {

    override fun load(key: String): Observable<PageDomainModel> {
        return Observable.defer {
            // The key is used directly as the asset path, and use closes the stream once the bytes
            // are read.
            val page = context.assets.open(key).use { it.readBytes() }.let {
                Gson().fromJson(String(it), AssetsPageModel::class.java)
            }

            return@defer Observable.just(page.toAssetPage())
        }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    private fun AssetsPageModel.toAssetPage(): PageDomainModel {
        // sectionsKeys stays null when the parsed model has no sections list.
        return PageDomainModel(
            id = id,
            kind = kind,
            key = key,
            sectionsKeys = sections?.map { it.key })
    }
}
