/*
 * Gives scripts access to a pivot cell component: pivot header texts, aggregates over named groups
 * and series, header shapes looked up by name, and blank-cell and summary-type settings. Those two
 * settings are stored as integer codes on the PivotCell and mapped to names here. The dataset
 * accessors first try to resolve the requested field against the component's own data source with
 * FieldValues.resolveField. On a match they pass the cell's ordinal to the shared OZCCompCmd
 * helpers; otherwise they call the same helpers with -1, or the generic helper in the row-index
 * case. Most methods return a neutral value when no component is attached, and many call
 * report.checkFeature before reading data.
 */
package oz.client.shape.cmd;

import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.client.data.BaseDataSource;
import oz.client.data.DataSource;
import oz.client.data.FieldValues;
import app.client.shape.ChartNode;
import app.client.shape.PivotCell;
import app.client.shape.PivotHeaderShape;
import app.client.shape.ReportComponent;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;

/**
 * ピボット・チャートパーツのスクリプトオブジェクトです。
 */
public class OZCVShapeCmd extends OZCOneCmd {

	public OZCVShapeCmd(Object comp) {
		super(comp);
	}

	public OZCVShapeCmd() {
		super();
	}

	public String jsFunction_GetColPivot(int idx) {
		if (m_pComp == null) {
			return "";
		}
		((ReportComponent)m_pComp).report.checkFeature(2);
		// Column pivot text comes from PivotCell.getRowTextOffset(idx), while GetRowPivot uses
		// getRowText(idx); a component that is not a PivotCell gives an empty string in both.
		if (m_pComp instanceof PivotCell) {

			return ((PivotCell) m_pComp).getRowTextOffset(idx);
		} else {
			return "";
		}
	}

	public String jsFunction_GetRowPivot(int idx) {
		if (m_pComp == null) {
			return "";
		}
		((ReportComponent)m_pComp).report.checkFeature(2);
		if (m_pComp instanceof PivotCell) {

			return ((PivotCell) m_pComp).getRowText(idx);
		} else {
			return "";
		}
	}

	/**
	 * 集計処理の実施。
	 *
	 * @param sVal
	 *            対象となる値
	 * @param vGroups
	 *            グループ
	 * @param vSeries
	 *            データ系列指定。
	 * @return 集計処理の結果
	 */
	public double jsFunction_GetSummary(
			String sVal,
			NativeArray vGroups,
			NativeArray vSeries
			) {
		if (m_pComp == null) {
			return 0.0;
		}

		// Each script array element is cast to String and copied into a Java array sized by
		// getLength.
		String[] vG = new String[(int) vGroups.getLength()];
		for( int i = 0; i< vG.length; i++ )

			vG[i] = (String)vGroups.get( i, vGroups );

		String[] vS = new String[(int) vSeries.getLength()];
		for( int i = 0; i< vS.length; i++ )

			vS[i] = (String)vSeries.get( i, vSeries );


		sVal = OZ.normalizeString(sVal);

		((ReportComponent)m_pComp).report.checkFeature(2);

		String[] sGroups = null;
		String[] sSeries = null;

		ObjectArray vTmp = new ObjectArray(String.class);

		// グループ指定はある
		{
			// A null name in either list aborts with -1.0 before any aggregation; for example,
			// groups ["A", null] return -1.0 without calling computeAggregateWithSeries.
			for (int i = 0; i < vG.length; i++)
			{
				String sName = vG[i];
				if (sName == null) {
					return -1.0;
				}

				vTmp.appendIndex(sName);
			}

			sGroups = (String[]) vTmp.getData();
		}

		// 系列指定はある
		{
			vTmp = new ObjectArray(String.class);
			for (int i = 0; i < vS.length; i++)
			{
				String sName = vS[i];
				if (sName == null) {
					return -1.0;
				}

				vTmp.appendIndex(sName);
			}

			sSeries = (String[]) vTmp.getData();
		}

		// The aggregation itself is done by PivotCell.computeAggregateWithSeries, using the
		// normalized value name and the group and series name arrays collected above.
		return ((PivotCell) m_pComp).computeAggregateWithSeries(sVal,
				sGroups, sSeries);
	}

