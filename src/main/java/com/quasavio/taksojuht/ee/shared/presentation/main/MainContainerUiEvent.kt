/*
 * Closed set of main container events; its single case carries no data.
 */
package com.quasavio.taksojuht.ee.shared.presentation.main

sealed class MainContainerUiEvent {
    object NavigateToTokensScreen : MainContainerUiEvent()
}
