/*
 * Turns report field references into script values. resolveField and searchField pick the
 * DataSource that a table, alias and field name refer to, and report an int for the choice through
 * the IntHolder they are given. resolveField caches its answers on the owning ReportLayout and
 * calls searchField only on a cache miss. readFieldValue reads one field of the current row at a
 * position and converts it, by a numeric type code, into IntValue, DoubleValue, String, DateTime
 * or NullValue; toJavaValue maps those back to plain Java objects. markNodes separately gathers
 * elements of chosen type codes into a caller's array.
 */
package oz.client.data;

import oz.datamodule.DataModuleException;

import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;
import app.client.shape.Band;
import app.client.shape.BandShape;
import app.client.shape.CompositeShape;
import app.client.shape.DataBoundShape;
import app.client.shape.DataShape;
import app.client.shape.ElementRef;
import app.client.shape.ReportLayout;
import app.client.shape.ReportComponent;
import app.client.shape.ReportEngine;
import app.client.shape.SubReport;
import oz.script.ops.DoubleValue;
import oz.script.ops.EvalException;
import oz.script.ops.IntValue;
import oz.script.ops.NullValue;
import oz.util.DateTime;

public class FieldValues
{
    /**
     * Reads the field as a string first, then converts it by fieldDataType. Lookup and parse
     * failures become an EvalException with codeLine, codeColumn and code 3; missing data becomes
     * NullValue or an empty string.
     */
    public static Object readFieldValue(ReportComponent rc, String fieldDataSetName, String fieldName, DataSource ds, int position, int fieldDataType, int codeLine, int codeColumn)
    {
        // Built with the caller's position before it is clamped; restore in the finally block runs
        // on every return and throw, the early NullValue returns included.
        StateRestorer sr = new StateRestorer(ds, position);
        try
        {
            // A negative position reads row position 0.
            if (position < 0)
                position = 0;
            String value = null;
            // Set once the row has been advanced to peek at it, so each catch below can reset it
            // before leaving.
            boolean needRestore = false;
            try
            {
                if (ds != null)
                {
                    // A row number below 1 means no current row. If a next row exists, its value
                    // is peeked and the row is reset; otherwise getBlankNulls chooses between
                    // NullValue and an empty string.
                    if (ds.getRowNumber(position) < 1)
                    {
                        if (ds.hasNextRow(position))
                        {
                            needRestore = true;
                            value = ds.getString(position, ds.getFieldIndex(fieldName));
                            // Reset right after the read; needRestore covers the case where
                            // getString throws first.
                            ds.resetRow(position);
                        } else
                        {
                            if (!ds.getBlankNulls())
                                return NullValue.INSTANCE;
                            value = "";
                        }
                    } else
                        value = ds.getString(position, ds.getFieldIndex(fieldName));
                }
            }
            catch (NullDataException nullDataException)
            {
                // The row is reset before deciding, so both outcomes leave it as it was. A null
                // rc, or an rc with no linked element, gives NullValue.
                if (needRestore)
                    ds.resetRow(position);
                // only suppressed or print-once bands read a missing row as an empty value
                if (rc == null || rc.getLinked() == null
                        || (rc.getLinked().getType() != 4 || !((Band)rc.getLinked()).isSuppressed())
                        && (rc.getLinked().getType() != 75 || !((Band)rc.getLinked()).isSuppressed())
                        && (rc.getLinked().getType() != 76 || !((Band)rc.getLinked()).isSuppressed())
                        && (rc.getLinked().getType() != 21 || !((Band)rc.getLinked()).isSuppressed())
                        && (rc.getLinked().getType() != 14 || !((BandShape)rc.getLinked()).isPrintOnce()))
                    return NullValue.INSTANCE;
                // Types 4, 75, 76 and 21 count when the Band is suppressed; type 14 counts when
                // the BandShape prints once.
                value = "";
            }
            catch (DataSourceException e)
            {
                // Both lookup failures give the same message, tagged [2] to tell it from the
                // conversion-stage message tagged [3].
                if (needRestore)
                    ds.resetRow(position);
                throw new EvalException(codeLine, codeColumn, 3, (new StringBuilder()).append(fieldDataSetName).append(": Illigal field name '").append(fieldName).append("'.").append("\nDataSet infomation seems to be destoryed.[2]").toString());
            }
            catch (DataModuleException e1)
            {
                if (needRestore)
                    ds.resetRow(position);
                throw new EvalException(codeLine, codeColumn, 3, (new StringBuilder()).append(fieldDataSetName).append(": Illigal field name '").append(fieldName).append("'.").append("\nDataSet infomation seems to be destoryed.[2]").toString());
            }
            try
            {
                // An empty string gives the type's zero value (IntValue 0, DoubleValue 0.0, "",
                // DateTime 0), so blank-null sources never reach a parse.
                switch (fieldDataType)
                {
                case -6:
                case 4:
                case 5:
                    if (value.equals(""))
                        return new IntValue(0);
                    try
                    {
                        // A failure of any kind in OZ.parseInt, for example on "12a", becomes an
                        // EvalException that quotes the string.
                        return new IntValue(OZ.parseInt(value));
                    }
                    catch (Exception exception)
                    {
                        throw new EvalException(codeLine, codeColumn, 3, (new StringBuilder()).append(fieldDataSetName).append("Parse to INT failed for the string: ").append(value).toString());
                    }

                case -5:
                case 2:
                case 3:
                case 6:
                case 7:
                case 8:
                    {
                        if (value.equals(""))
                            return new DoubleValue(0.0D);
                        double d;
                        try
                        {
                            // Every code in this group is read as a double and returned as
                            // DoubleValue.
                            d = OZ.parseDouble(value);
                        }
                        catch (Exception e)
                        {
                            throw new EvalException(codeLine, codeColumn, 3, (new StringBuilder()).append(fieldDataSetName).append("Parse to DOUBLE failed for the string: ").append(value).toString());
                        }
                        return new DoubleValue(d);
                    }

                case -4:
                case -3:
                case -2:
                case -1:
                case 1:
                case 12:
                case 2004:
                case 2005:
                    // Text-like codes return the stored string as it is.
                    if (value.equals(""))
                        return "";
                    return value;

                case 91:
                case 92:
                case 93:
                    if (value.equals(""))
                        return new DateTime(0L);
                    // A non-empty date is read again with getDateValue instead of being parsed
                    // from value, so its exceptions reach the catches below.
                    return new DateTime(ds.getDateValue(position, ds.getFieldIndex(fieldName)));

                default:
                    throw new EvalException(codeLine, codeColumn, 3, (new StringBuilder()).append(fieldDataSetName).append("unsupported data type: ").append(fieldName).toString());
                }
            }
            catch (DataSourceException e2)
            {
                // Passes on the data source's own message, prefixed by the data set name.
                throw new EvalException(codeLine, codeColumn, 3, (new StringBuilder()).append(fieldDataSetName).append(": ").append(e2.GetErrorMessageSuper()).toString());
            }
            catch (NullDataException nullDataException)
            {
                // Missing data during conversion always gives NullValue; the band rules above do
                // not apply here.
                return NullValue.INSTANCE;
            }
            catch (EvalException evalException)
            {
                // Rethrown unchanged, so the parse and unsupported-type errors are not replaced by
                // the generic message below.
                throw evalException;
            }
            catch (Throwable t)
            {
                // Any other failure, such as a runtime exception from a DataSource call, becomes
                // the [3] message.
                throw new EvalException(codeLine, codeColumn, 3, (new StringBuilder()).append(fieldDataSetName).append(": Illigal field name '").append(fieldName).append("'.").append("\nDataSet infomation seems to be destoryed.[3]").toString());
            }
        }
        finally
        {
            sr.restore();
        }
    }

