package com.mc.scripting.ui.common.utils;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSFile;
import com.mc.api.util.NameUtils;

import org.apache.commons.io.FilenameUtils;

/**
 * Provides functionality that is common for all implementations of copy-paste functionality.
 * 
 *
 */
public class CopyPasteUtils {
	
	/**
	 * Retrieves the name that could be used instead of the given name if this name is already used. If this name
	 * is not already used, it is returned unchanged.
	 * 
	 * @param destinationFilePath Directory in which the name is checked.
	 * @param name Name to check.
	 * 
	 * @return Modified name (if original name is already in the directory) or the original name if not.
	 */
	public static String pickDestinationName(AFSDirectory destinationFilePath, String name) {
		String extention = FilenameUtils.getExtension(name);
		String baseName = NameUtils.stripExtension(name);
		String destinationName = baseName;
		// Trailing digits of the base name seed the counter, so pasting "Test3.java" next to it
		// tries "Test4.java" first rather than "Test31.java".
		int copyNumber = retrieveCopyNumber(destinationName);

		// The name is first tried unchanged; numbering starts only if it is taken.
		destinationName = baseName + (extention.length() > 0 ? "." + extention : "");
		AFSFile destinationFolder = destinationFilePath.findDirectoryFile(destinationName);
		// Each taken name raises the number by one, so after "Test4" and "Test5" exist, "Test6" is
		// picked.
		while (destinationFolder != null) {
			copyNumber = copyNumber + 1;
			destinationName = createDesitnationName(baseName, copyNumber, extention);
			destinationFolder = destinationFilePath.findDirectoryFile(destinationName);				
		}
		
		return destinationName;
	}
	
	/**
	 * Creates a sub directory of the given type with the given name, or with a modified name if the given name is
	 * already used.
	 * 
	 * @param destinationFilePath Directory in which the sub directory is created.
	 * @param name Name to check.
	 * @param targetDirectoryType Type of the directory to create.
	 * 
	 * @return Created directory.
	 */
	public static AFSDirectory pickDestinationDir(AFSDirectory destinationFilePath, String name,
			AFSDirectory.AFS_DIRECTORY_TYPE targetDirectoryType) throws AFSException {
		String extention = "";
		String baseName = name;
		String destinationName = baseName;
		int copyNumber = retrieveCopyNumber(destinationName);

		AFSDirectory destinationFolder = destinationFilePath.findSubDirectory(destinationName);
		while (destinationFolder != null) {
			copyNumber = copyNumber + 1;
			destinationName = createDesitnationName(baseName, copyNumber, extention);
			destinationFolder = destinationFilePath.findSubDirectory(destinationName);				
		}
		// Only user sub-folders and file group directories can be created; other types raise an
		// exception after a free name was found.
		if (targetDirectoryType == AFSDirectory.AFS_DIRECTORY_TYPE.USER_SUB_FOLDER) {
			destinationFolder = destinationFilePath
					.createUserFolder(destinationName);
		} else if (targetDirectoryType == AFSDirectory.AFS_DIRECTORY_TYPE.FILE_GROUP_DIRECTORY) {
			destinationFolder = destinationFilePath
					.createFileGroupDirectory(destinationName);
		} else {
			throw new AFSException("could not detect Directory type:" + targetDirectoryType);
		}
		
		return destinationFolder;
	}
	
	
	private static String createDesitnationName(String destinationName, int copyNumber, String extention) {
		// Trailing digits are replaced, not appended, so "Copy2" with number 3 gives "Copy3".
		String pureDesinationName = stripDigits(destinationName);
		 
		String actualExtention = (extention.length()) > 0 ? ("." + extention) : "";
		return  pureDesinationName + copyNumber +  actualExtention;
	}

	private static String stripDigits(String destinationName) {
		// A name made only of digits is stripped completely
		int digitsEnd = 0;
		// Scans from the end; the cut is just after the last non-digit, so "ab12" gives "ab".
		for(int i = (destinationName.length() - 1); i >= 0; i = i - 1) {
			final char ch = destinationName.charAt(i);
			if (!Character.isDigit(ch)) {
				digitsEnd = i + 1;
				break;
			} 
		}

		return destinationName.substring(0, digitsEnd);
	}

	private static int retrieveCopyNumber(String destinationName) {
		// A one-character name always counts as number 0, even when that character is a digit.
		if (destinationName.length() > 1) {
			StringBuffer endDigitsString = new StringBuffer();
			for(int i = (destinationName.length() - 1); i >= 0; i = i - 1) {
				final char ch = destinationName.charAt(i);
				if (!Character.isDigit(ch)) {
					break;
				} else {
					endDigitsString.append(ch);
				}
			}
			
			if (endDigitsString.length() > 0) {
				final String endDigits = endDigitsString.reverse().toString(); 
				// A long run of trailing digits beyond int range counts as number 0.
				try {
					return Integer.parseInt(endDigits);
				} catch (NumberFormatException e) {
					return 0;
				}
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}
}
