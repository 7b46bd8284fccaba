package oz.script.ops;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import collections.ChainedHashMap;
import collections.ObjectArray;
import oz.client.data.DataSource;
import oz.util.DateTime;
import app.client.shape.ReportComponent;
import app.client.shape.ReportEngine;
import app.client.shape.chart.DataLabel;

/**
 * One formula of the report's own script language (BOZScript): its parser and the state its
 * nodes read while they run. {@link #execute()} parses the text into {@link #root}, entering the
 * declared variables; {@link #evaluate()} runs the tree on {@link #stack}.
 */
public class FormulaContext implements TokenNames {

	// ---- state of a run, set by CompiledFormula -------------------------------------------
	public ObjectArray stack;
	/** Declared local variables (Variable by name); the nodes also read them as variables. */
	public ChainedHashMap locals;
	public ChainedHashMap variables;
	public ChainedHashMap functions;
	/** Declared global variables (GlobalSymbol by name), shared by the report's formulas; also globals. */
	public ChainedHashMap symbolTable;
	public ChainedHashMap globals;
	/** Title of the owning container; prefixes global keys. */
	public String prefix = "";
	/** Title of the formula's component; names it in error messages (also name, scriptName, reportName). */
	public String title = "";
	public String name = "";
	public String scriptName = "";
	public String reportName = "";
	/** The report (also read as session and dataSource). */
	public ReportEngine report;
	public ReportEngine session;
	public ReportEngine dataSource;
	/** The component the formula runs for (also read as component, currentShape, target). */
	public ReportComponent host;
	public ReportComponent component;
	public ReportComponent currentShape;
	public ReportComponent target;
	/** The data set of the current row (also read as dataEnv, dataSetInfo, groupName). */
	public DataSource dataContext;
	public DataSource dataEnv;
	public DataSource dataSetInfo;
	public DataSource groupName;
	/** The current row (also read as locator, dataRoot, dataIndex, tableName). */
	public int rowIndex;
	public int locator;
	public int dataRoot;
	public int dataIndex;
	public int tableName;
	public DataLabel dataLabel;
	/** The data labels a chart formula runs over (also read as dataLabels). */
	public ObjectArray classTypes;
	public ObjectArray dataLabels;
	public boolean ready;
	public boolean hasReport;
	public boolean isReport;
	public boolean plain;
	public boolean literal;
	public boolean exportEnabled;
	public boolean groupEnabled;
	public boolean hiddenDisplay;
	public boolean sortEnabled;
	public boolean continueOnError;
	public boolean ignoreErrors;
	public boolean suppressErrors;
	public boolean suppressDateErrors;
	public boolean lenient;
	public boolean nullAllowed;
	public boolean datasetSelected;
	public boolean designMode;
	public boolean plainDouble;
	/** The value the formula hands back (setFieldData). */
	public Object result;
	public String queryString;
	public ScriptNode root;
	/** Handles the chart attribute that setattr passes on, where one is set. */
	public AttributeHandler handler;
	/** The report's unit conversion as getattr/setattr read it (also read as units). */
	public final Units formatter = new Units();
	public final Units units = formatter;

	/** convert: points to the report's unit (report.fromPoints); toPixels: back (report.toPoints). */
	public final class Units {
		public double convert(double points) {
			return report.fromPoints(points);
		}

		public double toPixels(double value) {
			return report.toPoints(value);
		}
	}

	public interface AttributeHandler {
		void handle(String value);
	}

	private final String source;

	public FormulaContext(String source) {
		this.source = source;
	}

	/** Parses the formula into root, once. */
	public void execute() {
		if (root != null)
			return;
		// CompiledFormula puts a line ";" before the formula: that is line 0, the formula's own lines count from 1
		in = new CharStream(new StringReader(source), 0, 1);
		tree = new ExprStack();
		next = scan();
		Block program = new Block(this, 0);
		tree.endScope(program);
		while (next.kind != 0)
			statement();
		tree.setMatched(program, Boolean.TRUE);
		root = tree.pop2();
	}

