package atg.targeting.rules;

import atg.nucleus.ServiceEvent;
import atg.nucleus.ServiceException;
import atg.nucleus.ServiceListener;
import atg.nucleus.logging.ApplicationLogging;
import atg.nucleus.logging.ApplicationLoggingImpl;
import atg.nucleus.logging.ApplicationLoggingSender;
import atg.nucleus.logging.ClassLoggingFactory;
import atg.nucleus.logging.LogListener;
import atg.nucleus.logging.LoggingSupport;

public class RuleNodeDisplayRenderer extends LoggingSupport implements ApplicationLoggingSender,ServiceListener {
  
  //---------------------------------------
  //Constants
  //---------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/RuleNodeDisplayRenderer.java#3 $$Change: 1174377 $";
  public static final RuleNodeDisplayRenderer DEFAULT_RENDERER = new RuleNodeDisplayRenderer();
  
  
  //-------------------------------------
  static final String HIDE_LEVEL = "*hide-level*";
  static final String HIDE_HEADER = "*hide-header*";
  static final String INTERSTITIAL_NONE = "*none*";


  //---------------------------------------
  //member variables
  //---------------------------------------
  ApplicationLoggingImpl mLoggerWhenComponent = new ApplicationLoggingImpl();
  boolean mLoggingDebugResourceReads;

  public void setLoggingDebugResourceReads(boolean pLoggingDebugResourceReads) {
    mLoggingDebugResourceReads = pLoggingDebugResourceReads;
  }

  public boolean isLoggingDebugResourceReads() { return mLoggingDebugResourceReads; }
  
  //---------------------------------------
  //constructors
  //---------------------------------------
  public RuleNodeDisplayRenderer() {
    ApplicationLogging logger = ClassLoggingFactory.getFactory().getLoggerForClass(getClass());
    setLogger(logger);
    setLoggingDebug(true);
  }
  
  //---------------------------------------
  //methods
  //---------------------------------------
  

  
  /** Get a user-readable display string for the rule. 
   */
  public String getDisplayString(RuleNode pNode) {
    RuleNodeDisplayContext context = createContext();
    appendDisplayString(context,pNode,"");
    String displayString = context.getBuffer().toString();
    return displayString;
  }

  
  /**
   * Append a user-readable display string the provided display context for 
   * the given rule node and indent.
   * <p>
   * When called at the top of the node stack, the context's logger and
   * resource-read debug flag are temporarily set from this renderer.
   *
   * @param pDisplayContext rule display context
   * @param pNode rule node to be displayed
   * @param pIndent indent string to be preprended to the display string
   */
  public void appendDisplayString(RuleNodeDisplayContext pDisplayContext,RuleNode pNode,String pIndent) {
    boolean bLoggingDebugResourceReadsRestore = false;
    ApplicationLogging loggerRestore = null;
    // Only the outermost call, where the context's node stack is still empty, swaps in this
    // renderer's logger and debug flag. Nested calls reuse whatever the top level installed, so a
    // child renderer never overrides it.
    if (pDisplayContext.getNodeStackDepth()==0) {
    	bLoggingDebugResourceReadsRestore = pDisplayContext.isLoggingDebugResourceReads();
    	loggerRestore = pDisplayContext.getLogger();
    	pDisplayContext.setLogger(this);
    	// The debug flag is only ever turned on here, never turned off, so a context that already
    	// logs resource reads keeps doing so.
    	if (isLoggingDebugResourceReads()) {
    		pDisplayContext.setLoggingDebugResourceReads(true);
    	}
    }

    // The pop is conditional on the push's result, so a node that pushNode declines to record is
    // never popped. The same node is pushed again by treeAppendDisplayString,
    // nonTreeAppendDisplayString and appendDisplayStringChildNode, and each of them pops only what
    // it pushed.
    boolean bShouldPop = pDisplayContext.pushNode(pNode);
    try {
      if (pNode instanceof RuleTree) {
        RuleTree tree = (RuleTree)pNode;
        treeAppendDisplayString(pDisplayContext,tree,pIndent);
      } else {
        nonTreeAppendDisplayString(pDisplayContext,pNode,pIndent);
      }
    } finally {
    	// A non-null saved logger marks the call that did the swap, so only that call restores the
    	// context. If the context had no logger to begin with, nothing is restored.
    	if (loggerRestore!=null) {
    		pDisplayContext.setLoggingDebugResourceReads(bLoggingDebugResourceReadsRestore);
    		pDisplayContext.setLogger(loggerRestore);
    	}
    	if (bShouldPop) 
    		pDisplayContext.popNode(pNode);
    }
  }
	  
	  
  /**
   * Appends the display string for a node that is not a rule tree.
   */
  public void nonTreeAppendDisplayString(RuleNodeDisplayContext pDisplayContext, RuleNode pNode,String pIndent) {
    boolean bShouldPop = pDisplayContext.pushNode(pNode);
    try {
      String strFormat = pDisplayContext.getClassRelativeResource(pNode.getClass(),"displayStringFormat");
      // A format keyed by class and tag path takes precedence over the plain class-relative
      // format.
      String strTagFormat = pDisplayContext.getClassAndTagPathRelativeResource(pNode.getClass(),"displayStringFormat");
      if (strTagFormat!=null) {
        strFormat = strTagFormat;
      }
      // Both hide markers suppress all output for a leaf node, including the indent.
      if (   HIDE_HEADER.equals(strFormat)
        || HIDE_LEVEL.equals(strFormat)) {
        return; //return before we evaluate the operation type string
      }
      String strOperationDisplayName = getRuleOperationDisplayName(pDisplayContext,pNode);
      StringBuilder buffer = pDisplayContext.getBuffer();
      buffer.append(pIndent);
      if (strFormat==null) {
        buffer.append(strOperationDisplayName);
      } else {
        buffer.append(pDisplayContext.formatMessage(strFormat,strOperationDisplayName,pNode,pDisplayContext,this));
      }
    } finally {
      if (bShouldPop) {
        pDisplayContext.popNode(pNode);
      }
    }
  }
  
  
  /**
   * Returns true if any children of this node in the rule tree are also rule trees.
   */
  protected boolean hasChildTrees(RuleTree pNode) {
     boolean bChildTrees = false;
     for (int i=0; i<pNode.getNumNodes(); i++) {
        if (pNode.getNode(i) instanceof RuleTree) {
          return true;
        }
      }
    return false;
  }
  
