package com.dorbeno.app.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/** Keeps Serializable objects in files, one object per file */
object FileUtils {

    /**
     * Replaces the file [fileName] in [dir] with the serialized [dataObject].
     */
    fun writeDataObjectToDir(dir: File, dataObject: Serializable, fileName: String) {
        ObjectOutputStream(FileOutputStream(File(dir, fileName))).use { it.writeObject(dataObject) }
    }

    /**
     * The object stored in [fileName] in [dir], or null when it is not a [T].
     */
    inline fun <reified T> readDataObjectFromDir(dir: File, fileName: String): T? =
        ObjectInputStream(FileInputStream(File(dir, fileName))).use { it.readObject() as? T }
}
