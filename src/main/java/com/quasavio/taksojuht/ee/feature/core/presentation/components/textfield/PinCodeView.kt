/*
 * Shows a numeric PIN as a row of fixed-size cells drawn over a text field with a number keyboard.
 * The caller owns the PIN text and passes it in as pinText. Each edit is stripped to digits, cut
 * to digitCount and handed back through onPinTextChange. The row then redraws from the new
 * pinText, with one DigitView per cell, and the cell at the next entry position is outlined.
 */
package com.quasavio.taksojuht.ee.feature.core.presentation.components.textfield

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.quasavio.taksojuht.ee.feature.core.presentation.theme.plumPurple600

@Composable
fun PinCodeView(
    pinText: String,
    space: Dp = 12.dp,
    digitCount: Int = 6,
    shape: Shape = RoundedCornerShape(8.dp),
    modifier: Modifier = Modifier,
    onPinTextChange: (String) -> Unit
) {
    // Keyed on the callback and digitCount, so a change to either rebuilds the filter rather than
    // keeping a stale one. For example, pasting "a1b2-3c4d5e6f7" with digitCount 6 yields
    // "123456".
    val onValueChange = remember(onPinTextChange, digitCount) {
        { text: String ->
            val digitsOnly = text
                .filter { it.isDigit() }
                .take(digitCount)

            // The caller must store this value and pass it back as pinText, because the field
            // displays only pinText and ignores the raw input.
            onPinTextChange(digitsOnly)
        }
    }

    BasicTextField(
        value = pinText,
        onValueChange = onValueChange,
        modifier = modifier,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number
        ),
        decorationBox = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(space),
                verticalAlignment = Alignment.Top,
            ) {
                // With pinText "123" and six cells, cell 3 is outlined; with "123456", the length
                // of 6 is clamped to cell 5.
                repeat(digitCount) { index ->
                    // The cell where the next digit goes is highlighted; a full pin highlights the last cell
                    DigitView(
                        index = index,
                        text = pinText,
                        isFocused = (index == pinText.length.coerceIn(0, digitCount - 1)),
                        shape = shape
                    )
                }
            }
        }
    )
}

/**
 * Draws one cell, taking its character at index from the whole PIN text.
 */
@Composable
private fun DigitView(
    index: Int,
    text: String,
    isFocused: Boolean,
    shape: Shape
) {
    val digit = when {
        // Cells past the entered length stay blank, and this check also keeps text[index] within
        // bounds.
        index >= text.length -> ""
        else -> text[index].toString()
    }
    Box(
        modifier = Modifier
            .background(
                color = plumPurple600,
                shape = shape
            )
            .size(44.dp)
            .then(if (isFocused) {
                // The outline uses the same shape as the fill, so it follows the cell's corners.
                Modifier.border(
                    width = 3.dp,
                    color = Color.White,
                    shape = shape
                )
            } else Modifier),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = digit,
            color = Color.White,
            style = MaterialTheme.typography.h6
        )
    }
}
