package oz.script.ops;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * One JavaScript (Rhino) environment of a report: the top scope, the Rhino context that calls into
 * it, the text collected before it runs, and the result of the last call.
 * <p>
 * The script objects (OZC...Cmd, ZSO...) are ScriptableObjects whose script members are the
 * jsFunction_ / jsGet_ methods, often overloaded by argument count. The top scope defines such a
 * class the first time a script or {@code newObject} names it.
 */
public class ScriptContext {

	/** Packages whose ScriptableObject classes scripts can name. */
	private static final String[] HOST_PACKAGES = {
		"oz.client.shape.cmd.", "oz.client.shape.chart.cmd.", "oz.client.shape.chart.cmd.RowType.",
		"oz.application.script.scriptobj.", "oz.application.script.scriptobj.xml."
	};

	public Scriptable scope;
	/** The Rhino context of this environment; context, factory and thisObj are the same one. */
	public Context jsContext;
	public Context context;
	public Context factory;
	public Context thisObj;
	/** The result of the last script call. */
	public Object result;
	/** Script text collected while the environment is not yet wrapped (see ScriptAppender). */
	public StringBuffer buffer = new StringBuffer();
	/** Set once the report's Global and ReportTemplate objects stand in the scope. */
	public boolean wrapped;
	/** The thread that entered the Rhino context. */
	public long threadId;

	private final List<String> scriptNames = new ArrayList<String>();
	private final List<Integer> scriptLines = new ArrayList<Integer>();
	private int nextLine = 1;

	/**
	 * Enters a Rhino context on the calling thread (it stays entered there) and builds the top
	 * scope.
	 */
	public ScriptContext() {
		Context cx = Context.enter();
		cx.setOptimizationLevel(-1);
		jsContext = context = factory = thisObj = cx;
		threadId = Thread.currentThread().getId();
		HostScope top = new HostScope();
		top.initStandardObjects(cx, false);
		scope = top;
	}

	/**
	 * Keeps a script under its key and returns the first line number it gets in error messages.
	 */
	public int registerScript(String key, String source) {
		int line = nextLine;
		scriptNames.add(key);
		scriptLines.add(Integer.valueOf(line));
		int lines = 1;
		for (int i = 0; i < source.length(); i++)
			if (source.charAt(i) == '\n')
				lines++;
		nextLine += lines;
		return line;
	}

	/**
	 * Runs script text in the top scope; lineNo is the number of its first line. A null sourceName
	 * takes the key of the registered script that holds that line.
	 */
	public Object evaluate(String source, int lineNo, String sourceName, Object securityDomain) {
		if (sourceName == null)
			sourceName = nameOfLine(lineNo);
		Context cx = Context.getCurrentContext();
		boolean entered = cx == null;
		if (entered) {
			cx = Context.enter();
			cx.setOptimizationLevel(-1);
		}
		try {
			result = cx.evaluateString(scope, source, sourceName, lineNo, securityDomain);
		} finally {
			if (entered)
				Context.exit();
		}
		return result;
	}

	public Object execute(String source, int lineNo, String sourceName, Object securityDomain) {
		return evaluate(source, lineNo, sourceName, securityDomain);
	}

	private String nameOfLine(int lineNo) {
		String name = "script";
		for (int i = 0; i < scriptLines.size(); i++)
			if (scriptLines.get(i).intValue() <= lineNo)
				name = scriptNames.get(i);
		return name;
	}

	/** Top scope that defines a script object class the first time its name is looked up. */
	static class HostScope extends ImporterTopLevel {
		private static final long serialVersionUID = 1L;

		@Override
		public Object get(String name, Scriptable start) {
			Object o = super.get(name, start);
			if (o != NOT_FOUND || name.length() == 0 || !Character.isUpperCase(name.charAt(0)))
				return o;
			for (String pkg : HOST_PACKAGES) {
				Class<?> c;
				try {
					c = Class.forName(pkg + name);
				} catch (ClassNotFoundException | LinkageError e) {
					continue;
				}
				if (Scriptable.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
					HostClass ctor = new HostClass(this, c, name);
					defineProperty(name, ctor, DONTENUM);
					return ctor;
				}
			}
			return NOT_FOUND;
		}
	}

	/** Script constructor of one script object class. */
	static class HostClass extends BaseFunction {
		private static final long serialVersionUID = 1L;
		private final Class<?> type;
		private final String name;