  /**
   * Returns string to be used when combining child nodes that are
   * rule trees.
   */
  protected String getChildTreeSeparator() {
    return "\n";
  }
  

  /**
   * Returns string to be used when combining child nodes that are
   * not rule trees.
   */
  protected String getChildNonTreeSeparator() {
    return " ";
  }
  
  /**
   * Returns string to be used as a single indent level. For instance,
   * if you are indenting 2 spaces for each level, you would return
   * an indent string of length 2. 
   */
  protected String getSingleIndentLevelString() {
    return "  ";
  }
  
  /**
   * Called when the current node is a rule tree.
   */
  protected void treeAppendDisplayString(RuleNodeDisplayContext pDisplayContext, RuleTree pNode,String pIndent) {

    boolean bShouldPop = pDisplayContext.pushNode(pNode);
    try {
      //see if the rule has sub-expressions that are also rules
      boolean bHasChildTrees = hasChildTrees(pNode);
      String strFormat = pDisplayContext.getClassRelativeResource(pNode.getClass(),"displayStringFormat");
      String strTagFormat = pDisplayContext.getClassAndTagPathRelativeResource(pNode.getClass(),"displayStringFormat");
      if (strTagFormat!=null) {
        strFormat = strTagFormat;
      }
      

      StringBuilder buffer = pDisplayContext.getBuffer();
      //text inserted before the output of the first child that produces output, if any
      String strPreChildrenIndent = null;
      boolean bHideLevel = false;
      boolean bHideHeader = false;
      if (HIDE_LEVEL.equals(strFormat)) {
        bHideLevel  = true;
      } else if (HIDE_HEADER.equals(strFormat)) {
        bHideHeader = true;
      } else {
        // A heading is written when an explicit format exists, or when the operator is shown once
        // up front rather than between children. With no heading and no child trees, the children
        // run inline after the current indent.
        boolean bDisplayHeading = (strFormat!=null)
                    || (isDisplayingRuleOperator(pDisplayContext,pNode)
                        && !isRuleOperatorDisplayedBetweenChildNodes(pDisplayContext,pNode));
        if (!bDisplayHeading) {
          if (!bHasChildTrees) {
            //cause current indent level to be fixed and utilized
            strPreChildrenIndent = pIndent;
          }
        } else {
          //output indentation level and operation text
          buffer.append(pIndent);
          String strRuleOperationDisplayName = getRuleOperationDisplayName(pDisplayContext,pNode);
          if (strFormat==null) {
            buffer.append(strRuleOperationDisplayName);
          } else {
            buffer.append(pDisplayContext.formatMessage(strFormat,strRuleOperationDisplayName,pNode,pDisplayContext,this));
          }
          // This separator goes between the heading and the first child that produces output. It
          // is a newline when there are child trees and a space otherwise.
          strPreChildrenIndent = bHasChildTrees ? getChildTreeSeparator() : getChildNonTreeSeparator();
        }
      }
      if ((strTagFormat!=null) && !bHideHeader&&!bHideLevel) {
        // A tag-path format opens a new rendering level. Children therefore start on a new line,
        // one indent deeper, and interstitials are suppressed further down.
        strPreChildrenIndent = getChildTreeSeparator(); //if we have a tag path declared value, then we always force a new indent as we are a new rendering level.
        pIndent = pIndent +getSingleIndentLevelString();
      }

      
      //figure out the tab string to be used by children, based upon whether we have children sub trees.
      //if we don't have child trees, then direct children will be on our current, already indented, indent level.
      int cChildOutput = 0; //increment once have processed each child
      // With hide-level the children take this node's indent. With child trees they go one level
      // deeper. Otherwise they get no indent, because they sit on the line the pre-children text
      // already started.
      String strNewIndent = bHideLevel ? pIndent : ((bHasChildTrees) ? pIndent+getSingleIndentLevelString() : "");
      
      for(int i=0; i<pNode.getNumNodes(); i++) {
        //push child output into buffer
        int idxLastOutput = buffer.length();
        appendDisplayStringChildNode(pDisplayContext,pNode,strNewIndent,i);
        
        // Output is detected by comparing buffer length before and after the child renders.
        // Separators are then inserted at the child's start offset, so a child that writes nothing
        // leaves no stray separator.
        boolean bChildOutput = (idxLastOutput!=buffer.length());
        if (bChildOutput) {
          if (cChildOutput==0) {
            //did we have any output before us
            if (strPreChildrenIndent!=null) {
              
              // only used once
              buffer.insert(idxLastOutput,strPreChildrenIndent);
              strPreChildrenIndent = null;
            }
          } else {
            // Every child after the first one that produces output is preceded by a separator,
            // inserted in front of the child's text.
            buffer.insert(idxLastOutput,bHasChildTrees ? getChildTreeSeparator() : getChildNonTreeSeparator());
          }
          cChildOutput++;
        }
        if (bChildOutput && !bHideLevel) {
          String strInterstitial;
          if (!isDisplayingRuleOperator(pDisplayContext,pNode) || !isRuleOperatorDisplayedBetweenChildNodes(pDisplayContext,pNode)) {
            strInterstitial = getInterstitialDisplayText(pDisplayContext, pNode, i);
          } else {
            strInterstitial = getRuleOperationDisplayName(pDisplayContext,pNode);
          }
          
          //don't bother displaying the interstitial if it is null or "none".
          //also, no interstitial is displayed after the last node.
          if ((strTagFormat==null)
              &&(strInterstitial!=null) && !INTERSTITIAL_NONE.equals(strInterstitial) && (i!=pNode.getNumNodes()-1)) {
            if (bHasChildTrees) {
              buffer.append(getChildTreeSeparator()).append(pIndent);
            } else {
              buffer.append(getChildNonTreeSeparator());
            }
            buffer.append(strInterstitial);
          }
        }
      }
      //return an end of list marker
      String strAfter = getAfterDisplayText(pDisplayContext,pNode);
      // The after-text is skipped for a hidden level, even when an afterDisplayFormat resource is
      // defined.
      if ((strAfter!=null) && !bHideLevel) {
        if (bHasChildTrees) {
          buffer.append(getChildTreeSeparator()).append(pIndent);
        } else {
          buffer.append(getChildNonTreeSeparator());
        }
        buffer.append(strAfter);
      }
    } finally {
      if (bShouldPop) {
        pDisplayContext.popNode(pNode);
      }
    }
  }

