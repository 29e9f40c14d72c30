/*
 * Fetches a URL through the supplied HttpClient and returns its body bytes together with an update
 * date.
 */
package ru.elsatec.kmp.network.services.loaders

import io.ktor.client.HttpClient
import io.ktor.client.request.prepareGet

/**
 * Downloads a file with progress in main thread.
 */
class FileDownloader(private val client: HttpClient) {

    class RawResult(val content: ByteArray, val updateDate: Long)

    /**
     * The response is read inside the execute block, so it stays open while progress is reported.
     */
    suspend fun download(
        url: String,
        onProgress: (current: Long, max: Long) -> Unit
    ): RawResult = client.prepareGet(url).execute { it.readRawWithProgress(onProgress) }
}