	/**
	 * 指定した名前のコンポーネントのスクリプトオブジェクトを返します。
	 *
	 * @param sName 取得したいコンポーネントの名前
	 * @return コンポーネントのスクリプトオブジェクト
	 */
	@Override
	public Scriptable jsFunction_GetComponentByName(String sName) {

		if (m_pComp == null) {
			return null;
		}
		sName = OZ.normalizeString(sName);
		((ReportComponent)m_pComp).report.checkFeature(26);
		ChartNode pLink;
		PivotHeaderShape pComp;
		// Walks the left link chain and then the right one, moving up through getParent and
		// skipping nodes without data. Titles are compared exactly and the first match wins, so a
		// name found on the left hides the same name on the right. If neither chain matches, the
		// superclass lookup is used.
		pLink = ((PivotCell) m_pComp).leftLink;
		while (pLink != null) {
			pComp = pLink.getData();
			if (pComp == null) {
				pLink = pLink.getParent();
				continue;
			}
			if (pComp.getTitle().equals(sName)) {
				return pComp.toScriptable(true);
			}
			pLink = pLink.getParent();
		}
		pLink = ((PivotCell) m_pComp).rightLink;
		while (pLink != null) {
			pComp = pLink.getData();
			if (pComp == null) {
				pLink = pLink.getParent();
				continue;
			}
			if (pComp.getTitle().equals(sName)) {
				return pComp.toScriptable(true);
			}
			pLink = pLink.getParent();
		}
		return super.jsFunction_GetComponentByName(sName);
	}

	/**
	 * 空欄の体裁属性名を取得します。
	 *
	 * @return Empty or Slash or BackSlash or Cross or Zero or Dash
	 */
	public String jsFunction_GetBlankType() {

		if (m_pComp == null) {
			return null;
		}

		// Codes 2 to 7 map to Slash, BackSlash, Cross, Empty, Zero and Dash. Any other code, such
		// as 0, gives an empty string, while a missing component gives null.
		int iType = ((PivotCell) m_pComp).getBorderStyle();
		switch(iType) {
		case 2:
			return "Slash";
		case 3:
			return "BackSlash";
		case 4:
			return "Cross";
		case 5:
			return "Empty";
		case 6:
			return "Zero";
		case 7:
			return "Dash";
		default:
			return "";
		}
	}

	/**
	 * 空欄の体裁属性名を設定します。  設定可能な値は、
	 * Empty, Slash, BackSlash, Cross, Zero, Dash です。
	 *
	 * @param opt Empty or Slash or BackSlash or Cross or Zero or Dash
	 */
	public void jsFunction_SetBlankType(String opt ) {

		if (m_pComp == null) {
			return;
		}

		((ReportComponent)m_pComp).report.checkFeature(24);

		opt = OZ.normalizeString(opt);

		// Names are compared exactly with compareTo; an unknown name leaves the style unchanged,
		// and no refresh follows either way.
		if (opt.compareTo("Empty") == 0) {
			((PivotCell) m_pComp).setBorderStyle(5);
		} else if (opt.compareTo("Slash") == 0) {
			((PivotCell) m_pComp).setBorderStyle(2);
		} else if (opt.compareTo("BackSlash") == 0) {
			((PivotCell) m_pComp).setBorderStyle(3);
		} else if (opt.compareTo("Cross") == 0) {
			((PivotCell) m_pComp).setBorderStyle(4);
		} else if (opt.compareTo("Zero") == 0) {
			((PivotCell) m_pComp).setBorderStyle(6);
		} else if (opt.compareTo("Dash") == 0) {
			((PivotCell) m_pComp).setBorderStyle(7);
		}
	}

