/*
 * Holds the settings for one report run: where the report comes from (host, port, URL, file
 * paths), who runs it, the time and date values, its parameter sets, shape data and a long list of
 * viewer and request switches. The constructor fills defaults through reset, which also draws a
 * number from the current thread's counter to name five temporary files. Path setters split an
 * incoming path into folder and file parts, with `normalizePath` choosing whether they do so, and
 * getReportName derives a fallback name from those paths and caches it. copyTo copies the groups
 * into another instance. It uses setters where they normalise input, writes fields directly
 * elsewhere and gives the target its own parameter sets. A few getters read live values from the
 * owning ViewerContext's option objects, so those never pass through copyTo.
 */
package oz.viewer.settings;

import java.util.Set;

import app.system.SystemUtils;
import collections.ChainedHashMap;
import collections.ThreadContext;
import collections.OZ;
import collections.OZByteArray;
import collections.ObjectArray;
import oz.client.repository.RepositoryAgent;
import app.client.shape.BinaryData;
import oz.datamodule.ParamSet;
import oz.datamodule.field.ValueStream;
import oz.util.StringUtil;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.json.IoUtils;
import oz.viewer.json.NumericUtils;

/**
 * Nearly every field is read and written only through its own accessor pair. The exceptions are
 * the path-splitting setters, the parameter parsers, getReportName and the copy helpers at the
 * end, which tie fields together.
 */
public class ReportSettings {
   private boolean modified;
   private boolean visible;
   private boolean embedded;
   private boolean showDialog;
   private boolean useTime;
   private boolean autoPrint;
   private boolean sortable;
   private boolean exportable;
   private boolean local;
   private boolean resolved;
   private boolean normalizePath;
   private boolean locked;
   /**
    * -1 means no supported version was set; getVersion then reports 2007.
    */
   private int version;
   /**
    * -1 after reset and 0 after clearPort. setPort ignores 0, so 0 can only come from clearPort or
    * a direct field copy.
    */
   private int port;
   /**
    * -1 after reset. Nothing here treats any value specially; the field is only stored and copied.
    */
   private int startPage;
   private int hour;
   private int minute;
   private int second;
   private int sequence;
   private String url;
   private String host;
   private String token;
   /**
    * The file path as last given. setFile stores it raw, and with normalizePath on,
    * setFilePathNormalized replaces it with just the file-name part.
    */
   private String filePath;
   /**
    * The file path resolved against the user directory by setFile. getReportName prefers it over
    * filePath when deriving a name.
    */
   private String ozpFilePath;
   private String reportName;
   /**
    * A name derived once by getReportName and returned on later calls. It is also what
    * setCachedName overrides.
    */
   private String cachedName;
   private String userName;
   private String userGroup;
   private ValueStream connection;
   private ParamSet mainParams;
   private ParamSet secondaryParams;
   private ParamSet tertiaryParams;
   private String title;
   private String fullPath;
   private String folder;
   private String fileName;
   /**
    * The five temporary file names share one number drawn in reset and differ only in their
    * suffix.
    */
   private String tempFileB;
   private String tempFileC;
   private String tempFileD;
   private String tempFileE;
   private String tempFileA;
   private OZByteArray buffer;
   private int offset;
   private boolean hasDataSource;
   private int width;
   private int height;
   private int fetchType;
   private int clientDMType;
   private int serverDMType;
   private String extra;
   /**
    * The folder part split off by setFilePathNormalized. It is "/" after reset and keeps its
    * previous value when a path has no folder part.
    */
   private String basePath;
   private ChainedHashMap shapes;
   private boolean ready;
   private String cacheType;
   /**
    * setVersion accepts only these values; any other number leaves the version at -1.
    */
   public static final int[] SUPPORTED_VERSIONS = new int[]{2003, 2005, 2007};
   private int retryCount;
   private String repositoryType;
   private String localRoot;
   private String webRoot;
   private String timestampText;
   private String author;
   private String subject;
   private String keywords;
   private String creator;
   private String hash;
   private String password;
   /**
    * Parameter names appended by addParamNames. The list is created once in the constructor and is
    * not emptied by reset, only by clearParams.
    */
   private ObjectArray paramList;
   private String sourceUrl;
   private String httpServer;
   private String tcpServer;
   private int tcpPort;
   private boolean landscape;
   private boolean trimmed;
   private ViewerContext owner;
   private String primaryFile;
   private String secondaryFile;
   private String tertiaryFile;
   private String primaryFolder;
   private String secondaryFolder;
   private String tertiaryFolder;
   /**
    * Bit set recording which inputs were given: 1 primary file, 2 secondary file, 4 width, 8
    * height, 16 tertiary file. Only the setters of those values set bits, and setFlags or copyTo
    * replace the whole set.
    */
   private int flags;
   private boolean compressed;
   private int quality;
   private boolean secure;
   private boolean debug;
   private boolean strict;
   private String baselineDateTime;
   private String language;
   private String prefix;
   private String suffix;
   private boolean hidden;
   /**
    * Values that mergeParams pairs by position with parameter names; null disables mergeParams.
    */
   private ObjectArray pendingParams;

   /**
    * The fields set before reset are ones reset does not touch, except prefix and suffix, which
    * reset sets to "" again. The parameter list is created here, so it exists for the object's
    * whole life.
    */
   public ReportSettings(ViewerContext owner) {
      this.paramList = new ObjectArray(String.class);
      this.prefix = "";
      this.suffix = "";
      this.strict = true;
      this.compressed = false;
      this.quality = 90;
      this.owner = owner;
      // reset advances the thread counter, so each constructed instance uses up one counter value.
      this.reset();
   }

   public ViewerContext getOwner() {
      return this.owner;
   }

   /**
    * Called only from the constructor. It does not clear paramList, formParameters, or the fields
    * declared with initialisers further down.
    */
   private void reset() {
      this.connection = null;
      this.sortable = false;
      this.locked = false;
      this.local = false;
      this.useTime = false;
      this.visible = false;
      this.autoPrint = false;
      this.showDialog = false;
      this.normalizePath = true;
      this.resolved = true;
      this.exportable = false;
      this.embedded = false;
      this.filePath = "";
      this.fileName = "";
      this.folder = "";
      this.fullPath = "";
      this.baselineDateTime = "";
      this.ozpFilePath = "";
      this.userName = "guest";
      this.userGroup = "guest";
      this.host = "";
      this.url = "";
      this.token = "";
      this.reportName = "";
      this.startPage = -1;
      this.port = -1;
      this.hour = 0;
      this.minute = 0;
      this.second = 0;
      this.version = -1;
      // The counter belongs to the calling thread's context, so instances built on different
      // threads can draw the same number.
      ThreadContext.current().hits++;
      this.sequence = 0;
      // The number is read after the increment. For example, a counter at 4 becomes 5, and the
      // files below are named "5.~ozza" through "5.~ozze".
      String number = OZ.stringOf(Integer.valueOf(ThreadContext.current().hits));
      // Chained assignment gives all five names the same base number; each then gets its own
      // suffix appended.
      this.tempFileB = this.tempFileC = this.tempFileD = this.tempFileE = this.tempFileA = number;
      this.tempFileA = this.tempFileA + ".~ozza";
      this.tempFileB = this.tempFileB + ".~ozzb";
      this.tempFileC = this.tempFileC + ".~ozzc";
      this.tempFileD = this.tempFileD + ".~ozzd";
      this.tempFileE = this.tempFileE + ".~ozze";
      this.buffer = null;
      this.offset = 0;
      // No parameter sets exist until a setter or parseParams supplies one, so getMainParams can
      // return null.
      this.secondaryParams = this.tertiaryParams = this.mainParams = null;
      this.title = "";
      this.hasDataSource = false;
      this.extra = "";
      this.width = 0;
      this.height = 0;
      this.fetchType = 17;
      this.clientDMType = 2;
      this.serverDMType = 32;
      this.basePath = "/";
      this.shapes = null;
      this.ready = false;
      this.cacheType = "memory";
      this.password = "";
      this.retryCount = 0;
      this.modified = false;
      // Chained assignments to "" give these string fields empty rather than null values, so
      // callers can call length() on them.
      this.repositoryType = this.localRoot = this.webRoot = this.timestampText = "";
      this.author = this.subject = this.keywords = this.creator = "";
      this.hash = this.sourceUrl = this.httpServer = this.tcpServer = "";
      this.tcpPort = 0;
      this.trimmed = this.landscape = false;
      this.cachedName = "";
      this.secondaryFolder = this.primaryFolder = this.tertiaryFolder = this.secondaryFile = this.primaryFile = this.tertiaryFile = "";
      this.flags = 0;
      this.secure = false;
      this.pendingParams = null;
      this.debug = false;
      this.language = "";
      this.prefix = "";
      this.suffix = "";
      this.hidden = false;
   }

   public void setLocal(boolean local) {
      this.local = local;
   }

