/*
 * Two overloads draw a secondary button by passing fixed colors to ForusButton. The text-and-icon
 * overload builds the row content itself and hands it to the slot overload. Only the slot overload
 * sets the colors.
 */
package com.quasavio.taksojuht.ee.feature.core.presentation.components.button

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

import com.quasavio.taksojuht.ee.feature.core.presentation.theme.driverOrange

@Composable
fun ForusSecondaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentPadding: PaddingValues,
    content: @Composable RowScope.() -> Unit
) {
    // The enabled background is a one-item list holding driverOrange. The disabled background is a
    // separate fixed color. Content color is white in both states.
    ForusButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = listOf(driverOrange),
        disabledColors = listOf(Color(0xFFF24C00)),
        disabledContentColor = Color.White,
        contentColor = Color.White,
        contentPadding = contentPadding,
        content = content
    )
}

/**
 * Text is nullable, so passing null with an icon gives an icon-only button. Padding defaults to
 * the medium preset.
 */
@Composable
fun ForusSecondaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    text: String?,
    icon: Painter? = null,
    enabled: Boolean = true,
    contentPadding: PaddingValues = ForusButtonDefaults.contentPaddingMedium,
) {
    // The Spacer appears only when both icon and text are present. An icon alone gives just the
    // icon, and null for both leaves the row empty.
    ForusSecondaryButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        contentPadding = contentPadding,
        content = {
            icon?.let { i ->
                Icon(i, null, modifier = Modifier.size(ForusButtonDefaults.iconSize))
            }
            if (icon != null && text != null) Spacer(modifier = Modifier.width(ForusButtonDefaults.iconSpacing))
            text?.let {
                Text(it)
            }
        }
    )
}
