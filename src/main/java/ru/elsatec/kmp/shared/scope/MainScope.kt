package ru.elsatec.kmp.shared.scope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs [block] in the main thread and waits for it.
 */
suspend fun mainScope(block: () -> Unit) = withContext(Dispatchers.Main) { block() }
