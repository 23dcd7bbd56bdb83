// Stand-in for the platform's core utilities: a postal address bean.
package atg.core.util;

/** The properties of a postal address (a bean: each has a setter too). */
public interface Address {
  String getPrefix();
  void setPrefix(String pValue);
  String getFirstName();
  void setFirstName(String pValue);
  String getMiddleName();
  void setMiddleName(String pValue);
  String getLastName();
  void setLastName(String pValue);
  String getSuffix();
  void setSuffix(String pValue);
  String getAddress1();
  void setAddress1(String pValue);
  String getAddress2();
  void setAddress2(String pValue);
  String getAddress3();
  void setAddress3(String pValue);
  String getCity();
  void setCity(String pValue);
  String getState();
  void setState(String pValue);
  String getPostalCode();
  void setPostalCode(String pValue);
  String getCountry();
  void setCountry(String pValue);
  String getOwnerId();
  void setOwnerId(String pValue);
}