    /**
     * Null table, alias and fname are treated as empty strings. An empty table or alias matches
     * any ds. rtp gets tp when the given ds matches, 0 for direct symbol hits, and -1 for
     * engine-wide fallbacks. When the data set is found by walking the layout, rtp gets the order
     * of the element that supplied it.
     */
    public static DataSource resolveField(ReportEngine re, DataSource ds, int tp, ReportComponent rc, String table, String alias, String fname, IntHolder rtp)
    {
        DataSource _ds_ = null;
        // Reset first, so that the early null returns report 0.
        rtp.value = 0;
        if (table == null)
            table = "";
        if (alias == null)
            alias = "";
        if (fname == null)
            fname = "";
        if (ds != null)
        {
            // Example: with alias "" and table "", any ds is accepted; with alias "A",
            // ds.getDataSetName() must equal "A".
            if ((alias.length() == 0 || ds.getDataSetName().equals(alias)) && (table.length() == 0 || ds.getSourceName().equals(table)))
            {
                DataSource ds0 = ds;
                rtp.value = tp;
                return ds0;
            }
        } else
        if (alias.length() == 0)
        {
            rtp.value = 0;
            return null;
        }
        if (re == null)
        {
            DataSource ds0 = _ds_;
            rtp.value = 0;
            return ds0;
        }
        // These aliases go straight to the engine's symbol table; the result may be null.
        if (OZ.compare(alias, "OZFormParam") == 0 || OZ.compare(alias, "OZSystem") == 0 || OZ.compare(alias, "OZResource") == 0)
        {
            BaseDataSource _ds = re.findSymbol(table, alias);
            DataSource ds0 = _ds;
            rtp.value = 0;
            return ds0;
        }
        // Used for OZParam, or when there is no component to start a layout walk from. It tries
        // the exact symbol first, then the engine-wide list for the alias, preferring the first
        // entry that has fname.
        if (OZ.compare(alias, "OZParam") == 0 || rc == null)
        {
            // An empty table borrows the given ds's source name for the lookup.
            if (table.length() == 0 && ds != null)
                table = ds.getSourceName();
            BaseDataSource _ds = re.findSymbol(table, alias);
            if (_ds != null)
            {
                DataSource ds0 = _ds;
                rtp.value = 0;
                return ds0;
            }
            rtp.value = 0;
            ObjectArray symbols = re.collectSymbols(alias);
            if (symbols.getSize() < 1)
                return null;
            if (fname.length() != 0)
            {
                for (int i = 0; i < symbols.getSize(); i++)
                {
                    DataSource s = (DataSource)symbols.get(i);
                    try
                    {
                        // getFieldIndex serves as a probe: it throws when the field is absent.
                        s.getFieldIndex(fname);
                        return s;
                    }
                    // the field is not in this data set; try the next one
                    catch (Exception e) { }
                }

            }
            // When fname is empty or no entry has the field, the first entry is the default.
            return (DataSource)symbols.get(0);
        }
        // A named table must resolve, otherwise the reference fails with rtp 0.
        if (table.length() != 0)
        {
            _ds_ = re.findSymbol(table, alias);
            if (_ds_ == null)
                return null;
        }
        // With no linked element there is no layout to walk. An exact table hit wins with rtp 0;
        // otherwise the alias list is searched as above, with rtp -1.
        if (rc.getLinked() == null)
        {
            if (_ds_ != null)
            {
                DataSource ds0 = _ds_;
                rtp.value = 0;
                return ds0;
            }
            rtp.value = -1;
            ObjectArray symbols = re.collectSymbols(alias);
            if (symbols.getSize() < 1)
            {
                rtp.value = 0;
                return null;
            }
            if (fname.length() != 0)
            {
                for (int i = 0; i < symbols.getSize(); i++)
                {
                    DataSource s = (DataSource)symbols.get(i);
                    try
                    {
                        s.getFieldIndex(fname);
                        return s;
                    }
                    // the field is not in this data set; try the next one
                    catch (Exception e) { }
                }

            }
            return (DataSource)symbols.get(0);
        }
        ElementRef sq = rc.getLinked().findBinding();
        ReportLayout ss0 = rc.findOwnerComp();
        String symbName = "";
        if (ss0 != null)
        {
            if (sq != null)
            {
                // Example: binding title "Orders", empty table, fname "qty" and alias "d1" give
                // the key "Orders / qty / d1". Without a binding, the key starts with " / ".
                symbName = (new StringBuilder()).append(sq.getTitle()).append(" / ").append(table.length() == 0 ? fname : table).append(" / ").append(alias).toString();
            } else
            {
                symbName = (new StringBuilder()).append(" / ").append(table.length() == 0 ? fname : table).append(" / ").append(alias).toString();
            }
            // For each key, anchor holds the chosen DataSource and endState the matching rtp, per
            // owning layout, so repeated references skip searchField.
            if (ss0.anchor.containsKey(symbName))
            {
                DataSource ds0 = (DataSource)ss0.anchor.get(symbName);
                rtp.value = ((Integer)ss0.endState.get(symbName)).intValue();
                return ds0;
            }
        }
        // Also runs when ss0 is null, but then the result is not cached.
        DataSource ds0 = searchField(re, ss0, sq, table, alias, fname, rtp);
        if (ss0 != null)
        {
            ss0.anchor.put(symbName, ds0);
            ss0.endState.put(symbName, Integer.valueOf(rtp.value));
        }
        return ds0;
    }

