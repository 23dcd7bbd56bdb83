// Stand-in for the desktop client framework's template language (XCL): objects told their context.
package atg.xcl;

/** An object made by a template that wants the context it was built into. */
public interface XclObject {
  /** Called once the element is created and registered in the context. */
  void setContext(XclContext pContext);
}
