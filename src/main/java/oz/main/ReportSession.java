/*
 * Holds one displayed report's settings, its viewer and the child pages kept for deferred display,
 * and drives the viewer through frame setup, loading, page initialisation and optional direct
 * printing. Callers give the main settings with setReport and child pages with addPage, then call
 * createViewer, and finally call openViewerWithOptions. setReport fixes the deferred flag. When it
 * is set, pages are evaluated by a ReportLoopTask; otherwise all pages go to the viewer in one
 * command.
 */
package oz.main;

import common.io.DataStreamException;

import java.io.IOException;
import java.util.Objects;

import javax.swing.JApplet;
import javax.swing.JFrame;

import collections.Flags;
import collections.OZ;
import collections.ObjectArray;
import oz.api.OZReportAPI;
import oz.notify.OZNotifyListener;
import oz.viewer.app.ReportWorkspace;
import oz.viewer.error.ErrorReporter;
import oz.viewer.grid.ReportViewer;
import oz.viewer.print.PrintJob;
import oz.viewer.settings.PrintSettings;
import oz.viewer.settings.ViewerContext;
import oz.viewer.widget.BackgroundTask;

/**
 *  表示される 1 件のレポートに関する情報を保持しておくクラス。
 */
public class ReportSession
{

	/**
	 * レポートの設定情報
	 */
	public ViewerContext report = null;

	private String content; //// レポートインスタンスの実体

	public oz.viewer.action.ViewerContext 	 viewer; //// ビューワ表示部

	/** 起動時コマンドを設定した場合 true */
	public boolean initialized;

	private ReportWorkspace appContext;

	/**
	 * Set when the report's commands include a close; in deferred mode openViewerWithOptions then
	 * closes the viewer.
	 */
	boolean closing;  // クローズ指定フラグ

	/**
	 * Set by setReport when the definition's ignore-error flag is off; it selects the
	 * ReportLoopTask path, the direct-print checks, the close step and the runner start.
	 */
	boolean deferred; //// 遅延表示処理フラグ

	/**
	 * addPage appends here, and the non-deferred path of initializePages sets it to null, so pages
	 * must be added before that call.
	 */
	ObjectArray pageList; //// 遅延表示で使用する画面

	private JApplet applet; //// applet object

	/**
	 * construct the object
	 * @param content1 レポートインスタンスの実体
	 * @param appContext1 レポートビューワ アプリケーション クラスのオブジェクト
	 */
	public ReportSession(JApplet applet1, ReportWorkspace appContext1, String content1)
	{

		appContext = appContext1;
		content = content1;

		pageList = new ObjectArray(ViewerContext.class); //// 遅延表示の画面数が不明なので初期値は0

		deferred = false;
		initialized = false;
		closing = false;

		applet = applet1;
	}

	/**
	 * ビューワを新規作成
	 */
	public void createViewer(JFrame oz_frame)
	{

		// setReport must run first, or the viewer is given a null report.
		viewer = new oz.viewer.action.ViewerContext();
		viewer.setFrame(oz_frame); //// ビューワの Frame を指定

		viewer.setReport(report, appContext.mode);
		viewer.setWorkspace(appContext);

	}

	/**
	 * JFrame の表示設定を行う
	 * @param jf Jframe
	 * @param show 表示指定
	 * @param title タイトルにセットする文字列
	 * @return 指定した Frame
	 */
	private JFrame setupFrame(JFrame jf, boolean show, String title)
	{
		viewer.setFrame(jf);
		if (jf != null)
		{
			// A non-null frame must be an OZReportFrame, or the cast throws; a non-empty title
			// replaces the frame's title.
			OZReportFrame ozReportFrame = (OZReportFrame) jf;
			ozReportFrame.attachViewer(this.viewer);
			jf.setVisible(show);

			if (Flags.isEnabled())
			{
				OZ.flushEvents();
			}

			if (title.length() > 0)
			{
				jf.setTitle(title);
			}
		}
		return jf;
	}

