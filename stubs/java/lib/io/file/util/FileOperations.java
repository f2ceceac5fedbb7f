/*
 * Replacement for the outside file library: copies and deletes folders, handing on to commons-io.
 */
package lib.io.file.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class FileOperations {
	public static void copyFile(File source, File target) throws IOException {
		if (source.isDirectory())
			FileUtils.copyDirectory(source, target);
		else
			FileUtils.copyFile(source, target);
	}

	public static void deleteRecursive(File file) throws IOException {
		FileUtils.forceDelete(file);
	}
}
