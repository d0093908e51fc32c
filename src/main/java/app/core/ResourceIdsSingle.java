package app.core;

/**
 * The field is static and non-final; abstract only blocks direct instantiation.
 */
public abstract class ResourceIdsSingle {

	public static int 
resourceId01 = 2131755008;

}
