/*
 * Reads a whole response body into memory while reporting progress. The body channel is drained in
 * reads of up to 100 KiB, each read is appended to one byte array, and the running total and the
 * RawFileSize header are passed to the callback inside mainScope.
 */
package ru.elsatec.kmp.network.services.loaders

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readAvailable
import ru.elsatec.kmp.shared.scope.mainScope

/**
 * Extension: читает поток ответа с прогрессом в main thread.
 */
internal suspend fun HttpResponse.readRawWithProgress(
    onProgress: (current: Long, max: Long) -> Unit
): FileDownloader.RawResult {
    val channel: ByteReadChannel = bodyAsChannel()
    var total = 0L
    val bufferSize = 100 * 1024
    val buffer = ByteArray(bufferSize)
    var content = byteArrayOf()
    // A non-numeric header makes toLong throw, while an absent one gives 0, which returns empty
    // content without reading the body.
    val contentSize: Long = headers["RawFileSize"]?.toLong() ?: 0L
    val updateDate: Long = headers["UpdateDate"]?.toLong() ?: 0L
    if (contentSize == 0L) {
        return FileDownloader.RawResult(content, updateDate)
    } else {
        // readAvailable returns -1 once the channel is closed, ending the loop, and a read of 0
        // just repeats it.
        do {
            val read = channel.readAvailable(buffer, 0, bufferSize)
            if (read > 0) {
                total += read
                content += buffer.slice(IntRange(0, read - 1))
                mainScope {
                    onProgress(total, contentSize)
                }
            }
        } while (read >= 0)
        return FileDownloader.RawResult(content, updateDate)
    }
}
