package atg.ui.bizui;

import atg.ui.component.ComponentTreeCellRenderer;
import atg.ui.component.model.ComponentTreeObject;

import java.awt.Component;
import java.beans.BeanInfo;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * BeanTree PCC Bean Cell Renderer. Custom component tree cell render for
 * loading Visbeans specific icons in to the component tree.
 */

public class PCCComponentTreeCellRenderer extends ComponentTreeCellRenderer
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/PCCComponentTreeCellRenderer.java#3 $$Change: 1174377 $";

  /**
   * Shared by all renderers and keyed by component class. Only icons that were found get stored,
   * so classes without an icon are looked up again on every paint.
   */
  static Hashtable sPCCBeanIconCache = new Hashtable();

  public Component getTreeCellRendererComponent (JTree tree, Object value,
                                             boolean sel, boolean expanded,
                                             boolean leaf, int row,
                                             boolean hasFocus)
  {
    // The superclass sets the text and the default icon first. The PCC icon replaces that icon
    // only when one is found.
    super.getTreeCellRendererComponent(tree, value, sel, expanded,
                                       leaf, row, hasFocus);

    // Lookup and set the proper icon for PCC visbeans
    //
    Object userObj = ((DefaultMutableTreeNode) value).getUserObject();
    // The cast assumes every tree node is a DefaultMutableTreeNode; any other node type throws
    // ClassCastException.
    if (userObj instanceof ComponentTreeObject)
    {
      ImageIcon icon = getPCCIcon((ComponentTreeObject)userObj);
      if (icon != null)
      {
        setIcon (icon);
      }
    }

    return this;
  }

  ImageIcon getPCCIcon(ComponentTreeObject pComp)
  {
    ImageIcon icon = null;
    Class compClass = pComp.getComponentClass();
    icon = (ImageIcon)(sPCCBeanIconCache.get(compClass));
    if (icon == null)
    {
      // Icon is not in the cache.
      // Get the bean info, if you can.
      //
      BeanInfo beanInfo = pComp.getCachedBeanInfo();
      if (beanInfo == null)
      {
        return null;
      }
      else 
      {
        String path = (String) beanInfo.getBeanDescriptor().
          getValue("pccIcon");

        if(null != path)
        {
          // Icon is not in the PCC cache.
          // Get the icon, if you can.
          //
          URL imageurl = compClass.getResource(path);
          
          if (imageurl != null)
          {
            icon = new ImageIcon(imageurl);
          }
          
          if (icon != null)
          {
            // Icon found - cache it.
            //
            sPCCBeanIconCache.put(compClass, icon);
          }
        }
      }
    }

    return icon;
  }
}
