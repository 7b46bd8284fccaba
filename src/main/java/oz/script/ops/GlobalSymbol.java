/*
 * Looks up a global by this node's name in interp.globals and pushes the value stored on the
 * GlobalSymbol found there. An unknown name throws EvalException.
 */
package oz.script.ops;

public class GlobalSymbol extends Variable {

    public String label;
    public GlobalSymbol(FormulaContext functionCode, int col) {
        super(functionCode,col);
    }

    public GlobalSymbol(int col) { super(col); }

    @Override
    public void evaluate() {
        // The map entry is cast to GlobalSymbol, so the globals map must hold GlobalSymbol objects
        // under each name.
        GlobalSymbol ug = (GlobalSymbol)interp.globals.get( name );
        if( ug == null )
            throw new EvalException(line, column, 2,
                                    interp.name + ":undefined global symbol : " + name);
        else {
            interp.stack.push( ug.value );
        }
    }
}
