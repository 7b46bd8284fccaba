/*
 * Evaluates one expression into a number and a text. A plain number parses straight into value.
 * Otherwise the dotted form "dataset.field" reads one field of the current row, and
 * "dataset.field.operation" asks the context's evaluateExpression for an aggregate. Results stay
 * in the public value and text fields, and isNumeric tells whether value holds the result.
 */
package app.client.shape;

import java.util.Vector;

import collections.DocumentException;
import collections.IntHolder;
import collections.OZ;
import oz.client.data.DataSource;
import oz.client.data.FieldValues;
import oz.client.data.StateRestorer;
import oz.client.data.BaseDataSource;

class RangeFormula {
    
    private ExpressionEvaluator context;
    public double value;
    public String text;
    private boolean numeric;


    public RangeFormula(ExpressionEvaluator queryContext, String expression) {
        this(queryContext, expression, true);
    }


    /**
     * With defaultNumerical false the expression is kept only as text, value stays 0 and no
     * parsing runs. text is set before parsing so that a failing aggregate reports the whole
     * expression.
     */
    public RangeFormula(ExpressionEvaluator queryContext, String expression, boolean defaultNumerical) {
        value = 0;
        text = "";
        this.numeric = false;
        this.context = queryContext;
        this.numeric = defaultNumerical;
        if (this.numeric) {
            text = expression;
            try {
                // Example: "12.5" gives value 12.5 and numeric true, while "sales.amount" fails to
                // parse and goes to parseFormula.
                value = OZ.parseNumber(expression);
                this.numeric = true;
            } catch (NumberFormatException ex) {
                this.numeric = false;
                parseFormula(expression);
            }
        } else {
            text = expression;
        }
    }


    // "dataset.field" reads a field value, "dataset.field.operation" aggregates it
    private void parseFormula(String monikers) {
        Vector tokens = new Vector();
        String moniker = monikers;
        int dot = monikers.indexOf(".");
        while (dot != -1) {
            tokens.add(moniker.substring(0, dot));
            moniker = moniker.substring(dot + 1);
            dot = moniker.indexOf(".");
        }

        // Every dot splits, so "orders.total.sum" gives three tokens. Any other count, such as a
        // single word or four parts, leaves value 0, text as the expression and numeric false.
        tokens.add(moniker);
        switch (tokens.size()) {
            case 2: {
                evaluate((String) tokens.elementAt(0), (String) tokens.elementAt(1));
                break;
            }
            case 3: {
                value = aggregate((String) tokens.elementAt(0), (String) tokens.elementAt(1), (String) tokens.elementAt(2));
                text = OZ.format(value);
                numeric = true;
                break;
            }
        }
    }


    private void evaluate(String dataset, String field) {
        IntHolder rowIndex = new IntHolder(0);
        IntHolder rowCount = new IntHolder(0);
        // getValue fills rowCount and resolveField fills rowIndex; a null source clears text and
        // leaves numeric false.
        BaseDataSource u1 = context.groupShape.getValue(rowCount);
        DataSource u2 = FieldValues.resolveField(context.dataset, u1, rowCount.value, context.groupShape, context.tag, dataset, field, rowIndex);
        int row = rowIndex.value;
        numeric = false;
        if (u2 == null) {
            text = "";
            numeric = false;
            return;
        }

        // The restorer is made before any read and restored in finally, so the source's state
        // comes back even when a read throws.
        StateRestorer sc = new StateRestorer(u2, row);
        try {
            // A negative row index is read as row 0.
            if (row < 0) {
                row = 0;
            }

            switch (u2.getFieldType(u2.getFieldIndex(field))){
            // numeric field types
            case -6:
            case -5:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                value = u2.getForcedDouble(row, u2.getFieldIndex(field));
                // text comes from the double, so 3 reads as "3.0".
                text = "" + value;
                numeric = true;
                break;
            }
            default: {
                text = u2.getString(row, u2.getFieldIndex(field));
                numeric = false;
                // Only in the dataset's debug mode is a text value tried as a number; a failed
                // parse keeps it non-numeric with the old value.
                if (context.dataset.isDebugMode()) {
                    try {
                        value = OZ.parseNumber(text);
                        numeric = true;
                    } catch (NumberFormatException ex) {
                    }
                }
                break;
            }
            }
        } finally {
            sc.restore();
        }
    }


    private double aggregate(String dataset, String field, String operation) {
        double v = 0.0D;
        // Operation names match case-insensitively to codes 1 to 4; any other name throws
        // DocumentException carrying the expression text.
        if (OZ.equalsIgnoreCase(operation, "sum")) {
            v = context.evaluateExpression(1, context.tag, dataset, field);
        } else if (OZ.equalsIgnoreCase(operation, "avg")) {
            v = context.evaluateExpression(2, context.tag, dataset, field);
        } else if (OZ.equalsIgnoreCase(operation, "max")) {
            v = context.evaluateExpression(3, context.tag, dataset, field);
        } else if (OZ.equalsIgnoreCase(operation, "min")) {
            v = context.evaluateExpression(4, context.tag, dataset, field);
        } else {
            throw new DocumentException(text);
        }
        return v;
    }


    public boolean isNumeric() {
        return numeric;
    }
}
