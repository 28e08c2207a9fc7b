package com.torrelia.ads

import android.text.InputFilter

/** Input filters that drop characters an account field must not hold. */
object InputFilters {
    private fun dropping(drop: (Char) -> Boolean) = InputFilter { source, start, end, _, _, _ ->
        val kept = source.subSequence(start, end).filterNot(drop)
        if (kept.length == end - start) null else kept
    }

    fun noSpaceFilter(): InputFilter = dropping { it.isWhitespace() }

    /** Drops Chinese, Japanese and Korean characters. */
    fun noChineseFilter(): InputFilter = dropping {
        Character.UnicodeScript.of(it.code) in setOf(
            Character.UnicodeScript.HAN, Character.UnicodeScript.HIRAGANA,
            Character.UnicodeScript.KATAKANA, Character.UnicodeScript.HANGUL
        ) || it in '\u3000'..'\u303F' || it in '\uFF00'..'\uFFEF'
    }

    fun create(): InputFilter = noChineseFilter()
}
