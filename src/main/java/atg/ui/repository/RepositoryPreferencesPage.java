package atg.ui.repository;

import atg.ui.bizui.PersonalizationTools;
import atg.ui.common.DefaultPreferencesPage;
import atg.ui.common.DevCheckBox;
import atg.ui.common.DevLabel;
import atg.ui.common.NumericField;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

//-----------------------------------------------------------------
/**
 * This class is a DefaultPreferencePage for Repository preferences such as
 * 1) List Items In Batches
 * 2) Batch Size
 * 3) Display repository item in cache
 */
public class RepositoryPreferencesPage extends DefaultPreferencesPage
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryPreferencesPage.java#3 $$Change: 1174377 $";

  //-----------------------------------------------------------------
  static final String REPOSITORY_CACHE =
     RepositoryResources.getString("repositoryPrefsRepositoryCache");
  static final String BATCHES =
     RepositoryResources.getString("repositoryPrefsBatches");
  static final String BATCH_SIZE =
     RepositoryResources.getString("repositoryPrefsBatchSize");
  static final String PREF_TITLE =
     RepositoryResources.getString("repositoryPrefsTitle");

  //-----------------------------------------------------------------
  /**
   * checkbox controlling how repository items are displayed/stored in cache
   */
  DevCheckBox mRepositoryItemCacheCheckBox;
  //-----------------------------------------------------------------
  /**
   * checkbox controlling how repository items are listed
   */
  JCheckBox mListItemsInBatchesCheckBox;
  //-----------------------------------------------------------------
  /**
   * Field for holding batch size number
   */
  NumericField mBatchSizeField;

  //-----------------------------------------------------------------
  /**
   * Create the panel controls for the preferences page.
   *
   */
  public void createPage()
  {
    // The cache checkbox is added as its own control, while the batch checkbox and size field
    // share one panel.
    mRepositoryItemCacheCheckBox = new DevCheckBox(REPOSITORY_CACHE, 1);
    addControl(mRepositoryItemCacheCheckBox);
    mListItemsInBatchesCheckBox = new DevCheckBox(BATCHES, 1);
    JPanel batchPanel = new JPanel(new BorderLayout());

    batchPanel.add(mListItemsInBatchesCheckBox, "West");
    JPanel sizePanel = new JPanel();
    sizePanel.add(new DevLabel(BATCH_SIZE));
    // The field's value of 100 matches the batch size default in RepositoryPreferences. It is
    // replaced when loadPreferences runs.
    mBatchSizeField = new NumericField(4, 4);
    mBatchSizeField.setValue(100);
    sizePanel.add(mBatchSizeField);
    batchPanel.add(sizePanel, "Center");

    addControl(batchPanel);
  }

  //-----------------------------------------------------------------
  /**
   * Return the title string associated with the panel.
   *
   * @return The string for the title.
   */
  public String getTitle()
  {
    return PREF_TITLE;
  }

  //-----------------------------------------------------------------
  /**
   * Load all of the preferences that will be managed by the consumer
   * panel.
   */
  public void loadPreferences()
  {
    // createPage must run before this, because the controls are built there.
    mRepositoryItemCacheCheckBox.setSelected(PersonalizationTools.getRepositoryPreferences().isRepositoryItemCache());
    mListItemsInBatchesCheckBox.setSelected(PersonalizationTools.getRepositoryPreferences().getListItemsInBatches());
    mBatchSizeField.setValue(PersonalizationTools.getRepositoryPreferences().getBatchSize());

  }

  //-----------------------------------------------------------------------
  /**
   * Save all of the preferences into the preference manager.
   */
  public void savePreferences()
  {
    PersonalizationTools.getRepositoryPreferences().setRepositoryItemCache(mRepositoryItemCacheCheckBox.isSelected());
    PersonalizationTools.getRepositoryPreferences().setListItemsInBatches(mListItemsInBatchesCheckBox.isSelected());
    // The field's value is converted through Double and truncated to an int. A fractional entry is
    // rounded toward zero.
    PersonalizationTools.getRepositoryPreferences().setBatchSize( (new Double(mBatchSizeField.getValue())).intValue() );

    // The values are written to the file only after all three setters have fired their change
    // events.
    PersonalizationTools.getRepositoryPreferences().save();
  }

}
