package atg.web.expreditor;

/**
 * A few useful constants for use with the expression editor framework.
 **/

public class JspExpressionConstants {
  //------------------------------------------------------------------------
  // constants
  //------------------------------------------------------------------------
  /**
   * class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/JspExpressionConstants.java#3 $$Change: 1174377 $";
  /**
   * Attribute name for JSP editor of an expression.
   */
  public static final String JSP_EDITOR_ATTR = "jspEditor";
  /**
   * Attribute name for JSP editor context root for an expression.
   */
  public static final String JSP_EDITOR_CONTEXT_ROOT_ATTR = "jspEditorContextRoot";
  /**
   * Attribute name for JSP form the JSP expression should be surrounded by.
   */
  public static final String JSP_FORM_ATTR = "jspForm";
  /**
   * Attribute name for the grouping type attirbute, which indicates how the
   * nested expressions are encapsulated.
   **/
  public static final String GROUPING_TYPE_ATTR = "groupingType";
  /**
   * Attribute name for the grouping id attirbute.
   **/
  public static final String GROUPING_ID_ATTR = "groupingId";
  /**
   * Attribute name for the grouping class attirbute.
   **/
  public static final String GROUPING_CLASS_ATTR = "groupingClass";
  /**
   * Attribute name for the grouping style attirbute.
   **/
  public static final String GROUPING_STYLE_ATTR = "groupingStyle";
  /**
   * Attribute name for the button class attirbute.
   **/
  public static final String BUTTON_CLASS_ATTR = "buttonClass";
  /**
   * Attribute name for the button style attirbute.
   **/
  public static final String BUTTON_STYLE_ATTR = "buttonStyle";
  /**
   * Attribute name for the client attribute to use in a sequence expression.
   */
  public static final String CLIENT_ATTR_NAME_ATTR = "clientAttributeName";
  /**
   * Attribute name for the terminal expression to target for a button expression.
   */
  public static final String TARGET_TERMINAL_NAME_ATTR = "targetTerminalName";
  /**
   * Attribute name for the sequence expression name this button expression is to act on.
   */
  public static final String TARGET_SEQUENCE_NAME_ATTR = "targetSequenceName";
  /**
   * Attribute name for the type key for an expression.
   */
  public static final String TYPE_KEY_ATTRIBUTE = "typeKey";

  /**
   * The predefined value for the TYPE_KEY_ATTRIBUTE that indicates that this is 
   * a user expression.
   */
  public static final String PEOPLE_EXPRESSION_TYPE_KEY = "user";
  /**
   * Attribute name for boolean indicating we want to allow multiple selections for an expression.
   */
  public static final String ALLOW_MULTI_ATTR = "allowMulti";
  /**
   * Attribute name for the repository path attribute.
   **/
  public static final String REPOSITORY_PATH_ATTR = "repositoryPath";
  /**
   * Attribute name for the tree registry attribute.
   **/
  public static final String TREE_REGISTRY_ATTR = "treeRegistry";
  /**
   * Attribute name for the onclick handler.
   */
  public static final String ON_CLICK_ATTR = "onclick";
  /**
   * Attribute name for the URL of the picker to use for an expression.
   */
  public static final String PICKER_URL_ATTR = "pickerURL";
  /**
   * Attribute name for the indicator that the repository mapper pickers are to
   * be used for an expression.
   */
  public static final String USE_REPOSITORY_MAPPER_ATTR = "useRepositoryMapper";
}
