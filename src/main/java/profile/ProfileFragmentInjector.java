/*
 * Static setter that stores the fragment ProfileFragment3 later places in its fourth tab.
 */
package profile;

public abstract class ProfileFragmentInjector {
  public static void injectTabFragment(ProfileFragment3 target,
      BaseProfileFragment tabFragment) {
    target.extraTabFragment = tabFragment;
  }
}
