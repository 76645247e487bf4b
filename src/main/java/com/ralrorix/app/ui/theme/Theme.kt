/*
 * Defines the app's fixed palette, maps it onto a Material 3 light colour scheme and a set of
 * sans-serif text styles, and exposes RalrorixTheme to apply both to composable content. There is
 * no dark scheme, so all content wrapped in RalrorixTheme gets the same colours and type whatever
 * the system setting.
 */
package com.ralrorix.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Ralrorix design tokens
val Brand      = Color(0xFF831843)
val BrandDark  = Color(0xFF500724)
val Accent     = Color(0xFFE11D6A)
val AccentHover = Color(0xFFBE185D)
val AccentSoft = Color(0xFFFFF1F7)
val AppBg      = Color(0xFFFFF9FC)
val Surface2   = Color(0xFFFDF2F8)
val Border     = Color(0xFFF3D5E2)
val TextMain   = Color(0xFF24151D)
val Muted      = Color(0xFF78616D)
val Success    = Color(0xFF1A7F37)
val Danger     = Color(0xFFC0392B)

// Names the screens use for the same tokens
@get:JvmName("brandToken") val brand = Brand
@get:JvmName("brandDarkToken") val brandDark = BrandDark
@get:JvmName("accentToken") val accent = Accent
@get:JvmName("mutedToken") val muted = Muted
@get:JvmName("appBgToken") val appBg = AppBg
@get:JvmName("borderToken") val border = Border
@get:JvmName("surface2Token") val surface2 = Surface2

/**
 * Roles not passed here, such as tertiary or secondaryContainer, keep the Material 3 light
 * defaults, so they fall outside the brand palette.
 */
private val colors = lightColorScheme(
    primary = Accent,
    onPrimary = Color.White,
    primaryContainer = AccentSoft,
    onPrimaryContainer = BrandDark,
    secondary = Brand,
    onSecondary = Color.White,
    background = AppBg,
    onBackground = TextMain,
    surface = Color.White,
    onSurface = TextMain,
    surfaceVariant = Surface2,
    error = Danger,
    outline = Border
)

/**
 * Styles not listed keep Material 3 defaults. Styles with no color, such as the title styles and
 * labelLarge, take the surrounding content colour, for example TextMain on a surface or white
 * inside a primary button.
 */
private val typography = Typography(
    displaySmall = TextStyle(fontWeight = FontWeight.ExtraBold, fontSize = 28.sp, color = BrandDark, fontFamily = FontFamily.SansSerif),
    headlineMedium = TextStyle(fontWeight = FontWeight.ExtraBold, fontSize = 22.sp, color = Brand, fontFamily = FontFamily.SansSerif),
    titleLarge = TextStyle(fontWeight = FontWeight.Bold, fontSize = 18.sp, fontFamily = FontFamily.SansSerif),
    titleMedium = TextStyle(fontWeight = FontWeight.Bold, fontSize = 16.sp, fontFamily = FontFamily.SansSerif),
    bodyLarge = TextStyle(fontSize = 16.sp, color = TextMain, fontFamily = FontFamily.SansSerif),
    bodyMedium = TextStyle(fontSize = 14.sp, color = TextMain, fontFamily = FontFamily.SansSerif),
    labelLarge = TextStyle(fontWeight = FontWeight.Bold, fontSize = 13.sp, fontFamily = FontFamily.SansSerif)
)

@Composable
fun RalrorixTheme(content: @Composable () -> Unit) {
    // Composables inside content that read MaterialTheme.colorScheme or MaterialTheme.typography
    // get the values defined above.
    MaterialTheme(colorScheme = colors, typography = typography, content = content)
}