  /**
   * Appends the display string for a child in the indicated tree, including indentation.
   * The child is rendered by the renderer returned from getRendererForChildNode.
   */
  protected void appendDisplayStringChildNode(RuleNodeDisplayContext pDisplayContext,RuleTree pParentNode,String pIndent,int pChildIndex) {
    RuleNode nodeChild = pParentNode.getNode(pChildIndex);
    // The child may get its own renderer, chosen by node type, while sharing the same context and
    // buffer.
    RuleNodeDisplayRenderer renderer = getRendererForChildNode(pDisplayContext,nodeChild);
    boolean bShouldPop = pDisplayContext.pushNode(nodeChild);
    try {
      renderer.appendDisplayString(pDisplayContext,nodeChild,pIndent);
    } finally {
      if (bShouldPop) {
        pDisplayContext.popNode(nodeChild);
      }
    }
  }
  
  /**
   * Get the suffix string to be used for a rule-operation specific message, implicitly with another operation-independent name suffix variant.
   */
  protected String getRuleOperationFormatSuffix(RuleNode pNode) {
    if (pNode instanceof PatternMatchRuleTree) {
      // For example, operation "startsWith" on a PatternMatchRuleTree yields the suffix
      // ".startsWithIgnoreCase".
      return "."+pNode.getRuleOperation()+"IgnoreCase";
    } else {
      return "." + pNode.getRuleOperation();
    }
  }
  
