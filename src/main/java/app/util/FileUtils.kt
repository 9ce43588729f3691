/*
 * Wraps java.io.File calls in instance methods. Text is read and written as UTF-8 through buffered
 * Okio streams that use closes.
 */
package app.util

import java.io.File
import okio.buffer
import okio.sink
import okio.source

class FileUtils {

  fun delete(file: File) {
    // Directories are removed with their contents. A plain delete fails on a non-empty directory.
    if (file.isDirectory) file.deleteRecursively() else file.delete()
  }

  fun exists(file: File): Boolean {
    return file.exists()
  }

  /**
   * Returns null when dir is not a directory or listing fails.
   */
  fun listFiles(dir: File): Array<File>? {
    return dir.listFiles()
  }

  fun makeDirectory(file: File): Boolean {
    return file.mkdir()
  }

  fun readText(file: File): String {
    return file.source().buffer().use { it.readUtf8() }
  }

  fun writeText(file: File, input: String) {
    file.sink().buffer().use { it.writeUtf8(input) }
  }
}
