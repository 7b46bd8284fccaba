/*
 * Evaluates an infix expression string to text, using RangeFormula operands. Numeric pairs are
 * computed as doubles, '+' joins the text of non-numeric operands, and the other operators yield a
 * fixed error text. evaluate wraps parse and turns any throwable into the result message. parse
 * tokenizes the source, pushes operands onto valueStack and operator characters onto
 * operatorStack, and reduces through applyTopOperator by precedence. Both stacks are instance
 * fields that parse does not reset, so they carry over between calls on one instance.
 */
package app.client.shape;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.StreamTokenizer;

import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import oz.script.ops.GroupFunction;

public class ExpressionEvaluator extends GroupFunction
{
    private String source;
    /**
     * Holds the last evaluation outcome, either a value's text or an exception message.
     */
    private String result = "";

    public ExpressionEvaluator(String sourceExpression, ReportEngine viewer, CompositeShape comp)
    {
        super(viewer, comp);
        this.source = sourceExpression;
    }

    /**
     * '*', '/' and '%' rank 20 and '+', '-' rank 10, so in "2+3*4" the '*' is stacked above '+'
     * and 3*4 is reduced before 2 is added. Any other character ranks -1.
     */
    private int precedence(int op)
    {
        switch (op) {
            case '*':
            case '/':
            case '%':
                return 20;
            case '-':
            case '+':
                return 10;
            case '(':
                return 100;
            case ')':
                return 0;
            default:
                return -1;
        }
    }

    /**
     * Never throws: any failure is reported through OZ.SEND_ERROR, and its message becomes the
     * returned result.
     */
    public String evaluate()
    {
        try {
            this.result = parse();
        } catch (Throwable e) {
            OZ.SEND_ERROR(e.getMessage(), e);
            this.result = e.getMessage();
        }
        return this.result;
    }

    // Infix evaluation with a value stack and an operator stack; '+' concatenates non-numeric operands.
    private String parse() throws IOException
    {
        // Blank or space-only sources are returned unchanged, and the stacks are not touched.
        if (OZ.trim(this.source).length() == 0)
            return this.source;

        // Every character 0–255 starts out as a word character. Only the seven operator characters
        // become single-character tokens, '"' delimits quoted strings, and only the space
        // character separates words, so a tab stays inside a word.
        StreamTokenizer tz = new StreamTokenizer(new CharArrayReader(this.source.toCharArray()));
        tz.resetSyntax();
        tz.wordChars(0, 255);
        tz.ordinaryChar(40);
        tz.ordinaryChar(41);
        tz.ordinaryChar(42);
        tz.ordinaryChar(47);
        tz.ordinaryChar(43);
        tz.ordinaryChar(45);
        tz.ordinaryChar(37);
        tz.quoteChar(34);
        tz.whitespaceChars(32, 32);

        tz.nextToken();
        while (tz.ttype != -1) {
            switch (tz.ttype) {
                // Unquoted words, numbers included since digits are word characters, become
                // one-argument RangeFormula operands.
                case -3:
                    this.valueStack.push(new RangeFormula(this, tz.sval));
                    break;
                case -2:
                    break;
                case -1:
                    return null;
                case 10:
                    return null;
                default:
                    // Quoted strings arrive with the quote as their ttype and sval set. They are
                    // pushed with the extra false argument, the same form '+' uses for joined
                    // text.
                    if (tz.sval != null) {
                        this.valueStack.push(new RangeFormula(this, tz.sval, false));
                        break;
                    }
                    // A ')' with no operator before it is dropped, so no ')' is ever stacked.
                    if (this.operatorStack.size() == 0) {
                        if (tz.ttype != 41)
                            this.operatorStack.append(tz.ttype);
                        break;
                    }
                    // An operator with precedence at or below the stack top forces reductions
                    // first, down to a parenthesis or a lower-ranked operator; '(' has 100 so it
                    // never forces one, and ')' has 0 so it always does.
                    if (precedence(this.operatorStack.get(this.operatorStack.size() - 1)) >= precedence(tz.ttype)) {
                        // When '(' is on top, applyTopOperator does nothing for it and the loop
                        // stops there, so in "(2+3)" the '+' is simply stacked above the '('.
                        applyTopOperator();
                        while (this.operatorStack.size() != 0
                                && this.operatorStack.get(this.operatorStack.size() - 1) != 40
                                && precedence(this.operatorStack.get(this.operatorStack.size() - 1)) >= precedence(tz.ttype)) {
                            applyTopOperator();
                        }
                        // A ')' reduces everything down to the nearest '(' and then removes that
                        // '(' as well; the ')' itself is never stacked.
                        if (tz.ttype == 41) {
                            while (this.operatorStack.get(this.operatorStack.size() - 1) != 40) {
                                applyTopOperator();
                            }
                            this.operatorStack.pop();
                        }
                        else {
                            this.operatorStack.append(tz.ttype);
                        }

                    }
                    else
                    {
                        this.operatorStack.append(tz.ttype);
                    }
                    break;
            }
            tz.nextToken();
        }

        // Remaining operators are applied right to left; an unclosed '(' still on the stack is
        // discarded, since applyTopOperator leaves it in place.
        while (this.operatorStack.size() != 0) {
            int top = this.operatorStack.get(this.operatorStack.size() - 1);
            if (top == 40) {
                this.operatorStack.pop();
            } else {
                applyTopOperator();
            }
        }
        // Only the top value is the result; any values left below it are ignored.
        return ((RangeFormula)this.valueStack.pop()).text;
    }

