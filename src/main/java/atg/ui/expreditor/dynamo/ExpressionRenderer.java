package atg.ui.expreditor.dynamo;

import atg.core.i18n.LocaleTools;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Construct;
import atg.ui.expreditor.DefaultExpressionVisitor;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.Placeholder;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.TerminalExpression;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This visitor will format the text of an extended expression
 * in a more readable form, as appropriate. It uses information
 * in the Construct objects, such as the "nospace" attribute.
 *
 */
public class ExpressionRenderer
  extends DefaultExpressionVisitor
{
  //-------------------------------------
  // class members
  //-------------------------------------

  /**
   * Class version identifier
   */
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dynamo/ExpressionRenderer.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // properties
  //-------------------------------------

  /**
   * Holds the output that we're building from our visits
   */
  StringBuffer mOutput = new StringBuffer();

  /**
   * Indicates whether to show terminals which are marked as "verbose"
   */
  boolean mShowVerboseTerminals = false;

  //-------------------------------------
  // public methods
  //-------------------------------------

  public static String toString(Expression pExpression)
  {
    // Verbose terminals are hidden by default.
    return toString(pExpression,false);
  }

  public static String toString(Expression pExpression,
                                boolean pShowVerboseTerminals)
  {
    // A new renderer is created for each call, so the output buffer is never shared between calls.
    ExpressionRenderer renderer = new ExpressionRenderer();

    renderer.mShowVerboseTerminals = pShowVerboseTerminals;
    pExpression.accept(renderer,null);

    return renderer.mOutput.toString();
  }
  
  //-------------------------------------
  // interface members, ExpressionVisitor
  //-------------------------------------

  public boolean visit(TerminalExpression pExpression,
                       Object pParam) {

    // A named placeholder is printed as "(name) " in place of its contents.
    if (checkPlaceholder(pExpression)) {
      return true;
    }

    Construct construct = pExpression.getConstruct();

    // The verbose check runs before the hidden check, but both simply skip the terminal and still
    // return true so the walk goes on.
    if (!mShowVerboseTerminals) {
      // skip verbose terminals unless verbose mode is on
      if (construct.getAttribute("verbose") != null) {
        return true;
      }
    }

    // if we're hiding this terminal
    if (construct.getAttribute("hidden") != null) {
      return true;
    }
                    
    if (pExpression instanceof LiteralExpression) {
      mOutput.append(((LiteralExpression)pExpression).getValueAsText());
    } else if (pExpression instanceof DateTokenExpression) {
      // The locale pattern with a four-digit year is used when it exists. Otherwise the format
      // keeps its default pattern.
      String pattern = 
        (String)LocaleTools.getInstance().getUserFormattingLocaleHelper().getDateTimePatterns().get("shortWith4DigitYear");
      SimpleDateFormat sdf = new SimpleDateFormat();

      if (null != pattern) {
        sdf.applyLocalizedPattern(pattern);
      } 
      mOutput.append(sdf.format((Date)pExpression.getValue()));
    } else {
      mOutput.append(pExpression.getText());
    }

    // A space is added only after some output exists. The "nospace" attribute then suppresses it,
    // so trailing spaces remain in the result.
    if (mOutput.length() > 0) {
      // if we don't want to supress spaces
      if (construct.getAttribute("nospace") == null) {
        mOutput.append(' ');
      }
    }
    return true;
  }
                     
  /**
   * Named placeholders replace the whole subtree; otherwise the normal walk takes place.
   */
  public boolean visit(ChoiceExpression pExpression,
                       Object pParam) {
    if (checkPlaceholder(pExpression)) {
      return true;
    }
    return super.visit(pExpression,pParam);
  }

  public boolean visit(SequenceExpression pExpression,
                       Object pParam) {
    if (checkPlaceholder(pExpression)) {
      return true;
    }
    return super.visit(pExpression,pParam);
  }

  //-------------------------------------
  // private methods
  //-------------------------------------

  private boolean checkPlaceholder(Expression pExpression) {
    // A placeholder without a name is walked like an ordinary expression.
    if (pExpression instanceof Placeholder) {
      String name = 
        ((Placeholder)pExpression).getPlaceholderName();

      if (name != null) {
        mOutput.append('(');
        mOutput.append(name);
        mOutput.append(") ");
        return true;
      }
    }
    return false;
  }

}