	/** Runs the parsed formula from an empty stack. */
	public void evaluate() {
		execute();
		name = scriptName = reportName = title;
		session = dataSource = report;
		component = currentShape = target = host;
		dataEnv = dataSetInfo = groupName = dataContext;
		locator = dataRoot = dataIndex = tableName = rowIndex;
		variables = locals;
		globals = symbolTable;
		dataLabels = classTypes;
		stack.setSize(0);
		root.evaluate();
	}

	// ---- lexer ----------------------------------------------------------------------------
	private static final Map<String, Integer> KEYWORDS = new HashMap<String, Integer>();
	private static final int SEMI = kindOf(";"), COMMA = kindOf(","), LPAREN = kindOf("("), RPAREN = kindOf(")"),
			LBRACE = kindOf("{"), RBRACE = kindOf("}"), ELSE = kindOf("else"), IF = kindOf("if"),
			WHILE = kindOf("while"), READ = kindOf("read"), WRITE = kindOf("write"), ASSIGN = kindOf("="),
			PLUS = kindOf("+"), MINUS = kindOf("-"), STAR = kindOf("*"), SLASH = kindOf("/"), PERCENT = kindOf("%"),
			AND = kindOf("&&"), OR = kindOf("||"), NOT = kindOf("!"), BITAND = kindOf("&"), BITOR = kindOf("|"),
			XOR = kindOf("^"), TILDE = kindOf("~"), EQ = kindOf("=="), NE = kindOf("!="), LT = kindOf("<"),
			GT = kindOf(">"), LE = kindOf("<="), GE = kindOf(">="), GLOBAL = kindOf("global"), INT = kindOf("int"),
			BOOLEAN = kindOf("boolean"), STRING = kindOf("string"), DOUBLE = kindOf("double"), DATE = kindOf("Date"),
			NULL = kindOf("null"), TRUE = kindOf("true"), FALSE = kindOf("false"), IDENTIFIER = kindOf("<IDENTIFIER>"),
			INTEGER_LITERAL = kindOf("<INTEGER_LITERAL>"), FLOATING_POINT_LITERAL = kindOf("<FLOATING_POINT_LITERAL>"),
			STRING_LITERAL = kindOf("<STRING_LITERAL>"), FIDENTIFIER = kindOf("<FIDENTIFIER>");

	private static int kindOf(String image) {
		String quoted = image.length() > 2 && image.startsWith("<") && image.endsWith(">") ? image : "\"" + image + "\"";
		for (int i = 0; i < tokenImages.length; i++)
			if (tokenImages[i].equals(quoted))
				return i;
		throw new IllegalStateException(image);
	}

	static {
		for (int i = 0; i < tokenImages.length; i++) {
			String t = tokenImages[i];
			if (t.length() > 2 && t.charAt(0) == '"' && Character.isLetter(t.charAt(1)))
				KEYWORDS.put(t.substring(1, t.length() - 1), Integer.valueOf(i));
		}
	}

	private CharStream in;
	private ExprStack tree;
	private Token next;

	private Token scan() {
		char c;
		try {
			while (true) {
				c = in.beginToken();
				if (c == ' ' || c == '\t' || c == '\r' || c == '\f' || c == '\n')
					continue;
				if (c == '/') {
					char d = read();
					if (d == '/') {
						while ((d = read()) != '\n' && d != 0)
							;
						continue;
					}
					if (d == '*') {
						char prev = 0;
						while (!((d = read()) == '/' && prev == '*')) {
							if (d == 0)
								throw error("unterminated comment");
							prev = d;
						}
						continue;
					}
					if (d != 0)
						in.backup(1);
				}
				break;
			}
		} catch (IOException eof) {
			return new Token(0, "<EOF>", in.getLine(), in.getColumn());
		}
		int line = in.getEndLine(), column = in.getEndColumn();
		int kind;
		if (Character.isLetter(c) || c == '_') {
			char d;
			while ((d = read()) != 0 && (Character.isLetterOrDigit(d) || d == '_'))
				;
			if (d != 0)
				in.backup(1);
			Integer k = KEYWORDS.get(in.GetImage());
			kind = k != null ? k.intValue() : IDENTIFIER;
		} else if (Character.isDigit(c) || (c == '.' && Character.isDigit(peek()))) {
			kind = number(c);
		} else if (c == '"') {
			char d;
			while ((d = read()) != '"') {
				if (d == 0 || d == '\n')
					throw error("unterminated string");
				if (d == '\\')
					read();
			}
			kind = STRING_LITERAL;
		} else if (c == '#') {
			char d;
			while ((d = read()) != '#')
				if (d == 0 || d == '\n')
					throw error("unterminated field name");
			kind = FIDENTIFIER;
		} else {
			kind = operator(c);
		}
		return new Token(kind, in.GetImage(), line, column);
	}