	/**
	 * 指定したフィールドの値を取得します。
	 *
	 * @param Field フィールド指定
	 * @param RecNo 行番号（参照するレコードの番号）
	 * @param bMove 移動の有無
	 * @return 指定したフィールドの値
	 */
	@Override
	public Object jsFunction_GetDataSetValue(String Field, Object RecNo, Object bMove) {

		if (m_pComp == null) {
			return null;
		}

		Field = OZ.normalizeString(Field);
		// RecNo and bMove arrive as script values and fall back to -1 and false through OZ.toInt
		// and OZ.toBoolean.
		int iRecNo = OZ.toInt(null, RecNo, -1);
		boolean bCurrent = OZ.toBoolean(null, bMove, false);

		// ローカル変数を受け付ける

		boolean bLockCheckLocalVariable = bCurrent;

		// Resolution is skipped when bMove is true or the report mode is 16; both cases go
		// straight to the generic lookup with ordinal -1.
		if (!bLockCheckLocalVariable && ((ReportComponent)m_pComp).report.getMode() != 16) {
			// まず最初にローカル変数をチェックして参照する
			Scriptable sc = null;
			IntHolder LocalVariableLevel = new IntHolder(0);
			ResultHolder sTable = new ResultHolder(Field);
			ResultHolder sField = new ResultHolder("");
			ResultHolder sFieldWithBig5 = new ResultHolder("");
			OZ.splitName(sTable, sField);
			OZ.splitName(sField, sFieldWithBig5);
			// When splitting leaves no field part, the text held in sTable is moved to sField, so
			// it is treated as a field name with an empty table name.
			if (((String) sField.value).length() == 0) {
				// 指定が定数のみの場合
				sField.value = sTable.value;
				sTable.value = "";
			}
			if (((ReportComponent)m_pComp).report != null) {
				// OZFormParam, OZSystem and OZResource given without a table, and OZParam with or
				// without one, bypass resolution and use the generic lookup.
				if (!(((String) sTable.value).length() == 0 && (OZ.compareStrings((String) sField.value,
						"OZFormParam") == 0
						|| OZ.compareStrings((String) sField.value,
								"OZSystem") == 0
						|| OZ.compareStrings((String) sField.value,
								"OZResource") == 0)) &&
				!(OZ.compareStrings((String) sField.value, "OZParam") == 0)) {
					((ReportComponent)m_pComp).report.checkFeature(18);
					IntHolder iItemType = new IntHolder(0);
					BaseDataSource dataSource = ((ReportComponent)m_pComp).getValue(iItemType);
					DataSource result = FieldValues
							.resolveField(((ReportComponent)m_pComp).report,
									dataSource, iItemType.value,
									((ReportComponent)m_pComp), (String) sTable
											.value,
									(String) sField.value, (String) sFieldWithBig5
											.value, LocalVariableLevel);
					if (result != null) {
						// The cell ordinal is used as the row only when resolveField returns the
						// component's own data source, by reference; a different source or null
						// falls through to the call with -1.
						if (dataSource == result) {
							// フィールド一致
							// データ取得処理
							return OZCCompCmd.GetDataSetValue_s(Field,
									((ReportComponent)m_pComp),
									((ReportComponent)m_pComp).report, iRecNo,
									bCurrent, ((PivotCell) m_pComp).getOrdinal());
						}
						// else 別のテーブル のローカル変数
					}
					// else (テーブル名不一致、フィールドでない)
				}
			}
		}

		// Reached for constants, other tables and unresolved fields.
		return OZCCompCmd.GetDataSetValue_s(Field, ((ReportComponent)m_pComp),
				((ReportComponent)m_pComp).report, iRecNo, bCurrent, -1);
	}

	/**
	 * 指定したフィールドの値がnullであるかを取得します。
	 *
	 * @param Field フィールド指定
	 * @param bMove 移動の有無
	 * @return 指定したフィールドの値がnullである: true,それ以外: false
	 */
	@Override
	public boolean jsFunction_IsDataSetValueNull(String Field, Object bMove) {

		if (m_pComp == null) {
			return false;
		}

		Field = OZ.normalizeString(Field);
		boolean bCurrent = OZ.toBoolean(null, bMove, false);

		// ローカル変数を受け付ける

		boolean bLockCheckLocalVariable = bCurrent;

		// Follows the same resolution path as GetDataSetValue but without a record number: a match
		// on the component's own source passes the cell ordinal to IsDataSetValueNull_s, and
		// anything else passes -1.
		if (!bLockCheckLocalVariable && ((ReportComponent)m_pComp).report.getMode() != 16) {
			// まず最初にローカル変数をチェックして参照する
			Scriptable sc = null;
			IntHolder LocalVariableLevel = new IntHolder(0);
			ResultHolder sTable = new ResultHolder(Field);
			ResultHolder sField = new ResultHolder("");
			ResultHolder sFieldWithBig5 = new ResultHolder("");
			OZ.splitName(sTable, sField);
			OZ.splitName(sField, sFieldWithBig5);
			if (((String) sField.value).length() == 0) {
				// 指定が定数のみの場合
				sField.value = sTable.value;
				sTable.value = "";
			}
			if (((ReportComponent)m_pComp).report != null) {
				if (!(((String) sTable.value).length() == 0 && (OZ.compareStrings((String) sField.value,
						"OZFormParam") == 0
						|| OZ.compareStrings((String) sField.value,
								"OZSystem") == 0
						|| OZ.compareStrings((String) sField.value,
								"OZResource") == 0)) &&
				!(OZ.compareStrings((String) sField.value, "OZParam") == 0)) {
					((ReportComponent)m_pComp).report.checkFeature(18);

					IntHolder iItemType = new IntHolder(0);
					BaseDataSource dataSource = ((ReportComponent)m_pComp).getValue(iItemType);
					DataSource result = FieldValues
							.resolveField(((ReportComponent)m_pComp).report,
									dataSource, iItemType.value,
									((ReportComponent)m_pComp), (String) sTable
											.value,
									(String) sField.value, (String) sFieldWithBig5
											.value, LocalVariableLevel);
					if (result != null) {
						if (dataSource == result) {
							// フィールド一致
							// データ取得処理
							return OZCCompCmd.IsDataSetValueNull_s(Field,
									((ReportComponent)m_pComp),
									((ReportComponent)m_pComp).report, bCurrent,
									((PivotCell) m_pComp).getOrdinal());
						}
						// else 別のテーブル のローカル変数
					}
					// else (テーブル名不一致、フィールドでない)
				}
			}
		}

		return OZCCompCmd.IsDataSetValueNull_s(Field, ((ReportComponent)m_pComp),
				((ReportComponent)m_pComp).report, bCurrent, -1);
	}

