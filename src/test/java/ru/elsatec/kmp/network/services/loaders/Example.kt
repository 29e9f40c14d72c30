/*
 * Runs a single download against a real CIO engine and prints each progress callback as current
 * over max.
 */
package ru.elsatec.kmp.network.services.loaders

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import kotlinx.coroutines.runBlocking

/**
 * Downloads args[0], printing progress, size and update date.
 */
fun main(args: Array<String>) = runBlocking {
    val client = HttpClient(CIO)
    val result = FileDownloader(client).download(args[0]) { current, max -> println("$current / $max") }
    println("${result.content.size} bytes, updated ${result.updateDate}")
    // The client is closed last, once the result has been printed.
    client.close()
}