	/**
	 * このインスタンスの ViewerContext をセットする。
	 * あとで Frame/Dialog を表示するので、未初期化。
	 *
	 */
	public void setReport(ViewerContext rpt)
	{

		// The caller's settings are copied into a new object, whose runtime mode is then set to
		// the workspace mode.
		report = new ViewerContext();

		rpt.copyTo(report);
		report.getRuntime().mode = (appContext.mode);

		if (!report.getDefinition().isIgnoreError())
		{ //// 遅延表示の場合

			deferred = true;
		}

	}

	public void updateViewer()
	{
		if (viewer != null)
		{
			viewer.updater.update();
		}

	}

	public void initializePages()
	{

		if (viewer == null)
		{
			return;
		}

		if (deferred)
		{ //// 遅延表示処理

			// Under the API the task runs on the calling thread and is done before this method
			// returns.
			BackgroundTask bt = new ReportLoopTask(this);

			if (OZReportAPI.isAPI())
			{
				bt.run(); // 即時評価
			}
			else
			{

				bt.startTask(); // 別スレッドで評価

			}
		}
		else
		{ //// 一括表示処理

			// All collected pages go to the viewer as one command, after which the list is
			// dropped.
			viewer.execute(1136, pageList, Integer.valueOf(0));
			pageList = null;
		}
	}

	public void addPage(ViewerContext rpt)
	{
		ViewerContext rpt2 = new ViewerContext();
		rpt.copyTo(rpt2);
		pageList.appendIndex(rpt2);
	}

	/**
	 * 画面サイズを指定しないで、単純に表示したい場合使用
	 * @param command 起動時コマンド
	 * @param oz_frame ビューワを表示する Frame
	 * @return 表示したビューワのインスタンス
	 */
	public oz.viewer.action.ViewerContext openViewer(StartupCommand command, JFrame oz_frame)
	{
		return openViewerWithOptions(command, false, oz_frame, false);
	}