  /**
   * Get a human readable name for the operation and any important immediate qualifiers for it.
   */
  protected String getRuleOperationDisplayName(RuleNodeDisplayContext pDisplayContext,RuleNode pNode) {
    StringBuilder buf = pDisplayContext.getBuffer();
    // The operation-specific key "ruleOperationDisplayName.<op>" is tried first, then the generic
    // key. If neither resource exists, the raw operation string is returned.
    String strResource = pDisplayContext.getClassRelativeResource(pNode.getClass(),"ruleOperationDisplayName"+getRuleOperationFormatSuffix(pNode));
    if (strResource==null) {
      strResource = pDisplayContext.getClassRelativeResource(pNode.getClass(),"ruleOperationDisplayName");
    }
    if (strResource!=null) return pDisplayContext.formatMessage(strResource,pNode,pDisplayContext,this);
    return pNode.getRuleOperation();
  }
  
  
  /**
   * Returns whether the rule operator is displayed, as configured by the
   * "displayingRuleOperator" resource. Defaults to true.
   */
  protected boolean isDisplayingRuleOperator(RuleNodeDisplayContext pDisplayContext,RuleTree pNode) {
    String strValue = pDisplayContext.getClassRelativeResource(pNode.getClass(),"displayingRuleOperator");
    if (strValue!=null) {
      // Any value other than "true", ignoring case, counts as false. Only a missing resource falls
      // back to the default of true.
      return strValue.equalsIgnoreCase("true");
    }
    return true;
  }
  
  
  /**
   * Returns whether the rule operator is displayed between the child nodes, as
   * configured by the "ruleOperatorDisplayedBetweenNodes" resource. Defaults to true.
   */
  protected boolean isRuleOperatorDisplayedBetweenChildNodes(RuleNodeDisplayContext pDisplayContext,RuleTree pNode) {
    String strValue = pDisplayContext.getClassRelativeResource(pNode.getClass(),"ruleOperatorDisplayedBetweenNodes");
    if (strValue!=null) {
      return strValue.equalsIgnoreCase("true");
    }
    return true;
  }


