/*
 * Builds a fixed set of Compose text styles, one per Material 3 type role. Each style copies the
 * shared defaultTextStyle and sets its own weight, size and line height, plus the Fira Sans
 * family. Some styles also set letter spacing. Any attribute not set here is inherited from
 * defaultTextStyle, so changing that base changes every style.
 */
package com.quasavio.taksojuht.ee.feature.core.presentation.ext

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.quasavio.taksojuht.ee.feature.core.presentation.theme.defaultTextStyle
import com.quasavio.taksojuht.ee.feature.core.presentation.theme.firaSansFontFamily

/**
 * Each value is computed once, when the object is first accessed, and defaultTextStyle is read at
 * that moment.
 */
object TypographyMaterial3 {

    /**
     * This is the only style with negative letter spacing. Its line height of 64sp is 7sp above
     * its 57sp size.
     */
    val displayLarge: TextStyle = defaultTextStyle.copy(
        fontWeight = FontWeight.Normal,
        fontSize = 57.sp,
        fontFamily = firaSansFontFamily,
        letterSpacing = (-0.25).sp,
        lineHeight = 64.sp
    )

    /**
     * The display and headline styles set no letterSpacing, so they keep whatever the base style
     * has.
     */
    val displayMedium: TextStyle = defaultTextStyle.copy(
        fontWeight = FontWeight.Normal,
        fontSize = 45.sp,
        fontFamily = firaSansFontFamily,
        lineHeight = 52.sp
    )

    val displaySmall: TextStyle = defaultTextStyle.copy(
        fontWeight = FontWeight.Normal,
        fontSize = 36.sp,
        fontFamily = firaSansFontFamily,
        lineHeight = 44.sp
    )

    val headlineLarge: TextStyle = defaultTextStyle.copy(
        fontWeight = FontWeight.Normal,
        fontSize = 32.sp,
        fontFamily = firaSansFontFamily,
        lineHeight = 40.sp
    )

    val headlineMedium: TextStyle = defaultTextStyle.copy(
        fontWeight = FontWeight.Normal,
        fontSize = 28.sp,
        fontFamily = firaSansFontFamily,
        lineHeight = 36.sp
    )

    val headlineSmall: TextStyle = defaultTextStyle.copy(
        fontWeight = FontWeight.Normal,
        fontSize = 24.sp,
        fontFamily = firaSansFontFamily,
        lineHeight = 32.sp
    )

    /**
     * This and labelMedium are the only Bold styles; all the others use Normal or Medium.
     */
    val titleLarge: TextStyle = defaultTextStyle.copy(
        fontWeight = FontWeight.Bold,
        fontSize = 22.sp,
        fontFamily = firaSansFontFamily,
        lineHeight = 28.sp
    )

    val titleMedium: TextStyle = defaultTextStyle.copy(
        fontWeight = FontWeight.Medium,
        fontSize = 16.sp,
        letterSpacing = 0.15.sp,
        fontFamily = firaSansFontFamily,
        lineHeight = 20.sp
    )

    /**
     * This style sits between titleMedium (16sp) and titleLarge (22sp): 18sp text on a 24sp line.
     */
    val titleMedium3: TextStyle = defaultTextStyle.copy(
        fontWeight = FontWeight.Medium,
        fontSize = 18.sp,
        letterSpacing = 0.1.sp,
        fontFamily = firaSansFontFamily,
        lineHeight = 24.sp
    )

    /**
     * Its values match labelLarge exactly, but the two are separate copies, so editing one leaves
     * the other unchanged.
     */
    val titleSmall: TextStyle = defaultTextStyle.copy(
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        letterSpacing = 0.1.sp,
        fontFamily = firaSansFontFamily,
        lineHeight = 20.sp
    )

    /**
     * The body styles step down through 16, 14 and 12sp, with line heights of 24, 20 and 16sp.
     */
    val bodyLarge: TextStyle = defaultTextStyle.copy(
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        fontFamily = firaSansFontFamily,
        letterSpacing = 0.5.sp,
        lineHeight = 24.sp
    )

    val bodyMedium: TextStyle = defaultTextStyle.copy(
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        fontFamily = firaSansFontFamily,
        letterSpacing = 0.25.sp,
        lineHeight = 20.sp
    )

    val bodySmall: TextStyle = defaultTextStyle.copy(
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        fontFamily = firaSansFontFamily,
        letterSpacing = 0.4.sp,
        lineHeight = 16.sp
    )

    val labelLarge: TextStyle = defaultTextStyle.copy(
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        letterSpacing = 0.1.sp,
        fontFamily = firaSansFontFamily,
        lineHeight = 20.sp
    )

    val labelMedium: TextStyle = defaultTextStyle.copy(
        fontWeight = FontWeight.Bold,
        fontSize = 12.sp,
        letterSpacing = 0.5.sp,
        fontFamily = firaSansFontFamily,
        lineHeight = 16.sp
    )

    /**
     * At 11sp this is the smallest size in the set, yet its 16sp line height matches labelMedium.
     */
    val labelSmall: TextStyle = defaultTextStyle.copy(
        fontWeight = FontWeight.Medium,
        fontSize = 11.sp,
        letterSpacing = 0.5.sp,
        fontFamily = firaSansFontFamily,
        lineHeight = 16.sp
    )
}
