package app.core;

/**
 * These fields are static but not final, so any assignment anywhere changes the value every reader
 * sees.
 */
public abstract class ResourceIdsMisc {

	public static int 
resourceId01 = 2131689472,
resourceId02 = 2131689474,
resourceId03 = 2131689475,
resourceId04 = 2131689476,
resourceId05 = 2131689477,
resourceId06 = 2131689478,
resourceId07 = 2131689481,
resourceId08 = 2131689482,
resourceId09 = 2131689484,
resourceId10 = 2131689485,
resourceId11 = 2131689486,
resourceId12 = 2131689487,
resourceId13 = 2131689488,
resourceId14 = 2131689490,
resourceId15 = 2131689492,
resourceId16 = 2131689494,
resourceId17 = 2131689496;

}
