/*
 * Backs the blocked-users screen: it loads the list, turns domain items into rows, and toggles
 * each row through the two user-action use cases. Every change rebuilds the uiState list, swapping
 * in a new row object for the affected id with its button title, progress flag and next click
 * action. Errors are logged and queued on errorHandler, and requests are held in disposables until
 * the model is cleared.
 */
package app.blockedusers

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.R
import app.domain.DomainModelCollection
import app.di.InjectorComponent
import app.messages.ErrorMessageMapper
import app.messages.ErrorMessageQueue
import app.user.actions.BlockUserUseCase
import app.user.actions.GetBlockedUsersUseCase
import app.user.actions.UnblockUserUseCase
import blockeduser.BlockedUserDomainModel
import blockeduser.UnknownUserDto
import com.ralnoto.tracker.legacy.utils.Logger2
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import listitem.SpacingItem
import listitem.TitleItem
import listitem.UiModel

class BlockedUsersViewModel(app: Application): AndroidViewModel(app) {

    /**
     * Ten visible spacing rows are shown while a load runs; the next list holds ten invisible ones
     * shown after a failed load.
     */
    private val loadingItems = List(10) {SpacingItem()}
    private val placeholderItems = List(10) {SpacingItem(visible = false)}

    val uiState = MutableLiveData<List<UiModel>>(loadingItems)
    val errorHandler = ErrorMessageQueue()
    private val blockTitle = app.resources.getString(R.string.block_list_button_block_title)
    private val unblockTitle = app.resources.getString(R.string.block_list_button_unblock_title)
    private val blockListBody = app.resources.getString(R.string.block_list_view_body)
    private val someoneName = app.resources.getString(R.string.common_someone)

    @Inject
    lateinit var blockUserUseCase: BlockUserUseCase

    @Inject
    lateinit var unblockUserUseCase: UnblockUserUseCase

    @Inject
    lateinit var listBlockedUsersUseCase: GetBlockedUsersUseCase

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * Sends the request through unblockUserUseCase. While it runs the row has an empty title and
     * no click action; on failure it returns to unblockTitle with a click that retries this call.
     */
    private fun blockUser(user: BlockedUserUiModel) {
        val userId = user.id
        updateUserState(user, "", true)
        val disposable = unblockUserUseCase.unblockUser(userId)
            .subscribe({
                onBlockConfirmed(user)
            }, {
                Logger2.logException(it)
                updateUserState(user, unblockTitle, false) {
                    blockUser(user)
                }
                errorHandler.enqueue(ErrorMessageMapper().toErrorModel(it)).dismiss()
            })
        disposables.add(disposable)
    }

    /**
     * After success the row reads blockTitle and its next click calls unblockUser.
     */
    private fun onBlockConfirmed(user: BlockedUserUiModel) {
        updateUserState(user, blockTitle, false) {
            unblockUser(user)
        }
    }

    /**
     * Matches rows only by id, so a stale user instance still updates the current row; if uiState
     * holds null, null is written back. A null callback leaves the row with no click action.
     */
    private fun updateUserState(
        user: BlockedUserUiModel, buttonTitle: String,
        isInProgress: Boolean, callback: (() -> Unit)? = null
    ) {
        val oldList = uiState.value
        val newList = oldList?.map {
            when {
                it is BlockedUserUiModel && it.id == user.id -> {
                    val newState = BlockedUserUiModel(it.id, it.avatar, it.name, buttonTitle, isInProgress)
                    newState.clickAction = callback
                    newState
                }
                else -> {
                    it
                }
            }
        }
        uiState.value = newList
    }

    /**
     * Sends the request through blockUserUseCase, with the same progress, retry and error handling
     * as blockUser.
     */
    private fun unblockUser(user: BlockedUserUiModel) {
        updateUserState(user, "", true)
        val disposable = blockUserUseCase.blockUser(user.id)
            .subscribe({
                onUnblockConfirmed(user)
            }, {
                Logger2.logException(it)
                updateUserState(user, blockTitle, false) {
                    unblockUser(user)
                }
                errorHandler.enqueue(ErrorMessageMapper().toErrorModel(it)).dismiss()
            })
        disposables.add(disposable)
    }

    /**
     * The row reads unblockTitle again and its next click calls blockUser, so rows cycle:
     * unblockTitle, empty while in progress, blockTitle, empty, unblockTitle.
     */
    private fun onUnblockConfirmed(user: BlockedUserUiModel) {
        updateUserState(user, unblockTitle, false) {
            blockUser(user)
        }
    }

    /**
     * Starts the row at unblockTitle with a click that calls blockUser; a missing name becomes
     * someoneName, and an exception while building logs and drops the user.
     */
    private fun toUiModel(user: BlockedUserDomainModel): BlockedUserUiModel? {
        return try {
            val newUser = BlockedUserUiModel(
                user.id,
                user.avatarHref?.let {Uri.parse(it)},
                user.name ?: someoneName,
                unblockTitle
            )
            newUser.clickAction = {
                blockUser(newUser)
            }
            newUser
        } catch (t: Throwable) {
            Logger2.logException(t)
            null
        }
    }

    private val disposables = CompositeDisposable()

    /**
     * The Application must implement InjectorComponent, otherwise this cast throws.
     */
    init {
        (app as InjectorComponent).injector.inject(this)
    }

    /**
     * Shows loading rows first. Blocked users become rows, an UnknownUserDto becomes a title with
     * the block-list body text, and other items or failed conversions are dropped; an exception
     * inside map, such as a failed cast, reaches the error callback.
     */
    fun loadBlockedUsers() {
        uiState.value = loadingItems
        val disposable = listBlockedUsersUseCase.getBlockedUsers()
            .map {
                (it as DomainModelCollection).items.mapNotNull {user ->
                    when(user) {
                        is BlockedUserDomainModel -> toUiModel(user)
                        is UnknownUserDto -> TitleItem(blockListBody)
                        else -> null
                    }
                }
            }
            .subscribe({
                uiState.value = it
            }, {
                Logger2.logException(it)
                errorHandler.enqueue(ErrorMessageMapper().toErrorModel(it)).dismiss()
                // Replaces the loading rows with invisible spacing rows.
                uiState.value = placeholderItems
            })
        disposables.add(disposable)
    }
}
