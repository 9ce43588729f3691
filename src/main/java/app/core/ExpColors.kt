package app.core

import androidx.compose.ui.graphics.Color

// region Spec
data class ExpColors(
    val expNeutral00 : Color = Color(0xFF000000),
    val expNeutral01 : Color = Color(0xFF141414),
    val expNeutral02 : Color = Color(0xFF343434),
    val expNeutral04 : Color = Color(0xFF757576),
    val expNeutral05 : Color = Color(0xFF8C8C8C),
    val expNeutral06 : Color = Color(0xFFADADAD),
    val expNeutral11 : Color = Color(0xFFFFFFFF),
    val expNeutral09 : Color = Color(0xFFEFEFEF),
    val expNeutral10 : Color = Color(0xFFFAFAFA),
    val expNeutral0050 : Color = Color(0x80000000),
    val expBlue00 : Color = Color(0xFF001C33),
    val expBlue01 : Color = Color(0xFF003866),
    val expBlue02 : Color = Color(0xFF005499),
    val expBlue03PLM : Color = Color(0xFF0076D6),
    val expBlue04PDM : Color = Color(0xFF007EE5),
    val expBlue07 : Color = Color(0xFF99D1FF),
    val expBlue08 : Color = Color(0xFFCCE8FF),
    val expBlue09 : Color = Color(0xFFE5F3FF),
    val buttonPrimaryBgEnabled : Color = expBlue03PLM,
    val buttonPrimaryBgActive : Color = expBlue02,
    val buttonPrimaryTextEnabled : Color = expNeutral11,
    val buttonSecondaryBgEnabled : Color = expBlue08,
    val buttonSecondaryBgActive : Color = expBlue07,
    val buttonSecondaryTextEnabled : Color = expBlue01,
    val brandBg3 : Color = expBlue09,
    val offWhite : Color = expNeutral10,
    val offBlack : Color = expNeutral01,
    val brand : Color = expBlue03PLM,
    val textBlue : Color = expBlue03PLM,
    val text1 : Color = expNeutral01,
    val text2 : Color = expNeutral04,
    val textLight1 : Color = expNeutral11,
    val textLight2 : Color = expNeutral11,
    val buttonSecondaryActive : Color = expBlue08,
    val bg1 : Color = expNeutral11,
    val bgDark2 : Color = expNeutral01,
    val signalInfoBg : Color = expBlue09,
    val line1 : Color = expNeutral09,
    val shadow : Color = expNeutral06
)
// endregion