    /**
     * Pops the right operand first, then the left, so "8-2" computes 8 − 2. Parenthesis markers
     * are left on the stack for the caller to handle. A non-numeric operand gives a joined text
     * for '+' ("a" + "b" gives "ab"), and a numbered "argument type error" text for the other
     * operators.
     */
    private void applyTopOperator()
    {
        int top = this.operatorStack.get(this.operatorStack.size() - 1);
        if ((top == 40) || (top == 41)) {
            return;
        }
        RangeFormula right;
        double ret;
        switch (this.operatorStack.pop())
        {
            case '+':
                right = (RangeFormula)this.valueStack.pop();
                RangeFormula left = (RangeFormula)this.valueStack.pop();
                if ((right.isNumeric()) && (left.isNumeric())) {
                    ret = left.value + right.value;
                    this.valueStack.push(new RangeFormula(this, ret + ""));
                } else {
                    this.valueStack.push(new RangeFormula(this, left.text + right.text, false));
                }
                break;
            case '-':
                RangeFormula subtrahend = (RangeFormula)this.valueStack.pop();
                RangeFormula minuend = (RangeFormula)this.valueStack.pop();
                if ((subtrahend.isNumeric()) && (minuend.isNumeric())) {
                    ret = minuend.value - subtrahend.value;
                    this.valueStack.push(new RangeFormula(this, ret + ""));
                } else {
                    this.valueStack.push(new RangeFormula(this, "argument type error #3", false));
                }
                break;
            case '*':
                RangeFormula multiplier = (RangeFormula)this.valueStack.pop();
                RangeFormula multiplicand = (RangeFormula)this.valueStack.pop();
                if ((multiplier.isNumeric()) && (multiplicand.isNumeric())) {
                    ret = multiplicand.value * multiplier.value;
                    this.valueStack.push(new RangeFormula(this, ret + ""));
                } else {
                    this.valueStack.push(new RangeFormula(this, "argument type error #1", false));
                }
                break;
            case '/':
                RangeFormula divisor = (RangeFormula)this.valueStack.pop();
                RangeFormula dividend = (RangeFormula)this.valueStack.pop();
                if ((divisor.isNumeric()) && (dividend.isNumeric())) {
                    // Double division, so dividing by zero yields an infinite or NaN value rather
                    // than an exception.
                    ret = dividend.value / divisor.value;
                    this.valueStack.push(new RangeFormula(this, ret + ""));
                } else {
                    this.valueStack.push(new RangeFormula(this, "argument type error #2", false));
                }
                break;
            case '%':
                RangeFormula modDivisor = (RangeFormula)this.valueStack.pop();
                RangeFormula modDividend = (RangeFormula)this.valueStack.pop();
                if ((modDivisor.isNumeric()) && (modDividend.isNumeric())) {
                    ret = modDividend.value % modDivisor.value;
                    this.valueStack.push(new RangeFormula(this, ret + ""));
                } else {
                    this.valueStack.push(new RangeFormula(this, "argument type error #4", false));
                }
                break;
        }
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    private ObjectArray valueStack = new ObjectArray(RangeFormula.class);
    /**
     * Operators are kept as their character codes, for example 40 for '('.
     */
    private IntArrayList operatorStack = new IntArrayList();
    public String tag = "";
}