	/**
	 * 指定したフィールドのレコードのインデックスを取得します。
	 *
	 * @param Field フィールド指定
	 * @return 指定したフィールドのレコードのインデックス
	 */
	@Override
	public int jsFunction_GetDataSetRowIndex(Object Field) {
		Scriptable sc = null;
		IntHolder LocalVariableLevel = new IntHolder(0);
		ResultHolder sTable = new ResultHolder(OZ.toStringOr(null, Field, ""));
		ResultHolder sField2 = new ResultHolder("");
		OZ.splitName(sTable, sField2);
		// When the field resolves to the component's own data source, the cell ordinal is the row
		// index itself. Otherwise, and in report mode 16, the generic helper computes it; no
		// special names are excluded here, and the suffix passed to resolveField is empty.
		if (((ReportComponent)m_pComp).report != null
				&& ((ReportComponent)m_pComp).report.getMode() != 16) {
			((ReportComponent)m_pComp).report.checkFeature(18);

			IntHolder iItemType = new IntHolder(0);
			BaseDataSource dataSource = ((ReportComponent)m_pComp).getValue(iItemType);
			DataSource result = FieldValues
					.resolveField(((ReportComponent)m_pComp).report,
							dataSource, iItemType.value,
							((ReportComponent)m_pComp), (String) sTable
									.value, (String) sField2.value,
							"", LocalVariableLevel);
			if (result != null) {
				if (dataSource == result) {
					// フィールド一致
					return ((PivotCell) m_pComp).getOrdinal();
				}
				// else 別のテーブル のローカル変数
			}
			// else (テーブル名不一致、フィールドでない)
		}

		return OZCCompCmd.GetDataSetRowIndex_s(Field,
				((ReportComponent)m_pComp), ((ReportComponent)m_pComp).report);
	}

	public String jsFunction_GetPivotSummaryType() {
		if (m_pComp == null) {
			return "";
		}
		// The summary-type code is read with getBorderWidth6: 1 to 4 map to Sum, Max, Min and Avg,
		// and 0 or any other value reports Default.
		switch (((PivotCell) m_pComp).getBorderWidth6()) {
			case 1: {
				return "Sum";
			}
			case 2: {
				return "Max";
			}
			case 3: {
				return "Min";
			}
			case 4: {
				return "Avg";
			}
			default: {
				return "Default";
			}
		}
	}

	public void jsFunction_SetPivotSummaryType(String type) {

		if (m_pComp == null) {
			return;
		}

		((ReportComponent)m_pComp).report.checkFeature(24);

		type = OZ.normalizeString(type);

		// Written with setBorderWidth3; an unknown name, like Default itself, stores 0, and no
		// refresh follows.
		if (type.compareTo("Sum") == 0) {
			((PivotCell) m_pComp)
					.setBorderWidth3(1);
		} else if (type.compareTo("Max") == 0) {
			((PivotCell) m_pComp)
					.setBorderWidth3(2);
		} else if (type.compareTo("Min") == 0) {
			((PivotCell) m_pComp)
					.setBorderWidth3(3);
		} else if (type.compareTo("Avg") == 0) {
			((PivotCell) m_pComp)
					.setBorderWidth3(4);
		} else {
			// Default
			((PivotCell) m_pComp)
					.setBorderWidth3(0);
		}
	}
}