	/** The next character, or 0 at the end of the text. */
	private char read() {
		try {
			return in.readChar();
		} catch (IOException eof) {
			return 0;
		}
	}

	private char peek() {
		char d = read();
		if (d != 0)
			in.backup(1);
		return d;
	}

	private int number(char c) {
		boolean floating = c == '.';
		char d;
		while (Character.isDigit(d = read()) || (d == '.' && !floating)) {
			if (d == '.')
				floating = true;
		}
		if (d == 'e' || d == 'E') {
			floating = true;
			d = read();
			if (d == '+' || d == '-')
				d = read();
			while (Character.isDigit(d))
				d = read();
		}
		if (d != 0)
			in.backup(1);
		return floating ? FLOATING_POINT_LITERAL : INTEGER_LITERAL;
	}

	private int operator(char c) {
		String two = null;
		char d = read();
		if (d != 0)
			two = "" + c + d;
		if (two != null && (two.equals("::") || two.equals("&&") || two.equals("||") || two.equals("==")
				|| two.equals("!=") || two.equals("<=") || two.equals(">=")))
			return kindOf(two);
		if (d != 0)
			in.backup(1);
		String one = String.valueOf(c);
		for (int i = 0; i < tokenImages.length; i++)
			if (tokenImages[i].equals("\"" + one + "\""))
				return i;
		throw error("unknown character '" + c + "'");
	}

	private ParseError error(String message) {
		return new ParseError(title + ": line " + in.getLine() + ", column " + in.getColumn() + ": " + message);
	}

	// ---- parser ---------------------------------------------------------------------------
	private Token take(int kind) {
		if (next.kind != kind)
			throw expected(tokenImages[kind]);
		Token t = next;
		next = scan();
		return t;
	}

	private ParseError expected(String what) {
		return new ParseError(title + ": line " + next.line + ", column " + next.column + ": " + what
				+ " expected but " + tokenImages[next.kind] + " \"" + next.image + "\" found", next);
	}

	private boolean skip(int kind) {
		if (next.kind != kind)
			return false;
		next = scan();
		return true;
	}

	private <N extends Operator> N at(N node, Token t) {
		node.line = t.line;
		node.column = t.column;
		return node;
	}

	/** Opens a node: the nodes pushed until close() become its children. */
	private <N extends Operator> N open(N node, Token t) {
		tree.endScope(at(node, t));
		return node;
	}

	private void close(ScriptNode node) {
		tree.setMatched(node, Boolean.TRUE);
	}

	private void leaf(Operator node, Token t) {
		tree.push2(at(node, t));
	}

	private void statement() {
		Token t = next;
		if (skip(SEMI)) {
			close(open(new Block(this, SEMI), t));
		} else if (skip(LBRACE)) {
			Block b = open(new Block(this, LBRACE), t);
			while (!skip(RBRACE)) {
				if (next.kind == 0)
					take(RBRACE);
				statement();
			}
			close(b);
		} else if (skip(IF)) {
			IfOp n = open(new IfOp(this, IF), t);
			take(LPAREN);
			expression();
			take(RPAREN);
			statement();
			if (skip(ELSE))
				statement();
			close(n);
		} else if (skip(WHILE)) {
			WhileOp n = open(new WhileOp(this, WHILE), t);
			take(LPAREN);
			expression();
			take(RPAREN);
			statement();
			close(n);
		} else if (next.kind == GLOBAL || typeIndex(next.kind) > 0) {
			declaration();
		} else if (skip(READ)) {
			ReadStatement n = at(new ReadStatement(this, READ), t);
			take(LPAREN);
			n.variableName = take(IDENTIFIER).image;
			take(RPAREN);
			take(SEMI);
			tree.push2(n);
		} else if (skip(WRITE)) {
			DebugPrint n = open(new DebugPrint(this, WRITE), t);
			take(LPAREN);
			do
				expression();
			while (skip(COMMA));
			take(RPAREN);
			take(SEMI);
			close(n);
		} else if (next.kind == IDENTIFIER && peekAssign()) {
			AssignVariable n = open(new AssignVariable(this, ASSIGN), t);
			leaf(variable(take(IDENTIFIER)), t);
			take(ASSIGN);
			expression();
			take(SEMI);
			close(n);
		} else {
			DiscardFunction n = open(new DiscardFunction(this, SEMI), t);
			expression();
			take(SEMI);
			close(n);
		}
	}

