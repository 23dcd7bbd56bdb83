/*
 * Provides a dialog that asks for the title of a new item and enables Ok only once the trimmed
 * title is non-empty, checking again on every key release. pickNewItem constructs the picker, lays
 * it out, positions and shows it, then returns the picker if it was confirmed with Ok and null
 * otherwise. Callers read the chosen name through getItemTitle, or through getFileName, which
 * turns spaces into underscores and appends an XML or HTML extension depending on the repository
 * when the title has no dot.
 */
package atg.ui.repository;

import atg.ui.common.DevApp;
import atg.ui.common.Picker;
import atg.ui.common.UIUtilities;
import atg.ui.common.VirtualPathnameField;
import atg.ui.common.model.ProjectModel;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryNode;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A very simple item picker that is only used for creating new items.
 */
public class NewSimpleRepositoryItemPicker
  extends Picker
{
//-------------------------------------
  /**
   * The version of this class.
   **/
  @SuppressWarnings("unused")
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/NewSimpleRepositoryItemPicker.java#3 $$Change: 1174377 $";


  //---------------------------------

  static final String PICKER_TITLE = DevApp.getResourceString ("pccNewSimpleRepositoryItemTitle");

  public static String HTML_EXTENSION = DevApp.getResourceString ("pccHTMLExtension");
  public static String XML_EXTENSION  = DevApp.getResourceString ("pccXMLExtension");

  //---------------------------------

  VirtualPathnameField mTitle;

  RepositoryClient mRepositoryClient;

  RepositoryNode mRepository;

  RepositoryViewTree mViewTree;

  //-------------------------------------
  /**
   * Constructor.
   **/
  public NewSimpleRepositoryItemPicker (Frame pFrame, ProjectModel pModel, RepositoryNode pRepository)
  {
    super (pFrame, pModel);

    mRepository = pRepository;

    // The repository client is fetched from the project model's tools by name and stored with the
    // target repository.
    mRepositoryClient = (RepositoryClient)mModel.getTool ("repositoryClient");

    // Target Title
    mTitle = new VirtualPathnameField ();
    mTitle.setColumns (15);
    // The check runs on key release, after the typed character is already in the field, so the Ok
    // state matches the current text.
    mTitle.addKeyListener (new KeyAdapter () {
	public void keyReleased (KeyEvent e) {
          nameFieldChanged ();
        }
      });

    // Update the initial state of Ok button
    updateOkStatus ();

    // moreThanOneView returns false here, so the view tree is built only when an override returns
    // true.
    if (moreThanOneView ()) {
      // Data Type Tree
      mViewTree = new RepositoryViewTree (pModel);
      mViewTree.setShowsRootHandles (false);
    }

    // Focus starts in the title field so the user can type the name at once.
    setInitialFocusComponent (mTitle);
  }

  boolean moreThanOneView ()
  {
    return false;
  }

  //---------------------------------------
  public void createPicker (String helpProperty)
  {

    setTitle (PICKER_TITLE);

    // Title
    createTextField (0, 1, 2, 1, mTitle, "pccNewTargeterNameLabel");

    // Data Type Tree
    addViewTree (0, 2, 2, 1);

    createSideButtonPanel (2, 1, helpProperty);
  }
  //---------------------------------------
  public void addViewTree (int x, int y, int w, int h)
  {
    if (mViewTree != null) {
      GridBagConstraints gbc = UIUtilities.createGridBagConstraints (x, y, w, h);
      gbc.insets = new Insets (5, 5, 5, 5);
    }
  }

  //---------------------------------------
  void nameFieldChanged ()
  {
    updateOkStatus ();
  }

  //---------------------------------------
  /**
   * Enables the Ok button only when a title has been entered.
   */
  void updateOkStatus ()
  {
    // The field starts empty, so this call in the constructor leaves Ok disabled until text is
    // typed.
    getOkButton ().setEnabled (getItemTitle ().length () > 0);
  }

  //-------------------------------------
  public String getItemTitle ()
  {
    // Trimming makes a title of only spaces count as empty.
    return mTitle.getText ().trim ();
  }
  //-------------------------------------
  public String getFileName ()
  {
    StringBuffer sb = new StringBuffer ();
    // Replace spaces in the title with underscores
    String title = getItemTitle ().replace (' ', '_');
    sb.append (title);

    // Append a default extension if the title has none
    if (title.indexOf ('.') == -1) {
      if (mRepository.isXMLFile ()) {
        sb.append (XML_EXTENSION);
      } else {
        sb.append (HTML_EXTENSION);
      }
    }
    return sb.toString ();
  }

  //---------------------------------------
  public boolean validatePicker ()
  {
    return true;
  }

  //---------------------------------------
  public static NewSimpleRepositoryItemPicker pickNewItem (Frame pParent, ProjectModel pModel, RepositoryNode pRep)
  {
    // Uses the default help resource key.
    return pickNewItem (pParent, pModel, pRep, "pccNewSimpleRepositoryItemHelpURL");
  }

  //---------------------------------------
  public static NewSimpleRepositoryItemPicker pickNewItem (Frame pParent, ProjectModel pModel, RepositoryNode pRep, String helpProperty)
  {
    NewSimpleRepositoryItemPicker picker =
      new NewSimpleRepositoryItemPicker (pParent, pModel, pRep);

    picker.createPicker (helpProperty);
    picker.pack ();
    UIUtilities.positionDialog (picker);
    picker.show ();

    // The picker itself is returned so the caller can read the entered title or file name; null
    // means the dialog was not confirmed with Ok.
    if (picker.isOk ())
      return picker;
    else
      return null;
  }

//-------------------------------------
} // class NewSimpleRepositoryItemPicker
