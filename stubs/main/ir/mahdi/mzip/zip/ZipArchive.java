/*
 * Stand-in for the ZipArchive class of the mzip Android library, which no registry serves. It offers
 * the one call MainActivity makes and hands the work on to zip4j (net.lingala.zip4j).
 */
package ir.mahdi.mzip.zip;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.IOException;

public class ZipArchive {

    /**
     * Writes the file at targetPath into the archive destinationFilePath, encrypted with password.
     */
    public void zip(String targetPath, String destinationFilePath, String password) throws IOException {
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        try (ZipFile zipFile = new ZipFile(destinationFilePath, password.toCharArray())) {
            zipFile.addFile(new File(targetPath), parameters);
        }
    }
}