	/** Whether an '=' (and not '==') follows the identifier that is the next token. */
	private boolean peekAssign() {
		char d;
		int n = 0;
		while ((d = read()) == ' ' || d == '\t' || d == '\r' || d == '\n' || d == '\f')
			n++;
		boolean assign = d == '=' && peek() != '=';
		if (d != 0)
			n++;
		in.backup(n);
		return assign;
	}

	private static int typeIndex(int kind) {
		return kind == BOOLEAN ? 1 : kind == INT ? 2 : kind == DOUBLE ? 3 : kind == STRING ? 4 : kind == DATE ? 5 : 0;
	}

	/** [global] type name [= expr] {, name [= expr]} ; -- the names are entered now. */
	private void declaration() {
		Token t = next;
		boolean global = skip(GLOBAL);
		int index = typeIndex(next.kind);
		if (index == 0)
			take(INT);
		next = scan();
		Block inits = open(new Block(this, t.kind), t);
		do {
			Token name = take(IDENTIFIER);
			Variable v = global ? new GlobalSymbol(this, GLOBAL) : new Variable(this, IDENTIFIER);
			v.name = name.image;
			v.index = global ? index + 50 : index;
			v.value = initialValue(index);
			if (global) {
				if (!(symbolTable.get(v.name) instanceof GlobalSymbol))
					symbolTable.put(v.name, v);
			} else {
				locals.put(v.name, v);
			}
			if (skip(ASSIGN)) {
				AssignVariable a = open(new AssignVariable(this, ASSIGN), name);
				leaf(variable(name), name);
				expression();
				close(a);
			}
		} while (skip(COMMA));
		take(SEMI);
		close(inits);
	}

	private static Object initialValue(int index) {
		switch (index) {
		case 1:
			return Boolean.FALSE;
		case 2:
			return new IntValue(0);
		case 3:
			return new DoubleValue(0);
		case 4:
			return "";
		default:
			return new DateTime();
		}
	}

	/** A name: a global where one is declared under it (and no local), else a local. */
	private Variable variable(Token name) {
		Variable v;
		if (!locals.containsKey(name.image) && symbolTable.get(name.image) instanceof GlobalSymbol)
			v = new GlobalSymbol(this, GLOBAL);
		else
			v = new Variable(this, IDENTIFIER);
		v.name = name.image;
		return v;
	}

	// expression := or ; precedence from low to high as in C
	private void expression() {
		binary(0);
	}

	private static final int[][] LEVELS = { { OR }, { AND }, { BITOR }, { XOR }, { BITAND }, { EQ, NE },
			{ LT, GT, LE, GE }, { PLUS, MINUS }, { STAR, SLASH, PERCENT } };

	private void binary(int level) {
		if (level == LEVELS.length) {
			unary();
			return;
		}
		binary(level + 1);
		while (true) {
			int op = -1;
			for (int k : LEVELS[level])
				if (next.kind == k)
					op = k;
			if (op < 0)
				return;
			Token t = take(op);
			Operator n = binaryNode(op);
			ScriptNode left = tree.pop2();
			tree.endScope(at(n, t));
			tree.push2(left);
			binary(level + 1);
			tree.setMatched(n, Integer.valueOf(2));
		}
	}