  /**
   * Get the text displayed between the child at the given index and the next one.
   */
  protected String getInterstitialDisplayText(RuleNodeDisplayContext pDisplayContext,RuleTree pNode,int pIndex) {
    String strInterstitial;
    StringBuilder buf = pDisplayContext.getBuffer();
    if (isDisplayingRuleOperator(pDisplayContext,pNode)
      && isRuleOperatorDisplayedBetweenChildNodes(pDisplayContext,pNode)) {
      strInterstitial = getRuleOperationDisplayName(pDisplayContext,pNode);
    } else {
      // An index-specific key such as "interstitialDisplayFormat.0" takes precedence over the
      // generic key. With neither key present the interstitial is a comma.
      String strFormat = pDisplayContext.getClassRelativeResource(pNode.getClass(),"interstitialDisplayFormat."+pIndex);
      if (strFormat==null) {
        strFormat = pDisplayContext.getClassRelativeResource(pNode.getClass(),"interstitialDisplayFormat");
      }
      if (strFormat==null) {
        strInterstitial = ",";
      } else {
        String strOperationDisplayName = getRuleOperationDisplayName(pDisplayContext,pNode);
        strInterstitial =  pDisplayContext.formatMessage(strFormat,strOperationDisplayName,pNode,pDisplayContext,this);
      }
    }
    return strInterstitial;
  }
  
  
  /**
   * Get display text that should be added at the end of the operator description.
   */
  protected String getAfterDisplayText(RuleNodeDisplayContext pDisplayContext,RuleTree pNode) {
    String strAfter = null;
    String strFormat = pDisplayContext.getClassRelativeResource(pNode.getClass(),"afterDisplayFormat");
    StringBuilder buf = pDisplayContext.getBuffer();
    if (strFormat!=null) {
      String strOperationDisplayName = getRuleOperationDisplayName(pDisplayContext,pNode);
      strAfter =  pDisplayContext.formatMessage(strFormat,strOperationDisplayName,pNode,pDisplayContext,this);
    }
    return strAfter;
  }
	  

	  
  /**
   * Returns the renderer to be used for the given child node.
   */
  protected RuleNodeDisplayRenderer getRendererForChildNode(RuleNodeDisplayContext pContext, RuleNode pNode) {
    if (pNode instanceof MatchIdRuleTree) {
      // A new renderer is created on each call. It starts with default logging and takes the
      // context's logger only because the outer call already installed it.
      return new MatchIdRuleNodeDisplayRenderer();
    } else if (pNode instanceof InFoldersRuleTree) {
      return new InFoldersRuleNodeDisplayRenderer();
    }
    return this;
  }
  
  /**
   * The new context starts with this renderer as its logger and with this renderer's resource-read
   * debug setting.
   */
  public RuleNodeDisplayContext createContext() {
    RuleNodeDisplayContext result = new RuleNodeDisplayContext();
    result.setLogger(this);
    result.setLoggingDebugResourceReads(isLoggingDebugResourceReads());
    return result;
  }
  
  
  public class MatchIdRuleNodeDisplayRenderer extends  RuleNodeDisplayRenderer {
  // Begin CLASS_VERSION - DO NOT MODIFY
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/RuleNodeDisplayRenderer.java#3 $$Change: 1174377 $";
  

  /**
   * Adds the name of the item being compared against after displaying the child node
   */
  protected void appendDisplayStringChildNode(RuleNodeDisplayContext pDisplayContext,RuleTree pParentNode,String pIndent,int pChildIndex) {
    super.appendDisplayStringChildNode(pDisplayContext,pParentNode,pIndent,pChildIndex);
    StringBuilder buffer = pDisplayContext.getBuffer();
    RuleNode nodeChild = pParentNode.getNode(pChildIndex);
    if (nodeChild instanceof ConstantRuleNode) {
      // A child with a constant string value that maps to a repository item gets that item's
      // display name appended after it. The default wrapping is " (name)", unless an
      // "itemDisplayName" format is configured.
      String strValue = ((ConstantRuleNode)nodeChild).getValue().getStringValue();
      if (strValue != null) {
        String strDisplayName = pDisplayContext.getDisplayNameForRepositoryItemId(strValue);
        if (strDisplayName!=null) {
          String strFormat = pDisplayContext.getClassRelativeResource(pParentNode.getClass(),"itemDisplayName");
          if (strFormat==null) {
            buffer.append(" (").append(strDisplayName).append(")");
          } else {
            buffer.append(pDisplayContext.formatMessage(strFormat,strDisplayName));
          }
        }
      }
    }
  }
}


