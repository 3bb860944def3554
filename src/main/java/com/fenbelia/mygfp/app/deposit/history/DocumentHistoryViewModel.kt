/*
 * Loads the user's document history as a stream of screen states and reloads it on every retry.
 * init subscribes a pipeline that WhenTransformerFactory composes with retryList. Each trigger
 * runs getDocumentList through flatMap, and the states go to BaseSubscriber. getDocumentList pairs
 * the user's documents with the known document types. It keeps and labels the documents whose type
 * code matches a known type, and turns failures into error states.
 */
package com.fenbelia.mygfp.app.deposit.history

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.common.BaseViewModel.BaseSubscriber
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.documents.DocumentDto
import com.fenbelia.mygfp.data.model.documents.DocumentDtoList
import com.fenbelia.mygfp.data.model.documents.DocumentList
import com.fenbelia.mygfp.data.model.form.DocumentTypes
import com.memoizrlabs.retrooptional.Optional
import app.deposit.form.FormUseCase
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber
import app.support.StateBase as State
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase

class DocumentHistoryViewModel(
        router: Router,
        private val userUseCase: UserUseCase,
        private val formUseCase: FormUseCase
) : BaseViewModel(userUseCase, router), DocumentHistoryViewModelInput {

    /**
     * Each Unit pushed here triggers a new load of the list.
     */
    private val retryList = PublishSubject.create<Unit>()

    init {
        val disposable =
            Observable.just(Unit)
                    .compose(WhenTransformerFactory.create(retryList))
                    .flatMap { getDocumentList() }
                    .subscribeWith(BaseSubscriber())

        addDisposable(disposable)
        // Runs after the subscription because a PublishSubject does not replay items sent before a
        // subscriber exists.
        retry()
    }

    override fun retry() {
        retryList.onNext(Unit)
    }

    /**
     * Emits StateHidden (loading), then one success or error state.
     */
    private fun getDocumentList(): Observable<State> {

        // Cast so that zip receives both sources as ObservableSource.
        val documentTypes = formUseCase.getDocumentTypes()
            as ObservableSource<Optional<DocumentTypes>>

        // zip pairs the nth item of each source, so one result is built per pair of emissions.
        return Observable.zip(
            userUseCase.getDocuments()
                .toObservable(),
            documentTypes
        ) { documents: Optional<DocumentList>, docTypes: Optional<DocumentTypes> ->
                when {
                    // If either Optional is empty, the result is an empty list, which is still
                    // reported as success.
                    documents.isPresent() && docTypes.isPresent() -> {
                        // A document is kept only if its typeCode equals a type's code parsed as
                        // an int. For example, code "7" parses to 7 and matches typeCode 7. A
                        // non-numeric code parses to null and never matches. The label comes from
                        // the first matching type.
                        DocumentDtoList(
                            documents.get().documents
                                .asSequence()
                                // Type codes 11 to 13 are left out of the history
                                .filter { it.typeCode !in 11..13 }
                                .filter { document -> docTypes.get().typeList.any { type -> type.typeCode.toIntOrNull() == document.typeCode } }
                                .map { document ->
                                    DocumentDto.map(
                                        document,
                                        docTypes.get().typeList.firstOrNull { document.typeCode == it.typeCode.toIntOrNull() }?.typeLabel
                                    )
                                }
                                .toList()
                        )
                    }
                    else -> DocumentDtoList(emptyList())
                }

            }
            .map<State> { StateSuccess(it) }
            .onErrorReturn { throwable ->
                Timber.e(throwable)
                // Errors become states here, so the inner stream ends normally. The flatMap
                // pipeline stays subscribed, and later retries still work.
                when (throwable) {
                    is ApiException -> {
                        // A 401 disconnects the user, but an error state is still returned.
                        if(throwable.apiError.statusCode == 401){
                            disconnect()
                        }
                        StateError(
                                throwable.apiError.error.message,
                                throwable.getResId(R.string.server_error)
                        )
                    }
                    is ServiceAvailabilityException -> {
                        // Gives the same value as the other branches, which end as expressions.
                        return@onErrorReturn StateError(
                                intMessage = throwable.messageError
                        )
                    }
                    else ->
                        StateError(
                                intMessage = R.string.beneficiary_error
                        )
                }
            }
            .startWith(StateHidden)
    }

    /**
     * The view model acts as its own input.
     */
    override val input: DocumentHistoryViewModelInput get() = this

}