	private Operator binaryNode(int op) {
		if (op == OR) return new OrFunction(this, op);
		if (op == AND) return new LogicalAnd(this, op);
		if (op == BITOR) return new BitwiseOr(this, op);
		if (op == XOR) return new BitwiseXor(this, op);
		if (op == BITAND) return new BitwiseAnd(this, op);
		if (op == EQ) return new EqualsOp(this, op);
		if (op == NE) return new NotEqualsOp(this, op);
		if (op == LT) return new LessThanOp(this, op);
		if (op == GT) return new GreaterThanOp(this, op);
		if (op == LE) return new SizeComparison(this, op);
		if (op == GE) return new GreaterEqualFunction(this, op);
		if (op == PLUS) return new Addition(this, op);
		if (op == MINUS) return new Subtract(this, op);
		if (op == STAR) return new Multiply(this, op);
		if (op == SLASH) return new Divide(this, op);
		return new Modulus(this, op);
	}

	private void unary() {
		Token t = next;
		Operator n = null;
		if (skip(MINUS))
			n = new Negate(this, MINUS);
		else if (skip(NOT))
			n = new NotFunction(this, NOT);
		else if (skip(TILDE))
			n = new BitwiseComplement(this, TILDE);
		else if (skip(PLUS)) {
			unary();
			return;
		}
		if (n == null) {
			primary();
			return;
		}
		open(n, t);
		unary();
		close(n);
	}

	private void primary() {
		Token t = next;
		int k = t.kind;
		if (skip(LPAREN)) {
			expression();
			take(RPAREN);
		} else if (skip(INTEGER_LITERAL)) {
			IntConstantFunction n = new IntConstantFunction(this, k);
			n.value = (int) Long.parseLong(t.image);
			leaf(n, t);
		} else if (skip(FLOATING_POINT_LITERAL)) {
			NumberConstant n = new NumberConstant(this, k);
			n.value = Double.parseDouble(t.image);
			leaf(n, t);
		} else if (skip(STRING_LITERAL)) {
			ConstString n = new ConstString(this, k);
			n.text = ConstString.unescape(t.image.substring(1, t.image.length() - 1));
			leaf(n, t);
		} else if (skip(TRUE)) {
			leaf(new TrueOp(this, k), t);
		} else if (skip(FALSE)) {
			leaf(new FalseOp(this, k), t);
		} else if (skip(NULL)) {
			leaf(new PushConstant(this, k), t);
		} else if (skip(IDENTIFIER)) {
			leaf(variable(t), t);
		} else if (skip(FIDENTIFIER)) {
			Variable v = new Variable(this, k);
			String[] p = ref(t, 3);
			v.isField = true;
			v.datasetName = p[0];
			v.tableName = p[1];
			v.fieldName = p[2];
			v.name = p[2];
			leaf(v, t);
		} else if (k == INT || k == DOUBLE || k == STRING || k == BOOLEAN) {
			next = scan();
			Operator n = k == INT ? new ToIntOp(this, k) : k == DOUBLE ? new ToDouble(this, k)
					: k == STRING ? new ToStringOp(this, k) : new ToBoolean(this, k);
			open(n, t);
			take(LPAREN);
			expression();
			take(RPAREN);
			close(n);
		} else if (k > READ && k < TRUE) {
			next = scan();
			call(t);
		} else {
			throw expected("an expression");
		}
	}

	/**
	 * The parts of a dataset or field name ("#odi.dataset.field#" or a string), right-aligned on
	 * n slots: "#dataset.field#" leaves the first slot empty.
	 */
	private String[] ref(Token t, int n) {
		String text = t.image.substring(1, t.image.length() - 1);
		String[] parts = text.split("\\.", -1);
		String[] out = new String[n];
		for (int i = 0; i < n; i++) {
			int j = parts.length - n + i;
			out[i] = j >= 0 ? parts[j] : "";
		}
		return out;
	}

	private String[] refArg(int n) {
		Token t = next;
		if (!skip(FIDENTIFIER))
			take(STRING_LITERAL);
		return ref(t, n);
	}

	private String literal() {
		Token t = take(STRING_LITERAL);
		return ConstString.unescape(t.image.substring(1, t.image.length() - 1));
	}

	private void args(int count) {
		for (int i = 0; i < count; i++) {
			if (i > 0)
				take(COMMA);
			expression();
		}
	}

