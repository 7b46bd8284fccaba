/*
 * Plain holder for a document's descriptive fields and its export settings such as name parts,
 * passwords, keys, flags and folder. Title, subtitle, keyword, caption, variant, edition and
 * revision keep their first non-empty value and ignore later calls; the other setters overwrite.
 * From setExportName on, the string setters store null as an empty string. folderPath alone starts
 * as null, and getFolderPath normalises it in place each time it is read.
 */
package app.client.shape;

import collections.OZ;

public class ShapeProperties {

    private int level = 0;
    private String summary = "";
    private String notes = "";
    private String owner = "";
    private String author = "";
    private String title = "";
    private String subtitle = "";
    private String label = "";
    private String caption = "";
    private String keyword = "";
    private String url = "";
    private String link = "";
    private String folderPath;
    private String variant = "";
    private String edition = "";
    private String revision = "";

    /**
     * Once a title is set later calls are ignored, so setTitle("A") then setTitle("B") leaves "A";
     * an empty value leaves the slot open.
     */
    public void setTitle(String value) {
        if (this.title.length() != 0) {
            return;
        }
        this.title = value;
    }

    public String getTitle() {
        return this.title;
    }

    public void setSubtitle(String value) {
        if (this.subtitle.length() != 0) {
            return;
        }
        this.subtitle = value;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    /**
     * An empty label reads as "noname", so this getter never returns an empty string.
     */
    public String getLabel() {
        if (this.label.length() != 0) {
            return this.label;
        }
        return "noname";
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String value) {
        this.summary = value;
    }

    public void setNotes(String value) {
        this.notes = value;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setOwner(String value) {
        this.owner = value;
    }

    public String getOwner() {
        return this.owner;
    }

    public void setAuthor(String value) {
        this.author = value;
    }

    public String getAuthor() {
        return this.author;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String value) {
        if (this.keyword.length() != 0) {
            return;
        }
        this.keyword = value;
    }

    public String getCaption() {
        return this.caption;
    }

    public void setCaption(String value) {
        if (this.caption.length() != 0) {
            return;
        }
        this.caption = value;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(String value) {
        this.link = value;
    }

    public void setLevel(int value) {
        this.level = value;
    }

    public int getLevel() {
        return this.level;
    }

    public void setFolderPath(String value) {
        this.folderPath = value;
    }

    // normalizes the path to backslash separators, replaces illegal file name characters and appends a trailing backslash
    public String getFolderPath() {
        // An empty path is returned unchanged. The normalised result is stored back, and
        // normalising it again gives the same string.
        if (!OZ.isEmpty(this.folderPath)) {
            // A path made only of slashes, backslashes and spaces gives an empty result but leaves
            // the stored path as it is.
            if (OZ.isEmpty(OZ.replace(OZ.replace(this.folderPath, "/", ""), "\\", "").trim())) {
                return "";
            }
            String illegalChars = ":*?\"<>|";
            this.folderPath = OZ.replace(this.folderPath, "/", "\\");
            // The loop repeats until no doubled backslash remains, so "a//b" ends as a\b.
            while (this.folderPath.indexOf("\\\\") != -1) {
                this.folderPath = OZ.replace(this.folderPath, "\\\\", "\\");
            }
            // Each of : * ? " < > | becomes an underscore, so "C:/x" ends as C_\x\ after the
            // trailing backslash is added.
            for (int i = illegalChars.length() - 1; i >= 0; i--) {
                this.folderPath = OZ.replaceChar(this.folderPath, illegalChars.charAt(i), '_');
            }
            if (!this.folderPath.substring(this.folderPath.length() - 1, this.folderPath.length()).equals("\\")) {
                this.folderPath += "\\";
            }
        }
        return this.folderPath;
    }

    /**
     * Like title, variant, edition and revision keep their first non-empty value.
     */
    public void setVariant(String value) {
        if (OZ.isEmpty(this.variant)) {
            this.variant = value;
        }
    }

    public String getVariant() {
        return this.variant;
    }

    public void setEdition(String value) {
        if (OZ.isEmpty(this.edition)) {
            this.edition = value;
        }
    }

    public String getEdition() {
        return this.edition;
    }

    public void setRevision(String value) {
        if (OZ.isEmpty(this.revision)) {
            this.revision = value;
        }
    }

    public String getRevision() {
        return this.revision;
    }

    // export naming, passwords and keys of a page
    private int exportFlags;
    private String exportName = "";
    private String filePrefix = "";
    private String filePostfix = "";
    private String primaryValue = "";
    private String keyValue = "";
    private String nameValue = "";
    private String key = "";
    private String keyName = "";
    private String htmlPassword = "";
    private String mhtPassword = "";
    private String zipPassword = "";
    private String zipPrefix = "";
    private String zipPostfix = "";

    public int getExportFlags() {
        return this.exportFlags;
    }

    public void setExportFlags(int flags) {
        this.exportFlags = flags;
    }

    /** The export folder is the folder path, normalised as getFolderPath does. */
    public String getExportFolder() {
        return getFolderPath();
    }

    /**
     * Shares folderPath with setFolderPath, so both names set the same value.
     */
    public void setExportFolder(String folder) {
        setFolderPath(folder);
    }

    public String getExportName() {
        return this.exportName;
    }

    public void setExportName(String value) {
        // null is stored as an empty string, as in every export string setter below.
        this.exportName = value == null ? "" : value;
    }

    public String getFilePrefix() {
        return this.filePrefix;
    }

    public void setFilePrefix(String value) {
        this.filePrefix = value == null ? "" : value;
    }

    public String getFilePostfix() {
        return this.filePostfix;
    }

    public void setFilePostfix(String value) {
        this.filePostfix = value == null ? "" : value;
    }

    public String getPrimaryValue() {
        return this.primaryValue;
    }

    public void setPrimaryValue(String value) {
        this.primaryValue = value == null ? "" : value;
    }

    public String getKeyValue() {
        return this.keyValue;
    }

    public void setKeyValue(String value) {
        this.keyValue = value == null ? "" : value;
    }

    public String getNameValue() {
        return this.nameValue;
    }

    public void setNameValue(String value) {
        this.nameValue = value == null ? "" : value;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String value) {
        this.key = value == null ? "" : value;
    }

    public String getKeyName() {
        return this.keyName;
    }

    public void setKeyName(String value) {
        this.keyName = value == null ? "" : value;
    }

    public String getHtmlPassword() {
        return this.htmlPassword;
    }

    public void setHtmlPassword(String value) {
        this.htmlPassword = value == null ? "" : value;
    }

    public String getMhtPassword() {
        return this.mhtPassword;
    }

    public void setMhtPassword(String value) {
        this.mhtPassword = value == null ? "" : value;
    }

    public String getZipPassword() {
        return this.zipPassword;
    }

    public void setZipPassword(String value) {
        this.zipPassword = value == null ? "" : value;
    }

    public String getZipPrefix() {
        return this.zipPrefix;
    }

    public void setZipPrefix(String value) {
        this.zipPrefix = value == null ? "" : value;
    }

    public String getZipPostfix() {
        return this.zipPostfix;
    }

    public void setZipPostfix(String value) {
        this.zipPostfix = value == null ? "" : value;
    }
}
