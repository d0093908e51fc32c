package app.core;

/**
 * The values are not contiguous, for example 2132017168, 2132017170 and 2132017175, so they cannot
 * be walked as a range; each field must be named.
 */
public abstract class ResourceIdsText {

	public static int 
resourceId01 = 2132017168,
resourceId02 = 2132017170,
resourceId03 = 2132017175,
resourceId04 = 2132017176,
resourceId05 = 2132017491,
resourceId06 = 2132017499,
resourceId07 = 2132017542,
resourceId08 = 2132017547,
resourceId09 = 2132017558,
resourceId10 = 2132017568,
resourceId11 = 2132017575,
resourceId12 = 2132017577,
resourceId13 = 2132017635,
resourceId14 = 2132017676,
resourceId15 = 2132017678,
resourceId16 = 2132017715,
resourceId17 = 2132017736,
resourceId18 = 2132017754,
resourceId19 = 2132017773,
resourceId20 = 2132017775,
resourceId21 = 2132017890,
resourceId22 = 2132018272,
resourceId23 = 2132018286;

}