	/** Optional ", expr, expr" range of a dataset function. */
	private void range() {
		if (skip(COMMA))
			args(2);
	}

	/**
	 * The DateTime field code of a getDate/setDate field name (DateTime.get/set: 0 era, 1 year,
	 * 2 month, 3 date, 4 day of week, 5 hour, 6 minute, 7 second, 8 millisecond; the names as
	 * getsystem and setDate's messages spell them).
	 */
	private static int dateField(String name) {
		switch (name.toLowerCase()) {
		case "era": return 0;
		case "year": return 1;
		case "month": return 2;
		case "day": case "date": return 3;
		case "dayofweek": case "day_of_week": return 4;
		case "hour": return 5;
		case "minute": return 6;
		case "second": return 7;
		case "millisecond": return 8;
		default: return -1;
		}
	}

	/**
	 * keyword ( arguments ): the built-in functions; literal arguments fill the node's fields. dbmax and
	 * dbmin go to the nodes that compute them (GroupFunction 3 = maximum, 4 = minimum, as getMinMax).
	 */
	private void call(Token t) {
		String f = t.image;
		int k = t.kind;
		Operator n;
		take(LPAREN);
		switch (f) {
		case "msgBox": n = open(new MsgBoxFunction(this, k), t); args(2); break;
		case "getsystem": n = open(new GetSystemFunction(this, k), t); args(1); break;
		case "totalRowCount": {
			TotalRowCount o = open(new TotalRowCount(this, k), t);
			String[] p = refArg(2); o.table = p[0]; o.dataset = p[1]; n = o; break;
		}
		case "currentRowIndex": {
			RowCountFunction o = open(new RowCountFunction(this, k), t);
			String[] p = refArg(2); o.groupName = p[0]; o.datasetName = p[1]; n = o; break;
		}
		case "getDate": {
			GetDateFunction o = open(new GetDateFunction(this, k), t);
			args(1); take(COMMA); o.dateField = dateField(literal()); n = o; break;
		}
		case "setDate": {
			SetDate o = open(new SetDate(this, k), t);
			args(1); take(COMMA); o.field = dateField(literal()); take(COMMA); args(1); n = o; break;
		}
		case "parseDate": {
			ParseDateOp o = open(new ParseDateOp(this, k), t);
			args(1); take(COMMA); o.dateFormat = literal();
			if (skip(COMMA)) o.dateFormatAlt = literal();
			n = o; break;
		}
		case "formatDate": {
			FormatDate o = open(new FormatDate(this, k), t);
			args(1);
			if (skip(COMMA)) { o.pattern = literal(); if (skip(COMMA)) o.locale = literal(); }
			n = o; break;
		}
		case "formatNumber": {
			FormatNumber o = open(new FormatNumber(this, k), t);
			args(1); take(COMMA); o.pattern = literal(); n = o; break;
		}
		case "dateInterval": n = open(new DateInterval(this, k), t); args(2); break;
		case "dateRollAndGet": {
			DateRollFunction o = open(new DateRollFunction(this, k), t);
			args(4); take(COMMA); o.format = literal(); n = o; break;
		}
		case "dateAdd": n = open(new DateAddFunction(this, k), t); args(2); break;
		case "encodeURI": n = open(new EncodeURI(this, k), t); args(1); break;
		case "dbsum": {
			DbSum o = open(new DbSum(this, k), t);
			String[] p = refArg(3); o.table = p[0]; o.dataset = p[1]; o.field = p[2]; range(); n = o; break;
		}
		case "dbavg": {
			DbAvg o = open(new DbAvg(this, k), t);
			String[] p = refArg(3); o.table = p[0]; o.dataset = p[1]; o.field = p[2]; range(); n = o; break;
		}
		case "dbmax": {
			MaxFunction o = open(new MaxFunction(this, k), t);
			String[] p = refArg(3); o.group = p[0]; o.dataset = p[1]; o.column2 = p[2]; range(); n = o; break;
		}
		case "dbmin": {
			DbGroupFunction o = open(new DbGroupFunction(this, k), t);
			String[] p = refArg(3); o.table = p[0]; o.dataSource = p[1]; o.fieldName = p[2]; range(); n = o; break;
		}
		case "dbfreq": {
			DbFreq o = open(new DbFreq(this, k), t);
			String[] p = refArg(3); o.tableName = p[0]; o.datasetName = p[1]; o.groupField = p[2];
			take(COMMA); args(1); n = o; break;
		}
		case "getattr": {
			AttributeReader o = open(new AttributeReader(this, k), t);
			o.tag = literal(); n = o; break;
		}
		case "getcompattr": {
			GetCompAttrFunction o = open(new GetCompAttrFunction(this, k), t);
			args(1); take(COMMA); o.attrName = literal(); n = o; break;
		}
		case "getuserattr": {
			GetUserAttr o = open(new GetUserAttr(this, k), t);
			o.attrName = literal(); n = o; break;
		}
		case "getusercompattr": {
			GetUserCompAttr o = open(new GetUserCompAttr(this, k), t);
			args(1); take(COMMA); o.attrName = literal(); n = o; break;
		}
		case "getChartLabel": {
			GetChartLabel o = open(new GetChartLabel(this, k), t);
			o.labelName = literal(); take(COMMA); o.format = literal(); n = o; break;
		}
		case "getColPivot": n = open(new GetColPivot(this, k), t); args(1); break;
		case "getRowPivot": n = open(new GetRowPivotFunction(this, k), t); args(1); break;
		case "getSummary": {
			GetSummaryFunction o = open(new GetSummaryFunction(this, k), t);
			o.summaryName = literal();
			while (skip(COMMA)) expression();
			n = o; break;
		}
		case "getUSLServerParam": n = open(new GetUslServerParamOp(this, k), t); args(1); break;
		case "Pivot": n = open(new PivotFunction(this, k), t); args(4); break;
		case "removePivot": n = open(new RemovePivot(this, k), t); args(2); break;
		case "setmyself": n = open(new SetMyselfOp(this, k), t); break;
		case "setattr": {
			AttributeSetter o = open(new AttributeSetter(this, k), t);
			o.value = literal(); take(COMMA); args(1); n = o; break;
		}
		case "setcompattr": {
			SetCompAttr o = open(new SetCompAttr(this, k), t);
			args(1); take(COMMA); o.attrName = literal(); take(COMMA); args(1); n = o; break;
		}
		case "setuserattr": {
			SetAttr o = open(new SetAttr(this, k), t);
			o.attrName = literal(); take(COMMA); args(1); n = o; break;
		}
		case "setusercompattr": {
			SetUserCompAttr o = open(new SetUserCompAttr(this, k), t);
			args(1); take(COMMA); o.attrName = literal(); take(COMMA); args(1); n = o; break;
		}
		case "setChartLabel": {
			SetChartLabel o = open(new SetChartLabel(this, k), t);
			o.chartLabelName = literal(); take(COMMA); o.labelProperty = literal(); take(COMMA); args(1);
			n = o; break;
		}
		case "getglobal": n = open(new GetGlobal(this, k), t); args(1); break;
		case "setglobal": n = open(new SetGlobalFunction(this, k), t); args(2); break;
		case "setLinkServer": n = open(new SetLinkServer(this, k), t); args(3); break;
		case "setLinkURL": n = open(new SetLinkTarget(this, k), t); args(2); break;
		case "setLinkPostURL": n = open(new SetLinkPostURL(this, k), t); args(3); break;
		case "setLinkServlet": n = open(new SetLinkServletFunction(this, k), t); args(2); break;
		case "setLinkParam": n = open(new SetLinkParam(this, k), t); args(2); break;
		case "setLinkOption": n = open(new SetLinkOption(this, k), t); args(2); break;
		case "setLinkRepository": n = open(new SetLinkRepository(this, k), t); args(2); break;
		case "setLinkExecute": n = open(new SetLinkExecute(this, k), t); args(2); break;
		case "setLinkToc": n = open(new SetLinkUrl(this, k), t); args(1); break;
		case "setFieldData": n = open(new SetVariableFunction(this, k), t); args(1); break;
		case "setQueryString": n = open(new SetQueryString(this, k), t); args(1); break;
		case "isSpaceRemained": n = open(new IsSpaceRemainedOp(this, k), t); args(1); break;
		case "setReportOption": {
			SetProperty o = open(new SetProperty(this, k), t);
			o.propName = literal(); take(COMMA); args(1); n = o; break;
		}
		case "setBrowserOption": {
			SetBrowserOption o = open(new SetBrowserOption(this, k), t);
			o.optionName = literal(); take(COMMA); args(1); n = o; break;
		}
		case "setLinkEvent": n = open(new SetLinkEventOp(this, k), t); args(2); break;
		case "getdata": {
			DbValueFunction o = open(new DbValueFunction(this, k), t);
			String[] p = refArg(3); o.dataSource = p[0]; o.dataSet = p[1]; o.fieldName = p[2];
			if (skip(COMMA)) args(1);
			n = o; break;
		}
		case "getparam": {
			Variable v = at(new Variable(this, k), t);
			v.isField = true;
			v.tableName = "OZParam";
			v.fieldName = v.name = literal();
			take(RPAREN);
			tree.push2(v);
			return;
		}
		case "getchar": n = open(new GetCharOp(this, k), t); args(2); break;
		case "setchar": n = open(new SetChar(this, k), t); args(3); break;
		case "strcmp": n = open(new StrCmpFunction(this, k), t); args(2); break;
		case "stricmp": n = open(new CaseInsensitiveEquals(this, k), t); args(2); break;
		case "strstr": n = open(new StrStrFunction(this, k), t); args(2); break;
		case "strlen": n = open(new StrLenFunction(this, k), t); args(1); break;
		case "strlenb": n = open(new StrLen(this, k), t); args(1); break;
		case "strtrim": n = open(new StrTrimOp(this, k), t); args(1); break;
		case "substr": n = open(new Substr(this, k), t); args(3); break;
		case "substrb": n = open(new SubstrFunction(this, k), t); args(3); break;
		case "strreplace": n = open(new StrReplace(this, k), t); args(3); break;
		case "strlower": n = open(new ToLowerCase(this, k), t); args(1); break;
		case "strupper": n = open(new ToUpper(this, k), t); args(1); break;
		case "strleft": n = open(new StrLeft(this, k), t); args(2); break;
		case "strright": n = open(new StrRightFunction(this, k), t); args(2); break;
		case "strshift": n = open(new StrLeftOp(this, k), t); args(2); break;
		case "strdouble": n = open(new StrDouble(this, k), t); args(2); break;
		case "convertCharCode": n = open(new ConvertCharCodeFunction(this, k), t); args(1); break;
		case "abs": n = open(new AbsOp(this, k), t); args(1); break;
		case "acos": n = open(new Acos(this, k), t); args(1); break;
		case "asin": n = open(new ArcSine(this, k), t); args(1); break;
		case "atan": n = open(new AtanFunction(this, k), t); args(1); break;
		case "atan2": n = open(new ArcTangent2(this, k), t); args(2); break;
		case "ceil": n = open(new Ceil(this, k), t); args(1); break;
		case "cos": n = open(new CosFunction(this, k), t); args(1); break;
		case "exp": n = open(new Exp(this, k), t); args(1); break;
		case "floor": n = open(new Floor(this, k), t); args(1); break;
		case "log": n = open(new LogFunction(this, k), t); args(1); break;
		case "max": n = open(new Maximum(this, k), t); args(1); while (skip(COMMA)) expression(); break;
		case "min": n = open(new Min(this, k), t); args(1); while (skip(COMMA)) expression(); break;
		case "pow": n = open(new PowFunction(this, k), t); args(2); break;
		case "random": n = open(new RandomFunction(this, k), t); args(1); break;
		case "sin": n = open(new Sine(this, k), t); args(1); break;
		case "sqrt": n = open(new Sqrt(this, k), t); args(1); break;
		case "tan": n = open(new TanFunction(this, k), t); args(1); break;
		default:
			throw new ParseError(title + ": line " + t.line + ", column " + t.column + ": '" + f
					+ "' is not supported in this viewer", t);
		}
		take(RPAREN);
		close(n);
	}
}