   public boolean isLocal() {
      return this.local;
   }

   /**
    * An empty name is ignored, so the "guest" default or an earlier name stays. A null argument
    * throws NullPointerException from length().
    */
   public void setUserName(String userName) {
      if (userName.length() != 0) {
         this.userName = userName;
      }
   }

   public String getUserName() {
      return this.userName;
   }

   public void setUserGroup(String userGroup) {
      this.userGroup = userGroup;
   }

   public String getUserGroup() {
      return this.userGroup;
   }

   public void setAutoPrint(boolean autoPrint) {
      this.autoPrint = autoPrint;
   }

   public boolean isAutoPrint() {
      return this.autoPrint;
   }

   public void setShowDialog(boolean showDialog) {
      this.showDialog = showDialog;
   }

   public boolean isShowDialog() {
      return this.showDialog;
   }

   /**
    * An empty host is ignored; clearHost is the only way to empty it. copyTo relies on this
    * behaviour, so an empty source host leaves the target's host unchanged.
    */
   public void setHost(String host) {
      if (host.length() != 0) {
         this.host = host;
      }
   }

   public void clearHost() {
      this.host = "";
   }

   public String getHost() {
      return this.host;
   }

   /**
    * Like setHost, an empty URL is ignored and clearUrl empties it.
    */
   public void setUrl(String url) {
      if (url.length() != 0) {
         this.url = url;
      }
   }

   public void clearUrl() {
      this.url = "";
   }

   public String getUrl() {
      return this.url;
   }

   /**
    * 0 is ignored, so a port can only go back to 0 through clearPort.
    */
   public void setPort(int port) {
      if (port != 0) {
         this.port = port;
      }
   }

   public void clearPort() {
      this.port = 0;
   }

   public int getPort() {
      return this.port;
   }

   /**
    * An empty path changes nothing. Otherwise fullPath keeps the text as given, and fileName and
    * folder are taken from a copy in which backslashes became slashes.
    */
   public void setFilePath(String path) {
      if (path.length() != 0) {
         this.fullPath = path;
         // Only this local copy is converted; fullPath already holds the original text with its
         // backslashes.
         path = OZ.replaceChar(path, '\\', '/');
         int separatorIndex;
         if ((separatorIndex = path.lastIndexOf('/')) > -1) {
            this.fileName = path.substring(separatorIndex + 1, path.length());
            // A path such as "/a.ozr" sets fileName to "a.ozr" but leaves folder at its previous
            // value.
            if (separatorIndex == 0) {
               return;
            }

            // For example, "C:\rep\a.ozr" becomes "C:/rep/a.ozr", giving fileName "a.ozr" and
            // folder "C:/rep", which the next step turns into "/C:/rep".
            this.folder = path.substring(0, separatorIndex);
            if (this.folder.charAt(0) != '/') {
               this.folder = "/" + this.folder;
            }
         } else {
            // With no separator at all, the whole path is the file name and folder keeps its
            // previous value.
            this.fileName = path;
         }

      }
   }

   public String getFullPath() {
      return this.fullPath;
   }

   public String getFileName() {
      return this.fileName;
   }

   public String getFolder() {
      return this.folder;
   }

   public void clearPath() {
      this.folder = this.fullPath = this.fileName = "";
   }

   /**
    * Both forms are kept: ozpFilePath is the result of RepositoryAgent.resolveRelativePath against
    * the user directory, and filePath is the argument unchanged.
    */
   public void setFile(String file) {
      this.ozpFilePath = RepositoryAgent.resolveRelativePath(file, SystemUtils.getUserDir(false));
      this.filePath = file;
   }

   public String getOzpFilePath() {
      return this.ozpFilePath;
   }

   public void setToken(String token) {
      this.token = token;
   }

   public String getToken() {
      return this.token;
   }

   public void setTime(int hour, int minute, int second) {
      this.hour = hour;
      this.minute = minute;
      this.second = second;
   }

   /**
    * Each colon-separated part that is non-empty overwrites one field in order: hour, minute,
    * second. Parts that are missing or empty leave their fields as they were. For example, "10:30"
    * sets hour 10 and minute 30 and keeps second, while "::15" changes only second.
    */
   public void parseTime(String text) {
      String[] parts;
      if ((parts = StringUtil.split(":", text))[0].length() > 0) {
         this.hour = NumericUtils.parseChecked(parts[0]);
      }

      // Errors from NumericUtils.parseChecked are not caught here. For "10:xx", hour is already
      // set to 10 when the minute part fails.
      if (parts.length > 1) {
         if (parts[1].length() > 0) {
            this.minute = NumericUtils.parseChecked(parts[1]);
         }

         if (parts.length > 2 && parts[2].length() > 0) {
            this.second = NumericUtils.parseChecked(parts[2]);
         }
      }

   }

   public int getHour() {
      return this.hour;
   }

   public int getMinute() {
      return this.minute;
   }

   public int getSecond() {
      return this.second;
   }

   /**
    * No range check applies: 1:02:03 gives 3600 + 120 + 3 = 3723, and a minute of 75 simply counts
    * as 4500 seconds.
    */
   public int getTotalSeconds() {
      return this.hour * 3600 + this.minute * 60 + this.second;
   }

   public void setUseTime(boolean useTime) {
      this.useTime = useTime;
   }

