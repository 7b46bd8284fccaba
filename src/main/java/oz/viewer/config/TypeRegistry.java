package oz.viewer.config;

/**
 * Single shared instances of each value kind, created once when this class is first loaded.
 */
public class TypeRegistry {

	public final static ValueKindA valueKindA = new ValueKindA();
	public final static ValueKindB valueKindB = new ValueKindB();
	public final static ValueKindC valueKindC = new ValueKindC();
	public final static ValueKindD2 valueKindD = new ValueKindD2();
	public final static ValueKindE2 valueKindE = new ValueKindE2();
	public final static ValueKindF valueKindF = new ValueKindF();
	public final static ValueKindG valueKindG = new ValueKindG();
	public final static ValueKindH valueKindH = new ValueKindH();
	public final static ValueKindI2 valueKindI = new ValueKindI2();
	public final static ValueKindJ valueKindJ = new ValueKindJ();
	public final static ValueKindK2 valueKindK = new ValueKindK2();
	public final static ValueKindL valueKindL = new ValueKindL();
	public final static ValueKindM2 valueKindM = new ValueKindM2();
	public final static ValueKindN valueKindN = new ValueKindN();
	public final static ValueKindO2 valueKindO = new ValueKindO2();
	public final static ValueKindP valueKindP = new ValueKindP();
	public final static ValueKindQ valueKindQ = new ValueKindQ();
	public final static ValueKindR2 valueKindR = new ValueKindR2();
	public final static ValueKindS2 valueKindS = new ValueKindS2();
	public final static ValueKindT2 valueKindT = new ValueKindT2();
	public final static ValueKindU valueKindU = new ValueKindU();
	public final static ValueKindV2 valueKindV = new ValueKindV2();
	public final static ValueKindW2 valueKindW = new ValueKindW2();
	public final static ValueKindX2 valueKindX = new ValueKindX2();
	public final static ValueKindY valueKindY = new ValueKindY();
	public final static ValueKindZ valueKindZ = new ValueKindZ();
	public final static ValueKindAA2 valueKindAA = new ValueKindAA2();
	public final static ValueKindAB2 valueKindAB = new ValueKindAB2();
	public final static ValueKindAC valueKindAC = new ValueKindAC();
	public final static ValueKindAD2 valueKindAD = new ValueKindAD2();
	public final static ValueKindAE2 valueKindAE = new ValueKindAE2();
	public final static ValueKindAF2 valueKindAF = new ValueKindAF2();
	public final static ValueKindAG2 valueKindAG = new ValueKindAG2();
}
