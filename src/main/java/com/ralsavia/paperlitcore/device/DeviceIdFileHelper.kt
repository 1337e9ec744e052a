package com.ralsavia.paperlitcore.device

import android.content.Context
import android.os.Environment
import com.ralsavia.paperlitcore.support.AesCipher
import com.ralsavia.reader.util.FileHelper
import com.ralsavia.reader.util.logging.Logger
import java.io.File
import java.io.IOException

open class DeviceIdFileHelper(private val application: Context) : FileHelper(application), DeviceIdStore {

    @Throws(IOException::class)
    override fun readDeviceId(): String {
        val json = readFile(primaryFile)

        return AesCipher.decrypt(json.toByteArray())
    }

    @Throws(IOException::class)
    override fun readStoredDeviceId() = readFile(fallbackFile)

    /**
     * Writes a file with the encrypted content.
     *
     * @param file     The [File] to write.
     * @param fileContent The file's content.
     * @return `true` if the file was written; `false` otherwise.
     */
    private fun writeEncodedFile(file: File?, fileContent: String): Boolean {
        if (file == null) {
            Logger.debug("DeviceIdFileHelper - File to save null")
        }
        val encryptedContent = AesCipher.encrypt(fileContent)
        val fileHelper = FileHelper(application)
        val codedString = String(encryptedContent)
        return fileHelper.writeStringToFile(codedString, file)
    }

    override fun writeDeviceId(deviceId: String): Boolean {
        var result = false
        val file = getPackageFile(true)
        if (file != null) {
            result = writeEncodedFile(file, deviceId)
        }
        return result
    }

    /**
     * Returns a [File] corresponding to the application [Context].
     *
     * @param toCreate Whether the storage directory should be created or not.
     * @return A [File] object representing the requested file; `null` if the storage directory is not available.
     */
    private fun getPackageFile(toCreate: Boolean): File? {
        val packageName = application.packageName
        return resolveFile(toCreate, "$packageName.xdat")
    }

    open val primaryFile get() = getPackageFile(false)?.takeIf(File::exists) ?: getDeviceIdFile(false)

    /**
     * Determines if a device id file exists, either the primary or a fallback one.
     *
     * @return **true** if the file exists
     */
    override fun hasDeviceIdFile() = hasDeviceId() || hasFallbackFile()

    override fun hasDeviceId() = primaryFile?.exists() ?: false

    open fun hasFallbackFile() = fallbackFile?.exists() ?: false

    /**
     * Returns a [File] corresponding to the application deviceID.
     *
     * @param toCreate Whether the storage directory should be created or not.
     * @return A [File] object representing the requested file; `null` if the storage directory is not available.
     */
    open fun getDeviceIdFile(toCreate: Boolean): File? {
        return resolveFile(toCreate, "deviceid.xdat")
    }

    override fun storeDeviceId(deviceId: String) {
        val file = getDeviceIdFile(true)
        writeEncodedFile(file, deviceId)
    }

    private val fallbackFile get() = packageDatFile?.takeIf(File::exists) ?: legacyFile

    private fun resolveFile(toCreate: Boolean, fileName: String): File? {
        val directory = getStorageDirectory(toCreate)
        return directory?.let { File(it, fileName) }
    }

    private fun getStorageDirectory(toCreate: Boolean): File? {
        val directoryPath = Environment.getExternalStorageDirectory().toString() + "/pplit/data/"
        val storageDirectory = File(directoryPath)
        if (!storageDirectory.exists() && toCreate) {
            if (!storageDirectory.mkdirs()) {
                return null
            }
        }
        return storageDirectory
    }

    private val packageDatFile: File?
        get() {
            val pckg = application.packageName
            return resolveFile(false, pckg + ".dat")
        }

    private val legacyFile: File?
        get() = resolveFile(false, "deviceid.dat")
}