		HostClass(Scriptable scope, Class<?> type, String name) {
			this.type = type;
			this.name = name;
			setParentScope(scope);
			setPrototype(ScriptableObject.getFunctionPrototype(scope));
			NativeObject proto = new NativeObject();
			proto.setParentScope(scope);
			proto.setPrototype(ScriptableObject.getObjectPrototype(scope));
			Map<String, List<Method>> functions = new LinkedHashMap<String, List<Method>>();
			for (Method m : type.getMethods()) {
				if (Modifier.isStatic(m.getModifiers()))
					continue;
				String n = m.getName();
				if (n.startsWith("jsFunction_")) {
					functions.computeIfAbsent(n.substring(11), k -> new ArrayList<Method>()).add(m);
				} else if (n.startsWith("jsGet_") && m.getParameterTypes().length == 0) {
					proto.defineProperty(n.substring(6), null, m, null, ScriptableObject.READONLY);
				}
			}
			for (Map.Entry<String, List<Method>> e : functions.entrySet())
				proto.defineProperty(e.getKey(), new HostMethod(scope, e.getKey(), e.getValue()), DONTENUM);
			setImmunePrototypeProperty(proto);
		}

		@Override
		public String getFunctionName() {
			return name;
		}

		@Override
		public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
			return construct(cx, scope, args);
		}

		@Override
		public Scriptable construct(Context cx, Scriptable scope, Object[] args) {
			Constructor<?> fallback = null;
			for (Constructor<?> c : type.getConstructors()) {
				Class<?>[] p = c.getParameterTypes();
				if (p.length == 0)
					fallback = c;
				if (p.length != args.length)
					continue;
				Object[] javaArgs = convert(args, p);
				if (javaArgs != null)
					return init(newInstance(c, javaArgs), scope);
			}
			if (fallback == null)
				throw Context.reportRuntimeError("no constructor of " + name + " takes " + args.length + " arguments");
			return init(newInstance(fallback, new Object[0]), scope);
		}

		private Scriptable init(Object o, Scriptable scope) {
			Scriptable s = (Scriptable) o;
			s.setPrototype((Scriptable) getPrototypeProperty());
			s.setParentScope(ScriptableObject.getTopLevelScope(scope));
			return s;
		}

		private Object newInstance(Constructor<?> c, Object[] args) {
			try {
				return c.newInstance(args);
			} catch (InvocationTargetException e) {
				throw Context.throwAsScriptRuntimeEx(e.getCause());
			} catch (ReflectiveOperationException e) {
				throw Context.throwAsScriptRuntimeEx(e);
			}
		}
	}

	/** Script function that calls the overload of a jsFunction_ method that fits the arguments. */
	static class HostMethod extends BaseFunction {
		private static final long serialVersionUID = 1L;
		private final String name;
		private final List<Method> overloads;

		HostMethod(Scriptable scope, String name, List<Method> overloads) {
			this.name = name;
			this.overloads = overloads;
			setParentScope(scope);
			setPrototype(ScriptableObject.getFunctionPrototype(scope));
		}

		@Override
		public String getFunctionName() {
			return name;
		}

		@Override
		public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
			Scriptable target = thisObj;
			while (target != null && !overloads.get(0).getDeclaringClass().isInstance(target))
				target = target.getPrototype();
			if (target == null)
				throw Context.reportRuntimeError("method " + name + " called on a wrong object");
			for (Method m : overloads) {
				Class<?>[] p = m.getParameterTypes();
				if (p.length != args.length)
					continue;
				Object[] javaArgs = convert(args, p);
				if (javaArgs == null)
					continue;
				Object ret;
				try {
					ret = m.invoke(target, javaArgs);
				} catch (InvocationTargetException e) {
					throw Context.throwAsScriptRuntimeEx(e.getCause());
				} catch (IllegalAccessException e) {
					throw Context.throwAsScriptRuntimeEx(e);
				}
				if (m.getReturnType() == Void.TYPE)
					return Undefined.instance;
				return cx.getWrapFactory().wrap(cx, scope, ret, m.getReturnType());
			}
			throw Context.reportRuntimeError("no form of " + name + " takes " + args.length + " arguments");
		}
	}

	/** Script values converted to the parameter types, or null where one does not fit. */
	static Object[] convert(Object[] args, Class<?>[] types) {
		Object[] out = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			if (types[i] == Object.class) {
				out[i] = args[i] instanceof CharSequence ? args[i].toString() : args[i];
				continue;
			}
			try {
				out[i] = Context.jsToJava(args[i], types[i]);
			} catch (EvaluatorException e) {
				return null;
			}
		}
		return out;
	}
}
