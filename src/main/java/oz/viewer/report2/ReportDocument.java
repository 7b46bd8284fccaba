package oz.viewer.report2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import app.client.shape.ReportEngine;
import app.doc.DocumentHeader;
import app.doc.DocumentLoader;
import app.doc.DocumentOpener;
import app.doc.DocumentSaver;
import app.doc.ReportWriterFactory;
import app.doc.VersionCode;
import collections.ChainedHashMap;
import collections.IntPoint;
import collections.OZByteArray;
import collections.ObjectArray;
import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import oz.project.ProjectFile;
import oz.viewer.action.ViewerContext;
import oz.viewer.grid.ReportViewer;
import oz.viewer.layout.PageManager;
import oz.viewer.settings.ProjectSettings;
import oz.viewer.settings.ReportSettings;

/**
 * The viewer's report document: the open reports with their form input values and page state.
 * <p>
 * Each report is kept as one entry: its name, its input values ("dataset,field" keys), the state
 * of its pages (buildParamsBytes) and the path of its report form with the repository settings it
 * was loaded through. An OZD file (OzzWriter, version 2.1.2.2) holds per report the entry in the
 * key block, the page state in the hash block and the form path and repository settings in the sdm
 * block. An eForm data stream holds the int 1002, the report count and then
 * writeTo's record per report.
 * <p>
 * Reading: readFrom() reads an eForm data stream and load() an OZD; applyTo() (apply()) then hands
 * the documents, one per call, to the pages the viewer creates for them.
 */
public class ReportDocument {

	private static final int EFORM_VERSION = 1002;

	/** One report of the document. */
	static final class Entry {
		String name = "";
		final ChainedHashMap values = new ChainedHashMap();
		byte[] params = new byte[0];
		String formPath = "";
		/** repository_agent.type, .local.root_path and .webserver.root_path of the form */
		String[] source = { "", "", "" };
	}

	private final ObjectArray entries = new ObjectArray(Entry.class);
	private int next;

	// reading
	private OZByteArray source;
	private String name = "";
	private Hashtable attributes;
	private boolean cached;

	// writing
	private String path = "";
	private String title = "";
	private boolean overwrite;
	private DocumentSaver saver;

	/** A document read from an OZD (source) and, optionally, an eForm data stream. */
	public ReportDocument(OZByteArray source, String name, ViewerContext viewer, Hashtable attributes,
			boolean cached) {
		this.source = source;
		this.name = name == null ? "" : name;
		this.attributes = attributes;
		this.cached = cached;
	}

	/** A document written to the OZD file at path. */
	public ReportDocument(String path, String title, boolean overwrite, boolean allDocuments, ViewerContext viewer) {
		this.path = path == null ? "" : path;
		this.title = title == null ? "" : title;
		this.overwrite = overwrite;
	}

	// ---- entries

	private static Entry entryOf(PageManager layout, ReportSettings info) {
		Entry e = new Entry();
		e.name = info == null ? "" : info.getReportName();
		ReportViewer report = layout == null ? null : layout.viewer;
		if (report != null) {
			ReportEngine model = report.getReport();
			if (model != null && model.getFormInputs() != null) {
				for (int i = 0; i < model.getFormInputs().size(); i++) {
					app.client.shape.FormInputShape shape = model.getFormInputs().get(i);
					if (shape != null)
						e.values.put(shape.getDataSetName() + "," + shape.getFieldName(),
								shape.getValue() == null ? "" : shape.getValue());
				}
			}
			if (report.getReportPath() != null)
				e.formPath = report.getReportPath();
		}
		if (info != null)
			e.source = new String[] { info.getRepositoryType(), info.getLocalRoot(), info.getWebRoot() };
		e.params = buildParamsBytes(layout);
		return e;
	}

	private static void writeEntry(CJDataOutputStream out, Entry e) throws IOException {
		out.writeUTF2(e.name);
		out.writeInt(e.values.size());
		for (Iterator<?> it = e.values.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			out.writeUTF2(key);
			out.writeUTF2((String) e.values.get(key));
		}
		out.writeInt(e.params.length);
		out.write(e.params);
	}