    /**
     * Walks up from startEd through bound elements looking for a data set named alias. If that
     * fails, it asks the start element, then the last jump target, to resolve the reference. As a
     * last resort it falls back to the engine's symbols with rtp -1.
     */
    public static DataSource searchField(ReportEngine engine, ReportLayout ownerComp, ElementRef startEd, String table, String alias, String fname, 
            IntHolder rtp)
    {
        ObjectArray symbols = engine.collectSymbols(alias);
        if (symbols.getSize() < 1)
        {
            rtp.value = 0;
            return null;
        }
        ElementRef originalEd = startEd;
        ElementRef lastEd = null;
        ElementRef ed = startEd;
        while (ed != null)
        {
            DataSource s = ed.getStyleSheet();
            // A name match, plus a source-name match when a table is given, sets rtp to this
            // element's order. With no table and a field name, the data set must also hold the
            // field, otherwise the walk continues upward.
            if (s != null && s.getDataSetName().equals(alias) && (table.length() == 0 || s.getSourceName().equals(table)))
            {
                rtp.value = ed.getOrder();
                if (table.length() != 0 || fname.length() == 0)
                    return s;
                try
                {
                    s.getFieldIndex(fname);
                    return s;
                }
                // the field is not in this data set; keep walking up
                catch (Throwable t) { }
            }
            // A non-empty label names a data band or group to jump to instead of the parent;
            // lastEd keeps the latest jump target for the resolve step below.
            String s0 = ed.getLabel2();
            if (s0.length() != 0)
            {
                if (ed instanceof DataBoundShape)
                {
                    if (((DataBoundShape)ed).findParentComp() != null)
                    {
                        Band ld = ((DataBoundShape)ed).findParentComp().findDataBand(s0);
                        if (ld != null)
                        {
                            ed = ld.findBinding();
                            lastEd = ed;
                            continue;
                        }
                    }
                } else
                if ((ed instanceof DataShape) && ((DataShape)ed).groupParent != null)
                {
                    BandShape lx = ((DataShape)ed).groupParent.findGroup(s0);
                    if (lx != null)
                    {
                        ed = lx.findBinding();
                        lastEd = ed;
                        continue;
                    }
                }
            }
            // No jump was taken, so the walk moves to the parent composite's binding; the cast
            // requires each element reached here to be a ReportComponent.
            CompositeShape gd = ((ReportComponent)ed).getParent();
            if (gd != null)
            {
                ed = gd.findBinding();
                continue;
            }
            ed = null;
        }

        if (originalEd != null)
        {
            // Reached only when the walk found nothing.
            ElementRef found = originalEd.resolve(table, alias, fname);
            if (found != null)
            {
                BaseDataSource s = found.getStyleSheet();
                if (s != null)
                {
                    rtp.value = found.getOrder();
                    return s;
                }
            }
            if (lastEd != null && lastEd != originalEd)
            {
                ElementRef ed0 = lastEd.resolve(table, alias, fname);
                if (ed0 != null)
                {
                    BaseDataSource s = ed0.getStyleSheet();
                    if (s != null)
                    {
                        rtp.value = ed0.getOrder();
                        return s;
                    }
                }
            }
        }
        // From here on the match is engine-wide, signalled by rtp -1.
        rtp.value = -1;
        if (table.length() != 0)
        {
            BaseDataSource _ds = engine.findSymbol(table, alias);
            if (_ds != null)
                return _ds;
        }
        if (fname.length() != 0)
        {
            for (int i = 0; i < symbols.getSize(); i++)
            {
                DataSource s = (DataSource)symbols.get(i);
                try
                {
                    s.getFieldIndex(fname);
                    return s;
                }
                // the field is not in this data set; try the next one
                catch (Throwable t) { }
            }

        }
        // symbols is non-empty here, so a first entry always exists.
        return (DataSource)symbols.get(0);
    }

