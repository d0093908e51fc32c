/*
 * Six resource ids in public, non-final static fields any code can reassign.
 */
package app.core;

public abstract class ResourceIdsBatch {

	public static int 
resourceId01 = 2131820565,
resourceId02 = 2131820566,
resourceId03 = 2131820567,
resourceId04 = 2131820568,
resourceId05 = 2131820569,
resourceId06 = 2131820570;

}
