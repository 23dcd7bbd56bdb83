package atg.ui.expreditor.targeting;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.ExpressionUtils;
import atg.ui.expreditor.ExpressionVisitor;
import atg.ui.expreditor.PropertyType;
import atg.ui.expreditor.RepositoryItemType;
import atg.ui.expreditor.dom.DocumentBuilder;
import atg.ui.expreditor.dom.DocumentParser;
import atg.ui.expreditor.dom.NodeTemplate;
import atg.ui.expreditor.dynamo.DynamoExpressionConstants;
import atg.ui.repository.model.RepositoryNode;

import java.beans.IntrospectionException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
  * A RepositoryItemSetExpression which coerces to matching RepositoryItem
  * property types of the parent expression.
  */
 
public class CoercableRepositoryItemSetExpression 
  extends RepositoryItemSetExpression
  implements NodeTemplate, DynamoExpressionConstants {

  //---------------------------------------------------------------------------
  // class variables
  //---------------------------------------------------------------------------

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/targeting/CoercableRepositoryItemSetExpression.java#3 $$Change: 1174377 $";

  public static ExpressionType REPOSITORY_ITEM_TYPE = 
    new ClassType(RepositoryItem.class);

  public static String BASE_TYPE =
    "baseType";

  //---------------------------------------------------------------------------
  // member variables
  //---------------------------------------------------------------------------

  private String mItemRepository;
  private String mItemType;

  private boolean mCoercedRepositoryItem = false;
  private boolean mMultiValued;
  
  //-------------------------------------
  /**
   * Performs attribute-based initialization of this expression.
   * This method should be implemented by subclasses which need to
   * initialize their contents to a valid state, or throw appropriate
   * runtime exceptions if this cannot be done.  Otherwise, this method
   * may be empty.
   */

  public void initialize() {
    // determine if this was a multi-valued expression
    String multiValued = (String) getConstruct().getAttribute("multiValued");
    // Only the exact string "true" makes this expression multi-valued. A missing attribute or any
    // other value leaves it single-valued. The flag decides how coerceType matches types and how
    // buildNode and parseNode lay out values.
    mMultiValued = (multiValued != null && multiValued.equals("true"));

    super.initialize();
  }

  /**
   * Returns the class type for <code>RepositoryItem</code>
   */
  public ExpressionType getType() {
    return REPOSITORY_ITEM_TYPE;
  }

  /**
   * Coerce the specified expression to one of this expression's types.
   * @param pType the type to be coerced.
   * @return the expression type when coerced, or <code>null</code> if this expression
   *         cannot coerce to pType
   */

  public ExpressionType coerceType (ExpressionType pType) {
    // should only deal with RepositoryItem values in a PropertyBinding
    // context, in which case pType should be a PropertyType

    if(!(pType instanceof PropertyType)) {
      // A RepositoryItemType is accepted only when its multi-valued setting equals this
      // expression's own. Otherwise null is returned before any field is changed.
      if (pType instanceof RepositoryItemType) {
        // we also can handle exact matches to the model
        if (((RepositoryItemType) pType).isMultiValued() != mMultiValued)
          return null;

        RepositoryItemType type = (RepositoryItemType) pType;
          
        // attempt to pull item repository from pType
        mItemRepository = type.getRepositoryName();
        
        // The repository is found in this order: the type's own repository name, then the
        // context's item repository, then the context's default repository.
        if(mItemRepository == null)
          mItemRepository = ((TargetingExpressionContext) getContext()).getItemRepository();
        
        if(mItemRepository == null)
          mItemRepository = ((TargetingExpressionContext) getContext()).getDefaultRepository();
        
        // if still null, then no repository is defined, so no constants possible
        if(mItemRepository == null)
          return null;

        // A wrapped repository's name is stored in place of the looked-up name, so the serialized
        // prefix names the repository underneath.
        RepositoryNode rep = mRepositoryClient.getRepository(mItemRepository);
        String wrapped = rep.getWrappedRepositoryName();
        mItemRepository = (wrapped != null) ? wrapped : rep.getRepositoryName();
            
        mItemType = type.getItemDescriptorName();
          
        super.coerceType(pType);
        return pType;
      }

      // we also can handle parameterized expressions, but no coercion
      // necessary if we are
      mItemRepository = (String) getConstruct().getAttribute("repositoryName");
        
      // This is a parameterized expression with no coercion target. It is usable only when the
      // construct carries a repositoryName attribute; without one, line 139 rejects it.
      if(mItemRepository != null) {
        RepositoryNode rep = mRepositoryClient.getRepository(mItemRepository);
        String wrapped = rep.getWrappedRepositoryName();
        mItemRepository = (wrapped != null) ? wrapped : rep.getRepositoryName();

        mItemType = (String) getConstruct().getAttribute("repositoryItemType");
        
        super.coerceType(pType);
        return pType;
      }
      
      return null;
    }

    Class propertyType = null;
    DynamicBeanInfo propertyInfo = null;

    DynamicPropertyDescriptor descriptor = ((PropertyType) pType).getPropertyDescriptor();
    // This starts from the property's own multi-valued flag. Line 156 may replace it with the
    // component's flag.
    Boolean multivalued = ((ClassType) pType).isMultiValued();
    
    try {
      propertyType = descriptor.getPropertyType();
      propertyInfo = descriptor.getPropertyBeanInfo();

      // A multi-valued expression bound to a property that is not itself a RepositoryItem, such as
      // an array, is matched against the component type instead.
      if (mMultiValued && propertyType != null && !RepositoryItem.class.isAssignableFrom(propertyType)) {
        // go ahead and try looking at the component type
        propertyType = descriptor.getComponentPropertyType();
        propertyInfo = descriptor.getComponentPropertyBeanInfo();
        multivalued = descriptor.isMultiValued();
      }
      
      // we do not coerce to different multivalued settings
      if (multivalued.booleanValue() != mMultiValued)
        return null;
      
      // if our target property isn't a RepositoryItem, return null
      if ( (propertyType == null) ||
           !(RepositoryItem.class.isAssignableFrom(propertyType))
           )
        return null;
      
      // attempt to pull item repository from ancestor expression properties
      mItemRepository = (String) descriptor.getValue("foreignRepositoryName");
      
      // The repository comes from the property's foreignRepositoryName first, then the same
      // context fallbacks as for a RepositoryItemType.
      if (mItemRepository == null)
        mItemRepository = ((TargetingExpressionContext) getContext()).getItemRepository();
      
      if (mItemRepository == null)
        mItemRepository = ((TargetingExpressionContext) getContext()).getDefaultRepository();
      
      // if still null, then no repository is defined, so no coercion possible
      if (mItemRepository == null)
        return null;

      RepositoryNode rep = mRepositoryClient.getRepository(mItemRepository);
      String wrapped = rep.getWrappedRepositoryName();
      mItemRepository = (wrapped != null) ? wrapped : rep.getRepositoryName();
      
      mItemType = (String) descriptor.getValue("repositoryItemType");
      
      // An item descriptor name from the bean info overrides the repositoryItemType attribute when
      // it is non-null.
      if (propertyInfo instanceof RepositoryItemDescriptor) {
        String itemType = ((RepositoryItemDescriptor) propertyInfo).getItemDescriptorName();
        
        if (itemType != null)
          mItemType = itemType;
      }
      
      // Without an item type the "repository:type:id" form cannot be built, so coercion fails.
      if (mItemType == null)
        return null;

      // "coerced" switches buildNode to write bare ids without the type and construct attributes.
      // When the value is absent, the earlier setting stays as it was.
      Object coerced = descriptor.getValue("coerced");
      
      if (coerced != null)
        mCoercedRepositoryItem = ((Boolean)coerced).booleanValue();
        
      super.coerceType(pType);
      return pType;
    } catch (IntrospectionException exc) {
      // An introspection failure is treated as "cannot coerce".
      return null;
    }
  }

  /**
   * Returns the item repository name
   */

  public String getItemRepository () {
    return mItemRepository;
  }

  /**
   * Returns the item type
   */

  public String getBaseItemType () {
    return mItemType;
  }
  
  // NodeTemplate interface

  /**
   * Constructs the given DOM node to contain the properties of this
   * expression.
   *
   * @param pNode a newly-created DOM node of the type specified by
   * this expression's expressionClass attribute.
   * @param pBuilder a document builder that can be used to visit
   * nested expressions
   * @return the DOM node containing this expression
   */

  public Node buildNode (Node pNode, DocumentBuilder pBuilder) {
    // In multi-valued mode, getValue() must return a String[]. Each element becomes its own
    // "constant" child.
    if (mMultiValued) {
      // In coerced form the type and construct attributes are removed and each id is written
      // verbatim.
      if (mCoercedRepositoryItem) {
	((Element) pNode).removeAttribute("type");
	((Element) pNode).removeAttribute("construct");
	
	String[] values = (String[]) getValue();
	
	for (int i = 0; i < values.length; i++) {
	  Element constantElement = pNode.getOwnerDocument().createElement("constant");
	  constantElement.appendChild(pNode.getOwnerDocument().createTextNode(values[i]));
	  pNode.appendChild(constantElement);
	}
	
	return pNode;
      }
      
      ((Element) pNode).setAttribute("type", "atg.repository.RepositoryItem[]");
      
      String[] values = (String[]) getValue();
      
      for (int i = 0; i < values.length; i++) {
	// For example, repository "r", type "t" and id "42" give the constant "r:t:42". parseNode
	// keeps only the text after the last colon.
	String value = getItemRepository() + ":" + getBaseItemType() + ":" + values[i];
	Element constantElement = pNode.getOwnerDocument().createElement("constant");
	constantElement.appendChild(pNode.getOwnerDocument().createTextNode(value));
	pNode.appendChild(constantElement);
      }
    }
    else {
      String value;
      
      // The type attribute is set here because parseNode accepts a single value only when this
      // exact type name is present.
      if (!mCoercedRepositoryItem) {
	((Element) pNode).setAttribute("type", "atg.repository.RepositoryItem");
	
	value = getItemRepository() + ":" + getBaseItemType() + ":" + (String) getValue();
      }
      else {
	// The coerced single value is written bare, with the type and construct attributes removed.
	value = (String) getValue();
	((Element) pNode).removeAttribute("type");
	((Element) pNode).removeAttribute("construct");
      }

      pNode.appendChild(pNode.getOwnerDocument().createTextNode(value));
    }
    
    return pNode;
  }

  /**
   * Initializes this expression from the given DOM node.
   *
   * @param pNode the node from which this construct should be initialized
   * @param pParser a document parser that can be used to visit
   * nested DOM nodes.
   * @return the node from which this construct was initialized on success, or
   * null to indicate that the node could not be parsed by this construct.
   */

  public Node parseNode (Node pNode, DocumentParser pParser) {
    if (mMultiValued) {
      // Coerced constants are taken verbatim. An empty constant element yields "".
      if (mCoercedRepositoryItem) {
	// parsing from a constant list
	NodeList constants = ((Element) pNode).getElementsByTagName("constant");
	String[] values = new String[constants.getLength()];
	
	for (int i = 0; i < constants.getLength(); i++) {
	  Node node = constants.item(i);
	  Node textNode = node.getFirstChild();
	  
	  if (textNode != null && textNode.getNodeType() != Node.TEXT_NODE) {
	    throw new RuntimeException(ExpressionUtils.getExpressionResourceBundle().getString("unexpectedNodeType")
				       + node.getNodeName());
	  }
	  
	  values[i] = (textNode != null) ? ((Text) textNode).getData() : "";
	}
	
	setValue(values);
	return pNode;
      }
      else {
	// parsing from a constant list
	NodeList constants = ((Element) pNode).getElementsByTagName("constant");
	String[] values = new String[constants.getLength()];
	
	for (int i = 0; i < constants.getLength(); i++) {
	  Node node = constants.item(i);
	  Node textNode = node.getFirstChild();
	  
	  if (textNode != null && textNode.getNodeType() != Node.TEXT_NODE) {
	    throw new RuntimeException(ExpressionUtils.getExpressionResourceBundle().getString("unexpectedNodeType")
				       + node.getNodeName());
	  }
	  
	  String text = (textNode != null) ? ((Text) textNode).getData() : "";
	  // The "repository:type:" prefix is stripped: "r:t:42" becomes "42". Text with no colon is
	  // kept whole, because lastIndexOf gives -1 and the substring then starts at 0.
	  values[i] = text.substring(text.lastIndexOf(':')+1);
	}
	
	setValue(values);
	return pNode;
      }
    }
    else {
      Node textNode = pNode.getFirstChild();
      
      // Returning null tells the parser this construct cannot read the node.
      if (textNode != null && textNode.getNodeType() != Node.TEXT_NODE)
	return null;
      
      String text = (textNode != null) ? ((Text) textNode).getData() : "";
      // DOM getAttribute returns "" for a missing attribute, so a node without a type fails the
      // check below.
      String typeName = ((Element) pNode).getAttribute("type");
      
      if (typeName != null && typeName.equals("atg.repository.RepositoryItem")) {
	setValue(text.substring(text.lastIndexOf(':')+1));
	return pNode;
      }
      
      return null;
    }
  }

  /**
   * Accept a visitor
   */

  public boolean accept (ExpressionVisitor pVisitor, Object pParam) {
    // Parser and builder visitors are sent back through their own parseNode and buildNode. A
    // non-null result counts as success.
    if (pVisitor instanceof DocumentParser) {
      DocumentParser dp = (DocumentParser) pVisitor;
      return dp.parseNode(this, pParam) != null;
    }
    else if (pVisitor instanceof DocumentBuilder) {
      DocumentBuilder db = (DocumentBuilder) pVisitor;
      return db.buildNode(this, pParam) != null;
    }
    return pVisitor.visit(this, pParam);
  }

}
