package com.mc.scripting.ui.common.models.refactoring;

import com.mc.api.util.NameUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/**
 * Helper class that attemps to update names within file content.
 */
public class ContentUpdator {
    private static final Collection<Character> s_terminals;

    static {
        // Characters that may border a name or a reference. A match counts as a whole name only
        // when it is bounded by one of these.
        s_terminals = new HashSet<Character>(Arrays.asList(new Character[]{' ',
            '\n', '\r', '\t', '.', ';', ':', '(', ')', '[', ']', '\'', '/', '"', '<', '>'}));
    }

    private final StringBuffer m_content;

    /**
     * Creates a content updating object for a specific file content
     *
     * @param content
     *            The non-null content of the file
     */
    public ContentUpdator(String content) {
        if (content == null) {
            throw new IllegalArgumentException("No content specified");
        }

        m_content = new StringBuffer(content);
    }

    /**
     * Returns the content after any rewriting operations
     *
     * @return The non-null content of the file with the modifications applied
     *         through a rewrite operation
     */
    public String getContent() {
        return m_content.toString();
    }

    /**
     * Updates the references of an old package to a new package. The old package
     * should be a JCode package, the new package a JCode package. No object name
     * should be part of the package.
     *
     * @param oldPath
     *            The non-null package path, relative to the server root
     * @param newPath
     *            The non-null package path, relative to the server root
     *
     * @return The amount of references that were replaced
     */
    int updatePartialReferences(String oldPath, String newPath) {
        return updateReferences(oldPath, newPath, false);
    }

    /**
     * Updates the references of an old file to a new file. The old name should be
     * a JCode object name, the new object name a JCode name, without package
     * information.
     * <p/>
     * <p/>
     * Any references similar to the object are replaced.
     *
     * @param oldPath
     *            The non-null package qualified name, relative to the server root
     * @param newPath
     *            The non-null package qualified name, relative to the server root
     *
     * @return The amount of references that were replaced
     */
    public int updateReferences(String oldPath, String newPath) {
        return updateReferences(oldPath, newPath, true);
    }

    /**
     * Updates the references of an old path to a new path.
     *
     * @param oldPath
     *            The non-null path, relative to the server root
     * @param newPath
     *            The non-null path, relative to the server root
     * @param lookForTerminatingChar
     *            True if for a complete match of all references the name should
     *            terminate in a terminating character, false otherwise
     *
     * @return The amount of references that were replaced
     */
    private int updateReferences(String oldPath, String newPath, boolean lookForTerminatingChar) {
        //first off, get the normalized paths from the old & new paths
        String oldNormalizedPath = NameUtils.getNormalizedPath("/src", oldPath);
        String oldClasspath = NameUtils.retrieveClasspath("/src", oldPath);
        // Drops the leading character, presumably "/", so references written without it also
        // match.
        String oldNormalizedRelPath = oldNormalizedPath.substring(1);

        String newNormalizedPath = NameUtils.getNormalizedPath("/src", newPath);
        String newClasspath = NameUtils.retrieveClasspath("/src", newPath);
        String newNormalizedRelPath = newNormalizedPath.substring(1);

        int replaced = 0;

        replaced += replaceAllReferences(m_content, oldNormalizedRelPath,
            newNormalizedRelPath, lookForTerminatingChar);
        replaced += replaceAllReferences(m_content, oldClasspath,
            newClasspath, lookForTerminatingChar);

        //only replace the full derivatives if we are actually looking for them
        if (lookForTerminatingChar) {
            replaced += replaceAllReferences(m_content, oldPath,
                newPath, lookForTerminatingChar);
            replaced += replaceAllReferences(m_content, oldNormalizedPath,
                newNormalizedPath, lookForTerminatingChar);
        }

        return replaced;
    }

    /**
     * Updates an old occurance of a specific string with a specific new string,
     * no matter if the result is valid. This operation should be executed
     * selectively.
     *
     * @param oldString
     *            The non-null old string
     * @param newString
     *            The non-null new string
     *
     * @return The number of replacements
     */
    public int update(String oldString, String newString) {
        int oldLength = oldString.length();

        int replaced = 0;

        //just replace anywhere, no matter what the prev or next character is;
        //the search continues after the inserted text
        for (int oldIx = m_content.indexOf(oldString); oldIx >= 0;
             oldIx = m_content.indexOf(oldString, oldIx + Math.max(1, newString.length()))) {
            m_content.replace(oldIx, oldIx + oldLength, newString);
            ++replaced;
        }

        return replaced;
    }

    /**
     * Updates an old occurance of a specific name with a specific new name. An
     * particular name should be any string that is delimitated by a
     * {@link #s_terminals terminal}.
     *
     * @param oldName
     *            The non-null old name string
     * @param newName
     *            The non-null new name string
     *
     * @return The number of replacements
     */
    public int updateNames(String oldName, String newName) {
        int replaced = 0;

        //no need for doing anything if they are the same
        if (oldName.equals(newName)) {
            return replaced;
        }

        int oldLength = oldName.length();

        // After a replacement the search continues after the inserted name, so a match is never
        // found inside it when newName contains oldName.
        for (int oldIx = m_content.indexOf(oldName); oldIx >= 0;
             oldIx = m_content.indexOf(oldName, oldIx + 1)) {
            //only take it if the previous and next character are terminals;
            //matches at the very start or end of the content are skipped
            if (oldIx > 0 && oldIx + oldLength < m_content.length()) {
                char prefix = m_content.charAt(oldIx - 1);
                char suffix = m_content.charAt(oldIx + oldLength);

                if (s_terminals.contains(prefix) && s_terminals.contains(suffix)) {
                    m_content.replace(oldIx, oldIx + oldLength, newName);
                    oldIx += newName.length() - 1;
                    ++replaced;
                }
            }
        }

        return replaced;
    }

    /**
     * Takes care of the replacemnt logic for updating references
     *
     * @param buffer
     *            The non-null string buffer to update
     * @param oldPath
     *            The non-null fully qualified, old path, i.e. without any .xyz
     *            file extension
     * @param newPath
     *            The non-null fully qualified, new path, i.e. without any .xyz
     *            file extension
     * @param lookForTerminatingChar
     *            True if for a complete match of all references the name should
     *            terminate in a terminating character, false otherwise
     *
     * @return The number of replacements
     */
    private int replaceAllReferences(StringBuffer buffer, String oldPath, String newPath,
                                     boolean lookForTerminatingChar) {
        int replaced = 0;

        int oldLength = oldPath.length();

        for (int oldIx = buffer.indexOf(oldPath); oldIx >= 0;
             oldIx = buffer.indexOf(oldPath, oldIx + 1)) {
            // A match that ends exactly at the end of the content has no next character, so it is
            // never replaced, even when no terminator is required. Bounds and the next character
            // are read from m_content, which is the same buffer in every call here.
            if (oldIx + oldLength < m_content.length()) {
                char suffix = m_content.charAt(oldIx + oldLength);

                //one of the terminals will follow
                if (!lookForTerminatingChar || s_terminals.contains(suffix)) {
                    buffer.replace(oldIx, oldIx + oldLength, newPath);
                    oldIx += newPath.length() - 1;
                    ++replaced;
                }
            }
        }

        return replaced;
    }
}