  public class InFoldersRuleNodeDisplayRenderer extends  RuleNodeDisplayRenderer {
 // Begin CLASS_VERSION - DO NOT MODIFY
 public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/RuleNodeDisplayRenderer.java#3 $$Change: 1174377 $";
 

 /**
  * Adds the display name of the item being searched after displaying the child node
  */
 protected void appendDisplayStringChildNode(RuleNodeDisplayContext pDisplayContext,RuleTree pParentNode,String pIndent,int pChildIndex) {
   StringBuilder buffer = pDisplayContext.getBuffer();
   super.appendDisplayStringChildNode(pDisplayContext,pParentNode,pIndent,pChildIndex);
   RuleNode nodeChild = pParentNode.getNode(pChildIndex);
   if (nodeChild instanceof ConstantRuleNode) {
     String strValue = ((ConstantRuleNode)nodeChild).getValue().getStringValue();
     if (strValue != null) {
       String strDisplayName = pDisplayContext.getDisplayNameForRepositoryItemId(strValue);
       if (strDisplayName!=null) {
         String strFormat = pDisplayContext.getClassRelativeResource(pParentNode.getClass(),"itemDisplayName");
         if (strFormat==null) {
           buffer.append(" (").append(strDisplayName).append(")");
         } else {
           buffer.append(pDisplayContext.formatMessage(strFormat,strDisplayName));
         }
       }
     }
   }
 }
}
  
  //-------------------------------------
  //ServiceListener method overrides
  //-------------------------------------

  /**
  * Fetches our application logger.
   */
  public void startService(ServiceEvent pEvent) throws atg.nucleus.ServiceException {
    // Once the renderer runs as a component, the delegate logger that receives these listeners and
    // settings becomes its logger as well.
    mLoggerWhenComponent.initializeFromServiceEvent(pEvent);    
    setLogger(mLoggerWhenComponent);
  }
  
  
  /**
  * Does nothing.
   */
  public void stopService() throws atg.nucleus.ServiceException {
  }

  
  //-------------------------------------
  //ApplicationLoggingSender methods
  //-------------------------------------

  /**
  * Delegate to our ApplicationLogging implementation.
   */
  public void addLogListener(LogListener pListener) {
    mLoggerWhenComponent.addLogListener(pListener);
  }


  /**
  * Delegate to our ApplicationLogging implementation.
   */
  public LogListener[] getLogListeners() {
    return mLoggerWhenComponent.getLogListeners();
  }


  /**
  * Delegate to our ApplicationLogging implementation.
   */
  public void removeLogListener(LogListener pListener) {
    mLoggerWhenComponent.removeLogListener(pListener);
  }



  /**
  * Delegate to our ApplicationLogging implementation.
   */
  public int getLogListenerCount() {
    return mLoggerWhenComponent.getLogListenerCount();
  }


  /*
    The setLogging* methods are overridden to keep our delegate logger configured the same way.
   */
  /**
  * Sets the logging for debug messages.
   */
  public void setLoggingDebug(boolean pLogging) {
    // Each logging flag is set on both this renderer and its delegate, so the two stay consistent
    // whichever one is the active logger.
    super.setLoggingDebug(pLogging);
    mLoggerWhenComponent.setLoggingDebug(pLogging);
  }


  /**
  * Sets the logging for error messages.
   */
  public void setLoggingError(boolean pLogging) {
    super.setLoggingError(pLogging);
    mLoggerWhenComponent.setLoggingError(pLogging);
  }


  /**
  * Sets the logging for info messages.
   */
  public void setLoggingInfo(boolean pLogging) {
    super.setLoggingInfo(pLogging);
    mLoggerWhenComponent.setLoggingInfo(pLogging);
  }


  /**
  * Sets the logging for trace messages.
   */
  public void setLoggingTrace(boolean pLogging) {
    super.setLoggingTrace(pLogging);
    mLoggerWhenComponent.setLoggingTrace(pLogging);
  }


  /**
  * Sets the logging for warning messages.
   */
  public void setLoggingWarning(boolean pLogging) {
    super.setLoggingWarning(pLogging);
    mLoggerWhenComponent.setLoggingWarning(pLogging);
  }  
}
