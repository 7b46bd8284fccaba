package oz.viewer.settings;

import oz.project.ProjectFile;

/**
 * Configuration class for project-specific settings and configurations. Manages project metadata, file paths, display options, and
 * editing capabilities.
 */
public class ProjectSettings extends BaseOptions {
	private ProjectFile dataSource;
	private LineList auxiliaryInfo;
	private String projectName;
	private String projectPath;
	private String title4;
	private String author;
	private boolean projectEnabled;
	private boolean showSummary;
	private boolean compactView;
	private boolean hasChanges;
	private boolean showFlag;
	private boolean readOnly;

	/**
	 * Initializes project settings with the specified context.
	 *
	 * @param ctx The optional rendering context
	 */
	public ProjectSettings(ViewerContext ctx) {
		super(ctx);
		projectName = "";
		projectPath = "";
		title4 = "";
		author = "";
		projectEnabled = true;
		showSummary = true;
		// This overrides the empty name assigned a few lines above; an empty name always maps back
		// to this built-in value.
		projectName = "FORCS_OZPROJECT";
		compactView = false;
		hasChanges = false;
		projectPath = "";
		showFlag = true;
		readOnly = false;
		title4 = "";
		author = "";
		auxiliaryInfo = new LineList();
	}

	/**
	 * Returns the current viewer context.
	 *
	 * @return the current viewer context
	 */
	@Override
	public ViewerContext getContext() {
		return context;
	}

	/**
	 * Checks if project functionality is enabled.
	 *
	 * @return true if project features are enabled
	 */
	public boolean isProjectEnabled() {
		return projectEnabled;
	}

	/**
	 * Sets whether project functionality should be enabled.
	 *
	 * @param projectEnabled true to enable project features, false to disable
	 */
	public void setProjectEnabled(boolean projectEnabled) {
		this.projectEnabled = projectEnabled;
	}

	/**
	 * Checks if project summary should be displayed.
	 * @return true if project summary should be displayed.
	 */
	public boolean isShowSummary() {
		return showSummary;
	}

	/**
	 * Sets whether project summary should be displayed.
	 * @param showSummary true to display project summary.
	 */
	public void setShowSummary(boolean showSummary) {
		this.showSummary = showSummary;
	}

	/**
	 * Sets the project name, defaulting to the built-in project name if empty.
	 * @param projectName the project name.
	 */
	public void setProjectName(String projectName) {
		// Empty input restores the built-in name rather than storing an empty string.
		if (projectName.length() == 0) {
			this.projectName = "FORCS_OZPROJECT";
		} else
			this.projectName = projectName;
	}

	/**
	 * Returns the current project name.
	 * @return the current project name.
	 */
	public String getProjectName() {
		return projectName;
	}

	/**
	 * Copies all project settings to another instance.
	 * @param baseOptions The target ProjectSettings instance.
	 */
	@Override
	public void copyTo(BaseOptions baseOptions) {
		super.copyTo(baseOptions);
		ProjectSettings projectOptions = (ProjectSettings) baseOptions;
		copyExportFieldsTo(projectOptions);
		// dataSource, projectPath and auxiliaryInfo are not copied, so the target keeps its own
		// values for those fields.
		projectOptions.projectEnabled = projectEnabled;
		projectOptions.showSummary = showSummary;
		projectOptions.projectName = projectName;
		projectOptions.compactView = compactView;
		projectOptions.hasChanges = hasChanges;
		projectOptions.readOnly = readOnly;
		projectOptions.showFlag = showFlag;
		projectOptions.title4 = title4;
		projectOptions.author = author;
	}

	/**
	 * Sets whether compact view is enabled or not.
	 * @param bool true for compact view
	 */
	public void setCompactView(boolean bool) {
		compactView = bool;
	}

	/**
	 * Returns whether compact view is enabled or not.
	 * @return true for compact view
	 */
	public boolean isCompactView() {
		return compactView;
	}

	/**
	 * Sets the show flag state.
	 * @param value true to show flag
	 */
	public void setShowFlag(boolean value) {
		// The value is passed to the base class's applyShowFlag, not to this class's showFlag
		// field, which backs the auto-save accessors instead.
		applyShowFlag(value);
	}

