/*
 * Abstract contract for the main container screen. The UI reads state from stateFlow and events
 * from eventFlow, and each is also offered as a CFlow. The two token agreement clicks come back
 * through the abstract methods.
 */
package com.quasavio.taksojuht.ee.shared.presentation.main

import com.quasavio.taksojuht.ee.shared.presentation.BaseViewModel
import com.quasavio.taksojuht.ee.shared.util.CFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

abstract class MainContainerViewModel : BaseViewModel() {
    abstract val stateFlow: StateFlow<MainContainerUiState>
    abstract val eventFlow: Flow<MainContainerUiEvent>
    abstract val iosStateFlow: CFlow<MainContainerUiState>
    abstract val iosEventFlow: CFlow<MainContainerUiEvent>

    abstract fun onCloseTokenAgreementClick()
    abstract fun onCollectTokensClick()
}