   public boolean isUseTime() {
      return this.useTime;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public void setNormalizePath(boolean normalizePath) {
      this.normalizePath = normalizePath;
   }

   public boolean isNormalizePath() {
      return this.normalizePath;
   }

   public void setResolved(boolean resolved) {
      this.resolved = resolved;
   }

   public boolean isResolved() {
      return this.resolved;
   }

   /**
    * True when the two switches differ; after reset both are true, so this starts out false.
    */
   public boolean hasResolutionChange() {
      return this.resolved != this.normalizePath;
   }

   /**
    * For example, 2005 is stored, while 2010 stores -1, so getVersion then returns 2007.
    */
   public void setVersion(int version) {
      if (this.isSupportedVersion(version)) {
         this.version = version;
      } else {
         this.version = -1;
      }

   }

   private boolean isSupportedVersion(int version) {
      for(int index = 0; index < SUPPORTED_VERSIONS.length; ++index) {
         if (SUPPORTED_VERSIONS[index] == version) {
            return true;
         }
      }

      return false;
   }

   public int getVersion() {
      // Any value of 0 or below reads as 2007. This is why copyTo, which uses this getter, gives
      // the target 2007 when the source never had a supported version.
      return this.version > 0 ? this.version : 2007;
   }

   public void setReportName(String reportName) {
      this.applyReportName(reportName, false);
   }

   public void applyReportName(String reportName, boolean flag) {
      this.reportName = reportName;
   }

   public void setCachedName(String cachedName) {
      this.cachedName = cachedName;
   }

   /**
    * Names are tried in this order: the explicit name, the cached name, the file name taken from
    * ozpFilePath or filePath, and finally "REPORT " with the counter. A derived name is stored in
    * cachedName, so later changes to the path do not change it until setCachedName is called.
    */
   /** The report's name (getReportName). */
   public String getName() {
      return getReportName();
   }

   /**
    * The explicit name wins even when a cached name exists, and an explicit empty name falls
    * through to the cache.
    */
   public String getReportName() {
      if (this.reportName.length() != 0) {
         return this.reportName;
      } else if (this.cachedName.length() != 0) {
         return this.cachedName;
      } else {
         String source = "";
         String extension = "";
         if (this.ozpFilePath.length() != 0) {
            source = this.ozpFilePath;
         } else {
            source = this.filePath;
         }

         if (source.length() != 0) {
            // The name is cut after the index that IoUtils.lastIndexOfBackslash reports, unless
            // that index is 0, in which case the whole source is kept.
            int index = IoUtils.lastIndexOfBackslash(source);
            String name = source;
            if (index != 0) {
               name = source.substring(index + 1, source.length());
            }

            // Only the text after the last dot counts as the extension. "sales.ozd" becomes
            // "sales", while "sales.ozr" and "sales" stay whole.
            if ((index = name.lastIndexOf('.')) != -1) {
               extension = name.substring(index, name.length());
               // Both stripped extensions are four characters long, which is why a fixed four
               // characters are cut off.
               if (extension.equals(".xml") || extension.equals(".ozd")) {
                  name = name.substring(0, name.length() - 4);
               }
            }

            // Once cached, this name survives later setFile or setFilePathNormalized calls until
            // setCachedName replaces it.
            this.cachedName = name;
            return name;
         } else {
            // This fallback is not cached. It reads the thread counter at call time, so if more
            // settings were created on the thread since reset, it can show a different number from
            // the temporary file names.
            return "REPORT " + ThreadContext.current().hits;
         }
      }
   }

   /**
    * Gets the settings ready for a run: the name derived from the path now is kept (cachedName),
    * so the report keeps its name while the load resolves the path.
    */
   public void prepare() {
      getReportName();
   }

   public String getRawReportName() {
      return this.reportName;
   }

   public void setEmbedded(boolean embedded) {
      this.embedded = embedded;
   }

   public boolean isEmbedded() {
      return this.embedded;
   }

   public String getTempFileA() {
      return this.tempFileA;
   }

   public String getTempFileB() {
      return this.tempFileB;
   }

   public String getTempFileC() {
      return this.tempFileC;
   }

   public String getTempFileD() {
      return this.tempFileD;
   }

   public void setSequence(int sequence) {
      this.sequence = sequence;
   }

   public int getSequence() {
      return this.sequence;
   }

   public void setSortable(boolean sortable) {
      this.sortable = sortable;
   }

   public boolean isSortable() {
      return this.sortable;
   }

   public void setStartPage(int startPage) {
      this.startPage = startPage;
   }

   public int getStartPage() {
      return this.startPage;
   }

   public void setExportable(boolean exportable) {
      this.exportable = exportable;
   }

   public boolean isExportable() {
      return this.exportable;
   }

   public void setLocked(boolean locked) {
      this.locked = locked;
   }

   public boolean isLocked() {
      return this.locked;
   }

   /**
    * A ".ozr" extension is added only when the name has no dot at all. For example, "sales"
    * becomes "sales.ozr" while "sales.xml" is returned as is.
    */
   public String getOzrFileName() {
      int separatorIndex;
      // The cut follows IoUtils.lastIndexOfBackslash. An index of 0 keeps the whole filePath.
      String name = (separatorIndex = IoUtils.lastIndexOfBackslash(this.filePath)) != 0 ? this.filePath.substring(separatorIndex + 1, this.filePath.length()) : this.filePath;
      if (name.lastIndexOf('.') == -1) {
         name = name + ".ozr";
      }

      return name;
   }

   public String getFilePath() {
      return this.filePath;
   }

   /**
    * An empty path changes nothing. With normalizePath off, the path is stored verbatim and
    * basePath is left alone; with it on, the path is split into basePath and a bare file name.
    */
   public void setFilePathNormalized(String path) {
      if (path.length() != 0) {
         if (!this.normalizePath) {
            this.filePath = path;
         } else {
            this.filePath = path;
            // A doubled backslash becomes a single slash before single backslashes are replaced.
            this.filePath = this.filePath.replace("\\\\", "/");
            this.filePath = this.filePath.replace('\\', '/');
            int separatorIndex;
            // The separator is looked up in the argument as given, not in the converted copy. So
            // only forward slashes in the argument lead to a split; otherwise the argument is
            // stored as it came.
            if ((separatorIndex = path.lastIndexOf('/')) > -1) {
               // A path such as "/a.xml" has its separator at 0 and keeps the previous basePath;
               // the file name is still cut to "a.xml" and renamed below.
               if (separatorIndex > 0) {
                  this.basePath = this.filePath.substring(0, separatorIndex);
               }

               // For example, "reports/sales.xml" gives basePath "reports", which becomes
               // "/reports" below, and filePath "sales.xml", which becomes "sales.ozr" below.
               this.filePath = this.filePath.substring(separatorIndex + 1, this.filePath.length());
               if (this.basePath.charAt(0) != '/' && -1 == this.basePath.indexOf("http://")) {
                  this.basePath = "/" + this.basePath;
               }
            } else {
               this.filePath = path;
            }

            // Any name containing ".xml" is rewritten by OZ.replaceString, even when ".xml" is not
            // at the end.
            if (this.filePath.indexOf(".xml") != -1) {
               this.filePath = OZ.replaceString(this.filePath, ".xml", ".ozr");
            }

         }
      }
   }

   /**
    * A null connection is ignored. Once a connection has been set, hasDataSource stays true,
    * because only reset, which runs only in the constructor, sets it back to false.
    */
   public void setConnection(ValueStream connection) {
      if (connection != null) {
         this.connection = connection;
         this.hasDataSource = true;
      }
   }

   public ValueStream getConnection() {
      return this.connection == null ? null : this.connection;
   }

   public ParamSet getMainParams() {
      return this.mainParams;
   }

   public ParamSet getSecondaryParams() {
      return this.secondaryParams;
   }

   /**
    * Stores the caller's ParamSet reference itself. Later changes made through either reference
    * are seen by both.
    */
   public void setMainParams(ParamSet params) {
      if (this.mainParams != null) {
         this.mainParams = null;
      }

      this.mainParams = null;
      this.mainParams = params;
   }

   public void setSecondaryParams(ParamSet params) {
      if (this.secondaryParams != null) {
         this.secondaryParams = null;
      }

      this.secondaryParams = null;
      this.secondaryParams = params;
   }

   public void setTertiaryParams(ParamSet params) {
      if (this.tertiaryParams != null) {
         this.tertiaryParams = null;
      }

      this.tertiaryParams = null;
      this.tertiaryParams = params;
   }

   public ParamSet getTertiaryParams() {
      return this.tertiaryParams;
   }

   public String getSourceName() {
      return this.buildSource();
   }

   /**
    * A host takes priority over the URL. Host "srv" with port 8080 gives "srv:8080", an unset port
    * gives "srv:-1", and with neither host nor URL the result is "".
    */
   private String buildSource() {
      String source;
      if (this.host.length() != 0) {
         source = this.host + ":" + this.port;
      } else {
         if (this.url.length() == 0) {
            return "";
         }

         source = this.url;
      }

      return source;
   }

   public boolean hasDataSource() {
      return this.hasDataSource;
   }

   /**
    * Unknown mode names leave the current value as it is. The values are DmConstants' fetch type
    * (16/17), client (1-3) and server (32/33) data module types; the defaults after reset match
    * "batch" (17), "memory" client (2) and "memory" server (32).
    */
   public void setFetchType(String mode) {
      if (OZ.compare(mode, "batch") == 0) {
         this.fetchType = 17;
      } else if (OZ.compare(mode, "concurrent") == 0) {
         this.fetchType = 16;
      }

   }

   public void setClientDMType(String mode) {
      if (OZ.compare(mode, "normal") == 0) {
         this.clientDMType = 1;
      } else if (OZ.compare(mode, "file") == 0) {
         this.clientDMType = 3;
      } else if (OZ.compare(mode, "memory") == 0) {
         this.clientDMType = 2;
      }

   }

   public void setServerDMType(String mode) {
      if (OZ.compare(mode, "file") == 0) {
         this.serverDMType = 33;
      } else if (OZ.compare(mode, "memory") == 0) {
         this.serverDMType = 32;
      }

   }

   public int getFetchType() {
      return this.fetchType;
   }

   public int getClientDMType() {
      return this.clientDMType;
   }

   public int getServerDMType() {
      return this.serverDMType;
   }

   /**
    * Empty text changes nothing. A parse failure shows an error dialog and returns, keeping the
    * old width and leaving flag bit 4 as it was.
    */
   public void setWidth(String text) {
      if (text.length() != 0) {
         int value = 0;

         try {
            value = NumericUtils.parseChecked(text);
         } catch (ReportableException e) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010019, ErrorReporter.translate("61139"), ErrorReporter.describe(e));
            return;
         }

         // Bit 4 is set only after a successful parse, so it marks widths that were actually
         // given.
         this.flags |= 4;
         this.width = value;
      }
   }

   public int getWidth() {
      return this.width;
   }

   public void setHeight(String text) {
      if (text.length() != 0) {
         int value = 0;

         try {
            value = NumericUtils.parseChecked(text);
         } catch (ReportableException e) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010019, ErrorReporter.translate("61139"), ErrorReporter.describe(e));
            return;
         }

         // Bit 8 marks an explicitly given height, in the same way as bit 4 does for width.
         this.flags |= 8;
         this.height = value;
      }
   }

   public int getHeight() {
      return this.height;
   }

   // The value is only checked for length and is not stored.
   public void ignoreValue(String value) {
      if (value.length() == 0) {
         return;
      }
   }

   public void setBasePath(String basePath) {
      if (basePath.length() != 0) {
         this.basePath = basePath;
      }
   }

   public String getBasePath() {
      return this.basePath;
   }

   public void setShapes(ChainedHashMap shapes) {
      this.shapes = shapes;
   }

   public ChainedHashMap getShapes() {
      return this.shapes;
   }

   /**
    * Each ';'-separated part is appended after the existing entries, and duplicates are kept.
    * clearParams empties the list.
    */
   public void addParamNames(String names) {
      String[] parts = StringUtil.split(";", names);

      for(int index = 0; index < parts.length; ++index) {
         this.paramList.push(parts[index]);
      }

   }

   /**
    * An empty list returns false without touching the target; otherwise all names are appended to
    * whatever the target already holds.
    */
   public boolean copyParamsTo(ObjectArray target) {
      if (this.paramList.size() == 0) {
         return false;
      } else {
         target.addAll(this.paramList);
         return true;
      }
   }

   public void setSourceUrl(String sourceUrl) {
      this.sourceUrl = sourceUrl;
   }

   public String getSourceUrl() {
      return this.sourceUrl;
   }

   /**
    * A null source leaves the current shapes as they are. Otherwise the old map is dropped and a
    * new one is filled.
    */
   public void copyShapes(ChainedHashMap source) {
      if (source != null) {
         if (this.shapes != null) {
            this.clearShapes();
         }

         if (this.shapes == null) {
            this.shapes = new ChainedHashMap();
         }

         String name = "";
         for (String key : (Set<String>) source.keySet()) {
            BinaryData shape = (BinaryData) source.get(key);
            if (shape != null) {
               // Each entry becomes a new BinaryData built from the source's data and length, so
               // the two maps do not share BinaryData objects. Null entries are skipped.
               BinaryData copy = new BinaryData(shape.getData(), shape.getLength());
               this.shapes.put(key, copy);
            }
         }

      }
   }

   public void clearShapes() {
      if (this.shapes != null) {
         String name = "";
         for (String key : (Set<String>) this.shapes.keySet()) {
            Object entry = null;
            if ((BinaryData) this.shapes.get(key) != null) {
               Object released = null;
            }
         }

         // Once the reference is null, getShapes returns null until setShapes or copyShapes
         // supplies a map.
         this.shapes = null;
      }
   }

   public void setReady(boolean ready) {
      this.ready = ready;
   }

   public boolean isReady() {
      return this.ready;
   }

   public void setRepositoryType(String repositoryType) {
      this.repositoryType = repositoryType;
   }

   public String getRepositoryType() {
      return this.repositoryType;
   }

   public void setLocalRoot(String localRoot) {
      this.localRoot = localRoot;
   }

   public String getLocalRoot() {
      return this.localRoot;
   }

   public void setWebRoot(String webRoot) {
      this.webRoot = webRoot;
   }

   public String getWebRoot() {
      return this.webRoot;
   }

   public void setTimestampText(String timestampText) {
      this.timestampText = timestampText;
   }

   public String getTimestampText() {
      return this.timestampText;
   }

   public void setAuthor(String author) {
      this.author = author;
   }

   public String getAuthor() {
      return this.author;
   }

   public void setSubject(String subject) {
      this.subject = subject;
   }

   public String getSubject() {
      return this.subject;
   }

   public void setKeywords(String keywords) {
      this.keywords = keywords;
   }

   public String getKeywords() {
      return this.keywords;
   }

   public void setCacheType(String cacheType) {
      this.cacheType = cacheType;
   }

   public String getCacheType() {
      return this.cacheType;
   }

   /**
    * Always uses strict mode, so earlier main parameters are replaced rather than merged.
    */
   public void parseParamLines(String text) {
      this.parseParams(text, "\n", true);
   }

   public void parseParamsSeparatedBy(String text, String separator) {
      this.parseParams(text, separator, true);
   }

   // The first part holds the parameter count after "="; each following part is "prefix=name=value".
   public void parseParams(String text, String separator, boolean strict) {
      // The mode is stored as well, so copyTo and isStrict report the mode of the most recent
      // parse.
      this.strict = strict;
      String normalized = OZ.normalize(text);
      Object pending = null;
      int count = 0;
      String[] parts;
      if (!OZ.isEmpty(normalized)) {
         parts = StringUtil.split(separator, normalized);
         String header = parts[0];
         // For example, "count=2\nA=x=1\nB=y=2" split on "\n" gives a header that yields count 2,
         // followed by the two parameter parts.
         count = OZ.toInt(header.substring(header.indexOf("=") + 1, header.length()));
      } else {
         // Empty text gives count 0, so an empty ParamSet is built and, in strict mode, replaces
         // the old one.
         parts = new String[0];
      }

      ParamSet params = new ParamSet();
      for (int index = 0; index < count; index++) {
         // When the header promises more entries than the text holds, each missing entry becomes
         // an empty name/value pair. For example, count 3 with two entries adds one ("", "") pair.
         if (index > parts.length - 2) {
            params.put("", "");
         } else {
            String part = parts[index + 1];
            // Everything up to the first '=' is dropped. "A=x=1" leaves "x=1", which splits at its
            // own first '=' into name "x" and value "1", so later '=' characters stay in the
            // value.
            String entry = part.substring(part.indexOf("=") + 1);
            int equalsIndex = entry.indexOf("=");
            params.put(OZ.substring(entry, 0, equalsIndex), entry.substring(equalsIndex + 1));
         }
      }

      // In non-strict mode, each earlier pair that is not already present with the same name and
      // value is appended after the newly parsed ones.
      ParamSet previous = this.getMainParams();
      if (previous != null && !strict) {
         for (int index = 0; index < previous.size(); index++) {
            if (!params.contains(previous.getEntry(index).name, previous.getEntry(index).value)) {
               params.put(previous.getEntry(index).name, previous.getEntry(index).value);
            }
         }
      }

      // The new set always replaces the main parameters. Merging, when it happens, has already
      // been done into this new set.
      this.setMainParams(params);
   }

   public void setPassword(String password) {
      this.password = password;
   }

   public String getPassword() {
      return this.password;
   }

   public void setRetryCount(int retryCount) {
      this.retryCount = retryCount;
   }

   public void setModified(boolean modified) {
      this.modified = modified;
   }

   public int getRetryCount() {
      return this.retryCount;
   }

   public void setCreator(String creator) {
      this.creator = creator;
   }

   public String getCreator() {
      return this.creator;
   }

   public String getHash() {
      return this.hash;
   }

   public void setHash(String hash) {
      this.hash = hash;
   }

   public void setHttpServer(String httpServer) {
      this.httpServer = httpServer;
   }

   public String getHttpServer() {
      return this.httpServer;
   }

   public void setTcpServer(String tcpServer) {
      this.tcpServer = tcpServer;
   }

   public String getTcpServer() {
      return this.tcpServer;
   }

   public void setTcpPort(int tcpPort) {
      this.tcpPort = tcpPort;
   }

   public int getTcpPort() {
      return this.tcpPort;
   }

   public void setLandscape(boolean landscape) {
      this.landscape = landscape;
   }

   public boolean isLandscape() {
      return this.landscape;
   }

   public void setTrimmed(boolean trimmed) {
      this.trimmed = trimmed;
   }

   public void clearParams() {
      this.paramList.reset();
   }

   /**
    * An empty path changes nothing. Otherwise bit 1 is set even when normalizePath is off and the
    * path is stored verbatim.
    */
   public void setPrimaryFile(String path) {
      if (path.length() != 0) {
         this.flags |= 1;
         if (!this.normalizePath) {
            this.primaryFile = path;
         } else {
            int separatorIndex;
            if ((separatorIndex = path.lastIndexOf('/')) > -1) {
               this.primaryFile = OZ.substring(path, separatorIndex + 1, path.length());
               // A path like "/a.xml" stops here, keeping "a.xml" unrenamed and primaryFolder
               // unchanged.
               if (separatorIndex == 0) {
                  return;
               }

               // For example, "forms/a.xml" gives primaryFolder "forms", which becomes "/forms"
               // below, and primaryFile "a.xml", which becomes "a.ozr" below.
               this.primaryFolder = OZ.substring(path, 0, separatorIndex);
               if (this.primaryFolder.charAt(0) != '/' && -1 == this.primaryFolder.indexOf("http://")) {
                  this.primaryFolder = "/" + this.primaryFolder;
               }
            } else {
               this.primaryFile = path;
            }

            if (this.primaryFile.indexOf(".xml") != -1) {
               this.primaryFile = OZ.replaceString(this.primaryFile, ".xml", ".ozr");
            }

         }
      }
   }

   /**
    * A ".ozr" extension is added only when there is no dot, as in getOzrFileName. The cut follows
    * IoUtils.lastIndexOfBackslash, and an index of 0 keeps the whole name.
    */
   public String getPrimaryFileName() {
      int separatorIndex;
      String name = (separatorIndex = IoUtils.lastIndexOfBackslash(this.primaryFile)) != 0 ? OZ.substring(this.primaryFile, separatorIndex + 1, this.primaryFile.length()) : this.primaryFile;
      if (name.lastIndexOf('.') == -1) {
         name = name + ".ozr";
      }

      return name;
   }

   public String getPrimaryFile() {
      return this.primaryFile;
   }

   public String getPrimaryFolder() {
      return this.primaryFolder;
   }

   /**
    * This works the same way as setPrimaryFile but sets flag bit 2 and fills the secondary fields.
    * The early return for an un-normalised path gives the same result as the primary setter's else
    * branch.
    */
   public void setSecondaryFile(String path) {
      if (path.length() != 0) {
         this.flags |= 2;
         if (!this.normalizePath) {
            this.secondaryFile = path;
            return;
         }

         int separatorIndex;
         if ((separatorIndex = path.lastIndexOf('/')) > -1) {
            this.secondaryFile = OZ.substring(path, separatorIndex + 1, path.length());
            if (separatorIndex == 0) {
               return;
            }

            this.secondaryFolder = OZ.substring(path, 0, separatorIndex);
            if (this.secondaryFolder.charAt(0) != '/' && -1 == this.secondaryFolder.indexOf("http://")) {
               this.secondaryFolder = "/" + this.secondaryFolder;
            }
         } else {
            this.secondaryFile = path;
         }

         if (this.secondaryFile.indexOf(".xml") != -1) {
            this.secondaryFile = OZ.replaceString(this.secondaryFile, ".xml", ".ozr");
         }

      }
   }

   public String getSecondaryFileName() {
      int separatorIndex;
      String name = (separatorIndex = IoUtils.lastIndexOfBackslash(this.secondaryFile)) != 0 ? OZ.substring(this.secondaryFile, separatorIndex + 1, this.secondaryFile.length()) : this.secondaryFile;
      if (name.lastIndexOf('.') == -1) {
         name = name + ".ozr";
      }

      return name;
   }

   public String getSecondaryFile() {
      return this.secondaryFile;
   }

   public String getSecondaryFolder() {
      return this.secondaryFolder;
   }

   /**
    * This works the same way as setPrimaryFile but sets flag bit 16 and fills the tertiary fields.
    */
   public void setTertiaryFile(String path) {
      if (path.length() != 0) {
         this.flags |= 16;
         if (!this.normalizePath) {
            this.tertiaryFile = path;
         } else {
            int separatorIndex;
            if ((separatorIndex = path.lastIndexOf('/')) > -1) {
               this.tertiaryFile = OZ.substring(path, separatorIndex + 1, path.length());
               if (separatorIndex == 0) {
                  return;
               }

               this.tertiaryFolder = OZ.substring(path, 0, separatorIndex);
               if (this.tertiaryFolder.charAt(0) != '/' && -1 == this.tertiaryFolder.indexOf("http://")) {
                  this.tertiaryFolder = "/" + this.tertiaryFolder;
               }
            } else {
               this.tertiaryFile = path;
            }

            if (this.tertiaryFile.indexOf(".xml") != -1) {
               this.tertiaryFile = OZ.replaceString(this.tertiaryFile, ".xml", ".ozr");
            }

         }
      }
   }

   public String getTertiaryFileName() {
      int separatorIndex;
      String name = (separatorIndex = IoUtils.lastIndexOfBackslash(this.tertiaryFile)) != 0 ? OZ.substring(this.tertiaryFile, separatorIndex + 1, this.tertiaryFile.length()) : this.tertiaryFile;
      if (name.lastIndexOf('.') == -1) {
         name = name + ".ozr";
      }

      return name;
   }

   public String getTertiaryFile() {
      return this.tertiaryFile;
   }

   public String getTertiaryFolder() {
      return this.tertiaryFolder;
   }

   public int getFlags() {
      return this.flags;
   }

   public void setFlags(int flags) {
      this.flags = flags;
   }

   public void setCompressed(boolean compressed) {
      this.compressed = compressed;
   }

   public boolean isCompressed() {
      return this.compressed;
   }

   public void setQuality(int quality) {
      this.quality = quality;
   }

   public int getQuality() {
      return this.quality;
   }

   public void setSecure(boolean secure) {
      this.secure = secure;
   }

   public boolean isSecure() {
      return this.secure;
   }

   public void setDebug(boolean debug) {
      this.debug = debug;
   }

   public boolean isDebug() {
      return this.debug;
   }

   /**
    * Does nothing while no main parameters exist. Otherwise the work is passed to
    * ParamSet.translate with the given set.
    */
   public void appendParams(ParamSet params) {
      if (this.mainParams != null) {
         this.mainParams.translate(params);
      }
   }

   // Accepts "yyyy-MM-dd", "yyyy-MM-dd HH", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss" and pads to full seconds.
   public void setBaselineDateTime(String text) {
      // Empty text passes every check and stores "", so an empty call clears the baseline.
      boolean valid = true;
      String message = "";
      String padding = "";

      try {
         if (text.length() > 0) {
            // An exception from OZ.verify or any parse below marks the text invalid and supplies
            // the dialog message.
            OZ.verify(text);
            int length = text.length();
            // Only the four lengths of the accepted layouts pass. Any other length, such as 11, is
            // rejected with an empty message.
            if (length != 10 && length != 13 && length != 16 && length != 19) {
               valid = false;
            } else {
               // The checks run from the end of the text back to the date, and each separator is
               // tested before the number after it is parsed.
               if (length > 16) {
                  if (text.charAt(16) != ':') {
                     valid = false;
                  } else {
                     // The parsed values are not kept; parsing only proves that each part is
                     // numeric, with no range check on hours, minutes or seconds.
                     NumericUtils.parseChecked(text.substring(17, 19));
                  }
               }

               if (valid && length > 13) {
                  if (text.charAt(13) != ':') {
                     valid = false;
                  } else {
                     NumericUtils.parseChecked(text.substring(14, 16));
                     // The shortest form that reaches a check sets the padding. Each longer-length
                     // branch assigns padding only for its own exact length, so a later branch
                     // never overwrites it wrongly.
                     if (length == 16) {
                        padding = ":00";
                     }
                  }
               }

               if (valid && length > 10) {
                  if (text.charAt(10) != ' ') {
                     valid = false;
                  } else {
                     NumericUtils.parseChecked(text.substring(11, 13));
                     if (length == 13) {
                        padding = ":00:00";
                     }
                  }
               }

               if (valid && length > 9) {
                  if (text.charAt(4) == '-' && text.charAt(7) == '-') {
                     NumericUtils.parseChecked(text.substring(0, 4));
                     NumericUtils.parseChecked(text.substring(5, 7));
                     NumericUtils.parseChecked(text.substring(8, 10));
                     if (length == 10) {
                        padding = " 00:00:00";
                     }
                  } else {
                     valid = false;
                  }
               }
            }
         }
      } catch (ReportableException e) {
         valid = false;
         message = ErrorReporter.describe(e);
      }

      // On invalid input the previous baseline stays and an error dialog is shown instead.
      if (!valid) {
         ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010019, ErrorReporter.translate("61183"), message);
      } else {
         // The stored value always has the full "yyyy-MM-dd HH:mm:ss" length. For example, a
         // 13-character value gains ":00:00".
         this.baselineDateTime = text + padding;
      }
   }

   public String getBaselineDateTime() {
      return this.baselineDateTime;
   }

   public void setLanguage(String language) {
      this.language = language;
   }

   public String getLanguage() {
      return this.language;
   }

   public String getPrefix() {
      return this.prefix;
   }

   public void setPrefix(String prefix) {
      this.prefix = prefix;
   }

   public String getSuffix() {
      return this.suffix;
   }

   public void setSuffix(String suffix) {
      this.suffix = suffix;
   }

   public void setHidden(boolean hidden) {
      this.hidden = hidden;
   }

   /**
    * Fills target from this instance, using setters where they split paths or validate values and
    * direct field writes elsewhere. The owner and formParameters are not among the fields copied.
    */
   public void copyTo(ReportSettings target) {
      copySharedTo(target);
      target.setSortable(this.isSortable());
      target.setStartPage(this.getStartPage());
      // getVersion returns 2007 for an unset source, so the target gets 2007 rather than -1.
      target.setVersion(this.getVersion());
      target.setAutoPrint(this.isAutoPrint());
      target.setShowDialog(this.isShowDialog());
      target.setVisible(this.isVisible());
      target.setResolved(this.isResolved());
      target.setToken(this.getToken());
      target.setReportName(this.getRawReportName());
      // The switch is copied before any path setter runs, so the target splits the paths below
      // using the source's mode.
      target.setNormalizePath(this.isNormalizePath());
      target.setExportable(this.isExportable());
      // The target's filePath briefly becomes the source's ozpFilePath here. setFilePathNormalized
      // then replaces it, unless the source filePath is empty.
      target.setFile(this.getOzpFilePath());
      target.setEmbedded(this.isEmbedded());
      target.setUseTime(this.isUseTime());
      target.setTime(this.hour, this.minute, this.second);
      // The source filePath is already split, so this usually sets just the file name. basePath is
      // then overwritten directly further down.
      target.setFilePathNormalized(this.getFilePath());
      target.setSequence(this.getSequence());
      // These setters ignore empty or zero values. A source with no host, port, URL or user name
      // therefore leaves the target's own values in place.
      target.setHost(this.getHost());
      target.setPort(this.getPort());
      target.setUrl(this.getUrl());
      target.setUserName(this.getUserName());
      target.setUserGroup(this.getUserGroup());
      target.fileName = this.fileName;
      target.folder = this.folder;
      target.fullPath = this.fullPath;
      target.setLocal(this.isLocal());
      target.setLocked(this.isLocked());
      target.title = this.title;
      // A null source connection is ignored, so the target keeps its connection and its
      // hasDataSource flag.
      target.setConnection(this.getConnection());
      target.fetchType = this.fetchType;
      target.clientDMType = this.clientDMType;
      target.serverDMType = this.serverDMType;
      target.width = this.width;
      target.height = this.height;
      target.extra = this.extra;
      target.basePath = this.basePath;
      target.baselineDateTime = this.baselineDateTime;
      // The target gets new ParamSet objects built from the source's sets, so changes on one side
      // do not reach the other. A null source set makes the target's set null.
      if (this.mainParams != null) {
         target.setMainParams(new ParamSet(this.mainParams));
      } else {
         target.mainParams = null;
      }

      if (this.secondaryParams != null) {
         target.setSecondaryParams(new ParamSet(this.secondaryParams));
      } else {
         target.secondaryParams = null;
      }

      if (this.tertiaryParams != null) {
         target.setTertiaryParams(new ParamSet(this.tertiaryParams));
      } else {
         target.tertiaryParams = null;
      }

      // The pending values are copied into a new array, so the target can replace or extend them
      // independently.
      if (this.pendingParams != null) {
         ObjectArray pendingCopy = new ObjectArray(String.class);
         pendingCopy.addAll(this.pendingParams);
         target.setPendingParams(pendingCopy);
      } else {
         target.pendingParams = null;
      }

      // When the source has no shapes, copyShapes returns early and the target keeps its own map.
      target.copyShapes(this.shapes);
      target.ready = this.ready;
      // The target takes over the source's temporary file names, so both instances name the same
      // files.
      target.tempFileB = this.tempFileB;
      target.tempFileA = this.tempFileA;
      target.tempFileC = this.tempFileC;
      target.tempFileD = this.tempFileD;
      target.tempFileE = this.tempFileE;
      target.cacheType = this.cacheType;
      target.password = this.password;
      target.retryCount = this.retryCount;
      target.modified = this.modified;
      target.repositoryType = this.repositoryType;
      target.localRoot = this.localRoot;
      target.webRoot = this.webRoot;
      target.timestampText = this.timestampText;
      target.author = this.author;
      target.subject = this.subject;
      target.keywords = this.keywords;
      target.creator = this.creator;
      // Names are appended to the target's existing list rather than replacing it.
      target.paramList.addAll(this.paramList);
      target.sourceUrl = this.sourceUrl;
      target.hash = this.hash;
      target.httpServer = this.httpServer;
      target.tcpServer = this.tcpServer;
      target.tcpPort = this.tcpPort;
      target.landscape = this.landscape;
      target.trimmed = this.trimmed;
      target.cachedName = this.cachedName;
      // These setters OR bits into the target's flags and set folders only for paths with a folder
      // part. The direct folder and flag writes that follow then make both match the source
      // exactly.
      target.setPrimaryFile(this.getPrimaryFile());
      target.setSecondaryFile(this.getSecondaryFile());
      target.setTertiaryFile(this.getTertiaryFile());
      target.secondaryFolder = this.secondaryFolder;
      target.primaryFolder = this.primaryFolder;
      target.tertiaryFolder = this.tertiaryFolder;
      target.flags = this.flags;
      target.compressed = this.compressed;
      target.quality = this.quality;
      target.secure = this.secure;
      target.debug = this.debug;
      target.strict = this.strict;
      target.language = this.language;
      target.prefix = this.prefix;
      target.suffix = this.suffix;
      target.hidden = this.hidden;
      // The request and colour values are copied last. Their ParamSet, bookmark and page stream
      // fields are copied by reference, unlike the main parameter sets above.
      copyRequestTo(target);
      copyExportFieldsTo(target);
   }

   public void setPendingParams(ObjectArray pendingParams) {
      this.pendingParams = pendingParams;
   }

   /**
    * Does nothing unless pending values exist. Names are taken from params and values from
    * pendingParams, matched by position.
    */
   public void mergeParams(ParamSet params) {
      if (this.pendingParams != null) {
         if (this.mainParams != null) {
            // The existing set is cleared in place, so anyone else holding it sees the new
            // contents.
            this.mainParams.clear();
         } else {
            this.mainParams = new ParamSet();
         }

         // Only as many pairs as the shorter side has are used. For example, names a, b, c with
         // values "1" and "2" give a=1 and b=2.
         int count = OZ.min(params.size(), this.pendingParams.sizeOf());

         for(int index = 0; index < count; ++index) {
            this.mainParams.put(params.getEntry(index).name, (String)this.pendingParams.getAt(index));
         }

      }
   }

   public boolean isStrict() {
      return this.strict;
   }

   // ---- values that every option group of the report falls back to (BaseOptions reads them
   // through getSettings()), and the zoom values the view reads; dpi -1 means unset ----
   private int dpi = -1;
   private String caption = "";
   private int marginLeft, marginRight, marginTop;
   private boolean fullScreen, compact, textOnly, flagged;
   private boolean annotations, grid, notes, outline, print, ruler, save, search, sidebar, sign,
         stamp, thumbnails;
   private int saveInterval;

   public int getDpi() { return dpi; }
   public void setDpi(int dpi) { this.dpi = dpi; }
   public void setFolder(String folder) { this.folder = folder; }
   public String getCaption() { return caption; }
   public void setCaption(String caption) { this.caption = caption; }
   public int getMarginLeft() { return marginLeft; }
   public void setMarginLeft(int v) { marginLeft = v; }
   public int getMarginRight() { return marginRight; }
   public void setMarginRight(int v) { marginRight = v; }
   public int getMarginTop() { return marginTop; }
   public void setMarginTop(int v) { marginTop = v; }
   public boolean isFullScreen() { return fullScreen; }
   public void setFullScreen(boolean v) { fullScreen = v; }
   public boolean isCompact() { return compact; }
   public void setCompact(boolean v) { compact = v; }
   public boolean isAnnotations() { return annotations; }
   public void setAnnotations(boolean v) { annotations = v; }
   public boolean isGrid() { return grid; }
   public void setGrid(boolean v) { grid = v; }
   public boolean isNotes() { return notes; }
   public void setNotes(boolean v) { notes = v; }
   public boolean isOutline() { return outline; }
   public void setOutline(boolean v) { outline = v; }
   public boolean isPrint() { return print; }
   public void setPrint(boolean v) { print = v; }
   public boolean isRuler() { return ruler; }
   public void setRuler(boolean v) { ruler = v; }
   public boolean isSave() { return save; }
   public void setSave(boolean v) { save = v; }
   public boolean isSearch() { return search; }
   public void setSearch(boolean v) { search = v; }
   public boolean isSidebar() { return sidebar; }
   public void setSidebar(boolean v) { sidebar = v; }
   public boolean isSign() { return sign; }
   public void setSign(boolean v) { sign = v; }
   public boolean isStamp() { return stamp; }
   public void setStamp(boolean v) { stamp = v; }
   public boolean isThumbnails() { return thumbnails; }
   public void setThumbnails(boolean v) { thumbnails = v; }
   public boolean isTextOnly() { return textOnly; }
   public void setTextOnly(boolean v) { textOnly = v; }
   public boolean isFlagged() { return flagged; }
   public void setFlagged(boolean v) { flagged = v; }
   /** Minutes between automatic saves; 0 for none. */
   public int getSaveInterval() { return saveInterval; }
   public void setSaveInterval(int v) { saveInterval = v; }

   /** The zoom limits, zoom and page layout of the report's viewer options. */
   public double getMinZoom() { return this.owner.getViewerOptions().getMinZoom(); }
   /** The host is told of the report's actions (the event options' notify switch). */
   public boolean isNotifyEnabled() { return this.owner.getEventOptions().isNotifyEnabled(); }
   /** The report runs as a batch (the runtime options' batch flag). */
   public boolean isBatch() { return this.owner.getRuntime().isBatch(); }
   /**
    * This returns the same value as getMinZoom. These zoom and layout getters read the owner's
    * viewer options on every call, so they reflect the owner's current state.
    */
   public double getZoomMin() { return this.owner.getViewerOptions().getMinZoom(); }
   public double getZoomMax() { return this.owner.getViewerOptions().getMaxZoom(); }
   public double getZoomValue() { return this.owner.getViewerOptions().getZoomFactor(); }
   public int getZoomMode() { return this.owner.getViewerOptions().getZoomType(); }
   public int getPageLayout() { return this.owner.getViewerOptions().getPageLayout(); }

   /**
    * Copies the dpi, caption, margin, view switch and save interval fields one to one.
    */
   private void copySharedTo(ReportSettings o) {
      o.dpi = dpi; o.caption = caption; o.marginLeft = marginLeft; o.marginRight = marginRight;
      o.marginTop = marginTop; o.fullScreen = fullScreen; o.compact = compact; o.textOnly = textOnly;
      o.flagged = flagged; o.annotations = annotations; o.grid = grid; o.notes = notes;
      o.outline = outline; o.print = print; o.ruler = ruler; o.save = save; o.search = search;
      o.sidebar = sidebar; o.sign = sign; o.stamp = stamp; o.thumbnails = thumbnails;
      o.saveInterval = saveInterval;
   }

   /** The report's input parameters (getMainParams). */
   public ParamSet getParameters() {
      return getMainParams();
   }

   // the form parameter values ("#OZFormParam.") handed over by the data loader
   private ParamSet formParameters;

   /**
    * Stores the caller's ParamSet reference; copyTo does not pass it on.
    */
   public void setFormParameters(ParamSet params) {
      this.formParameters = params;
   }

   public ParamSet getValues() {
      return this.formParameters;
   }
   // ---- the same values under the names the hub and the data loader read them ----
   /** The repository agent's user, password, server, port and servlet (repository_agent.*). */
   public String getUser() { return getUserName(); }
   /**
    * This alias still ignores an empty user name through setUserName.
    */
   public void setUser(String user) { setUserName(user); }
   public String getUserPassword() { return getPassword(); }
   public String getServerHost() { return getHost(); }
   public int getServerPort() { return getPort(); }
   public String getServletPath() { return getUrl(); }
   /** The file list (copyParamsTo) and clearing it (clearParams). */
   public boolean readInto(ObjectArray target) { return copyParamsTo(target); }
   public void clearTarget() { clearParams(); }
   /** The form parameter values (setFormParameters / getValues). */
   public ParamSet getFormParams() { return getValues(); }
   public void setFormParams(ParamSet params) { setFormParameters(params); }
   public void mergeParameters(ParamSet params) { mergeParams(params); }
   /** The report's name (setReportName), as the batch and named-page loaders set it. */
   public void setName(String name) { setReportName(name); }
   public void setDocumentName(String name) { setReportName(name); }
   public void setRoot(String path) { setBasePath(path); }
   public boolean isHidden() { return this.hidden; }
   public String getTitleText() { return this.title; }
   public String getTitle() { return this.title; }
   public void setTitleText(String title) { this.title = title; }
   /** The parameter root these settings belong to. */
   public ViewerContext getProfile() { return this.owner; }
   public ViewerContext getReport() { return this.owner; }
   /** The viewer runs in print-only mode (its mode flags). */
   public boolean isPrintOnly() { return this.owner.getViewerOptions().isPrintOnly(); }

   public void setFileName(String fileName) { this.fileName = fileName; }
   /** Index of the report in a batch (0 for the first); the page limit of a form data run. */
   public void setIndex(int index) { this.index = index; }
   public int getIndex() { return this.index; }
   /**
    * The page limit and the batch index share the same field, so setting one changes the other.
    */
   public void setPageLimit(int index) { setIndex(index); }

   /**
    * These fields get their values from their initialisers when the object is created, not from
    * reset. bordersEnabled is the only switch here that starts out true.
    */
   private int index, saveState, encryptionType, ozpIndex, currentPageNo, panelCount;
   private int navigatorSetting;
   private boolean mergeParameters, compress, localCache, loginRequired, remoteData, tryUslCheck;
   private boolean ozpMode, useBareServer, disconnectCache, fetchOption, dataFixed, useSessionDir;
   private boolean formLoaded, dataLocal, formLocal, localFile, markupOnly, downloadFile, downloadMarkup;
   private boolean temporary, bordersEnabled = true, directMode, idle, menuBarVisible, statusVisible, tabView;
   private String headerScriptName = "", headerScriptPath = "", headerScriptFile = "";
   private String footerScriptName = "", footerScriptPath = "", footerScriptFile = "";
   private String appScriptName = "", appScriptPath = "", appScriptFile = "";
   private String paramFileName = "", reportFileName = "", moduleFileName = "", baseName = "", extension = "";
   private String destPath = "", destName = "", dmServer = "", frameworkUrl = "";
   private String sharedClientId = "", openMode = "", storedParams = "", storedParamsEx = "", storedData = "";
   private String dataFile = "", dataFileName = "", formFileName = "", markupFileName = "";
   private String dataKey = "", userKey = "", displayName = "", sheetName = "";
   private ParamSet fetchArgs, serverParameters, defaultParams;
   private ObjectArray bookmarks;
   private String exportName = "", barcodeOption = "", printOption = "";
   private Object pageStream;

   /** Whether the form's own parameter values are merged into the input parameters. */
   public boolean isMergeParameters() { return mergeParameters; }
   public boolean isMergeParams() { return mergeParameters; }
   public void setMergeParameters(boolean b) { mergeParameters = b; }
   /** -1 after a failed save, 1 while saving. */
   public int getSaveState() { return saveState; }
   public void setSaveState(int state) { saveState = state; }
   public int getEncryptionType() { return encryptionType; }
   public void setEncryptionType(int v) { encryptionType = v; }
   public int getOzpIndex() { return ozpIndex; }
   public void setOzpIndex(int v) { ozpIndex = v; }
   public int getCurrentPageNo() { return currentPageNo; }
   public void setCurrentPageNo(int v) { currentPageNo = v; }
   public int getPanelCount() { return panelCount; }
   public void setPanelCount(int v) { panelCount = v; }
   /** The report tree's setting, and the split pane's divider location: the viewer options' (as applySettings gives it). */
   public int getNavigatorSetting() { return navigatorSetting; }
   public void setNavigatorSetting(int v) { navigatorSetting = v; }
   /**
    * The value comes live from the owner's viewer options, here its refresh interval, rather than
    * from a stored field.
    */
   public int getPanelSetting() { return this.owner.getViewerOptions().getRefreshInterval(); }
   public boolean isCompress() { return compress; }
   public void setCompress(boolean b) { compress = b; }
   public boolean isLocalCache() { return localCache; }
   public void setLocalCache(boolean b) { localCache = b; }
   public boolean isLoginRequired() { return loginRequired; }
   public void setLoginRequired(boolean b) { loginRequired = b; }
   public boolean isRemoteData() { return remoteData; }
   public void setRemoteData(boolean b) { remoteData = b; }
   public boolean isTryUslCheck() { return tryUslCheck; }
   public void setTryUslCheck(boolean b) { tryUslCheck = b; }
   public boolean isOzpMode() { return ozpMode; }
   public void setOzpMode(boolean b) { ozpMode = b; }
   public boolean isUseBareServer() { return useBareServer; }
   public void setUseBareServer(boolean b) { useBareServer = b; }
   public boolean isDisconnectCache() { return disconnectCache; }
   public void setDisconnectCache(boolean b) { disconnectCache = b; }
   /** Passed to the data manager as its force-refresh flag. */
   public boolean getFetchOption() { return fetchOption; }
   public void setFetchOption(boolean b) { fetchOption = b; }
   public boolean isDataFixed() { return dataFixed; }
   public void setDataFixed(boolean b) { dataFixed = b; }
   public boolean isUseSessionDir() { return useSessionDir; }
   public void setUseSessionDir(boolean b) { useSessionDir = b; }
   public boolean isFormLoaded() { return formLoaded; }
   public void setFormLoaded(boolean b) { formLoaded = b; }
   public boolean isDataLocal() { return dataLocal; }
   public void setDataLocal(boolean b) { dataLocal = b; }
   public boolean isFormLocal() { return formLocal; }
   public void setFormLocal(boolean b) { formLocal = b; }
   public boolean isLocalFile() { return localFile; }
   public void setLocalFile(boolean b) { localFile = b; }
   public boolean isMarkupOnly() { return markupOnly; }
   public void setMarkupOnly(boolean b) { markupOnly = b; }
   public boolean isDownloadFile() { return downloadFile; }
   public void setDownloadFile(boolean b) { downloadFile = b; }
   public boolean isDownloadMarkup() { return downloadMarkup; }
   public void setDownloadMarkup(boolean b) { downloadMarkup = b; }
   public boolean isTemporary() { return temporary; }
   public void setTemporary(boolean b) { temporary = b; }
   public boolean isBordersEnabled() { return bordersEnabled; }
   public void setBordersEnabled(boolean b) { bordersEnabled = b; }
   public boolean isDirectMode() { return directMode; }
   public void setDirectMode(boolean b) { directMode = b; }
   public boolean isIdle() { return idle; }
   public void setIdle(boolean b) { idle = b; }
   public boolean isMenuBarVisible() { return menuBarVisible; }
   public void setMenuBarVisible(boolean b) { menuBarVisible = b; }
   public boolean isStatusVisible() { return statusVisible; }
   public void setStatusVisible(boolean b) { statusVisible = b; }
   public boolean isTabView() { return tabView; }
   public void setTabView(boolean b) { tabView = b; }
   /** Header, footer and application scripts: file name, folder and location of each. */
   public String getHeaderScriptName() { return headerScriptName; }
   public void setHeaderScriptName(String s) { headerScriptName = s; }
   public String getHeaderScriptPath() { return headerScriptPath; }
   public void setHeaderScriptPath(String s) { headerScriptPath = s; }
   public String getHeaderScriptFile() { return headerScriptFile; }
   public void setHeaderScriptFile(String s) { headerScriptFile = s; }
   public String getFooterScriptName() { return footerScriptName; }
   public void setFooterScriptName(String s) { footerScriptName = s; }
   public String getFooterScriptPath() { return footerScriptPath; }
   public void setFooterScriptPath(String s) { footerScriptPath = s; }
   public String getFooterScriptFile() { return footerScriptFile; }
   public void setFooterScriptFile(String s) { footerScriptFile = s; }
   public String getAppScriptName() { return appScriptName; }
   public void setAppScriptName(String s) { appScriptName = s; }
   public String getAppScriptPath() { return appScriptPath; }
   public void setAppScriptPath(String s) { appScriptPath = s; }
   public String getAppScriptFile() { return appScriptFile; }
   public void setAppScriptFile(String s) { appScriptFile = s; }
   /** Names of the files the report is saved to (parameters, report, data modules) and of its session copies. */
   public String getParamFileName() { return paramFileName; }
   public void setParamFileName(String s) { paramFileName = s; }
   public String getReportFileName() { return reportFileName; }
   public void setReportFileName(String s) { reportFileName = s; }
   public String getModuleFileName() { return moduleFileName; }
   public void setModuleFileName(String s) { moduleFileName = s; }
   public String getBaseName() { return baseName; }
   public void setBaseName(String s) { baseName = s; }
   public String getExtension() { return extension; }
   public void setExtension(String s) { extension = s; }
   public String getDestPath() { return destPath; }
   public void setDestPath(String s) { destPath = s; }
   public String getDestName() { return destName; }
   public void setDestName(String s) { destName = s; }
   /** The report's folder: the base path setFilePathNormalized splits off (DataLoader joins it with getFilePath()). */
   public String getReportPath() { return getBasePath(); }
   public String getDmServer() { return dmServer; }
   public void setDmServer(String s) { dmServer = s; }
   public String getFrameworkUrl() { return frameworkUrl; }
   public void setFrameworkUrl(String s) { frameworkUrl = s; }
   public String getSharedClientId() { return sharedClientId; }
   public void setSharedClientId(String s) { sharedClientId = s; }
   public String getOpenMode() { return openMode; }
   public void setOpenMode(String s) { openMode = s; }
   /** Parameter and data files stored with the report; cleared once they are read. */
   public String getStoredParams() { return storedParams; }
   public void setStoredParams(String s) { storedParams = s; }
   public String getStoredParamsEx() { return storedParamsEx; }
   public void setStoredParamsEx(String s) { storedParamsEx = s; }
   public String getStoredData() { return storedData; }
   public void setStoredData(String s) { storedData = s; }
   public String getDataFile() { return dataFile; }
   public void setDataFile(String s) { dataFile = s; }
   public String getDataFileName() { return dataFileName; }
   public void setDataFileName(String s) { dataFileName = s; }
   public String getFormFileName() { return formFileName; }
   public void setFormFileName(String s) { formFileName = s; }
   public String getMarkupFileName() { return markupFileName; }
   public void setMarkupFileName(String s) { markupFileName = s; }
   public String getDataKey() { return dataKey; }
   public void setDataKey(String s) { dataKey = s; }
   public String getUserKey() { return userKey; }
   public void setUserKey(String s) { userKey = s; }
   /** The name the report is shown and looked up under (DISPLAYNAME). */
   public String getDisplayName() { return displayName; }
   public void setDisplayName(String s) { displayName = s; }
   public String getSheetName() { return sheetName; }
   public void setSheetName(String s) { sheetName = s; }
   public ParamSet getFetchArgs() { return fetchArgs; }
   public void setFetchArgs(ParamSet p) { fetchArgs = p; }
   public ParamSet getServerParameters() { return serverParameters; }
   public void setServerParameters(ParamSet p) { serverParameters = p; }
   public ParamSet getDefaultParams() { return defaultParams; }
   public void setDefaultParams(ParamSet p) { defaultParams = p; }
   /** The name the report is exported under; empty for its source name. */
   public String getExportName() { return exportName; }
   public void setExportName(String s) { exportName = s; }
   /** The barcode option handed to the printer library. */
   public String getBarcodeOption() { return barcodeOption; }
   public void setBarcodeOption(String s) { barcodeOption = s; }
   /** Comma list of print options, e.g. "page_divide_pos=3". */
   public String getPrintOption() { return printOption; }
   public void setPrintOption(String s) { printOption = s; }
   public ObjectArray getBookmarks() { return bookmarks; }
   public void setBookmarks(ObjectArray a) { bookmarks = a; }
   /** The page stream a saved report brings along; null renders the report from scratch. */
   public Object getPageStream() { return pageStream; }
   public void setPageStream(Object o) { pageStream = o; }

   /**
    * A plain field-by-field copy. The ParamSet fields, bookmarks and pageStream end up shared
    * between source and target rather than duplicated.
    */
   private void copyRequestTo(ReportSettings o) {
      o.index = index; o.saveState = saveState; o.encryptionType = encryptionType;
      o.ozpIndex = ozpIndex; o.currentPageNo = currentPageNo; o.panelCount = panelCount;
      o.navigatorSetting = navigatorSetting;
      o.mergeParameters = mergeParameters; o.compress = compress; o.localCache = localCache;
      o.loginRequired = loginRequired; o.remoteData = remoteData; o.tryUslCheck = tryUslCheck;
      o.ozpMode = ozpMode; o.useBareServer = useBareServer; o.disconnectCache = disconnectCache;
      o.fetchOption = fetchOption; o.dataFixed = dataFixed; o.useSessionDir = useSessionDir;
      o.formLoaded = formLoaded; o.dataLocal = dataLocal; o.formLocal = formLocal;
      o.localFile = localFile; o.markupOnly = markupOnly; o.downloadFile = downloadFile;
      o.downloadMarkup = downloadMarkup; o.temporary = temporary; o.bordersEnabled = bordersEnabled;
      o.directMode = directMode; o.idle = idle; o.menuBarVisible = menuBarVisible;
      o.statusVisible = statusVisible; o.tabView = tabView; o.headerScriptName = headerScriptName;
      o.headerScriptPath = headerScriptPath; o.headerScriptFile = headerScriptFile;
      o.footerScriptName = footerScriptName; o.footerScriptPath = footerScriptPath;
      o.footerScriptFile = footerScriptFile; o.appScriptName = appScriptName;
      o.appScriptPath = appScriptPath; o.appScriptFile = appScriptFile;
      o.paramFileName = paramFileName; o.reportFileName = reportFileName;
      o.moduleFileName = moduleFileName; o.baseName = baseName; o.extension = extension;
      o.destPath = destPath; o.destName = destName;
      o.dmServer = dmServer; o.frameworkUrl = frameworkUrl; o.sharedClientId = sharedClientId;
      o.openMode = openMode; o.storedParams = storedParams; o.storedParamsEx = storedParamsEx;
      o.storedData = storedData; o.dataFile = dataFile; o.dataFileName = dataFileName;
      o.formFileName = formFileName; o.markupFileName = markupFileName; o.dataKey = dataKey;
      o.userKey = userKey; o.displayName = displayName; o.sheetName = sheetName;
      o.fetchArgs = fetchArgs; o.serverParameters = serverParameters;
      o.defaultParams = defaultParams; o.bookmarks = bookmarks; o.exportName = exportName; o.barcodeOption = barcodeOption; o.printOption = printOption; o.pageStream = pageStream;
   }

   // ---- the colour dialog's values ----
   private boolean primaryMode = true;
   private int primaryX;
   private int primaryY;
   private int altX;
   private int altY;
   /**
    * Starts at 100, while the position fields start at 0.
    */
   private int altExtra = 100;
   /** The colour dialog edits the primary colour (else the alternate one with its transparency). */
   public boolean isPrimaryMode() { return primaryMode; }
   public void setPrimaryMode(boolean v) { primaryMode = v; }
   public int getPrimaryX() { return primaryX; }
   public void setPrimaryX(int v) { primaryX = v; }
   public int getPrimaryY() { return primaryY; }
   public void setPrimaryY(int v) { primaryY = v; }
   public int getAltX() { return altX; }
   public void setAltX(int v) { altX = v; }
   public int getAltY() { return altY; }
   public void setAltY(int v) { altY = v; }
   /** Transparency of the alternate colour in percent. */
   public int getAltExtra() { return altExtra; }
   public void setAltExtra(int v) { altExtra = v; }
   /**
    * Copies the colour dialog's mode, both coordinate pairs and the transparency value.
    */
   private void copyExportFieldsTo(ReportSettings o) {
      o.primaryMode = primaryMode; o.primaryX = primaryX; o.primaryY = primaryY; o.altX = altX;
      o.altY = altY; o.altExtra = altExtra;
   }
}
