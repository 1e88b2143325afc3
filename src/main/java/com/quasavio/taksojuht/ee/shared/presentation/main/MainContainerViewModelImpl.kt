/*
 * Decides at startup whether to show a token agreement, and handles the user closing or accepting
 * it. Construction runs the check once: if the stored flag allows it and an unaccepted agreement
 * exists, the agreement and the collected-token text go into stateFlow. The private tokenAgreement
 * field holds that agreement so the collect handler can use its id. Both handlers turn the flag
 * off and clear the presented agreement; accepting also marks the agreement as collecting and
 * sends a navigation event.
 */
package com.quasavio.taksojuht.ee.shared.presentation.main

import com.quasavio.taksojuht.ee.shared.domain.model.TokenAgreement
import com.quasavio.taksojuht.ee.shared.domain.use_case.legal.ChangeAgreementStatus
import com.quasavio.taksojuht.ee.shared.domain.use_case.legal.GetUnacceptedTokenAgreement
import com.quasavio.taksojuht.ee.shared.domain.use_case.legal.SetShouldPresentInitialTokenAgreement
import com.quasavio.taksojuht.ee.shared.domain.use_case.legal.ShouldPresentInitialTokenAgreement
import com.quasavio.taksojuht.ee.shared.domain.use_case.token.GetForusTokensDetails
import com.quasavio.taksojuht.ee.shared.presentation.AppViewModel
import com.quasavio.taksojuht.ee.shared.presentation.doWork
import com.quasavio.taksojuht.ee.shared.util.CFlow
import com.quasavio.taksojuht.ee.shared.util.wrap

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class MainContainerViewModelImpl : MainContainerViewModel(), KoinComponent {
    private val shouldPresentInitialTokenAgreement: ShouldPresentInitialTokenAgreement by inject()
    private val setShouldPresentInitialTokenAgreement: SetShouldPresentInitialTokenAgreement by inject()
    private val getUnacceptedTokenAgreement: GetUnacceptedTokenAgreement by inject()
    private val getTokensDetails: GetForusTokensDetails by inject()
    private val changeCollectingStatus: ChangeAgreementStatus by inject()
    private val appViewModel: AppViewModel by inject()

    override val stateFlow: MutableStateFlow<MainContainerUiState> = MutableStateFlow(MainContainerUiState())
    override val iosStateFlow: CFlow<MainContainerUiState> = stateFlow.wrap()

    /**
     * The buffered channel holds events sent before anything collects them, and receiveAsFlow
     * hands each event to only one collector.
     */
    private val eventChannel = Channel<MainContainerUiEvent>(Channel.BUFFERED)
    override val eventFlow: Flow<MainContainerUiEvent> = eventChannel.receiveAsFlow()
    override val iosEventFlow: CFlow<MainContainerUiEvent> = eventFlow.wrap()

    /**
     * Null whenever no agreement is on screen, which makes onCollectTokensClick do nothing.
     */
    private var tokenAgreement: TokenAgreement? = null

    init {
        loadState()
    }

    override fun onCloseTokenAgreementClick() {
        // Cleared before the coroutine starts, so a collect click that comes right after a close
        // returns early.
        tokenAgreement = null
        scope.launch {
            setShouldPresentInitialTokenAgreement(SetShouldPresentInitialTokenAgreement.Params(false))
            stateFlow.update {
                it.copy(presentedTokenAgreement = null)
            }
        }
    }

    override fun onCollectTokensClick() {
        // Returns early when no agreement was loaded or it has already been closed or accepted.
        val agreementId = tokenAgreement?.id ?: return
        doWork(
            onError = appViewModel::pushError,
        ) {
            // Runs first: if it throws, the lines after it are skipped, so the flag stays on and
            // the agreement stays presented.
            changeCollectingStatus(ChangeAgreementStatus.Params(agreementId, true))
            setShouldPresentInitialTokenAgreement(SetShouldPresentInitialTokenAgreement.Params(false))
            tokenAgreement = null
            stateFlow.update {
                it.copy(presentedTokenAgreement = null)
            }
            // Sent only after the state is cleared, so the agreement is no longer presented when
            // navigation happens.
            eventChannel.send(MainContainerUiEvent.NavigateToTokensScreen)

        }

    }

    private fun loadState() {
        checkShouldPresentTokenAgreement()
    }

    private fun checkShouldPresentTokenAgreement() {
        doWork(
            onError = appViewModel::pushError,
        ) {
            // If the flag is off or there is no unaccepted agreement, the state stays unchanged.
            if (!shouldPresentInitialTokenAgreement()) return@doWork
            val tokenAgreement = getUnacceptedTokenAgreement() ?: return@doWork
            val tokensDetails = getTokensDetails()
            // Set only after the token details load, so if that call fails, the collect click
            // stays inert.
            this@MainContainerViewModelImpl.tokenAgreement = tokenAgreement

            stateFlow.update {
                it.copy(
                    presentedTokenAgreement = MainContainerUiState.PresentedTokenAgreement(
                        content = tokenAgreement.content,
                        tokens = tokensDetails.collectedTokensText

                    )
                )
            }
        }
    }
}
