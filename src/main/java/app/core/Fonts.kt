package app.core

import o2.k_2
import o2.m_2
import o2.q_2
import se.brinevo.launcher.R

/**
 * Each default font is built from a bundled font resource.
 */
data class Fonts(
    val inter: k_2 = m_2.a(font = q_2.b(R.font.inter)),
    val interBold: k_2 = m_2.a(font = q_2.b(R.font.inter_bold)),
    val siri: k_2 = m_2.a(font = q_2.b(R.font.siri_black_condensed)),
)