	private static Entry readEntry(CJDataInputStream in) throws IOException {
		Entry e = new Entry();
		e.name = in.readUTF2();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			String key = in.readUTF2();
			e.values.put(key, in.readUTF2());
		}
		e.params = new byte[in.readInt()];
		in.readFully(e.params);
		return e;
	}

	private static byte[] entryBytes(Entry e) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			CJDataOutputStream out = new CJDataOutputStream(bos);
			writeEntry(out, e);
			out.flush();
		} catch (IOException ex) {
			return null;
		}
		return bos.toByteArray();
	}

	/** Writes the eForm record of one report (after the stream's 1002 and count). */
	public void writeTo(CJDataOutputStream out, PageManager layout, ReportSettings info) throws IOException {
		writeEntry(out, entryOf(layout, info));
	}

	/** Reads an eForm data stream: 1002, the report count, one record per report. */
	public void readFrom(CJDataInputStream in) throws IOException {
		if (in.readInt() != EFORM_VERSION)
			throw new IOException("not an eForm data stream");
		int count = in.readInt();
		for (int i = 0; i < count; i++)
			entries.add(readEntry(in));
	}

	// ---- static helpers

	/**
	 * The page state of a report as PageDataParser reads it back: current row and column, then
	 * the count and row/column of the pages that are shown.
	 */
	public static byte[] buildParamsBytes(PageManager layout) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			CJDataOutputStream out = new CJDataOutputStream(bos);
			out.writeInt(layout == null ? 0 : layout.getRow());
			out.writeInt(layout == null ? 0 : layout.getColumn());
			ObjectArray visible = layout == null ? null : layout.getVisiblePages();
			int count = visible == null ? 0 : visible.size();
			out.writeInt(count);
			for (int i = 0; i < count; i++) {
				IntPoint p = (IntPoint) visible.get(i);
				out.writeInt(p.x);
				out.writeInt(p.y);
			}
			out.flush();
		} catch (IOException e) {
			return new byte[0];
		}
		return bos.toByteArray();
	}

	/** The form input record of one report (writeTo's record), or null without a report. */
	public static byte[] getFormBytes(PageManager layout) {
		if (layout == null || layout.viewer == null)
			return null;
		return entryBytes(entryOf(layout, layout.viewer.getParams() == null ? null : layout.viewer.getParams().getReportInfo()));
	}

	/**
	 * Reads stored document headers: their count, then per header the category, the password
	 * flag and the key, hash, sdm and checksum blocks (each length-prefixed).
	 */
	public static void readPages(ObjectArray headers, CJDataInputStream in) throws IOException {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			DocumentHeader h = new DocumentHeader();
			h.setCategory(in.readUTF2());
			h.setHasPassword(in.readBoolean());
			byte[] b = readBlock(in);
			h.setKeyBlock(b, b.length);
			b = readBlock(in);
			h.setHashBlock(b, b.length);
			b = readBlock(in);
			h.setSdmBlock(b, b.length);
			b = readBlock(in);
			h.setChecksumBlock(b, b.length);
			headers.add(h);
		}
	}

	private static byte[] readBlock(CJDataInputStream in) throws IOException {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return b;
	}

	// ---- reading an OZD

	/** Opens the OZD source into the project; false when it holds no readable report. */
	public boolean load(ProjectFile project) throws IOException {
		if (source == null || source.length() == 0)
			return entries.size() > 0;
		DocumentOpener opener = new DocumentOpener(name);
		opener.open(source);
		DocumentLoader loader = opener.getLoader();
		if (loader == null)
			return false;
		loader.setReader(project);
		source.setPosition(0);
		loader.load(source);
		for (int i = 0; i < loader.getPageCount(); i++) {
			byte[] key = loader.getKeyBlock(i);
			Entry e = key == null ? new Entry() : readEntry(new CJDataInputStream(key));
			byte[] params = loader.getHashBlock(i);
			if (params != null)
				e.params = params;
			byte[] form = loader.getSdmBlock(i);
			if (form != null && form.length > 0) {
				CJDataInputStream in = new CJDataInputStream(form);
				e.formPath = in.readUTF2();
				for (int j = 0; j < e.source.length; j++)
					e.source[j] = in.readUTF2();
			}
			entries.add(e);
		}
		next = 0;
		return entries.size() > 0;
	}

	/** Whether documents are left for applyTo. */
	public boolean isReady() {
		return next < entries.size();
	}

	public boolean hasNext() {
		return isReady();
	}

	public int getCount() {
		return entries.size();
	}

	public boolean isCached() {
		return cached;
	}

	/** Hands the next document to the page: form path, attributes, input values and page state. */
	public void applyTo(ReportViewer page, ReportSettings settings) {
		if (!isReady())
			return;
		Entry e = (Entry) entries.get(next++);
		if (e.formPath.length() > 0) {
			page.setReportPath(e.formPath);
			// the form the page loads (DataLoader reads getFilePath) and the repository it is read
			// through, as connection.reportname and repository_agent.* set them
			if (settings != null) {
				settings.setFilePathNormalized(e.formPath);
				settings.setRepositoryType(e.source[0]);
				settings.setLocalRoot(e.source[1]);
				settings.setWebRoot(e.source[2]);
			}
		}
		if (attributes != null)
			page.attributes.putAll(attributes);
		ReportEngine model = page.getReport();
		if (model != null) {
			for (Iterator<?> it = e.values.entrySet().iterator(); it.hasNext();) {
				Map.Entry<?, ?> v = (Map.Entry<?, ?>) it.next();
				model.setInputValue((String) v.getKey(), (String) v.getValue(), null);
			}
		}
		if (page.getLayoutEngine() != null && e.params.length > 0)
			page.getLayoutEngine().setPendingData(e.params, e.params.length);
	}

	public void apply(ReportViewer page, ReportSettings settings) {
		applyTo(page, settings);
	}

	// ---- writing an OZD

	/** The OZD options; the document title comes from them when none was given. */
	public void setOptions(ProjectSettings options) {
		if (title.length() == 0 && options != null && options.getTitle() != null)
			title = options.getTitle();
	}

	/** Starts the OZD file; an existing file is kept unless overwriting is allowed. */
	public void open() throws IOException {
		if (!overwrite && new File(path).exists())
			throw new IOException("The file already exists: " + path);
		// no password: the digests are taken over an empty one, so any viewer opens the file
		saver = ReportWriterFactory.create(new VersionCode(2, 1, 2, 2), path, "", true);
		saver.setReader(new ProjectFile(path));
		saver.setTitle(title);
	}

	/** Adds a report; false when the document is not open. */
	public boolean addReport(PageManager layout, ReportSettings info) {
		if (saver == null)
			return false;
		Entry e = entryOf(layout, info);
		byte[] key = entryBytes(e);
		if (key == null)
			return false;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			CJDataOutputStream out = new CJDataOutputStream(bos);
			out.writeUTF2(e.formPath);
			for (int i = 0; i < e.source.length; i++)
				out.writeUTF2(e.source[i]);
			out.flush();
		} catch (IOException ex) {
			return false;
		}
		byte[] form = bos.toByteArray();
		saver.setKeyBlock(key.length, key);
		saver.setHashBlock(e.params.length, e.params);
		saver.setSdmBlock(form.length, form);
		saver.setHeader(new ChainedHashMap());
		saver.setCategory(e.name);
		entries.add(e);
		return true;
	}

	/**
	 * Finishes the OZD: writes it through the given store (the memory-stream bindings, or null for
	 * the file itself) and closes the document.
	 */
	public void setImages(Hashtable store) throws IOException {
		if (saver == null)
			return;
		saver.prepare();
		saver.save(store);
		saver = null;
	}

	public void dispose() {
		saver = null;
		entries.clear();
		next = 0;
	}
}
