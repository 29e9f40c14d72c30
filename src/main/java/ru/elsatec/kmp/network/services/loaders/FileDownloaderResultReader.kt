/*
 * Does the same chunked read as readRawWithProgress but is private to this file: up to 100 KiB per
 * read, appended into one array, with progress posted through mainScope against the RawFileSize
 * header.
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
private suspend fun HttpResponse.readRawResult(
    onProgress: (current: Long, max: Long) -> Unit
): FileDownloader.RawResult {
    val channel: ByteReadChannel = bodyAsChannel()
    var total = 0L
    val bufferSize = 100 * 1024
    val buffer = ByteArray(bufferSize)
    var content = byteArrayOf()
    val contentSize = headers["RawFileSize"]?.toLong() ?: 0L
    val updateDate = headers["UpdateDate"]?.toLong() ?: 0L
    // A zero or absent RawFileSize skips the body and yields a new empty array with the UpdateDate
    // value.
    if (contentSize == 0L) {
        return FileDownloader.RawResult(ByteArray(0), updateDate)
    }
    // The loop exits only when readAvailable reports -1 for a closed channel.
    do {
        val read = channel.readAvailable(buffer, 0, bufferSize)
        if (read > 0) {
            total += read
            content += buffer.slice(0..read - 1)
            mainScope { onProgress(total, contentSize) }
        }
    } while (read >= 0)
    return FileDownloader.RawResult(content, updateDate)
}