    /**
     * Walks from gd up the parent chain, adding to ar the elements each container holds of certain
     * types. Containers of type 42 or 100 give types 4 and 75, type 11 gives type 14, and type 77
     * gives types 4 and 75 from its sub-report layout. Other containers use their linked element's
     * type with the same mapping.
     */
    public static void markNodes(ObjectArray ar, CompositeShape gd)
    {
        CompositeShape g = gd;
        do
        {
            if (g == null)
                return;
            switch (g.getType())
            {
            case 42:
                g.collectByType(4, ar);
                g.collectByType(75, ar);
                break;

            case 100:
                g.collectByType(4, ar);
                g.collectByType(75, ar);
                break;

            case 11:
                g.collectByType(14, ar);
                break;

            case 77:
                // getSubReport may return null, and then nothing is added.
                ReportLayout ss = ((SubReport)g).getSubReport();
                if (ss != null)
                {
                    ss.collectByType(4, ar);
                    ss.collectByType(75, ar);
                }
                break;

            default:
                if (g.getLinked() != null)
                {
                    switch (g.getLinked().getType())
                    {
                    case 42:
                        g.getLinked().collectByType(4, ar);
                        g.getLinked().collectByType(75, ar);
                        break;

                    case 100:
                        g.getLinked().collectByType(4, ar);
                        g.getLinked().collectByType(75, ar);
                        break;

                    case 11:
                        g.getLinked().collectByType(14, ar);
                        break;

                    case 77:
                        ReportLayout linkedSs = ((SubReport)g.getLinked()).getSubReport();
                        if (linkedSs != null)
                        {
                            linkedSs.collectByType(4, ar);
                            linkedSs.collectByType(75, ar);
                        }
                        break;
                    }
                }
                break;
            }

            // The loop ends at a null parent, or when the chain leads back to gd.
            g = g.getParent();
        } while (g != gd);

    }

    /**
     * NullValue becomes null, DateTime goes through getTime2, and DoubleValue and IntValue give
     * getValue. Anything else, strings included, gives its toString.
     */
    public static Object toJavaValue(Object v)
    {
        if (v == NullValue.INSTANCE)
            return null;
        if (v instanceof DateTime)
            return ((DateTime)v).getTime2();
        if (v instanceof DoubleValue)
            return ((DoubleValue)v).getValue();
        if (v instanceof IntValue)
            return ((IntValue)v).getValue();
        else
            return v.toString();
    }
}
