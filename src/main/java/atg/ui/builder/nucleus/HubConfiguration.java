/*
 * Holds a settable array of admin definition strings; the setter stores the given array reference
 * directly, with no copy or checks.
 */
package atg.ui.builder.nucleus;

public class HubConfiguration
{
  public static String CLASS_VERSION = "$Id" + ": //product/DPS/version/11.2/Java/atg/ui/builder/nucleus/HubConfiguration.java#3 $$Change: 1174377 $";

  String[] mAdminDefinitions;

  public void setAdminDefinitions(String[] pAdminDefinitions) {
    mAdminDefinitions = pAdminDefinitions;
  }
  public String[] getAdminDefinitions() {
    return mAdminDefinitions;
  }

}