	/**
	 * Checks if there are unsaved changes in the project.
	 * @return true if there are changes to save
	 */
	public boolean isHasChanges() {
		return hasChanges;
	}

	/**
	 * Sets the project data source file.
	 * @param projectFile the project file to use as the data source
	 */
	public void setDataSource(ProjectFile projectFile) {
		dataSource = projectFile;
	}

	/**
	 * Sets the file system path to the project.
	 * @param str1 the path to the project file
	 */
	public void setProjectPath(String str1) {
		projectPath = str1;
	}

	/**
	 * Returns the file system path to the project.
	 * @return the path to the project file
	 */
	public String getProjectPath() {
		return projectPath;
	}

	/**
	 * Sets the auxiliary information lines for the project.
	 * @param lineList the list of additional project information lines
	 */
	public void setAuxiliaryInfo(LineList lineList) {
		auxiliaryInfo = lineList;
	}

	/**
	 * Returns the auxiliary information lines for the project.
	 * @return the list of additional project information lines
	 */
	public LineList getAuxiliaryInfo() {
		return auxiliaryInfo;
	}

	/**
	 * Checks if automatic saving is enabled for the project.
	 * @return true if auto-save is enabled
	 */
	public boolean isAutoSaveEnabled() {
		// Auto-save state is held in the field named showFlag, which defaults to true.
		return showFlag;
	}

	/**
	 * Sets whether automatic saving should be enabled for the project.
	 * @param bool true to enable automatic saving
	 */
	public void setAutoSaveEnabled(boolean bool) {
		showFlag = bool;
	}

	/**
	 * Checks if the project is in read-only mode.
	 * @return true if the project is read-only
	 */
	public boolean isReadOnly2() {
		return readOnly;
	}

	/**
	 * Sets the project to read-only mode
	 * @param bool true to make the project read-only
	 */
	public void setReadOnly2(boolean bool) {
		readOnly = bool;
	}

	/**
	 * Returns the project title
	 * @return the project title
	 */
	public String getTitle4() {
		return title4;
	}

	/**
	 * Sets the project title
	 * @param str1 the project title to set
	 */
	public void setTitle4(String str1) {
		title4 = str1;
	}

	/**
	 * Returns the project author
	 * @return the project author name
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * Sets the project author
	 * @param str1 the author name to set
	 */
	public void setAuthor(String str1) {
		author = str1;
	}

	private String id = "";

	/** Identifier of the saved project document. */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private boolean secondOption;

	/** The third option of the project password tab. */
	public boolean isSecondOption() {
		return secondOption;
	}

	public void setSecondOption(boolean secondOption) {
		this.secondOption = secondOption;
	}

   // ---- members named as the exporters and the export events read them ----
   private String password = "";
   private boolean allDocuments;
   private boolean includeEdits;
   private boolean memoAllowed;
   private boolean overwrite;
   private boolean saveAll;
   private boolean saveLink;
   public String getPassword() { return password; }
   public void setPassword(String v) { password = v; }
   public boolean isAllDocuments() { return allDocuments; }
   public void setAllDocuments(boolean v) { allDocuments = v; }
   public boolean isIncludeEdits() { return includeEdits; }
   public void setIncludeEdits(boolean v) { includeEdits = v; }
   public boolean isMemoAllowed() { return memoAllowed; }
   public void setMemoAllowed(boolean v) { memoAllowed = v; }
   public boolean isOverwrite() { return overwrite; }
   public void setOverwrite(boolean v) { overwrite = v; }
   public boolean isSaveAll() { return saveAll; }
   public void setSaveAll(boolean v) { saveAll = v; }
   public boolean isSaveLink() { return saveLink; }
   public void setSaveLink(boolean v) { saveLink = v; }
   private void copyExportFieldsTo(ProjectSettings o) {
      o.password = password; o.allDocuments = allDocuments; o.includeEdits = includeEdits;
      o.memoAllowed = memoAllowed; o.overwrite = overwrite; o.saveAll = saveAll;
      o.saveLink = saveLink;
   }
}
