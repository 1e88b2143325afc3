/*
 * Abstract contract for the token screen. State and events are each offered both as a kotlinx flow
 * and as a CFlow, and loadingFlow is a separate boolean StateFlow. User actions arrive through the
 * three abstract methods.
 */
package com.quasavio.taksojuht.ee.shared.presentation.tokens

import com.quasavio.taksojuht.ee.shared.presentation.BaseViewModel
import com.quasavio.taksojuht.ee.shared.util.CFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

abstract class ForusTokensViewModel : BaseViewModel() {
    abstract val stateFlow: StateFlow<ForusTokensUiState>
    abstract val iosStateFlow: CFlow<ForusTokensUiState>
    abstract val eventFlow: Flow<ForusTokensUiEvent>
    abstract val iosEventFlow: CFlow<ForusTokensUiEvent>
    abstract val loadingFlow: StateFlow<Boolean>

    abstract fun onCollectTokensClick()
    abstract fun onCloseTokenAgreementClick()
    abstract fun toggleCollecting(collect: Boolean)
}
