/*
 * Checks FileDownloader against a MockEngine that answers with a given body and headers. It
 * records each progress pair and asserts that each callback runs on the Swing event thread. The
 * helper returns the result together with the recorded pairs.
 */
package ru.elsatec.kmp.network.services.loaders

import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.http.headersOf
import javax.swing.SwingUtilities
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class FileDownloaderTest {
    private fun download(body: ByteArray, vararg headers: Pair<String, List<String>>) = runBlocking {
        val progress = mutableListOf<Pair<Long, Long>>()
        val client = HttpClient(MockEngine { respond(body, headers = headersOf(*headers)) })
        val result = FileDownloader(client).download("http://files/a") { current, max ->
            assertTrue(SwingUtilities.isEventDispatchThread())
            progress += current to max
        }
        result to progress
    }

    @Test
    fun downloadsBodyWithProgressOnMainThread() {
        val body = ByteArray(250_000) { it.toByte() }
        // The RawFileSize header gives the expected total, so the last progress pair should be
        // 250000 of 250000.
        val (result, progress) = download(body, "RawFileSize" to listOf("250000"), "UpdateDate" to listOf("42"))
        assertContentEquals(body, result.content)
        assertEquals(42L, result.updateDate)
        assertTrue(progress.size > 1)
        assertEquals(250_000L to 250_000L, progress.last())
    }

    @Test
    fun missingSizeGivesEmptyContentAndNoProgress() {
        // Without RawFileSize the downloader is expected to read nothing, even though the mock
        // body holds 10 bytes.
        val (result, progress) = download(ByteArray(10), "UpdateDate" to listOf("7"))
        assertEquals(0, result.content.size)
        assertEquals(7L, result.updateDate)
        assertEquals(emptyList(), progress)
    }
}
