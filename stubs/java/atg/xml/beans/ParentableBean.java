// Stand-in for the platform's XML-to-bean mapping: a bean that knows the bean containing it.
package atg.xml.beans;

/** A bean told which bean contains it when built from XML. */
public interface ParentableBean {
  /** @return the containing bean */
  ParentableBean getParentBean();
  /** Sets the containing bean. */
  void setParentBean(ParentableBean pParentBean);
}
