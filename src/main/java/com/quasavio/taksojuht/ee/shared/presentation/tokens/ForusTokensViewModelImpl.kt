/*
 * Backs a token-collecting screen. On construction it loads token details, keeps the agreement id,
 * fills the UI state and, when collecting is off, asks the UI to show any unaccepted agreement.
 * Each user action checks loadingFlow and the stored agreement id first, then runs inside doWork
 * with loadingFlow and the app-wide error handler. State is published as a StateFlow and one-off
 * events through a channel, and both are also wrapped for iOS.
 */
package com.quasavio.taksojuht.ee.shared.presentation.tokens

import com.quasavio.taksojuht.ee.shared.domain.use_case.legal.ChangeAgreementStatus
import com.quasavio.taksojuht.ee.shared.domain.use_case.legal.GetUnacceptedTokenAgreement
import com.quasavio.taksojuht.ee.shared.domain.use_case.token.GetForusTokensDetails
import com.quasavio.taksojuht.ee.shared.presentation.AppViewModel
import com.quasavio.taksojuht.ee.shared.presentation.doWork
import com.quasavio.taksojuht.ee.shared.util.CFlow
import com.quasavio.taksojuht.ee.shared.util.wrap

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ForusTokensViewModelImpl: ForusTokensViewModel(), KoinComponent {

    private val getTokensDetails: GetForusTokensDetails by inject()

    private val getUnacceptedTokenAgreement: GetUnacceptedTokenAgreement by inject()

    private val changeCollectingStatus: ChangeAgreementStatus by inject()

    private val appViewModel: AppViewModel by inject()

    /**
     * Set only in loadData. While it is null, both collecting actions return without doing
     * anything.
     */
    private var agreementId: Long? = null

    override val loadingFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)

    override val stateFlow: MutableStateFlow<ForusTokensUiState> = MutableStateFlow(ForusTokensUiState())

    override val iosStateFlow: CFlow<ForusTokensUiState> = stateFlow.wrap()

    /**
     * The buffer holds events sent before the UI starts collecting. With receiveAsFlow, each event
     * goes to only one collector.
     */
    private val eventChannel: Channel<ForusTokensUiEvent> = Channel(Channel.BUFFERED)

    override val eventFlow: Flow<ForusTokensUiEvent> = eventChannel.receiveAsFlow()

    override val iosEventFlow: CFlow<ForusTokensUiEvent> = eventFlow.wrap()

    init {
        // Loading starts as soon as the view model is built, so callers need not trigger it.
        loadData()
    }

    override fun onCloseTokenAgreementClick() {
        scope.launch {
            eventChannel.send(ForusTokensUiEvent.DismissTokenAgreement)
        }
    }

    override fun onCollectTokensClick() {
        // Taps are ignored while a request is running.
        if (loadingFlow.value) return
        val agreementId = agreementId ?: return
        doWork(
            loadingFlow,
            appViewModel::pushError,
        ) {
            val params = ChangeAgreementStatus.Params(
                agreementId = agreementId,
                accepted = true,
            )
            // If this call throws, the lines after it do not run, so isCollecting stays unchanged
            // and the agreement is not dismissed.
            changeCollectingStatus.invoke(params)
            stateFlow.value = stateFlow.value.copy(
                isCollecting = params.accepted,
            )
            eventChannel.send(ForusTokensUiEvent.DismissTokenAgreement)
        }
    }

    override fun toggleCollecting(collect: Boolean) {
        if (loadingFlow.value) return
        // Asking for the current value is a no-op; for example, collect = true while already
        // collecting does nothing.
        if (collect == stateFlow.value.isCollecting) return
        val agreementId = agreementId ?: return
        doWork(
            loadingFlow,
            appViewModel::pushError,
        ) {
            // Read before any suspending call, so a reverted state matches what was shown when the
            // toggle began.
            val wasCollecting = stateFlow.value.isCollecting
            val params = ChangeAgreementStatus.Params(
                agreementId = agreementId,
                accepted = collect,
            )
            if (collect) {
                // An unaccepted agreement is shown first instead of enabling collecting
                val agreement = getUnacceptedTokenAgreement.invoke()
                if (agreement != null) {
                    // StateFlow skips values equal to the current one. Bumping version forces an
                    // emission that puts the switch back, for example from version 3 to 4 with
                    // isCollecting still false.
                    stateFlow.value = stateFlow.value.copy(
                        isCollecting = wasCollecting,
                        version = stateFlow.value.version + 1,
                    )
                    eventChannel.send(
                        ForusTokensUiEvent.PresentTokenAgreement(
                            content = agreement.content,
                        ),
                    )
                    // The loading flag is cleared here before the early exit, so later taps are
                    // accepted again.
                    loadingFlow.value = false
                    return@doWork
                }
            }
            // Reached when turning collecting off, or when turning it on with no pending
            // agreement.
            changeCollectingStatus.invoke(params)
            stateFlow.value = stateFlow.value.copy(
                isCollecting = params.accepted,
            )
        }
    }

    private fun loadData() {
        doWork(
            loadingFlow,
            appViewModel::pushError,
        ) {
            val details = getTokensDetails.invoke()
            this.agreementId = details.agreementId
            stateFlow.value = stateFlow.value.copy(
                tokens = details.collectedTokensText,
                progress = details.nextTokenProgress,
                isCollecting = details.collectingEnabled,
            )
            // The agreement is only offered while collecting is off. If no unaccepted agreement
            // exists, no event is sent.
            if (details.collectingEnabled) return@doWork
            val agreement = getUnacceptedTokenAgreement.invoke() ?: return@doWork
            eventChannel.send(
                ForusTokensUiEvent.PresentTokenAgreement(
                    content = agreement.content,
                ),
            )
        }
    }
}