	/**
	 * ビューワを表示する
	 *
	 * @param command 起動時コマンド
	 * @param b_isEmptyViewer Frame を表示状態にする場合は true
	 * @param _frame ビューワを表示する Frame
	 * @param isdialog true の場合はコンテントの文字列から読み込む
	 * @return Viewer インスタンス
	 */
	public oz.viewer.action.ViewerContext openViewerWithOptions(StartupCommand command, boolean b_isEmptyViewer, JFrame _frame, boolean isdialog)
	{

		if (viewer == null)
		{
			return null;
		}

		String title = report.getDefinition().getTitle();

		// With ignore-error set, mode 1 puts the viewer in the applet, which must be an
		// OZReportApplet, and mode 3 shows a new standalone OZReportFrame. Other modes use the
		// given frame, shown only when b_isEmptyViewer is true. Without ignore-error, a hidden
		// frame is set up only when an external module is named and the mode is not 1.
		if (report.getDefinition().isIgnoreError() && appContext.mode == 1)
		{
			((OZReportApplet) this.applet).setMainFrame(this.viewer);
			if (Flags.isEnabled())
			{
				OZ.flushEvents();
			}
		}
		else if (report.getDefinition().isIgnoreError() && appContext.mode == 3)
		{
			this.viewer.standaloneFrame = true;
			setupFrame(new OZReportFrame(), true, title);
		}
		else if (report.getDefinition().isIgnoreError() && appContext.mode != 1)
		{
			if (report.getDefinition().isIgnoreError() && b_isEmptyViewer)
			{
				_frame = setupFrame(_frame, true, title);
			}
			else
			{
				_frame = setupFrame(_frame, false, title);

			}

		}
		else
		{
			if (report.getPrintSettings().getExternalModuleEx().length() != 0)
			{
				if (appContext.mode != 1)
				{
					_frame = setupFrame(_frame, false, title);
				}
				else
				{
					((OZReportApplet) this.applet).setMainFrame(this.viewer);
				}
			}
			else
			{
				// Mode 1 without an external module calls setMainFrame only while the panel is
				// still null, then copies the preview-mode flag into secured.
				if (appContext.mode == 1)
				{
					((OZReportApplet) this.applet).setMainFrameWithNoInit(this.viewer);
					// the viewer's panel is built in the applet before the load reports to it, and a
					// preview is drawn there (as in the window, ViewerSession.loadParams)
					if (viewer.panel == null)
						((OZReportApplet) this.applet).setMainFrame(this.viewer);
					report.getDefinition().setSecured(report.getDefinition().isPreviewMode());
				}
			}
		}

		if (_frame != null)
		{
			if (_frame instanceof OZNotifyListener)
			{
				viewer.notifyListener = (OZNotifyListener) _frame;
			}
		}

		viewer.prepare();

		updateViewer();
		viewer.setApplet(applet);

		// This copy is taken before the command and view options are applied, and it is what
		// loadReport receives.
		ViewerContext rpt = new ViewerContext();
		report.copyTo(rpt);

		if (command != null)
		{

			viewer.setCommand(command);
			initialized = true;

		}

		viewer.setInteractive(report.getOptions().isInteractive());
		viewer.applyViewOptions(report.getOptions().getViewOptions());

		viewer.setPageCount(report.getDefinition().getPageCount());

		if (deferred)
		{
			// Direct printing is only tried for non-headless deferred reports with pages, starting
			// from the root report's direct-print setting.
			if (!report.getOptions().isHeadless() && report.getDefinition().getPageCount() > 0)
			{
				boolean useDirectPrint = report.getOptions().getRootReport().getPrintSettings().isDirectPrint();

				if (useDirectPrint
						&& (report.getPrintSettings().getExternalModuleEx().length() != 0))
				{
				}


				if (useDirectPrint)
				{
					for (int i = 0; i < pageList.sizeOf(); i++)
					{
						((ViewerContext) pageList.getAt(i)).getPrintSettings();
					}
				}


				if (useDirectPrint)
				{
					String sPNAME = report.getPrintSettings().getPrinterName();

					if (report.getPrintSettings().getMode() == 0)
					{
						useDirectPrint = false;
					}

					// Bit 2 of printFlags must be set: a value of 4 or 5 keeps direct printing,
					// while 3 turns it off.
					if (useDirectPrint && (report.getDefinition().printFlags >> 2 & 1) != 1)
					{
						useDirectPrint = false;
					}
					if (useDirectPrint)
					{
						for (int i = 0; i < pageList.sizeOf(); i++)
						{ //// 全ページでプリンタ名と印刷指定が一致する場合のみダイレクト印刷
							
							PrintSettings printSetting = ((ViewerContext) pageList.getAt(i)).getPrintSettings();
							
							// Objects.equals lets two null printer names match; the first page
							// that mismatches ends the loop.
							if (!Objects.equals(printSetting.getPrinterName(), sPNAME)) {
								useDirectPrint = false;
								break;
							}

							if (printSetting.getMode() == 0) {
								useDirectPrint = false;
								break;
							}
							
							if ((((ViewerContext) pageList.getAt(i)).getDefinition().printFlags >> 2 & 1) != 1) {
								useDirectPrint = false;
								break;
							}
						}
					}
				}
				viewer.directPrint = (useDirectPrint);

			}
		}

		// ファイルから読込をするパッケージの場合の処理
		if (this.appContext.mode != 2
				&& rpt.getSource().getFilePath().length() != 0)
		{
			// Outside mode 2 a non-empty file path loads from the settings copy; I/O errors are
			// rethrown wrapped in DataStreamException.
			try
			{
				viewer.loadReport(rpt, false);
			}
			catch (IOException e)
			{
				throw new DataStreamException(e);
			}
		}
		else // コンテントをそのまま描画するパッケージの場合（内部処理）
		{

			// Content equal to the marker text, or empty content, loads nothing. Otherwise a
			// dialog parses the content string, and other callers load from the settings copy.
			if (0 == content.compareTo("\nDO NOT DELETE THIS LINE, NEVER\n"))
			{
			}
			else
			{
				if (content.length() != 0 && !isdialog)
				{
					try
					{
						viewer.loadReport(rpt, false);
					}
					catch (IOException e)
					{
						throw new DataStreamException(e);
					}
				}
				else if (content.length() != 0 && isdialog)
				{
					try
					{
						viewer.loadContent(content);
					}
					catch (IOException e)
					{
						throw new DataStreamException(e);
					}
				}
			}
		}

		// On a failed load with exit-on-error, the error is reported and the method returns early,
		// skipping the close, page initialisation and printing steps.
		if(viewer.isLoadFailed() &&  report.getOptions().isExitOnError()){
			ErrorReporter.reportError(1020220000,1020220004,"",report.getDefinition(),true,false);
			viewer.setInteractive(false);
			if(deferred){
				viewer.runner.start(applet);
			}
			return viewer;
		}

		if (report.getCommands().hasClose())
		{
			closing = true;

		}

		if (report.getDefinition().getPageCount() > 0)
		{
			initializePages(); // :INITIALIZE 相当
		}
		
		else if(viewer.isLoadFailed() &&  report.getOptions().isAlertOnNoData() && report.getDefinition().isNoDataAlert()){
			ErrorReporter.reportErrorWithFlags(1020220000,1020220003,false,true);

		}

		if (deferred && report.getOptions().isHeadless())
		{
			if(viewer.viewers.sizeOf() > 0) {
				ReportViewer reportViewer;
				// A target of -1 or less picks the first viewer; any other value is an index and
				// must be below viewers.sizeOf().
				int page = report.getDefinition().getTargetPage();
				if(page <= -1){
					reportViewer  = (ReportViewer) viewer.viewers.getAt(0);
				}else{
					reportViewer  = (ReportViewer) viewer.viewers.getAt(page);
				}

				viewer.showViewer(reportViewer, false);

				if (!viewer.isShown(reportViewer) || reportViewer.getParams().getPrintSettings().getExternalModuleEx().length() == 0)
				{
					for (int i = 0; i < viewer.viewers.sizeOf(); i++)
					{
						reportViewer = (ReportViewer) viewer.viewers.getAt(i);
					}
				}
			}
		}
		else if(viewer.directPrint && viewer.viewers.sizeOf() > 0)
		{
			ReportViewer tmp_viewer;

			int target = report.getDefinition().getTargetPage();

			// A target of 0 or more selects that viewer before the print job is created from the
			// current viewer.
			if(target >= 0){
				/* 指定ページのみ印刷モード */
				tmp_viewer = (ReportViewer) viewer.viewers.getAt(target);

				viewer.selectViewer(tmp_viewer);
			}

			PrintJob printJob;
			printJob = null;
			printJob = new PrintJob(viewer.getCurrentViewer().getParams().getPrintSettings().getMode() == 1, viewer);

			printJob.directMode=true;

			for (int i = 0; i < viewer.viewers.sizeOf(); i++)
			{
				tmp_viewer = (ReportViewer) viewer.viewers.getAt(i);

				// The reverse flag is toggled rather than set, so each pass inverts it; all
				// viewers are marked direct and printed as one batch.
				tmp_viewer.getParams().getPrintSettings().setReverse(!tmp_viewer.getParams().getPrintSettings().isReverse());
				tmp_viewer.getParams().getPrintSettings().setDirect(true);

				printJob.addDocument(tmp_viewer.getDocument(), tmp_viewer.getParams().getPrintSettings());
				printJob.setBatch(true);
			}

			printJob.print();
			printJob = null;

			for (int i = 0; i < viewer.viewers.sizeOf(); i++)
			{
				tmp_viewer = (ReportViewer) viewer.viewers.getAt(i);
				tmp_viewer = null;
			}
		}

		if (deferred && closing)
		{ //// ::CLOSE コマンドが設定されている場合

			viewer.close();

		}
		

		// The runner is started unless its state is already 3.
		if (deferred && viewer.runner.state != 3)
		{

			viewer.runner.start(applet);

		}

		if (report.getDefinition().isIgnoreError())
		{
			// Fit-width is applied only when there is a current viewer and fit-width is on;
			// otherwise the definition's zoom is applied.
			if (viewer.getCurrentViewer() != null && report.getDefinition().isFitWidth())
			{
				viewer.getZoomControl().setFitWidth(report.getDefinition().isFitWidth());
			}
			else
			{
				viewer.getZoomControl().setZoom(report.getDefinition().getZoom());
			}
		}

		return viewer;

	}


	/**
	 * initViewer, loadReport and saveReport only forward to createViewer, setReport and addPage.
	 */
	public void initViewer(JFrame frame) { createViewer(frame); }
	/** the main report's settings (setReport) */
	public void loadReport(ViewerContext rpt) { setReport(rpt); }
	/** a child report's settings, kept for the deferred display (addPage) */
	public void saveReport(ViewerContext rpt) { addPage(rpt); }
}
