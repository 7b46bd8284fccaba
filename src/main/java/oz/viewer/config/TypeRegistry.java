/*
 * Holds one instance each of ValueKindA to ValueKindZ and ValueKindAA to ValueKindAG, 33 in all,
 * as public static final fields. The instances are created in declaration order when TypeRegistry
 * itself is initialized, and the fields can never be reassigned afterwards.
 */
package oz.viewer.config;

public class TypeRegistry {

	/**
	 * None of these classes declares fields or methods, so the instances carry no data and only
	 * their class and identity tell them apart. An instance created elsewhere is a different
	 * object, so an == test against these fields fails for it.
	 */
	public final static ValueKindA valueKindA = new ValueKindA();
	public final static ValueKindB valueKindB = new ValueKindB();
	public final static ValueKindC valueKindC = new ValueKindC();
	public final static ValueKindD valueKindD = new ValueKindD();
	public final static ValueKindE valueKindE = new ValueKindE();
	public final static ValueKindF valueKindF = new ValueKindF();
	public final static ValueKindG valueKindG = new ValueKindG();
	public final static ValueKindH valueKindH = new ValueKindH();
	public final static ValueKindI valueKindI = new ValueKindI();
	public final static ValueKindJ valueKindJ = new ValueKindJ();
	public final static ValueKindK valueKindK = new ValueKindK();
	public final static ValueKindL valueKindL = new ValueKindL();
	public final static ValueKindM valueKindM = new ValueKindM();
	public final static ValueKindN valueKindN = new ValueKindN();
	public final static ValueKindO valueKindO = new ValueKindO();
	public final static ValueKindP valueKindP = new ValueKindP();
	public final static ValueKindQ valueKindQ = new ValueKindQ();
	public final static ValueKindR valueKindR = new ValueKindR();
	public final static ValueKindS valueKindS = new ValueKindS();
	public final static ValueKindT valueKindT = new ValueKindT();
	public final static ValueKindU valueKindU = new ValueKindU();
	public final static ValueKindV valueKindV = new ValueKindV();
	public final static ValueKindW valueKindW = new ValueKindW();
	public final static ValueKindX valueKindX = new ValueKindX();
	public final static ValueKindY valueKindY = new ValueKindY();
	public final static ValueKindZ valueKindZ = new ValueKindZ();
	public final static ValueKindAA valueKindAA = new ValueKindAA();
	public final static ValueKindAB valueKindAB = new ValueKindAB();
	public final static ValueKindAC valueKindAC = new ValueKindAC();
	public final static ValueKindAD valueKindAD = new ValueKindAD();
	public final static ValueKindAE valueKindAE = new ValueKindAE();
	public final static ValueKindAF valueKindAF = new ValueKindAF();
	public final static ValueKindAG valueKindAG = new ValueKindAG();
}
