package app.error;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JOptionPane;

import collections.OZ;
import collections.ResultHolder;
import oz.api.OZReportAPI;

public class AppError extends Error {
	private static final long serialVersionUID = -4566207106366487204L;
	public static final int UNDEFINED_ERROR = 0;

	protected int m_nErrorCode;
	protected boolean m_bEnableErrorReport;

	public AppError() {
		super();
		SetErrorMessage("");
		m_nErrorCode = UNDEFINED_ERROR;
		m_bEnableErrorReport = true;
	}

	public AppError(Throwable t) {
		super(t.getMessage(), t);
		m_nErrorCode = UNDEFINED_ERROR;
		m_bEnableErrorReport = false;
		this.message = t.getMessage() != null ? t.getMessage() : "";

		if (t instanceof AppError) {
			AppError e = (AppError) t;
			m_nErrorCode = e.GetErrorCode();
			m_bEnableErrorReport = true;
			this.message = e.getMessage();
		}
	}

	public static boolean isOutOfMemoryError(Throwable t) {
		Throwable throwable;
		for (throwable = t.getCause(); throwable != null; throwable = throwable.getCause())
			if (throwable instanceof OutOfMemoryError)
				return true;

		return false;
	}

	public AppError(Throwable t, String message) {
		this(t);
		this.message = message;
	}

	public AppError(String sMessage) {
		SetErrorMessage(sMessage);
		m_nErrorCode = UNDEFINED_ERROR;
		m_bEnableErrorReport = true;
	}

	public AppError(int nErrorCode) {
		SetErrorMessage("");
		m_nErrorCode = nErrorCode;
		m_bEnableErrorReport = true;
	}

	public AppError(String sMessage, int nErrorCode) {
		SetErrorMessage(sMessage);
		m_nErrorCode = nErrorCode;
		m_bEnableErrorReport = true;
	}

	public AppError(boolean nNone, String sMessage) {
		this.message = sMessage;
		m_nErrorCode = UNDEFINED_ERROR;
		m_bEnableErrorReport = true;
	}

	public AppError(boolean nNone, int nErrorCode) {
		message = "";
		m_nErrorCode = nErrorCode;
		m_bEnableErrorReport = true;
	}

	public AppError(boolean nNone, String sMessage, int nErrorCode) {
		this.message = sMessage;
		m_nErrorCode = nErrorCode;
		m_bEnableErrorReport = true;
	}

	public AppError(AppError e) {
		this.message = e.message;
		m_nErrorCode = e.m_nErrorCode;
		m_bEnableErrorReport = e.m_bEnableErrorReport;
	}

	public int GetErrorCode() {
		return m_nErrorCode;
	}

	public void SetErrorCode(int value) {
		m_nErrorCode = value;
	}

	public int ReportError() {
		return ReportError(0, 0);
	}

	public int ReportError(int unused0) {
		return ReportError(unused0, 0);
	}

	public int ReportError(int unusedExtra, int unused1) {
		if (!m_bEnableErrorReport)
			return 2;

		if (isDebug) {
			printStackTrace_Debug(this);
		}
		String sText = message;

		String sCode = String.format("\nError code : %d", m_nErrorCode);
		sText = sText + sCode;
		JOptionPane.showMessageDialog(null, sText, "", JOptionPane.ERROR_MESSAGE);

		return 1;
	}

	public String GetErrorMessageSuper() {
		return message;
	}

	public boolean GetErrorMessage(ResultHolder sErrMsg, int nLimitLen) {
		return GetErrorMessage(sErrMsg, nLimitLen, 0);
	}

	public boolean GetErrorMessage(ResultHolder sErrMsg, int nLimitLen, int unused) {
		sErrMsg.value = message.substring(0, Math.min(nLimitLen, message.length()));
		return true;
	}

	public void SetErrorMessage(String sMessage) {
		message = sMessage;
	}

	public void SetEnableErrorReport(boolean bEnable) {
		m_bEnableErrorReport = bEnable;
	}

	public String getMessage() {
		return message;
	}

	private String message = "";

	public static final boolean isDebug = true;

	public Throwable getInnerException() {
		return getCause();
	}

	public void printStackTrace(PrintStream s) {
		synchronized (s) {
			s.println(this);
			StackTraceElement[] aste = getStackTraceAll();
			for (int i = 0; i < aste.length; i++)
				s.println("\tat " + aste[i]);
		}
	}

	public StackTraceElement[] getStackTraceAll() {
		Vector vec = new Vector();
		writeStackTraceAsCause(vec, this);

		StackTraceElement[] elems = (StackTraceElement[]) vec.toArray(new StackTraceElement[0]);
		return elems;
	}

	protected void writeStackTraceAsCause(Vector vec, Throwable s) {
		if (s.getCause() == null) {
			StackTraceElement[] elems = s.getStackTrace();
			for (int i = 0; i < elems.length; i++) {
				StackTraceElement ste = elems[i];
				vec.add(ste);
			}

		} else {
			StackTraceElement[] elems = s.getCause().getStackTrace();
			StackTraceElement[] elems2 = s.getStackTrace();

			int si1 = elems2.length - 1;
			int si2 = elems.length - 1;

			// skip the trailing frames shared with the cause
			while (true) {
				if (si1 < 0 || si2 < 0 || !elems2[si1].equals(elems[si2]))
					break;

				si1--;
				si2--;
			}

			for (int i = 0; i < si1; i++) {
				StackTraceElement ste = elems2[i];
				vec.add(ste);
			}

			Throwable cause = s.getCause();
			if (cause != null)
				writeStackTraceAsCause(vec, cause);
		}
	}

	private static final HashSet supressedThrowable = new HashSet();

	public static void supressThrowable_Debug(Class cls) {
		supressedThrowable.add(cls);
	}

	public static void printStackTrace_Debug(Throwable e) {
		if (supressedThrowable.contains(e.getClass()))
			return;

		Throwable current = e;
		for (Throwable t = e; t != null; t = t.getCause())
			current = t;

		if (!OZReportAPI.isAPI() && OZ.isDebugMode()) {
			try {
				current.printStackTrace();
			} catch (Throwable e1) {
			}
		}

		OZ.log("", current);
	}
}
